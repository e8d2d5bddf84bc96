package ru.pelraro.mailbox.cmd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs its commands in order, each through onExecuteCommand; commands added while it runs run too.
 * Its result is what the group sets.
 */
public class CommandGroup extends Command<Object, Object> {

    private final List<Command<?, ?>> commands = new CopyOnWriteArrayList<>();

    public CommandGroup() {
        super(null);
    }

    public void addCommand(Command<?, ?> command) {
        commands.add(command);
    }

    protected <R> R onExecuteCommand(Command<?, R> cmd, CommandContext context) {
        return cmd.executeInline(context);
    }

    @Override
    protected Object onExecute(CommandContext context) {
        for (int i = 0; i < commands.size(); i++) {
            onExecuteCommand(commands.get(i), context);
        }
        return getResult();
    }
}
