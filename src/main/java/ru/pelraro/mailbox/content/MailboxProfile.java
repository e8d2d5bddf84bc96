package ru.pelraro.mailbox.content;

import android.support.annotation.NonNull;

/**
 * One account of the app, known by its login.
 */
public class MailboxProfile {

    private final String login;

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
