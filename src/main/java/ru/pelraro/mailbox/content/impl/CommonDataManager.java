package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.content.AdsManager;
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
    private final AdsManager adsManager;

    public CommonDataManager(Context context) {
        this.context = context.getApplicationContext();
        adsManager = new AdsManager(this.context);
    }

    public static CommonDataManager from(Context context) {
        return Locator.from(context).locate(CommonDataManager.class);
    }

    public AdsManager getAdsManager() {
        return adsManager;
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
}
