/*
 * Opens urls recognized by TrustedUrlMatcher inside AuthorizedWebViewActivity, passing the url as
 * extra_url, and logs a TrustedURLClick_Action event with the matched click type. The check runs
 * only when isMailApp returns true; otherwise, or when the matcher returns null, resolve returns
 * null.
 */
package ru.pelraro.mailapp.navigation.resolver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.AnalyticsExcluded;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.analytics.Analytics;
import ru.pelraro.mailapp.AuthorizedWebViewActivity;
import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.command.IntentCommand;
import ru.pelraro.util.TrustedUrlMatcher;

/**
 * Пока доверенные ссылки матчим только в одном из приложений
 */
public class TrustedUrlResolver extends BaseResolver {
    public TrustedUrlResolver(@NonNull Context context) {
        super(context);
    }

    @Override
    @Nullable
    public Command resolve(@NonNull String url) {
        if(isMailApp()) {
            TrustedUrlMatcher trustedUrlMatcher = new TrustedUrlMatcher(getContext());
            // A non-null result serves both as the match signal and as the click type reported to
            // analytics.
            String clickType = trustedUrlMatcher.match(url);
            if(clickType != null) {
                trackClick(clickType);
                Intent activityIntent = new Intent(getContext(), AuthorizedWebViewActivity.class);
                activityIntent.putExtra("extra_url", url);

                return new IntentCommand(activityIntent);
            }
        }

        return null;
    }

    private static boolean isMailApp() {
        return "com.my.mail".equals("ru.pelraro.mailapp");
    }

    /**
     * Builds a one-entry type parameter map and skips logging when the resolver's context
     * implements AnalyticsExcluded.
     */
    @Analytics
    private void trackClick(final String type) {
        final Context context = getContext();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", String.valueOf(type));
        if(!(context instanceof AnalyticsExcluded)) {
            AnalyticsTracker.from(context).logEvent("TrustedURLClick_Action", params);
        }
    }
}
