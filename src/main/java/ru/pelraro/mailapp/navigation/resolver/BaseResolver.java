/*
 * Common base for resolvers, keeping a strong, non-null Context reference that subclasses use for
 * resources, settings and the package manager.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.support.annotation.NonNull;

public abstract class BaseResolver implements Resolver {
    @NonNull
    private final Context context;

    public BaseResolver(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    protected Context getContext() {
        return context;
    }
}
