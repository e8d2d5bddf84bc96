package ru.pelraro.fragments.adapter;

import android.support.annotation.Nullable;

/**
 * Loads one banner's ad and binds it into at most one holder at a time.
 */
public interface BannerLoader {

    /**
     * Binds the ad into this holder.
     */
    void bind(BannersAdapter.BannerViewHolder holder);

    void unbind(BannersAdapter.BannerViewHolder holder);

    /**
     * Null while no holder is bound.
     */
    @Nullable
    BannersAdapter.BannerViewHolder getBoundHolder();

    void onAttached();

    void onDetached();

    /**
     * Switches the loader between active and inactive.
     */
    void setActive(boolean active);

    void handleClick();

    boolean hasDebugInfo();

    String getDebugInfo();
}
