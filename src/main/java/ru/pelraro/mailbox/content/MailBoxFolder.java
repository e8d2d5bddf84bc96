package ru.pelraro.mailbox.content;

import android.support.annotation.Nullable;

import ru.pelraro.mailbox.content.pushfilters.PushFilter;

/**
 * A folder of an account's mailbox.
 */
public class MailBoxFolder {

    /**
     * Listed by getContentTypes so that observers of folders hear of folder changes.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content.folder";
    public static final long ID_INBOX = 0;
    public static final long ID_OUTBOX = 5;

    private final long id;
    private final String name;
    private final int unreadMessagesCount;
    /**
     * Not final: only the four-argument constructor sets it, so the three-argument one leaves it
     * null.
     */
    private PushFilter pushFilter;

    public MailBoxFolder(long id, String name, int unreadMessagesCount) {
        this.id = id;
        this.name = name;
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public MailBoxFolder(long id, String name, int unreadMessagesCount, @Nullable PushFilter pushFilter) {
        this(id, name, unreadMessagesCount);
        this.pushFilter = pushFilter;
    }

    /**
     * Returns a boxed Long; compare it with equals or unbox it, since == between two Longs
     * compares references.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    /**
     * The folder's push filter as the server gave it, or null when it gave none.
     */
    @Nullable
    public PushFilter getPushFilter() {
        return pushFilter;
    }

    public static boolean isIncoming(long id) {
        return id == ID_INBOX;
    }

    public static boolean isOutbox(long id) {
        return id == ID_OUTBOX;
    }

    /**
     * Virtual folders (negative ids) are put together by the server from other folders' mail.
     */
    public static boolean isVirtual(long id) {
        return id < 0;
    }
}
