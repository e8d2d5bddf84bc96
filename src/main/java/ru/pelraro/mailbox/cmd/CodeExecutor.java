package ru.pelraro.mailbox.cmd;

/**
 * Runs a command's code.
 */
public interface CodeExecutor {

    void execute(Runnable code);
}
