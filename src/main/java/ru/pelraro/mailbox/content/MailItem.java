/*
 * Holds the fields that every message or thread row shares, all final and set once by the
 * protected constructor, so only subclasses create instances. isUnread and acceptVisitor from
 * MailListItem are left to subclasses: MailMessage stores its own flag, and
 * MailThreadRepresentation derives it from its unread count.
 */
package ru.pelraro.mailbox.content;

/**
 * A message or thread of an account's mailbox as a mail list shows it.
 */
public abstract class MailItem<ID> implements MailListItem<ID> {

    private final String accountName;
    private final ID id;
    private final long folderId;
    private final String from;
    private final String subject;
    private final String snippet;
    /**
     * MetaThreadManager compares these dates with >= to place meta thread rows, so that placement
     * depends on the value set here.
     */
    private final long date;

    protected MailItem(String accountName, ID id, long folderId, String from, String subject, String snippet, long date) {
        this.accountName = accountName;
        this.id = id;
        this.folderId = folderId;
        this.from = from;
        this.subject = subject;
        this.snippet = snippet;
        this.date = date;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public ID getId() {
        return id;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFrom() {
        return from;
    }

    public String getSubject() {
        return subject;
    }

    public String getSnippet() {
        return snippet;
    }

    public long getDate() {
        return date;
    }
}
