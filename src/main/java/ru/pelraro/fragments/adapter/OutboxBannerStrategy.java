/*
 * Places no banners at all, since NO_POSITION never matches a mail index, whatever the count.
 */
package ru.pelraro.fragments.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * The outbox shows no banners.
 */
public class OutboxBannerStrategy extends DefaultBannerStrategy {

    @Override
    public int getBannersPosition(int mailCount) {
        return RecyclerView.NO_POSITION;
    }
}
