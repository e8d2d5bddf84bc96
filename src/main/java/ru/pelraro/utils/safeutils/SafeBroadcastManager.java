/*
 * Defers receiver changes: register and unregister only return a Transaction, and nothing reaches
 * the application context until its commit runs.
 */
package ru.pelraro.utils.safeutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers receivers with the application context; each change takes effect on commit().
 */
public class SafeBroadcastManager {

    private final Context context;

    private SafeBroadcastManager(Context context) {
        // Registrations go to the application context, not the caller's, so they are not tied to
        // an Activity's lifetime.
        this.context = context.getApplicationContext();
    }

    public static SafeBroadcastManager get(Context context) {
        return new SafeBroadcastManager(context);
    }

    public Transaction register(final BroadcastReceiver receiver, final IntentFilter filter) {
        return new Transaction() {
            @Override
            public void commit() {
                context.registerReceiver(receiver, filter);
            }
        };
    }

    public Transaction unregister(final BroadcastReceiver receiver) {
        return new Transaction() {
            @Override
            public void commit() {
                // Android throws IllegalArgumentException if the receiver is not registered when
                // this commit runs.
                context.unregisterReceiver(receiver);
            }
        };
    }

    public interface Transaction {
        void commit();
    }
}
