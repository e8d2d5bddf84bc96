package ru.pelraro.fragments.adapter;

import ru.pelraro.fragments.mailbox.MailboxContent;
import ru.pelraro.mailbox.content.BannersContent;

/**
 * Content and list events that the lists' host dispatches to banner adapters.
 */
public final class ContentListeners {

    private ContentListeners() {
    }

    public interface ContentLoadListener {
        /**
         * Called with the banner content loaded for the list's location.
         */
        void onContentLoaded(BannersContent content);
    }

    public interface MailItemsListener {
        /**
         * Called when the list goes from no mail to some mail.
         */
        void onMailItemsAppeared();
    }

    public interface RefreshListener {
        /**
         * Called on pull to refresh, before the banners are loaded again.
         */
        void onRefresh();
    }

    public interface VisibilityListener {
        /**
         * hidden is true when the list is hidden.
         */
        void onVisibilityChanged(boolean hidden);
    }

    /**
     * Must be called before any quick actions of a closable banner are built.
     */
    public interface LayoutListener {
        void onMailboxContentAttached(MailboxContent content);
    }

    /**
     * Must be called before any row holder is created.
     */
    public interface DataSetListener {
        void onSelectionListenerAttached(SelectionListener<BannersAdapter.BannerViewHolder> listener);
    }
}
