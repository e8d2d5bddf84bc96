/*
 * Handles urls of one fixed scheme: if some activity can VIEW the url it returns an IntentCommand,
 * otherwise a TextCommand carrying a formatted no-app message.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.mail.R;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.command.IntentCommand;
import ru.pelraro.mailapp.navigation.command.TextCommand;

public class SchemeResolver extends BaseResolver {
    private final String scheme;

    public SchemeResolver(Context context, String scheme) {
        super(context);

        // A null or empty scheme fails construction, so resolve can compare against it without its
        // own check.
        if (scheme == null || scheme.isEmpty()) {
            throw new IllegalArgumentException("Scheme can not be null or empty!");
        }

        this.scheme = scheme;
    }

    @Nullable
    @Override
    public Command resolve(@NonNull String url) {
        Uri uri = Uri.parse(url);
        // The comparison ignores case, and a url without a scheme gives null from getScheme, which
        // never matches; for example, scheme geo accepts GEO:0,0.
        if (!scheme.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if(intent.resolveActivity(getContext().getPackageManager()) != null) {
            return new IntentCommand(intent);
        } else {
            // The configured scheme fills the format argument of the no_app_to_open_link string.
            String errorText = String.format(getContext().getString(R.string.no_app_to_open_link), scheme);
            return new TextCommand(errorText);
        }
    }
}
