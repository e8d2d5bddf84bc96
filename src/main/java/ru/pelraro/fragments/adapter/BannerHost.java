package ru.pelraro.fragments.adapter;

import ru.pelraro.mailbox.content.AdvertisingBanner;

/**
 * What banner rows call back into.
 */
public interface BannerHost {

    /**
     * Called by a banner row when its close control is clicked.
     */
    void onBannerCloseClicked(AdvertisingBanner banner);
}
