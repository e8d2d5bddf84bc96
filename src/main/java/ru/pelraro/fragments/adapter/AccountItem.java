/*
 * Value object for one account row: equality and hash cover the profile, display name, unread
 * count and authorization flag, so two items differ whenever any of those details changes.
 */
package ru.pelraro.fragments.adapter;

import java.util.Objects;

import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * An account as the accounts list shows it.
 */
public class AccountItem {

    private final MailboxProfile mProfile;
    private final String mFullName;
    private final int mUnreadCount;
    private final boolean mAuthorized;

    public AccountItem(MailboxProfile profile, String fullName, int unreadCount, boolean authorized) {
        mProfile = profile;
        mFullName = fullName;
        mUnreadCount = unreadCount;
        mAuthorized = authorized;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccountItem)) return false;
        AccountItem that = (AccountItem) o;
        // The instanceof check also rejects null; Objects.equals lets the profile or name be null
        // on both sides.
        return mUnreadCount == that.mUnreadCount && mAuthorized == that.mAuthorized
                && Objects.equals(mProfile, that.mProfile) && Objects.equals(mFullName, that.mFullName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mProfile, mFullName, mUnreadCount, mAuthorized);
    }

    @Override
    public String toString() {
        // Example: login box, name N, 3 unread and not authorized gives box(N, 3, unauthorized);
        // authorized items leave off the last part.
        return mProfile.getLogin() + "(" + mFullName + ", " + mUnreadCount + (mAuthorized ? "" : ", unauthorized") + ")";
    }
}
