/*
 * Contract for mapping a url to a Command, returning null when a resolver does not handle that
 * url.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.pelraro.mailapp.navigation.Command;

public interface Resolver {
    @Nullable
    Command resolve(@NonNull String url);
}
