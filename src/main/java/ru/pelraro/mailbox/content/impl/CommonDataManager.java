package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.ads.AdsManager2;
import ru.pelraro.ads.AppwallSectionAd;
import ru.pelraro.ads.LoadMyTargetAdsCommand;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.fragments.adapter.AppwallBannerList;
import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.arbiter.ResultObserver;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailFeature;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.utils.Locator;

/**
 * The app's DataManager, created by the application and reached through the Locator.
 */
public class CommonDataManager implements DataManager {

    public static final String PREF_ACTIVE_LOGIN = "prefs_key_active_login";

    private final Context context;
    private final List<ContextChangedListener> contextListeners = new CopyOnWriteArrayList<>();

    public CommonDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CommonDataManager from(Context context) {
        return Locator.from(context).locate(CommonDataManager.class);
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    /**
     * The login chosen last, or the first account's.
     */
    @Override
    public String getActiveLogin() {
        String login = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_ACTIVE_LOGIN, null);
        Account[] accounts = Authenticator.from(context).getAccountsByType(Authenticator.ACCOUNT_TYPE);
        for (Account account : accounts) {
            if (account.name.equals(login)) {
                return login;
            }
        }
        return accounts.length > 0 ? accounts[0].name : null;
    }

    public void setActiveLogin(String login) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_ACTIVE_LOGIN, login).apply();
        MailboxContext mailboxContext = getMailboxContext();
        for (ContextChangedListener listener : contextListeners) {
            listener.onContextChanged(mailboxContext);
        }
    }

    @Override
    public MailboxContext getMailboxContext() {
        String login = getActiveLogin();
        return login == null ? null : new MailboxContext(new MailboxProfile(login), EnumSet.allOf(MailFeature.class));
    }

    @Override
    public Iterable<MailboxProfile> getAccounts() {
        List<MailboxProfile> profiles = new ArrayList<>();
        for (Account account : Authenticator.from(context).getAccountsByType(Authenticator.ACCOUNT_TYPE)) {
            profiles.add(new MailboxProfile(account.name));
        }
        return profiles;
    }

    @Override
    public void addContextChangedListener(ContextChangedListener listener) {
        contextListeners.add(listener);
    }

    @Override
    public void removeContextChangedListener(ContextChangedListener listener) {
        contextListeners.remove(listener);
    }

    /**
     * Loads the sections' banners on the advertising executor and hands the lists (null on failure)
     * to the callback on the main thread.
     */
    public void loadMyTargetAds(List<AppwallSectionAd> sections, final Callback<AdsManager2.AdsCallback> callback) {
        new LoadMyTargetAdsCommand(context, sections).execute(CommandArbiter.from(context))
                .observe(Schedulers.mainThread(), new ResultObserver<List<AppwallBannerList>>() {
                    @Override
                    public void onDone(@NonNull List<AppwallBannerList> data) {
                        deliver(data);
                    }

                    @Override
                    public void onError(Exception e) {
                        deliver(null);
                    }

                    private void deliver(final List<AppwallBannerList> lists) {
                        callback.handle(new Call<AdsManager2.AdsCallback>() {
                            @Override
                            public void call(AdsManager2.AdsCallback listener) {
                                listener.onLoaded(lists);
                            }
                        });
                    }
                });
    }
}
