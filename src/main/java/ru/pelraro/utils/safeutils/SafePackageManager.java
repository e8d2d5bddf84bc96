/*
 * Wraps package-manager queries in Call objects; execute runs the query each time it is called and
 * turns a RuntimeException into the value set by withDefault.
 */
package ru.pelraro.utils.safeutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * PackageManager calls that give a default value when they fail.
 */
public class SafePackageManager {
    private final Context context;

    private SafePackageManager(Context context) {
        // Unlike the other helpers, this keeps the context exactly as given rather than its
        // application context.
        this.context = context;
    }

    public static SafePackageManager from(Context context) {
        return new SafePackageManager(context);
    }

    public Call<List<ResolveInfo>> queryIntentActivities(final Intent intent, final int flags) {
        return new Call<List<ResolveInfo>>() {
            @Override
            protected List<ResolveInfo> call() {
                return context.getPackageManager().queryIntentActivities(intent, flags);
            }
        };
    }

    /**
     * A call run by execute; a RuntimeException gives the default.
     */
    public abstract static class Call<T> {
        /**
         * Null until withDefault sets it, so a failure with no default returns null.
         */
        private T defaultValue;

        protected abstract T call();

        public Call<T> withDefault(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public T execute() {
            try {
                // Only RuntimeException is turned into the default; an Error still propagates.
                return call();
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }
    }
}
