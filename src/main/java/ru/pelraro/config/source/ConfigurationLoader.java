package ru.pelraro.config.source;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Makes the command that loads a configuration; its result is a ConfigurationHolder.
 */
public interface ConfigurationLoader {

    /**
     * Each call returns a new command. The result type is not checked here.
     */
    Command<?, ?> createCommand();
}
