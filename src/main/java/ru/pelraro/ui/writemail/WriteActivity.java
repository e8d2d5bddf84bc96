/*
 * Builds an explicit intent for the compose screen class given, such as SharingActivity, with no
 * extras set.
 */
package ru.pelraro.ui.writemail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The compose screen.
 */
public class WriteActivity extends Activity {
    public static Intent createIntent(Context context, Class<? extends WriteActivity> activityClass) {
        return new Intent(context, activityClass);
    }
}
