package ru.pelraro.analytics;

import android.content.Context;

import java.util.Map;

/**
 * The app's analytics backend: each event and its parameters go to the log.
 */
public class AnalyticsTracker {

    public static final String TAG = "AnalyticsTracker";

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * The context is ignored. Every caller shares one instance.
     */
    public static AnalyticsTracker from(Context context) {
        return INSTANCE;
    }

    public void logEvent(String eventName, Map<String, String> params) {
        // Logs the event name followed by the map's toString, e.g. "open {screen=inbox}".
        android.util.Log.i(TAG, eventName + " " + params);
    }
}
