package ru.pelraro.mailbox.content;

/**
 * A row of a mail list, known by its id.
 */
public interface MailListItem<ID> {

    ID getId();

    boolean isUnread();

    /**
     * Double dispatch: each item calls the visit overload for its own class and returns its
     * message count.
     */
    int acceptVisitor(MailListItemCountVisitor visitor);
}
