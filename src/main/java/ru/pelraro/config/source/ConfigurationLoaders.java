/*
 * Wraps each command constructor as a ConfigurationLoader: the context is captured once, and every
 * createCommand call builds a new command, so each load runs with its own instance.
 */
package ru.pelraro.config.source;

import android.content.Context;

import ru.pelraro.config.LoadLocalConfigurationCommand;
import ru.pelraro.config.LoadRemoteConfigCommand;
import ru.pelraro.mailbox.cmd.Command;

/**
 * The app's two loaders: the bundled asset and the mail server.
 */
public class ConfigurationLoaders {

    public static ConfigurationLoader bundled(final Context context) {
        return new ConfigurationLoader() {
            @Override
            public Command<?, ?> createCommand() {
                return new LoadLocalConfigurationCommand(context);
            }
        };
    }

    public static ConfigurationLoader remote(final Context context) {
        return new ConfigurationLoader() {
            @Override
            public Command<?, ?> createCommand() {
                return new LoadRemoteConfigCommand(context);
            }
        };
    }
}
