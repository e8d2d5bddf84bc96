/*
 * Checks where the configuration comes from across app starts: the bundled file, the remote
 * sources fetched from the stub server, and the copy stored after a fetch. Each start builds a new
 * repository from the same loaders and store the app joins. startStub points the server setting at
 * a stub that serves the given configuration JSON. Other tests parse single configurations with
 * the parser and read the predefined stickers, and errors are checked through the log lines under
 * the error reporter's and analytics' tags.
 */
package ru.pelraro.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.config.source.ConfigurationLoaders;
import ru.pelraro.config.source.FileConfigurationStore;
import ru.pelraro.mailapp.ConfigurationBuilder;
import ru.pelraro.mailapp.ConfigurationParser;
import ru.pelraro.mailapp.RequiredFieldException;
import ru.pelraro.mailapp.StickerModel;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.PredefinedStickers;
import ru.pelraro.stub.MailServerStub;
import ru.pelraro.util.ErrorReporter;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MailServerStub stub;

    @After
    public void stopStub() {
        // Some tests stop the stub themselves and set the field to null, so this stops only a stub
        // that is still set.
        if (stub != null) {
            stub.stop();
        }
    }

    /** A later start of the app: the same parts MailApplication joins. */
    private ConfigurationRepository start() {
        return new ConfigurationRepository(app, ConfigurationLoaders.bundled(app), new FileConfigurationStore(app),
                ConfigurationLoaders.remote(app));
    }

    private void startStub(String configuration) throws Exception {
        // The configuration text is wrapped under a "configuration" key of the stub data; text
        // that is not valid JSON makes this constructor throw.
        stub = new MailServerStub(new JSONObject("{\"configuration\": " + configuration + "}"), 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl()).commit();
    }

    /**
     * True when any log line captured under the tag contains the text anywhere in its message.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bundledThenRemoteOverBundledThenStoredCopyWithoutRequest() throws Exception {
        // First start (server unreachable): the bundled file.
        Configuration bundled = ConfigurationRepository.from(app).getConfiguration();
        assertEquals(86400000L, bundled.getOutDatePeriod());
        assertEquals("Apps", bundled.getAppWallSections().get(0).getName());
        assertEquals("appwall_section_games", bundled.getAppWallSections().get(1).getResId());
        assertTrue(bundled.getClickerSettings().isEnabled());
        assertEquals(Configuration.MassOperation.JUST_TEXT, bundled.getMassOpConfigWithoutUnread().getMainOperation());
        assertEquals(Color.parseColor("#168DE2"), bundled.getMassOperationsToolbarColors().getBackgroundColor());
        assertTrue(bundled.getMassOpFolders().contains(950L));
        assertEquals(3, bundled.getStickers().size());

        // The app's own repository also tries its remote sources here; an ExecutionException from
        // that attempt is expected and ignored, and waiting for it lets it end before the stub
        // below is set up.
        try {
            ConfigurationRepository.from(app).getConfigurationResult().get(10, TimeUnit.SECONDS);
        } catch (ExecutionException expected) {
        }

        // Next start: expired, both remote sources are fetched; OMICRON ranks above RB, both above bundled.
        startStub("{\"omicron\": {\"config\": {\"outdatePeriod\": 3600000,"
                + " \"massOpColors\": {\"background\": \"#000000\", \"text\": \"#FFFFFF\"}}},"
                + " \"rb\": {\"10457\": {\"config\": {\"outdatePeriod\": 7200000, \"clicker\": {\"enabled\": false},"
                + " \"anyFolderMassOpWithoutUnread\": {\"main\": \"EDIT\", \"overflow\": [\"DELETE_ALL\"]}}}}}");
        // Fields set by a remote source override the bundled ones, and OMICRON's override RB's:
        // outdatePeriod is 3600000 from OMICRON, not 7200000 from RB, while the clicker flag comes
        // from RB because OMICRON does not set it.
        ConfigurationRepository second = start();
        Configuration remote = second.getConfigurationResult().get(10, TimeUnit.SECONDS);
        assertEquals(3600000L, remote.getOutDatePeriod());
        assertEquals(Color.BLACK, remote.getMassOperationsToolbarColors().getBackgroundColor());
        assertFalse(remote.getClickerSettings().isEnabled());
        assertEquals(Configuration.MassOperation.EDIT, remote.getAnyFolderMassOpConfigWithoutUnread().getMainOperation());
        // Neither remote source sets the any-folder colours, so the bundled #F0F0F0 is kept.
        assertEquals(Color.parseColor("#F0F0F0"), remote.getAnyFolderMassOperationsToolbarColors().getBackgroundColor());
        assertEquals("Apps", remote.getAppWallSections().get(0).getName());
        assertEquals(3, remote.getStickers().size());
        assertEquals(1, stub.getRequestCount("/config/omicron"));
        assertEquals(1, stub.getRequestCount("/config/rb"));
        // The request time may be saved after the result is delivered, so this polls up to 50
        // times 100 ms, about 5 seconds.
        for (int i = 0; i < 50 && ConfigurationRepository.getLastRequestTime(app) <= 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(ConfigurationRepository.getLastRequestTime(app) > 0);
        // The future's result and the repository's current configuration are the same merged
        // configuration.
        assertEquals(remote, second.getConfiguration());

        // The start after that uses the saved copy and asks nothing.
        Configuration stored = start().getConfigurationResult().get(1, TimeUnit.SECONDS);
        // Within a 1 second wait and with both request counts still at 1, the stored copy is
        // served, and it holds the merged values rather than only the bundled ones.
        assertEquals(3600000L, stored.getOutDatePeriod());
        assertFalse(stored.getClickerSettings().isEnabled());
        assertEquals(Color.parseColor("#F0F0F0"), stored.getAnyFolderMassOperationsToolbarColors().getBackgroundColor());
        assertEquals(Color.BLACK, stored.getMassOperationsToolbarColors().getBackgroundColor());
        assertEquals(1, stub.getRequestCount("/config/omicron"));
        assertEquals(1, stub.getRequestCount("/config/rb"));
    }

    @Test
    public void serverDownKeepsLocalConfigurationAndReportsTheError() throws Exception {
        // Starting and then stopping the stub leaves the server setting pointing at a port with
        // nothing listening.
        startStub("{}");
        stub.stop();
        // Cleared so stopStub does not stop it a second time.
        stub = null;
        ConfigurationRepository repository = start();
        try {
            repository.getConfigurationResult().get(10, TimeUnit.SECONDS);
            fail("remote load should fail");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof LoadConfigurationException);
        }
        // The failed remote load leaves the bundled configuration in place, with its period of
        // 86400000.
        assertEquals(86400000L, repository.getConfiguration().getOutDatePeriod());
        assertTrue(logged(ErrorReporter.TAG, "Unable to load configuration from /config/omicron"));
    }

    @Test
    public void badFieldIsReportedAndFallsBackWhileMissingConfigFails() throws Exception {
        // Bad fields are reported through ConfigErrorReporter, which logs a
        // ConfigParsingError_Event under the analytics tag, naming the field path.
        ConfigurationParser parser = new ConfigurationParser(new ConfigErrorReporter(app));
        ConfigurationBuilder builder = parser.parse(new JSONObject("{\"config\": {\"outdatePeriod\": 5,"
                + " \"massOpColors\": {\"background\": \"not a colour\", \"text\": \"#FFFFFF\"},"
                + " \"massOpWithUnread\": {\"main\": \"FLY\", \"overflow\": []}}}"));
        assertTrue(logged(AnalyticsTracker.TAG, "ConfigParsingError_Event {field_full_name=config.massOpColors"));
        assertTrue(logged(AnalyticsTracker.TAG, "ConfigParsingError_Event {field_full_name=config.massOpWithUnread"));
        // The valid outdatePeriod of 5 survives beside the two bad fields.
        assertEquals(Long.valueOf(5), builder.getOutDatePeriod());
        // The whole massOpColors object is dropped for its one bad colour, though its text colour
        // is valid; the built configuration then falls back to a white background.
        assertNull(builder.getMassOperationsToolbarColors());
        assertEquals(Color.WHITE, builder.getConfiguration().getMassOperationsToolbarColors().getBackgroundColor());

        try {
            // Without a "config" object the parse fails as a whole instead of falling back.
            parser.parse(new JSONObject("{\"stickers\": []}"));
            fail("config is required");
        } catch (RequiredFieldException expected) {
        }
    }

    @Test
    public void predefinedStickersComeBackInPackOrder() {
        List<StickerModel.StickerPack.Sticker> stickers = PredefinedStickers.getStickers(new NoOpConfigErrorReporter());
        // The stickers of all packs come back as one flat list in pack order, 149 in all, checked
        // at the first, the thirteenth and the last.
        assertEquals(149, stickers.size());
        assertEquals("https://cdn.example/img/3A/28F1C0.png", stickers.get(0).getImageUrl());
        assertEquals("https://cdn.example/img/CE/047730.png", stickers.get(12).getImageUrl());
        assertEquals("https://cdn.example/img/20/6D8774.png", stickers.get(148).getImageUrl());
    }
}
