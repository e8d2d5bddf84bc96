package ru.pelraro.mailbox.cmd.server;

public class StatusChecker {

    public static boolean statusOK(Object result) {
        return result instanceof CommandStatus.OK;
    }
}
