/*
 * Launcher bound to an Activity: intents start directly from the Activity, urls open through
 * ChromeTabs, and text is shown as an error notification. Each action first reads the weakly held
 * Activity and does nothing if it has already been collected.
 */
package ru.pelraro.mailapp.navigation.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import ru.pelraro.fragments.mailbox.NotificationHost;
import ru.pelraro.mailapp.chrometabs.ChromeTabs;
import ru.pelraro.util.Notifier;

/*
* Используется из активити для запуска в контексте активити
*/
public class ActivityLauncher extends Launcher<Activity> {
    public ActivityLauncher(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void startIntent(@NonNull Intent intent) {
        Activity activity = getContext();
        if(activity != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void openChromeTab(@NonNull String url) {
        Activity activity = getContext();
        if(activity != null) {
            ChromeTabs.forUrl(url).open(activity);
        }
    }

    @Override
    public void openInApp(String text) {
        Context context = getContext();
        if (context != null) {
            Notifier.Builder builder = Notifier.with(getContext()).error().message(text);
            // When the Activity implements NotificationHost the notification is attached to it as
            // host; otherwise show() is called with no host set.
            if (context instanceof NotificationHost) {
                builder.host((NotificationHost) context);
            }
            builder.show();
        }
    }
}
