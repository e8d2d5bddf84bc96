/*
 * Builds the server commands for helpers: one saves a single helper state for a mailbox, and the
 * other loads all helpers of a mailbox. Each server command is wrapped in a ServerCommandWrapper
 * bound to the same mailbox context. HelpersRepositoryImpl runs the returned command and reads a
 * CommandStatus from its result.
 */
package ru.pelraro.helpers;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ServerCommandWrapper;
import ru.pelraro.mailbox.cmd.server.LoadHelpersFromServerCommand;
import ru.pelraro.mailbox.cmd.server.SaveHelperOnServerCommand;
import ru.pelraro.mailbox.cmd.server.ServerCommandEmailParams;
import ru.pelraro.mailbox.content.MailboxContext;

public class ServerHelpersCommands {
    private Context context;
    public ServerHelpersCommands(Context context) {
        this.context = context;
    }

    public Command<Void, Object> createSaveCommand(MailboxContext mailboxContext, HelperState helperState) {
        SaveHelperOnServerCommand command = new SaveHelperOnServerCommand(context,
                new SaveHelperOnServerCommand.Params(mailboxContext, helperState));
        return new ServerCommandWrapper(context, mailboxContext, command);
    }

    public Command<Void, Object> createLoadCommand(MailboxContext mailboxContext) {
        LoadHelpersFromServerCommand command = new LoadHelpersFromServerCommand(context, new ServerCommandEmailParams(mailboxContext));
        return new ServerCommandWrapper(context, mailboxContext, command);
    }
}
