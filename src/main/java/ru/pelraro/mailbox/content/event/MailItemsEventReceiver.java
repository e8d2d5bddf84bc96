package ru.pelraro.mailbox.content.event;

import ru.pelraro.mailbox.content.usecase.CacheLoaderDelegate;

/**
 * Takes the lists that a MailItemsEvent loads.
 */
public interface MailItemsEventReceiver<H> extends CacheLoaderDelegate.Listener<H> {
}
