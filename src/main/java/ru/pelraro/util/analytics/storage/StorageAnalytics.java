package ru.pelraro.util.analytics.storage;

import android.content.Context;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.cmd.ObservableResult;

/**
 * Measures the app's data and cache folders and reports them as one analytics event.
 */
public class StorageAnalytics {

    /**
     * Runs the command through the app's CommandArbiter and returns its result for the caller to
     * observe.
     */
    public static ObservableResult<?> report(Context context) {
        return new StorageAnalyticsCommand(context).execute(CommandArbiter.from(context));
    }
}
