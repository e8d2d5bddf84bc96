package ru.pelraro.mailbox.cmd;

/**
 * Where a result's callback runs.
 */
public interface Scheduler {

    void schedule(Runnable task);
}
