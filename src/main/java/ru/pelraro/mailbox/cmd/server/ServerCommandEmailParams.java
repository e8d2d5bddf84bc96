package ru.pelraro.mailbox.cmd.server;

import ru.pelraro.mailbox.content.MailboxContext;

/**
 * The parameters of a server command for one account: its login.
 */
public class ServerCommandEmailParams {

    private final String login;

    public ServerCommandEmailParams(MailboxContext mailboxContext) {
        this.login = mailboxContext.getProfile().getLogin();
    }

    public String getLogin() {
        return login;
    }
}
