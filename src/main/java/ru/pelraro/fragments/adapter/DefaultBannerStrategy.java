package ru.pelraro.fragments.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Where a folder's banner rows go: after its first mail row; none while the folder shows no mail.
 */
public class DefaultBannerStrategy {

    /**
     * Returns the mail slot the banners go before; with one mail, 1 is the end of the list.
     */
    public int getBannersPosition(int mailCount) {
        return mailCount == 0 ? RecyclerView.NO_POSITION : 1;
    }
}
