/*
 * Maps tel: urls to an ACTION_DIAL intent after checking through SafePackageManager that some
 * activity can receive it. Any other url, or a device with no matching activity, yields null.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.command.IntentCommand;
import ru.pelraro.utils.safeutils.SafePackageManager;

/**
 * Открывает номеронабиратель для tel: ссылок, только если есть приложение, которое может его обработать
 */
public class DialResolver extends BaseResolver {
    public DialResolver(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public Command resolve(@NonNull String url) {
        // The prefix check is case-sensitive, so TEL:123 is not handled here.
        if(url.startsWith("tel:")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // The empty-list default from withDefault makes a failed query behave the same as
            // finding no matching activity.
            List<ResolveInfo> activities = SafePackageManager.from(getContext())
                    .queryIntentActivities(dialIntent, 0)
                    .withDefault(new ArrayList<ResolveInfo>())
                    .execute();
            if (!activities.isEmpty()) {
                return new IntentCommand(dialIntent);
            }
        }

        return null;
    }
}
