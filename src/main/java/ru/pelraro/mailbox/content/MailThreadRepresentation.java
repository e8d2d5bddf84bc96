/*
 * A thread row built from its latest message's fields plus counters; the thread id is passed to
 * MailItem as the item id, so getMailThreadId and getId return the same value.
 */
package ru.pelraro.mailbox.content;

/**
 * A thread as a folder's thread list shows it: its latest message and its counters.
 */
public class MailThreadRepresentation extends MailItem<String> {

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_thread";

    private final int messagesCount;
    private final int unreadCount;
    private final String lastMessageId;

    public MailThreadRepresentation(String accountName, String threadId, long folderId, String from, String subject,
                                    String snippet, long date, int messagesCount, int unreadCount, String lastMessageId) {
        super(accountName, threadId, folderId, from, subject, snippet, date);
        this.messagesCount = messagesCount;
        this.unreadCount = unreadCount;
        this.lastMessageId = lastMessageId;
    }

    public String getMailThreadId() {
        return getId();
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public boolean isUnread() {
        // The thread reads as unread when at least one of its messages is; an unread count of
        // zero, or below zero, reads as read.
        return unreadCount > 0;
    }

    @Override
    public int acceptVisitor(MailListItemCountVisitor visitor) {
        // Dispatches to the visitor overload that returns messagesCount, so a thread of 5 messages
        // counts as 5, where a lone message counts as 1.
        return visitor.visit(this);
    }
}
