/*
 * Turns a url into a system app chooser when ExternalAppChecker reports an outside app for it;
 * otherwise it returns null, so the url is not handled here.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.mail.R;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.ExternalAppChecker;
import ru.pelraro.mailapp.navigation.command.IntentCommand;

public class ChooserResolver extends BaseResolver {
    public ChooserResolver(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public Command resolve(@NonNull String url) {
        if (new ExternalAppChecker(getContext()).hasExternalApp(url)) {
            // The VIEW intent for the parsed url is wrapped by Intent.createChooser with the
            // action_open_in string as title, so the user picks the target app.
            Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)),
                    getContext().getString(R.string.action_open_in));
            return new IntentCommand(chooserIntent);
        }

        return null;
    }
}
