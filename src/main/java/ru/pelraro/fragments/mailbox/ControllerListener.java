package ru.pelraro.fragments.mailbox;

import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.header.HeaderInfo;

/**
 * Told when a list's item is opened.
 */
public interface ControllerListener {

    /**
     * Implementations decide per item type; MailboxFragment opens only threads.
     */
    void onMailItemClick(HeaderInfo headerInfo, MailItem<?> item);
}
