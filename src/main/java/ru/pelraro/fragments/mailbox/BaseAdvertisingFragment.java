package ru.pelraro.fragments.mailbox;

import android.support.v4.app.Fragment;

import ru.pelraro.fragments.adapter.BannersAdapter;
import ru.pelraro.mailbox.content.AdvertisingBanner;

/**
 * A fragment that shows ad banners; its evaluators give the banner analytics values. A flagged
 * evaluator (no value) suppresses the event.
 */
public class BaseAdvertisingFragment extends Fragment {

    /**
     * The provider type of the banner a row shows.
     */
    public static class AdSourceEvaluator {

        private boolean flagged;

        public String evaluateValue(BannersAdapter.BannerViewHolder holder) {
            AdvertisingBanner banner = holder.getBanner();
            // Reset on every call, so isFlagged speaks only for the latest holder evaluated.
            flagged = banner == null;
            // Gives the provider's type name, where BannerTypeEvaluator gives its banner type.
            return flagged ? null : banner.getCurrentProvider().getType().name();
        }

        public boolean isFlagged() {
            return flagged;
        }
    }

    /**
     * The provider type of a banner the user acted on.
     */
    public static class ClickSourceEvaluator {

        private boolean flagged;

        public String evaluateValue(AdvertisingBanner banner) {
            // Same rule as above, for a banner given directly rather than through a row.
            flagged = banner == null;
            return flagged ? null : banner.getCurrentProvider().getType().name();
        }

        public boolean isFlagged() {
            return flagged;
        }
    }
}
