package ru.pelraro.util.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailapp.MailboxActivity;
import ru.pelraro.util.analytics.storage.StorageAnalytics;
import ru.pelraro.utils.Locator;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * The last log line under the tracker tag that starts with the event name and a space, or null
     * if there is none.
     */
    private static String lastEvent(String name) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsTracker.TAG)) {
            if (item.msg.startsWith(name + " ")) {
                found = item.msg;
            }
        }
        return found;
    }

    @Test
    public void storageSizesAreReportedInBucketsPerFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 12 MiB is expected in the files bucket 10_15, and the 3 MiB cache file in 3_4.
        write(new File(app.getFilesDir(), "mail/big.bin"), 12 * 1024 * 1024);
        write(new File(app.getCacheDir(), "small.bin"), 3 * 1024 * 1024);
        StorageAnalytics.report(app).get(5, TimeUnit.SECONDS);

        String event = lastEvent("AppSizeCalculatedV2_Event");
        assertTrue(event, event.contains("root>data>files=10_15"));
        assertTrue(event, event.contains("root>caches>internal_cache=3_4"));
    }

    @Test
    public void previousRunIsReportedAtTheNextFlush() {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker running = Locator.from(app).locate(SessionTracker.class);
        running.markWasInUi();
        running.addApiTx(3000);
        running.addAdSlotRx(700);
        running.addAdLinkRx(5_100_000);

        // A new tracker stands for the next app start. Flushing it reports the run recorded by the
        // tracker above.
        SessionTracker nextStart = new SessionTracker(app);
        nextStart.flushSession();

        String event = lastEvent("UserSessionComplete_Event");
        assertTrue(String.valueOf(ShadowLog.getLogsForTag(AnalyticsTracker.TAG)), event != null);
        assertTrue(event, event.contains("api_tx="));
        // 4980 KB is still under 5 MB
        assertTrue(event, event.contains("ad_link_rx=4950-5000"));
        // After the flush, a fresh tracker reads a crash count of 0.
        assertEquals(0, new SessionTracker(app).getAppCrashed());
    }

    @Test
    public void theMailboxOfAnAccountWithoutATokenCountsOneErrorSeen() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.get(app).addAccountExplicitly(new Account("bob@example.com", Authenticator.ACCOUNT_TYPE), "pwd", null);
        Robolectric.buildActivity(MailboxActivity.class).setup();
        // Lets the work the activity posted run before the session is flushed.
        shadowOf(Looper.getMainLooper()).idle();

        new SessionTracker(app).flushSession();
        String event = lastEvent("UserSessionComplete_Event");
        assertTrue(String.valueOf(event), event != null && event.contains("errors_count=1"));
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
