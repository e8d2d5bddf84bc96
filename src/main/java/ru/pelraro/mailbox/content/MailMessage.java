/*
 * A single message row: it adds a thread id and a stored unread flag to MailItem, and counts as
 * one message, because acceptVisitor dispatches to the visitor's MailMessage overload, which
 * returns 1.
 */
package ru.pelraro.mailbox.content;

/**
 * One message of a folder, a thread or a search.
 */
public class MailMessage extends MailItem<String> {

    /**
     * MetaThreadManager lists CONTENT_TYPE among its content types, so an ObservableContent
     * notification that carries it reaches observers using those types.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.my.mailbox.content.mail_message";

    private final String threadId;
    private final boolean unread;

    public MailMessage(String accountName, String id, long folderId, String threadId, String from, String subject,
                       String snippet, long date, boolean unread) {
        super(accountName, id, folderId, from, subject, snippet, date);
        this.threadId = threadId;
        this.unread = unread;
    }

    public String getThreadId() {
        return threadId;
    }

    @Override
    public boolean isUnread() {
        return unread;
    }

    @Override
    public int acceptVisitor(MailListItemCountVisitor visitor) {
        return visitor.visit(this);
    }
}
