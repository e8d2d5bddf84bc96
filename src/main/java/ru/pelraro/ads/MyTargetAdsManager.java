/*
 * Implements AdsManager2 by creating one appwall ad per configured section at construction, keyed
 * by slot in configuration order. Loading hands the section wrappers to the common data manager,
 * which reports back through the caller's callback. Each ad gets a one-hour cache period and
 * custom parameters: the emails of the device's app accounts and, when present, an install
 * campaign id. Banner show and click events go to the ad of the matching slot.
 */
package ru.pelraro.ads;

import android.accounts.Account;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.my.target.ads.CustomParams;
import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.Distributors;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.fragments.adapter.AppwallBannerList;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

@LogConfig(logLevel = Level.D, logTag = "MyTargetAdsManager")
public class MyTargetAdsManager implements AdsManager2 {

    private static final Log LOG = Log.getLog(MyTargetAdsManager.class);
    private final Context context;
    private final CommonDataManager dataManager;
    /**
     * Insertion-ordered, so the lists passed to loading follow the configured section order. A
     * slot that appears twice keeps its first position but holds the later section's ad.
     */
    private final Map<Integer, AppwallSectionAd> sections = new LinkedHashMap<>();


    public MyTargetAdsManager(Context context) {
        // Keeps the application context so the manager does not hold on to a shorter-lived context
        // such as an activity.
        this.context = context.getApplicationContext();
        this.dataManager = CommonDataManager.from(context);
        createSections(getSections());
    }

    private List<Configuration.AppWallSection> getSections() {
        return ConfigurationRepository.from(context).getConfiguration().getAppWallSections();
    }

    /**
     * Puts a fresh ad for each configured slot and replaces any existing entry. Slots that are no
     * longer in the configuration stay in the map.
     */
    private void createSections(List<Configuration.AppWallSection> appWallSections) {
        for (Configuration.AppWallSection section : appWallSections) {
            // A one-hour cache period for each ad.
            sections.put(section.getSlot(), new AppwallSectionAd(section, createAd(section.getSlot(), DateUtils.HOUR_IN_MILLIS)));
        }
    }

    private NativeAppwallAd createAd(int adSlot, long cachePeriod) {
        NativeAppwallAd ad = new NativeAppwallAd(adSlot, context);
        applyCustomParams(ad.getCustomParams());
        ad.setCachePeriod(cachePeriod);
        return ad;
    }

    /**
     * Returns whatever instance the locator has registered for the interface, not necessarily this
     * class.
     */
    public static AdsManager2 from(Context context) {
        return Locator.from(context.getApplicationContext()).locate(AdsManager2.class);
    }

    /**
     * Rebuilds every configured section's ad from the current configuration and reloads all
     * sections. When the callback's onLoaded runs, it sets each ad's cache period back to one
     * hour.
     */
    @Override
    public void clear() {
        createSections(getSections());
        loadAds(new DataManager.Callback<AdsCallback>() {
            @Override
            public void handle(DataManager.Call<AdsCallback> call) {
                call.call(new AdsCallback() {

                    @Override
                    public void onLoaded(@Nullable List<AppwallBannerList> items) {
                        for (AppwallSectionAd sectionInfo : sections.values()) {
                            sectionInfo.getAd().setCachePeriod(DateUtils.HOUR_IN_MILLIS);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadAds(DataManager.Callback<AdsCallback> callback) {
        // Copies the map values so the load works on a snapshot of the sections.
        dataManager.loadMyTargetAds(new ArrayList<>(sections.values()), callback);
    }

    @Override
    public void loadAdsForSlot(int slot, DataManager.Callback<AdsCallback> callback) {
        List<AppwallSectionAd> slotSection = new ArrayList<>();
        slotSection.add(sections.get(slot));
        dataManager.loadMyTargetAds(slotSection, callback);
    }

    private void applyCustomParams(CustomParams customParams) {
        customParams.setEmails(getAccountEmails());
        String campaignId = getCampaignId();
        if (!TextUtils.isEmpty(campaignId)) {
            customParams.setCustomParam("install_compaign_id", campaignId);
        }
    }

    private static String getCampaignId() {
        return Distributors.getInstallCampaignId();
    }

    /**
     * Collects the name of each account of the app's account type, to be passed as emails. It
     * returns an empty array when there are no such accounts.
     */
    private String[] getAccountEmails() {
        Authenticator authenticator = Authenticator.from(context);
        Account[] accounts = authenticator.getAccountsByType(Authenticator.ACCOUNT_TYPE);
        String[] emails = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            emails[i] = accounts[i].name;
        }
        return emails;
    }

    @Override
    public void handleBannerClick2(int slot, NativeAppwallBanner banner) {
        sections.get(slot).getAd().handleBannerClick(banner);
    }

    @Override
    public void handleBannerShow2(int slot, NativeAppwallBanner banner) {
        sections.get(slot).getAd().handleBannerShow(banner);
    }
}
