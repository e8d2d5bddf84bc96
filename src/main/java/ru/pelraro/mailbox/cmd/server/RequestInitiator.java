package ru.pelraro.mailbox.cmd.server;

/**
 * Who asked for a server request: the app on its own or the user.
 */
public enum RequestInitiator {
    STANDARD, MANUAL
}
