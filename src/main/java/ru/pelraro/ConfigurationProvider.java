/*
 * Gives callers one place to read the configuration: from() returns the instance the context's
 * Locator holds for this class, and subclasses supply the current configuration, never null, plus
 * an observable result that delivers it.
 */
package ru.pelraro;

import android.content.Context;
import android.support.annotation.NonNull;

import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.utils.Locator;

/**
 * The app-wide access point to the current configuration.
 */
public abstract class ConfigurationProvider {

    public static ConfigurationProvider from(Context context) {
        return Locator.from(context).locate(ConfigurationProvider.class);
    }

    @NonNull
    public abstract Configuration getConfiguration();

    @NonNull
    public abstract ObservableResult<Configuration> getConfigurationResult();
}
