package ru.pelraro.config.source;

import android.util.Pair;

import java.util.List;

import ru.pelraro.config.dto.ConfigurationPayload;
import ru.pelraro.config.dto.ConfigurationType;
import ru.pelraro.mailbox.cmd.Command;

/**
 * Keeps the payloads of the last configuration and reads them back.
 */
public interface ConfigurationStore {

    /**
     * Yields a ConfigurationHolder, null when nothing is stored, or CommandStatus.ERROR.
     */
    Command<?, ?> createLoadCommand();

    /**
     * Yields Boolean.TRUE once saved.
     */
    Command<?, ?> createSaveCommand(List<Pair<ConfigurationType, ConfigurationPayload>> items);
}
