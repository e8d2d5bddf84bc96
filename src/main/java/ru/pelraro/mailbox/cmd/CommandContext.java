package ru.pelraro.mailbox.cmd;

public interface CommandContext {

    /**
     * One single-thread executor for each name.
     */
    CodeExecutor getSingleCommandExecutor(String name);
}
