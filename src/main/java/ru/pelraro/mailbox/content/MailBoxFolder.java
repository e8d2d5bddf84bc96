package ru.pelraro.mailbox.content;

/**
 * A folder of an account's mailbox.
 */
public class MailBoxFolder {

    private final long id;
    private final String name;
    private final int unreadMessagesCount;

    public MailBoxFolder(long id, String name, int unreadMessagesCount) {
        this.id = id;
        this.name = name;
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }
}
