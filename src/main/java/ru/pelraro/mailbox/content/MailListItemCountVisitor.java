package ru.pelraro.mailbox.content;

/**
 * Counts the messages a list item stands for.
 */
public class MailListItemCountVisitor {

    public int visit(MailMessage message) {
        return 1;
    }

    /**
     * A thread of 5 messages counts as 5; a single message counts as 1.
     */
    public int visit(MailThreadRepresentation thread) {
        return thread.getMessagesCount();
    }
}
