/*
 * Checks how link resolvers turn a URL string into a Command, or into null when the link is not
 * theirs or can't be handled, and how launchers run that Command. run executes a Command with a
 * ContextLauncher (application context) or an ActivityLauncher and returns the start intent
 * Robolectric recorded. installApp makes the shadow package manager resolve one exact intent, so a
 * test can cover both the no-app path and the app-present path. Errors are checked through toasts,
 * a host activity and the session error counter.
 */
package ru.pelraro.mailapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import ru.pelraro.ConfigurationProvider;
import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.config.source.ConfigurationLoaders;
import ru.pelraro.config.source.FileConfigurationStore;

import ru.pelraro.fragments.mailbox.NotificationHost;
import ru.pelraro.mailapp.navigation.launcher.ActivityLauncher;
import ru.pelraro.mailapp.navigation.launcher.ContextLauncher;
import ru.pelraro.mailapp.navigation.launcher.Launcher;
import ru.pelraro.mailapp.navigation.resolver.ClickerResolver;
import ru.pelraro.mailapp.navigation.resolver.DialResolver;
import ru.pelraro.mailapp.navigation.resolver.MailtoResolver;
import ru.pelraro.mailapp.navigation.resolver.RedirectLinkResolver;
import ru.pelraro.mailapp.navigation.resolver.SchemeResolver;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.stub.AdvertisingIdService;
import ru.pelraro.stub.MailServerStub;
import ru.pelraro.ui.writemail.SharingActivity;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.util.analytics.SessionTracker;
import ru.pelraro.utils.Locator;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An activity that shows notifications itself. */
    public static class HostActivity extends Activity implements NotificationHost {
        /**
         * The last message passed to showNotification. It stays null if the launcher showed a
         * toast instead.
         */
        String shown;

        @Override
        public void showNotification(String message) {
            shown = message;
        }
    }

    /**
     * Makes only this exact action and URI resolve, to an activity in another package. Until this
     * is called, a query for that intent finds nothing.
     */
    private void installApp(String action, String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        info.activityInfo.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action, Uri.parse(url)), info);
    }

    private Intent run(Command command, Launcher launcher) {
        command.execute(launcher);
        // Takes and removes the next recorded start. Returns null if the command started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void telLinkDialsFromAnyContextOnlyWithADialer() {
        // No dialer is installed yet, so the resolver declines the link.
        assertNull(new DialResolver(app).resolve("tel:+100200"));

        installApp(Intent.ACTION_DIAL, "tel:+100200");
        ContextLauncher launcher = new ContextLauncher(app);
        // The test expects extras put on the launcher to be copied onto the started intent.
        launcher.getExtras().putString("from", "push");
        Intent started = run(new DialResolver(app).resolve("tel:+100200"), launcher);

        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+100200", started.getDataString());
        assertEquals("push", started.getStringExtra("from"));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void mailtoAndComposeLinksOpenSharingActivity() {
        Activity activity = Robolectric.buildActivity(WriteActivity.class).setup().get();
        ActivityLauncher launcher = new ActivityLauncher(activity);
        launcher.getExtras().putBoolean("from_link", true);
        MailtoResolver resolver = new MailtoResolver(app);
        // Three forms must all work: a plain mailto, a compose URL with a mailto parameter, and
        // one whose parameter is a percent-encoded mailto URI. Each ends with the same address in
        // the SENDTO data.
        String[] links = {"mailto:ann@mail.example", "https://post.example/compose/?mailto=ann@mail.example",
                "https://m.letters.example/cgi-bin/sentmsg?mailto=mailto%3Aann%40mail.example"};
        for (String link : links) {
            Intent started = run(resolver.resolve(link), launcher);
            assertEquals(link, SharingActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(Intent.ACTION_SENDTO, started.getAction());
            assertTrue(started.getDataString(), started.getDataString().endsWith("ann@mail.example"));
            assertTrue(started.getBooleanExtra("from_link", false));
        }
        // A link on the same host without a mailto parameter is declined.
        assertNull(resolver.resolve("https://post.example/inbox/"));
    }

    @Test
    public void schemeOpensItsAppOrNamesTheSchemeInTheError() {
        SessionTracker tracker = Locator.from(app).locate(SessionTracker.class);
        // Read before the run so the check counts only this one error.
        int errors = tracker.getErrorsSeenByUser();
        SchemeResolver resolver = new SchemeResolver(app, "market");

        // No app handles market links yet. The command shows a toast naming the scheme and raises
        // the error counter by one instead of starting anything.
        run(resolver.resolve("market://details?id=x"), new ContextLauncher(app));
        assertEquals("No app to open market links", ShadowToast.getTextOfLatestToast());
        assertEquals(errors + 1, tracker.getErrorsSeenByUser());

        installApp(Intent.ACTION_VIEW, "market://details?id=x");
        Intent started = run(resolver.resolve("market://details?id=x"), new ContextLauncher(app));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // A link with a different scheme is not this resolver's.
        assertNull(resolver.resolve("https://post.example/"));
    }

    @Test
    public void activityErrorGoesThroughItsHostWhenItIsOne() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The host takes the message through showNotification. The plain activity below falls back
        // to a toast.
        new ActivityLauncher(host).openInApp("Link is broken");
        assertEquals("Link is broken", host.shown);

        Activity plain = Robolectric.buildActivity(WriteActivity.class).setup().get();
        new ActivityLauncher(plain).openInApp("Link is gone");
        assertEquals("Link is gone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkCheckRedirectOpensItsUrlInACustomTab() {
        RedirectLinkResolver resolver = new RedirectLinkResolver(app);
        String target = "https://shop.example/a?b=1&c=2";
        // The target is encoded into the url parameter, so its & and = don't split the outer
        // query. The tab must carry it back decoded.
        Command command = resolver.resolve("https://post.example/cgi-bin/link?check=1&url=" + Uri.encode(target));

        Activity activity = Robolectric.buildActivity(WriteActivity.class).setup().get();
        Intent tab = run(command, new ActivityLauncher(activity));
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(target, tab.getDataString());
        // The custom-tabs session extra marks the intent as a tab launch.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // Launched from an activity, no new task is added. The same command run from the
        // application context gets FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, tab.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent fromContext = run(command, new ContextLauncher(app));
        assertTrue((fromContext.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // check=1 without a url parameter leaves nothing to open.
        assertNull(resolver.resolve("https://post.example/cgi-bin/link?check=1&x=2"));
    }

    @Test
    public void clickerWrapsLinksOnlyWhenOnAndTheLoginHasAToken() throws Exception {
        ClickerResolver resolver = new ClickerResolver(app);
        assertNull(resolver.resolve("https://shop.example/"));

        Account account = new Account("ann@mail.example", "com.my.mail");
        AccountManager.get(app).addAccountExplicitly(account, "pwd", null);
        // An account alone is not enough; the resolver still declines.
        assertNull(resolver.resolve("https://shop.example/"));

        AccountManager.get(app).setAuthToken(account, AutogenTokenFactory.TOKEN_TYPE, "t&1");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev 1");
        AdvertisingIdService.setInfo("ad=1", false);
        try {
            Intent tab = run(resolver.resolve("https://shop.example/a?b=1"), new ContextLauncher(app));
            // Every value is percent-encoded: token "t&1" becomes t%261, "@" becomes %40, the
            // space in "dev 1" becomes %20, "ad=1" becomes ad%3D1, and the whole target URL is
            // encoded too. With setInfo's flag false, the URL carries
            // advertising_tracking_enabled=true.
            assertEquals("https://clicker.example/api/v1/click?autogen_token=t%261&email=ann%40mail.example"
                    + "&url=https%3A%2F%2Fshop.example%2Fa%3Fb%3D1&android_id=dev%201&advertising_id=ad%3D1"
                    + "&advertising_tracking_enabled=true", tab.getDataString());
        } finally {
            // setInfo is called on the class, so its value is shared. Clearing it in finally keeps
            // it out of other tests even when the assertion fails.
            AdvertisingIdService.setInfo(null, false);
        }

        MailServerStub stub = new MailServerStub(new JSONObject(
                "{\"configuration\": {\"omicron\": {\"config\": {\"clicker\": {\"enabled\": false}}}}}"), 0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl()).commit();
            // Built from bundled, file and remote sources. The remote source reaches the stub
            // through the preference set just above.
            ConfigurationRepository next = new ConfigurationRepository(app, ConfigurationLoaders.bundled(app),
                    new FileConfigurationStore(app), ConfigurationLoaders.remote(app));
            // Waits at most 10 s for the load to finish.
            next.getConfigurationResult().get(10, TimeUnit.SECONDS);
            // the repository takes the fetched configuration on its own thread
            for (int i = 0; i < 100 && next.getConfiguration().getClickerSettings().isEnabled(); i++) {
                Thread.sleep(20);
            }
            // Registering it in the Locator makes the resolver read this configuration. With the
            // clicker off, the resolver declines again.
            Locator.from(app).register(ConfigurationProvider.class, next);
            assertNull(resolver.resolve("https://shop.example/"));
        } finally {
            stub.stop();
        }
    }
}
