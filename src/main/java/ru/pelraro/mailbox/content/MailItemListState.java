package ru.pelraro.mailbox.content;

/**
 * Whether a loaded mail list has items and whether any of them is unread.
 */
public class MailItemListState {

    private final boolean notEmpty;
    private final boolean hasUnread;

    /**
     * An immutable snapshot; a new state is needed whenever the list changes.
     */
    public MailItemListState(boolean notEmpty, boolean hasUnread) {
        this.notEmpty = notEmpty;
        this.hasUnread = hasUnread;
    }

    public boolean isNotEmpty() {
        return notEmpty;
    }

    public boolean hasUnread() {
        return hasUnread;
    }
}
