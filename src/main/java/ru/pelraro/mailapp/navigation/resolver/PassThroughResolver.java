/*
 * Fallback resolver that never declines: every url, whatever its scheme, becomes a UrlCommand to
 * open in a tab.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.command.UrlCommand;

public class PassThroughResolver extends BaseResolver {
    public PassThroughResolver(@NonNull Context context) {
        super(context);
    }

    @Nullable
    @Override
    public Command resolve(@NonNull String url) {
        return new UrlCommand(url);
    }
}
