/*
 * An account value known only by its login: equals and hashCode both use the login, so two
 * profiles with the same login match as keys in maps or members of sets.
 */
package ru.pelraro.mailbox.content;

import android.support.annotation.NonNull;

/**
 * One account of the app, known by its login.
 */
public class MailboxProfile {

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.my.mailbox.content.accounts";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.my.mailbox.content.accounts";

    private final String login;

    /**
     * login must not be null, since equals and hashCode call methods on it directly.
     */
    public MailboxProfile(@NonNull String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MailboxProfile && login.equals(((MailboxProfile) o).login);
    }

    @Override
    public int hashCode() {
        return login.hashCode();
    }
}
