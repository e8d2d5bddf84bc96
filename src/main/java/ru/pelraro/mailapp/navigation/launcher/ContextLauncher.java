/*
 * Launcher for any Context, such as an application or service context, mirroring ActivityLauncher
 * but adding FLAG_ACTIVITY_NEW_TASK to started activities and tabs, and showing text notifications
 * explicitly without a host. Each action is skipped when the weakly held context is gone.
 */
package ru.pelraro.mailapp.navigation.launcher;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import ru.pelraro.mailapp.chrometabs.ChromeTabs;
import ru.pelraro.util.Notifier;

public class ContextLauncher extends Launcher<Context> {

    public ContextLauncher(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void startIntent(@NonNull Intent intent) {
        Context context = getContext();
        if (context != null) {
            // Android requires NEW_TASK when startActivity is called from a non-Activity context;
            // the flag is added to the caller's intent object itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void openChromeTab(@NonNull String url) {
        Context context = getContext();
        if (context != null) {
            ChromeTabs.forUrl(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).open(context);
        }
    }

    @Override
    public void openInApp(String text) {
        Context context = getContext();
        if (context != null) {
            Notifier.with(context).error().message(text).withoutHost().show();
        }
    }
}
