package ru.pelraro.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings; the list appearance settings are read from the default preferences (on by
 * default).
 */
public class BaseSettingsActivity extends Activity {

    public static final String PREF_AVATARS = "prefs_key_appearance_avatar";
    public static final String PREF_SNIPPETS = "prefs_key_appearance_snippets";

    /**
     * Both settings read the default preferences with default true, so an unset key counts as
     * enabled.
     */
    public static boolean isAvatarsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_AVATARS, true);
    }

    public static boolean isSnippetsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SNIPPETS, true);
    }
}
