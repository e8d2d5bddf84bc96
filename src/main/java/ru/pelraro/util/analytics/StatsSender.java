/*
 * Accumulates seconds in a sorted map keyed by sampler name and quality; sendStats logs the totals
 * as one analytics event and starts over.
 */
package ru.pelraro.util.analytics;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import ru.pelraro.analytics.AnalyticsTracker;

/**
 * Adds up the seconds spent per sampler and connection quality and sends them as one event.
 */
class StatsSender {

    private final Context context;
    private final Map<String, Long> seconds = new TreeMap<>();

    StatsSender(Context context) {
        this.context = context;
    }

    void trackSample(String quality, String sampleName, long seconds) {
        // Calls with the same sampler and quality add up: 3 then 2 seconds for "http_sample" at
        // "excellent" leave http_sample_excellent at 5.
        String key = sampleName + "_" + quality;
        Long sum = this.seconds.get(key);
        this.seconds.put(key, sum == null ? seconds : sum + seconds);
    }

    void sendStats() {
        if (seconds.isEmpty()) {
            return;
        }
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, Long> entry : seconds.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        AnalyticsTracker.from(context).logEvent("NetworkStats_Event", params);
        // Clearing makes the next event count only seconds tracked after this one; with nothing
        // tracked, no event is sent.
        seconds.clear();
    }
}
