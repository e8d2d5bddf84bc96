package ru.pelraro.fragments.mailbox;

import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.folders.BaseMessagesController;

/**
 * Shows search results; until the server has counted a search, no more is loaded (the controller's
 * refresh brings its first page).
 */
public class SearchItemsEventReceiver<H extends MailItemsHolder<?>> extends DefaultItemsEventReceiver<H> {

    public SearchItemsEventReceiver(BaseMessagesController<?, H, ?> controller) {
        super(controller);
    }

    @Override
    public void onLoaded(long countOnServer, H result, boolean hasMoreData, MailItemListState state) {
        // A negative countOnServer means the server has not counted yet, and hasMoreData is then
        // forced false. For example, -1 with true gives false.
        super.onLoaded(countOnServer, result, hasMoreData && countOnServer >= 0, state);
    }
}
