/*
 * Contract for appwall ad sections keyed by an integer slot. It loads banner lists for all slots
 * or for one slot through a data-manager callback, forwards banner show and click events per slot,
 * and resets its state.
 */
package ru.pelraro.ads;

import android.support.annotation.Nullable;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

import ru.pelraro.fragments.adapter.AppwallBannerList;
import ru.pelraro.mailbox.content.DataManager;

public interface AdsManager2 {

    interface AdsCallback {
        void onLoaded(@Nullable List<AppwallBannerList> items);
    }

    void handleBannerClick2(int slot, NativeAppwallBanner banner);

    void handleBannerShow2(int slot, NativeAppwallBanner banner);

    void clear();

    void loadAdsForSlot(int slot, DataManager.Callback<AdsCallback> callback);
    void loadAds(DataManager.Callback<AdsCallback> callback);
}
