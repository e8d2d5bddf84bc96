package ru.pelraro.mailbox.content.header;

import android.support.annotation.Nullable;

import ru.pelraro.mailbox.MailboxSearch;

/**
 * The mail that was opened from a list: its account, message and thread, and the search it came
 * from, if any.
 */
public class HeaderInfo {

    private final String mAccountName;
    private final String mMailMessageId;
    /**
     * Null when the source item gave no thread id.
     */
    @Nullable
    private final String mThreadId;
    private final String mSubject;
    private final String mFrom;
    private final long mDate;
    private final boolean mComparableWithMailMessage;
    /**
     * Both create methods pass null; only wrapWithSearchInfo sets a search.
     */
    @Nullable
    private final MailboxSearch mSearch;
    /**
     * False from both create methods; only wrapWithSearchInfo can set it.
     */
    private final boolean mFromSearchActivity;

    /**
     * Package-private, so instances come from HeaderInfoBuilder. All fields are final, so the
     * builder's wrap methods return copies.
     */
    HeaderInfo(String accountName, String mailMessageId, @Nullable String threadId, String subject, String from, long date,
               boolean comparableWithMailMessage, @Nullable MailboxSearch search, boolean fromSearchActivity) {
        mAccountName = accountName;
        mMailMessageId = mailMessageId;
        mThreadId = threadId;
        mSubject = subject;
        mFrom = from;
        mDate = date;
        mComparableWithMailMessage = comparableWithMailMessage;
        mSearch = search;
        mFromSearchActivity = fromSearchActivity;
    }

    /**
     * True when it was built from the message itself, so it already shows what the message shows.
     */
    public boolean isComparableWithMailMessage() {
        return mComparableWithMailMessage;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getMailMessageId() {
        return mMailMessageId;
    }

    @Nullable
    public String getThreadId() {
        return mThreadId;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getFrom() {
        return mFrom;
    }

    public long getDate() {
        return mDate;
    }

    @Nullable
    public MailboxSearch getSearch() {
        return mSearch;
    }

    public boolean isFromSearchActivity() {
        return mFromSearchActivity;
    }
}
