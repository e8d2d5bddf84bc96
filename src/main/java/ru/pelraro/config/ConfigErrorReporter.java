/*
 * Turns configuration parsing errors into an analytics event that carries the field name, the
 * reason and the action taken. Nothing is logged when the held context is marked as excluded from
 * analytics.
 */
package ru.pelraro.config;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsExcluded;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.mailapp.ConfigErrorListener;

public class ConfigErrorReporter implements ConfigErrorListener {

    private Context context;

    public ConfigErrorReporter(Context context) {
        this.context = context;
    }

    @Analytics
    @Override
    public void onConfigParsingError(String fieldFullName, String reason, String actionTaken) {
        Context context = getContext();
        final Map<String, String> params = new LinkedHashMap<>();
        // String.valueOf turns null arguments into the text "null", so the map never holds null
        // values.
        params.put("field_full_name", String.valueOf(fieldFullName));
        params.put("reason", String.valueOf(reason));
        params.put("action_taken", String.valueOf(actionTaken));
        // Contexts that implement the exclusion marker skip event logging entirely.
        if (!(context instanceof AnalyticsExcluded)) {
            AnalyticsTracker.from(context).logEvent("ConfigParsingError_Event", params);
        }
    }

    public Context getContext() {
        return context;
    }
}
