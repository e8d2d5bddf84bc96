/*
 * Robolectric tests of the network analytics, both driving the ComponentHolder the app registers
 * in its Locator under AnalyticsServiceKey. The first starts NetworkAnalyticsService, feeds
 * transfers, switches connectivity and stops activities. It then checks the seconds per sampler
 * and quality in the NetworkStats_Event logged by AnalyticsTracker. The second checks which
 * quality changes each sampler's listeners hear.
 */
package ru.pelraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.util.analytics.NetworkAnalyticsService;
import ru.pelraro.utils.Locator;

@RunWith(RobolectricTestRunner.class)
public class NetworkAnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentHolder holder = (ComponentHolder) Locator.from(app).locate(AnalyticsServiceKey.class);

    @Test
    public void secondsPerSamplerAndQualityAreSentWhenTheLastActivityStops() throws Exception {
        // A failed request ends in ExecutionException, which is ignored: only its completion
        // within 5 s matters.
        try {
            // the start's configuration request is over before the samples below
            ConfigurationProvider.from(app).getConfigurationResult().get(5, TimeUnit.SECONDS);
        } catch (ExecutionException expected) {
        }
        // Runs the main-looper tasks queued during startup so none land among the timed samples.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears earlier bandwidth history so its rating starts from these samples alone.
        ConnectionClassManager.getInstance().reset();
        // Builds the service with the "init" intent the app already requested, as start id 1.
        ServiceController<NetworkAnalyticsService> service =
                Robolectric.buildService(NetworkAnalyticsService.class, startedService("init")).create().startCommand(0, 1);

        // 8000 kbps: the http sampler rates it at once, the connection class manager after a few samples
        for (int i = 0; i < 8; i++) {
            // Read as bytes over milliseconds, 100000 × 8 / 100 gives the 8000 kbps.
            holder.onTransfer(100000, 100);
        }
        // These 3 s, before any connection, become the first excellent seconds of the http,
        // connection-class and composite samplers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // EDGE makes the hardware sampler rate the link poor; the 2 s after it give hardware and
        // composite poor=2 and bring http and connection-class to 3 + 2 = 5.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Two started activities, so stopping the first still leaves one running and requests no
        // send.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        assertNull(shadowOf(app).getNextStartedService());
        second.pause().stop();
        // Stopping the last activity requests the send_stats start, which is delivered to the same
        // service as start id 2.
        service.withIntent(startedService("com.my.mail.send_stats")).startCommand(0, 2);

        // the hardware sampler's first 3 s were UNKNOWN and are not reported
        assertEquals("NetworkStats_Event {composite_sample_excellent=3, composite_sample_poor=2, "
                + "facebook_sample_excellent=5, hardware_sample_poor=2, http_sample_excellent=5}", awaitEvent());

        // the next send counts only the seconds since this one
        ShadowLog.clear();
        // With no change, 4 s later every reported sampler adds 4 seconds at the quality it last
        // had.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A plain intent carrying the action triggers a send too.
        service.withIntent(new Intent("com.my.mail.send_stats")).startCommand(0, 3);
        assertEquals("NetworkStats_Event {composite_sample_poor=4, facebook_sample_excellent=4, "
                + "hardware_sample_poor=4, http_sample_excellent=4}", awaitEvent());

        // a destroyed service's listeners leave the samplers, so a later change posts nothing to its stopped thread
        service.destroy();
        // A message posted to a Handler on a finished thread makes Android log a warning
        // containing "dead thread", which the loop below looks for.
        connect(ConnectivityManager.TYPE_WIFI, 0);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains("dead thread"));
        }
    }

    @Test
    public void samplersTellEachChangeOfTheQualityTheyRate() {
        final List<ConnectionQuality> http = new ArrayList<>();
        final List<ConnectionQuality> hardware = new ArrayList<>();
        holder.getHttpSampler().addListener(collect(http));
        holder.getHardwareSampler().addListener(collect(hardware));

        // Three transfers give two entries, POOR then EXCELLENT, so one of them left the rating
        // unchanged and told nothing.
        holder.getHttpSampler().addTransfer(1000, 100);
        holder.getHttpSampler().addTransfer(1500, 100);
        holder.getHttpSampler().addTransfer(3000, 0);
        assertEquals(Arrays.asList(ConnectionQuality.POOR, ConnectionQuality.EXCELLENT), http);

        // Wi-Fi, LTE, UMTS and then no active network are expected to give EXCELLENT, GOOD,
        // MODERATE and UNKNOWN in that order.
        connect(ConnectivityManager.TYPE_WIFI, 0);
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ConnectionQuality.EXCELLENT, ConnectionQuality.GOOD, ConnectionQuality.MODERATE,
                ConnectionQuality.UNKNOWN), hardware);
    }

    private Intent startedService(String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Drops earlier started intents until one has the action; if none is left,
        // getNextStartedService gives null and getAction throws NullPointerException.
        while (!action.equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    private void connect(int type, int subtype) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the broadcast's receivers run before connect returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AnalyticsServiceKey.ConnectionClassListener collect(final List<ConnectionQuality> told) {
        return new AnalyticsServiceKey.ConnectionClassListener() {
            @Override
            public void onConnectionClassChanged(ConnectionQuality connectionClass) {
                told.add(connectionClass);
            }
        };
    }

    private static String awaitEvent() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s; it returns the first match, which is why the
        // log is cleared before the second send, and a null result fails the assertion.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsTracker.TAG)) {
                if (item.msg.startsWith("NetworkStats_Event ")) {
                    return item.msg;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
