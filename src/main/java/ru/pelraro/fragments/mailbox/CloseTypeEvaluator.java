package ru.pelraro.fragments.mailbox;

import ru.pelraro.mailbox.content.AdvertisingBanner;

/**
 * The banner type (native or parallax) of a closed banner; flagged when there is none.
 */
public class CloseTypeEvaluator {

    private boolean flagged;

    public String evaluateValue(AdvertisingBanner banner) {
        // Reset each call. A null banner yields null and leaves the evaluator flagged until the
        // next call.
        flagged = banner == null;
        return flagged ? null : banner.getCurrentProvider().getBannerType().name();
    }

    public boolean isFlagged() {
        return flagged;
    }
}
