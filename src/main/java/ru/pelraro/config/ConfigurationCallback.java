/*
 * Result callback for a configuration load. A null result goes to onError with a
 * LoadConfigurationException, a result that arrives after unregister goes to onCancelled, and any
 * other result goes to onConfigurationUpdated. Error and cancel handling do nothing unless
 * overridden.
 */
package ru.pelraro.config;

import ru.pelraro.mailbox.cmd.ObservableResult;
import ru.pelraro.mailbox.content.Configuration;

public abstract class ConfigurationCallback implements ObservableResult.ResultCallback<Configuration> {

    private boolean mIsRegistered = true;


    @Override
    public final void onDone(Configuration configuration) {
        if (configuration == null) {
            onError(new LoadConfigurationException());
        } else if (!mIsRegistered) {
            onCancelled();
        } else {
            onConfigurationUpdated(configuration);
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onCancelled() {

    }

    public void unregister() {
        mIsRegistered = false;
    }

    public abstract void onConfigurationUpdated(Configuration configuration);
}
