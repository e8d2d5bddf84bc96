package ru.pelraro.fragments.mailbox;

import ru.pelraro.fragments.adapter.BannersAdapter;
import ru.pelraro.mailbox.content.AdvertisingBanner;

/**
 * The banner type (native or parallax) of the banner a row shows; flagged when there is none.
 */
public class BannerTypeEvaluator {

    private boolean flagged;

    public String evaluateValue(BannersAdapter.BannerViewHolder holder) {
        AdvertisingBanner banner = holder.getBanner();
        // Reset on every call, so isFlagged speaks only for the latest evaluation.
        flagged = banner == null;
        // A row with no banner gives null and sets the flag.
        return flagged ? null : banner.getCurrentProvider().getBannerType().name();
    }

    public boolean isFlagged() {
        return flagged;
    }
}
