package ru.pelraro.fragments.adapter;

/**
 * Told whether a banner's ad is ready or failed.
 */
public interface AdEventListener {

    /**
     * Called once for each successful load, whether from server content or from a network.
     */
    void onAdReady();

    void onAdError();
}
