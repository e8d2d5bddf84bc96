/*
 * Counts per-session figures: whether the UI was shown, errors shown to the user, crashes, and
 * bytes sent and received for API and ad traffic. It reports those figures as one analytics event.
 * Counters start in an in-memory Bundle. The first flushSession switches to SharedPreferences,
 * reports what preferences already hold, then overwrites them with the in-memory values; after
 * that, every update goes straight to preferences. Public accessors synchronize on the tracker,
 * and the private counter helpers rely on their callers holding that lock. Traffic values are sent
 * as 50 KB ranges from RangeEvaluator.
 */
package ru.pelraro.util.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsExcluded;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.analytics.AnalyticsValueEvaluator;

public class SessionTracker extends SessionTrackerBase {

    /**
     * Starts as MemoryStorage and is replaced once, by flushSession, with PreferencesStorage. The
     * runtime type of this field is how flushSession tells whether it has already run.
     */
    private SessionStorage storage = new SessionStorage.MemoryStorage();
    @NonNull
    private final Context context;

    public SessionTracker(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Reads whichever storage is current: before the first flush it sees only in-memory values,
     * afterwards the preferences.
     */
    public synchronized boolean isWasInUi() {
        return storage.getBoolean("was_in_ui");
    }

    @Override
    public synchronized void markWasInUi() {
        storage.putBoolean("was_in_ui", true);
    }

    public synchronized int getErrorsSeenByUser() {
        return storage.getInt("errors_seen_by_user");
    }

    @Override
    public synchronized void recordErrorSeenByUser() {
        addIntCounter("errors_seen_by_user", 1);
    }

    public synchronized int getAppCrashed() {
        return storage.getInt("app_crashed");
    }

    @Override
    public void recordAppCrash() {
        flushSession();
        synchronized (this) {
            addIntCounter("app_crashed", 1);
        }
    }

    public synchronized long getApiRx() {
        return storage.getLong("api_rx");
    }

    public synchronized long getApiTx() {
        return storage.getLong("api_tx");
    }

    public synchronized long getApiTxSend() {
        return storage.getLong("api_tx_send");
    }

    @Override
    public synchronized void addApiTx(long delta) {
        addLongCounter("api_tx", delta);
    }

    @Override
    public synchronized void addApiTxSend(long delta) {
        addLongCounter("api_tx_send", delta);
    }

    @Override
    public synchronized void addApiRx(long delta) {
        addLongCounter("api_rx", delta);
    }

    public synchronized long getAdSlotRx() {
        return storage.getLong("ad_slot_rx");
    }

    public synchronized long getAdSlotTx() {
        return storage.getLong("ad_slot_tx");
    }

    @Override
    public synchronized void addAdSlotTx(long delta) {
        addLongCounter("ad_slot_tx", delta);
    }

    @Override
    public synchronized void addAdSlotRx(long delta) {
        addLongCounter("ad_slot_rx", delta);
    }

    public synchronized long getAdLinkRx() {
        return storage.getLong("ad_link_rx");
    }

    public synchronized long getAdLinkTx() {
        return storage.getLong("ad_link_tx");
    }

    @Override
    public synchronized void addAdLinkTx(long delta) {
        addLongCounter("ad_link_tx", delta);
    }

    @Override
    public synchronized void addAdLinkRx(long delta) {
        addLongCounter("ad_link_rx", delta);
    }

    /**
     * Not synchronized itself; every caller holds the tracker's lock, which keeps the read and the
     * write together. The sum wraps on long overflow.
     */
    private void addLongCounter(String key, long delta) {
        long before = storage.getLong(key);
        storage.putLong(key, before + delta);
    }

    /**
     * Same read-then-write as addLongCounter for int values; overflow past Integer.MAX_VALUE wraps
     * to negative.
     */
    private void addIntCounter(String key, int increment) {
        int before = storage.getInt(key);
        storage.putInt(key, before + increment);
    }

    @Override
    public synchronized void flushSession() {
        if (storage instanceof SessionStorage.MemoryStorage) {
            SessionStorage memoryStorage = storage;
            // Swapped before reporting, so hasUnsentData, the getters and currentSessionType all
            // read preferences, not the counters gathered in memory.
            storage = new SessionStorage.PreferencesStorage(context);
            if (hasUnsentData()) {
                // Example: preferences hold api_rx 120000 and memory holds 3000. The event gets
                // api_rx "100-150", and preferences are then set to 3000.
                reportSession(context,
                        getErrorsSeenByUser(),
                        getAppCrashed(),
                        getApiRx(),
                        getApiTx(),
                        getApiTxSend(),
                        getAdSlotRx(),
                        getAdSlotTx(),
                        getAdLinkRx(),
                        getAdLinkTx());
            }
            // Copies every in-memory key over the preferences, replacing the values just reported,
            // whether or not an event was sent.
            storage.syncFrom(memoryStorage);
        }

    }

    /**
     * True if any counter is non-zero; was_in_ui on its own does not count.
     */
    private boolean hasUnsentData() {
        return getApiTx() != 0
                || getApiTxSend() != 0
                || getApiRx() != 0
                || getAdSlotTx() != 0
                || getAdSlotRx() != 0
                || getAdLinkRx() != 0
                || getAdLinkTx() != 0
                || getAppCrashed() != 0
                || getErrorsSeenByUser() != 0;
    }

    /**
     * Package-private; picks the event name from was_in_ui in the current storage.
     */
    String currentSessionType() {
        return isWasInUi() ? "UserSessionComplete_Event" : "BackgroundSessionComplete_Event";
    }

    /**
     * Errors and crashes are sent as plain counts and each traffic figure as a range. The event is
     * logged only when the context is not AnalyticsExcluded and no evaluator reports known
     * traffic; RangeEvaluator.isTrafficKnown returns false, so that second check does not block
     * logging as the code stands.
     */
    @Analytics
    private void reportSession(Context context,
                               int errorsSeenByUser,
                               int appCrashed,
                               Long apiRx,
                               Long apiTx,
                               Long apiTxSend,
                               Long adSlotRx,
                               Long adSlotTx,
                               Long adLinkRx,
                               Long adLinkTx) {
        String eventName = currentSessionType();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("errors_count", String.valueOf(errorsSeenByUser));
        params.put("app_crashes", String.valueOf(appCrashed));
        RangeEvaluator apiRxEvaluator = new RangeEvaluator();
        params.put("api_rx", String.valueOf(apiRxEvaluator.formatTrafficRange(apiRx)));
        boolean userDataTraffic = apiRxEvaluator.isTrafficKnown();
        RangeEvaluator apiTxEvaluator = new RangeEvaluator();
        params.put("api_tx", String.valueOf(apiTxEvaluator.formatTrafficRange(apiTx)));
        userDataTraffic = userDataTraffic || apiTxEvaluator.isTrafficKnown();

        RangeEvaluator apiTxSendEvaluator = new RangeEvaluator();
        params.put("api_tx_send", String.valueOf(apiTxSendEvaluator.formatTrafficRange(apiTxSend)));
        userDataTraffic = userDataTraffic || apiTxSendEvaluator.isTrafficKnown();
        RangeEvaluator adSlotRxEvaluator = new RangeEvaluator();
        params.put("ad_slot_rx", String.valueOf(adSlotRxEvaluator.formatTrafficRange(adSlotRx)));
        userDataTraffic = userDataTraffic || adSlotRxEvaluator.isTrafficKnown();
        RangeEvaluator adSlotTxEvaluator = new RangeEvaluator();
        params.put("ad_slot_tx", String.valueOf(adSlotTxEvaluator.formatTrafficRange(adSlotTx)));
        userDataTraffic = userDataTraffic || adSlotTxEvaluator.isTrafficKnown();
        RangeEvaluator adLinkRxEvaluator = new RangeEvaluator();
        params.put("ad_link_rx", String.valueOf(adLinkRxEvaluator.formatTrafficRange(adLinkRx)));
        userDataTraffic = userDataTraffic || adLinkRxEvaluator.isTrafficKnown();
        RangeEvaluator adLinkTxEvaluator = new RangeEvaluator();
        params.put("ad_link_tx", String.valueOf(adLinkTxEvaluator.formatTrafficRange(adLinkTx)));
        userDataTraffic = userDataTraffic || adLinkTxEvaluator.isTrafficKnown();
        if (!(context instanceof AnalyticsExcluded) && !userDataTraffic) {
            AnalyticsTracker.from(context)
                    .logEvent(eventName,
                            params);
        }
    }

    /**
     * Key-value store behind the counters, with MemoryStorage used before the first flush and
     * PreferencesStorage after. In both, missing keys read as zero or false.
     */
    private interface SessionStorage {

        void putInt(String key, int value);

        int getInt(String key);

        void putLong(String key, long value);

        long getLong(String key);

        void putBoolean(String key, boolean value);

        boolean getBoolean(String key);

        /**
         * Copies all ten session keys from the given storage.
         */
        void syncFrom(@NonNull SessionStorage memoryStorage);

        class PreferencesStorage implements SessionStorage {

            private final SharedPreferences prefs;

            PreferencesStorage(@NonNull Context context) {
                // Each put applies its own edit, so every counter update schedules an asynchronous
                // write to this private preferences file.
                prefs = context.getSharedPreferences("session_tracker_prefs", Context.MODE_PRIVATE);
            }

            @Override
            public void putInt(String key, int value) {
                prefs.edit().putInt(key, value).apply();
            }

            @Override
            public int getInt(String key) {
                return prefs.getInt(key, 0);
            }

            @Override
            public void putLong(String key, long value) {
                prefs.edit().putLong(key, value).apply();
            }

            @Override
            public long getLong(String key) {
                return prefs.getLong(key, 0L);
            }

            @Override
            public void putBoolean(String key, boolean value) {
                prefs.edit().putBoolean(key, value).apply();
            }

            @Override
            public boolean getBoolean(String key) {
                return prefs.getBoolean(key, false);
            }

            @Override
            public void syncFrom(@NonNull SessionStorage memoryStorage) {
                // One edit with a single apply, so the ten keys are written together.
                prefs.edit()
                        .putBoolean("was_in_ui", memoryStorage.getBoolean("was_in_ui"))
                        .putInt("errors_seen_by_user", memoryStorage.getInt("errors_seen_by_user"))
                        .putInt("app_crashed", memoryStorage.getInt("app_crashed"))
                        .putLong("api_rx", memoryStorage.getLong("api_rx"))
                        .putLong("api_tx", memoryStorage.getLong("api_tx"))
                        .putLong("api_tx_send", memoryStorage.getLong("api_tx_send"))
                        .putLong("ad_slot_rx", memoryStorage.getLong("ad_slot_rx"))
                        .putLong("ad_slot_tx", memoryStorage.getLong("ad_slot_tx"))
                        .putLong("ad_link_rx", memoryStorage.getLong("ad_link_rx"))
                        .putLong("ad_link_tx", memoryStorage.getLong("ad_link_tx"))
                        .apply();
            }
        }

        /**
         * Bundle-backed; its values last only as long as this storage object.
         */
        class MemoryStorage implements SessionStorage {

            private final Bundle values = new Bundle();

            @Override
            public void putInt(String key, int value) {
                values.putInt(key, value);
            }

            @Override
            public int getInt(String key) {
                return values.getInt(key, 0);
            }

            @Override
            public void putLong(String key, long value) {
                values.putLong(key, value);
            }

            @Override
            public long getLong(String key) {
                return values.getLong(key, 0);
            }

            @Override
            public void putBoolean(String key, boolean value) {
                values.putBoolean(key, value);
            }

            @Override
            public boolean getBoolean(String key) {
                return values.getBoolean(key, false);
            }

            @Override
            public void syncFrom(@NonNull SessionStorage memoryStorage) {
                // flushSession only ever calls syncFrom on the new PreferencesStorage, so this
                // implementation is never the target.
                throw new RuntimeException("Should not sync memory with preferences");
            }
        }
    }

    /**
     * Also usable as an AnalyticsValueEvaluator; evaluate expects a Long and throws
     * ClassCastException for any other type.
     */
    static class RangeEvaluator implements AnalyticsValueEvaluator {

        @Override
        public String evaluate(Object o) {
            Long bytes = (Long) o;
            return formatTrafficRange(bytes);
        }

        /**
         * Buckets are 50 KB wide: 120000 bytes gives bucket 2, shown as "100-150". Bucket 100 and
         * up (at least 5,120,000 bytes) shows as "> 5 MB". Zero or negative gives "0"; a null
         * argument throws on unboxing.
         */
        public String formatTrafficRange(Long bytes) {
            if (bytes > 0) {
                final int bucketWidth = 50 * 1024;
                long bucket = bytes / bucketWidth;
                String formatted;
                if (bucket > 99) {
                    formatted = "> 5 MB";
                } else {
                    // The label is in KB, from bucket times 50 to the next multiple of 50. For
                    // example, bucket 0 gives "0-50" for 1 to 51199 bytes.
                    formatted = bucket * bucketWidth / 1024 + "-" + (bucket + 1) * bucketWidth / 1024;
                }
                return formatted;
            } else {
                return "0";
            }
        }

        /**
         * reportSession reads this to decide whether to skip the event; here it returns false.
         */
        public boolean isTrafficKnown() {
            return false;
        }
    }
}
