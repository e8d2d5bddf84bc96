package ru.pelraro.fragments.adapter;

import ru.pelraro.mailbox.content.AdvertisingBanner;

/**
 * Told when the user closes a banner.
 */
public interface BannerDataListener {

    /**
     * Receives the banner whose row the user closed.
     */
    void onBannerClosed(AdvertisingBanner banner);
}
