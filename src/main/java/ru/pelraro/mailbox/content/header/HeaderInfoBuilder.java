/*
 * Builds HeaderInfo values, either from a full message or from a thread's representation. It can
 * also copy an existing one with a new thread id or a new search. Each method returns a new object
 * and leaves its input as it was.
 */
package ru.pelraro.mailbox.content.header;

import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;

public class HeaderInfoBuilder {

    public static HeaderInfo createFromMessage(MailMessage message) {
        // Marked comparable, since every field comes from the message itself. There is no search,
        // and the flag for the search activity is false.
        return new HeaderInfo(message.getAccountName(), message.getId(), message.getThreadId(), message.getSubject(),
                message.getFrom(), message.getDate(), true, null, false);
    }

    /**
     * The thread's last message, known only by its id until it is read from the cache.
     */
    public static HeaderInfo createFromRepresentation(MailThreadRepresentation representation) {
        // Not comparable, because only the last message's id is known, not its content.
        return new HeaderInfo(representation.getAccountName(), representation.getLastMessageId(), representation.getMailThreadId(),
                representation.getSubject(), representation.getFrom(), representation.getDate(), false, null, false);
    }

    public static HeaderInfo wrapWithThreadId(HeaderInfo info, String threadId) {
        // Copies every field except the thread id.
        return new HeaderInfo(info.getAccountName(), info.getMailMessageId(), threadId, info.getSubject(), info.getFrom(),
                info.getDate(), info.isComparableWithMailMessage(), info.getSearch(), info.isFromSearchActivity());
    }

    public static HeaderInfo wrapWithSearchInfo(HeaderInfo info, MailboxSearch search, boolean fromSearchActivity) {
        // Copies every field except the search and the flag for the search activity.
        return new HeaderInfo(info.getAccountName(), info.getMailMessageId(), info.getThreadId(), info.getSubject(), info.getFrom(),
                info.getDate(), info.isComparableWithMailMessage(), search, fromSearchActivity);
    }
}
