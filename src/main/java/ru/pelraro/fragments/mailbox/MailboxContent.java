package ru.pelraro.fragments.mailbox;

import android.view.View;

import ru.pelraro.fragments.adapter.BannerDataListener;
import ru.pelraro.mailbox.content.AdvertisingBanner;

/**
 * The mailbox list's side that banner rows call: a close ends in the listener's onBannerClosed.
 */
public class MailboxContent {

    private final BannerDataListener listener;

    public MailboxContent(BannerDataListener listener) {
        this.listener = listener;
    }

    /**
     * Each listener holds its own banner, so a banner's close button reports only that banner.
     */
    public View.OnClickListener createCloseClickListener(final AdvertisingBanner banner) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClosed(banner);
            }
        };
    }
}
