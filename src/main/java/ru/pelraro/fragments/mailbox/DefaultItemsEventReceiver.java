/*
 * Forwards each load result to its controller's onItemsLoaded with the more-data flag and the list
 * state. Subclasses override onLoaded to adjust the flag first, as SearchItemsEventReceiver does
 * with the server count.
 */
package ru.pelraro.fragments.mailbox;

import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.event.MailItemsEventReceiver;
import ru.pelraro.mailbox.content.folders.BaseMessagesController;

/**
 * Shows each loaded list in its controller.
 */
public class DefaultItemsEventReceiver<H extends MailItemsHolder<?>> implements MailItemsEventReceiver<H> {

    private final BaseMessagesController<?, H, ?> controller;

    public DefaultItemsEventReceiver(BaseMessagesController<?, H, ?> controller) {
        this.controller = controller;
    }

    @Override
    public void onLoaded(long countOnServer, H result, boolean hasMoreData, MailItemListState state) {
        controller.onItemsLoaded(result, hasMoreData, state);
    }
}
