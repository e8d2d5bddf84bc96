/*
 * Builds MailItemsEvent objects for each kind of mail list, pairing the fragment and the
 * DataManager with the loader that fits the container: messages by folder id, messages by thread
 * id, threads by folder id, and messages by search. Only the folder message list and the search
 * take the meta-thread flag from the caller. The thread message list and the thread list always
 * pass false, so meta threads are never allowed there.
 */
package ru.pelraro.mailbox.content.event;

import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;

/**
 * Builds the load events of the mail lists; the flag allows meta threads in the list.
 */
public class EventFactory {

    private final DataManager dataManager;

    public EventFactory(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * folderId is the container handed to the messages loader; with the flag set, the event may
     * place meta thread rows among the folder's messages.
     */
    public MailItemsEvent<MailMessage, Long, MailboxFragment> launchMessageListEvent(MailboxFragment fragment, Long folderId,
                                                                                      boolean metaThreadAllowed) {
        return new MailItemsEvent<>(fragment, dataManager, dataManager.getMessagesLoader(), folderId, metaThreadAllowed);
    }

    public MailItemsEvent<MailMessage, String, MailboxFragment> launchMessageListInThreadEvent(MailboxFragment fragment, String threadId) {
        return new MailItemsEvent<>(fragment, dataManager, dataManager.getThreadMessagesLoader(), threadId, false);
    }

    /**
     * Lists a folder's threads rather than its messages, using the threads loader keyed by the
     * same folder id as launchMessageListEvent.
     */
    public MailItemsEvent<MailThreadRepresentation, Long, MailboxFragment> launchRepresentationListEvent(MailboxFragment fragment,
                                                                                                          Long folderId) {
        return new MailItemsEvent<>(fragment, dataManager, dataManager.getThreadsLoader(), folderId, false);
    }

    /**
     * The MailboxSearch itself is the container, so the search loader pages through its results
     * like a folder.
     */
    public MailItemsEvent<MailMessage, MailboxSearch, MailboxFragment> launchSearchMessagesEvent(MailboxFragment fragment,
                                                                                                  MailboxSearch search,
                                                                                                  boolean metaThreadAllowed) {
        return new MailItemsEvent<>(fragment, dataManager, dataManager.getSearchLoader(), search, metaThreadAllowed);
    }
}
