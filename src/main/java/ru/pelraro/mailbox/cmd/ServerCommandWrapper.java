package ru.pelraro.mailbox.cmd;

import android.content.Context;

import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.MailboxContext;

/**
 * Runs a server command for a mailbox on the network executor and answers its status.
 */
public class ServerCommandWrapper extends Command<Void, Object> {

    private final Command<?, CommandStatus<?>> command;

    public ServerCommandWrapper(Context context, MailboxContext mailboxContext, Command<?, CommandStatus<?>> command) {
        super(null);
        this.command = command;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getSingleCommandExecutor("IPC");
    }

    @Override
    protected Object onExecute(CommandContext context) {
        return command.executeInline(context);
    }
}
