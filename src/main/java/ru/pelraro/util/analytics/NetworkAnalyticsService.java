/*
 * Collects how long the connection stays at each ConnectionQuality, as reported by four sources,
 * and passes the timings to StatsSender on a low-priority background thread. An "init" start
 * command registers one SampleListener per source with the samplers reached through
 * ComponentHolder. Each quality change reports the time spent at the previous quality as message
 * 0. A "com.my.mail.send_stats" command first flushes every listener and then posts message 1. The
 * flushed samples therefore sit ahead of the send in the handler's queue and are tracked before
 * StatsSender.sendStats runs. Listener state lives in SampleListener objects that last as long as
 * the service.
 */
package ru.pelraro.util.analytics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.EnumMap;
import java.util.concurrent.TimeUnit;

import ru.pelraro.AnalyticsServiceKey;
import ru.pelraro.ComponentHolder;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;

@LogConfig(logTag = "NetworkAnalyticsService", logLevel = Level.D)
public class NetworkAnalyticsService extends Service {

    private final static Log LOG = Log.getLog(NetworkAnalyticsService.class);

    /**
     * One listener per source, created with the service and reused across re-registrations, so
     * each keeps its current quality and timestamp. The name string is attached to every sample it
     * reports.
     */
    private final EnumMap<ConnectionListener, SampleListener> samples = new EnumMap<ConnectionListener, SampleListener>(ConnectionListener.class) {
        {
            put(ConnectionListener.FACEBOOK, new SampleListener("facebook_sample"));
            put(ConnectionListener.COMPOSITE, new SampleListener("composite_sample"));
            put(ConnectionListener.HARDWARE, new SampleListener("hardware_sample"));
            put(ConnectionListener.HTTP, new SampleListener("http_sample"));
        }
    };

    /**
     * Bound to the HandlerThread's looper in onCreate. Messages it receives are handled one at a
     * time, in posting order, by MessageCallback.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Lowest priority keeps stat bookkeeping behind other work and off the main thread.
        HandlerThread thread = new HandlerThread("network_analytics", Process.THREAD_PRIORITY_LOWEST);
        thread.start();
        handler = new Handler(thread.getLooper(), new MessageCallback(getApplicationContext()));
    }

    /**
     * Called for every "init" start command; the listeners are removed first, so the samplers hold
     * each of them once.
     */
    private void registerListeners() {
        unregisterListeners();
        // The object located for AnalyticsServiceKey is cast to ComponentHolder; any other type
        // throws ClassCastException here.
        ComponentHolder componentHolder = (ComponentHolder) Locator.from(getApplicationContext()).locate(AnalyticsServiceKey.class);
        componentHolder.addConnectionClassListener(samples.get(ConnectionListener.COMPOSITE));
        componentHolder.getFacebookSampler().addListener(samples.get(ConnectionListener.FACEBOOK));
        componentHolder.getHttpSampler().addListener(samples.get(ConnectionListener.HTTP));
        componentHolder.getHardwareSampler().addListener(samples.get(ConnectionListener.HARDWARE));
    }

    /**
     * Passes the same listener instances that registerListeners added, so removal matches them.
     */
    private void unregisterListeners() {
        ComponentHolder componentHolder = (ComponentHolder) Locator.from(getApplicationContext()).locate(AnalyticsServiceKey.class);
        componentHolder.removeConnectionClassListener(samples.get(ConnectionListener.COMPOSITE));
        componentHolder.getFacebookSampler().removeListener(samples.get(ConnectionListener.FACEBOOK));
        componentHolder.getHttpSampler().removeListener(samples.get(ConnectionListener.HTTP));
        componentHolder.getHardwareSampler().removeListener(samples.get(ConnectionListener.HARDWARE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.d("on start cmd " + intent);
        // START_STICKY lets the system restart the service with a null intent, which is ignored
        // here, as is any action other than the two below.
        if (intent != null) {
            if (TextUtils.equals(intent.getAction(), "init")) {
                registerListeners();
            } else if (TextUtils.equals(intent.getAction(), "com.my.mail.send_stats")) {
                sendStats();
            }
        }
        return START_STICKY;
    }

    private void sendStats() {
        flushSamples();
        // 1: send the collected stats
        handler.obtainMessage(1).sendToTarget();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each listener reports the time since its last change or last flush, read from its own
     * timestamp. Listeners still at UNKNOWN post nothing.
     */
    private void flushSamples() {
        for (SampleListener listener : samples.values()) {
            listener.reportSample(SystemClock.elapsedRealtime());
        }
    }

    @Override
    public void onDestroy() {
        LOG.d("onDestroy");
        // Listeners are removed before the looper stops so no more samples are posted to it;
        // Looper.quit discards messages not yet handled, including a queued send.
        unregisterListeners();
        handler.getLooper().quit();
        super.onDestroy();
    }

    private enum ConnectionListener {
        FACEBOOK,
        COMPOSITE,
        HARDWARE,
        HTTP,
    }

    /**
     * Runs on the handler thread and owns the StatsSender. Message 0 carries a SampleMessage,
     * message 1 triggers sending, and any other code throws IllegalStateException on that thread.
     */
    private static class MessageCallback implements Handler.Callback {

        private StatsSender reporter;

        public MessageCallback(Context context) {
            this.reporter = new StatsSender(context);
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    reportSample(message);
                    break;
                case 1:
                    flush();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return true;
        }

        private void reportSample(Message message) {
            SampleMessage sample = (SampleMessage) message.obj;
            reporter.trackSample(sample.quality, sample.sampleName, sample.seconds);
        }

        private void flush() {
            reporter.sendStats();
        }
    }

    /**
     * Non-static so it can post through the service's handler. It holds the quality its source
     * last reported and the time that quality took effect.
     */
    private class SampleListener implements AnalyticsServiceKey.ConnectionClassListener {

        private String sampleName;
        private ConnectionQuality quality = ConnectionQuality.UNKNOWN;
        private long lastChangeTime;

        SampleListener(String sampleName) {
            this.sampleName = sampleName;
        }

        @Override
        public void onConnectionClassChanged(ConnectionQuality connectionClass) {
            LOG.i("new connection quality " + connectionClass + " from " + sampleName);
            long now = SystemClock.elapsedRealtime();
            reportSample(now);
            quality = connectionClass;
            lastChangeTime = now;
        }

        /**
         * Skips UNKNOWN, which also covers the first change, when lastChangeTime is still zero. A
         * flush reports the time so far and moves lastChangeTime to now, so a later report for the
         * same quality counts from there.
         */
        private void reportSample(long now) {
            if (quality != ConnectionQuality.UNKNOWN) {
                // toSeconds truncates, so 1999 ms is reported as 1.
                long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(now - lastChangeTime);
                // 0: report a single sample
                handler.obtainMessage(0, new SampleMessage(sampleName, quality.name().toLowerCase(), diffSeconds))
                        .sendToTarget();
                lastChangeTime = now;
            }
        }
    }

    /**
     * Immutable carrier of one sample from a listener to the handler thread; quality is the
     * lowercased enum name.
     */
    private static class SampleMessage {
        final String sampleName;
        final String quality;
        final long seconds;

        private SampleMessage(String sampleName, String quality, long seconds) {
            this.sampleName = sampleName;
            this.quality = quality;
            this.seconds = seconds;
        }
    }
}
