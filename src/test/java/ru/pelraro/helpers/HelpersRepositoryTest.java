/*
 * Exercises the helpers repository against a stub mail server that starts with one helper for
 * LOGIN: id 3, with both flags true. setUp points the app's server URL at the stub and registers
 * one Recorder as the listener for helpers 3 and 5. Each save also passes the same Recorder as its
 * callback, so one ordered log shows the immediate cache update, the later server reply and any
 * reload. The tests cover plain and forced saves, loading and its file copy, a mailbox without the
 * HELPERS feature, and a server that is down.
 */
package ru.pelraro.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import ru.pelraro.mailbox.arbiter.CommandArbiter;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.mailbox.content.MailFeature;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.stub.MailServerStub;

@RunWith(RobolectricTestRunner.class)
public class HelpersRepositoryTest {

    private static final String LOGIN = "anna@example.org";

    private final Application app = RuntimeEnvironment.getApplication();
    private final MailboxContext mailbox = new MailboxContext(new MailboxProfile(LOGIN), EnumSet.of(MailFeature.HELPERS));
    private final Recorder recorder = new Recorder();
    private MailServerStub stub;
    private HelpersRepository repository;

    /** Records listener and callback calls in order. */
    private static class Recorder implements HelpersRepository.HelpersListener, HelpersRepository.HelpersCallback {
        /**
         * Synchronized so that additions from other threads and the test's reads don't race.
         * Entries read like "updated 5 true false": the id, then the local flag, then the server
         * flag.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onHelperUpdated(MailboxContext context, Helper helper) {
            calls.add("updated " + helper.getId() + " " + helper.getLocalFlag() + " " + helper.getServerFlag());
        }

        @Override
        public void onHelperRemoved(MailboxContext context, Helper helper) {
            calls.add("removed " + helper.getId());
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }

        /**
         * Polls up to 250 times, about 5 s in all. Each round idles the main looper so posted
         * callbacks run, then sleeps 20 ms for background work. If the call never arrives, the
         * assertion fails and prints the whole log.
         */
        void await(String call) throws InterruptedException {
            for (int i = 0; i < 250 && !calls.contains(call); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(calls + " has " + call, calls.contains(call));
        }
    }

    @Before
    public void setUp() throws Exception {
        stub = new MailServerStub(new JSONObject(
                "{helpers: {'" + LOGIN + "': [{id: 3, local: true, server: true}]}}"), 0);
        // commit() writes synchronously, so the repository obtained next already sees the stub's
        // URL.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl()).commit();
        repository = HelpersRepositoryImpl.getInstance(app);
        // Both ids the tests touch are watched: 3 is on the server from the start and 5 is not.
        repository.addListener(3, recorder);
        repository.addListener(5, recorder);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Scans LOGIN's array in the stub's live data for the record with this id. Returns null when
     * the server never received that helper.
     */
    private JSONObject serverRecord(int id) throws Exception {
        JSONObject records = stub.getData().getJSONObject("helpers");
        for (int i = 0; i < records.getJSONArray(LOGIN).length(); i++) {
            if (records.getJSONArray(LOGIN).getJSONObject(i).getInt("id") == id) {
                return records.getJSONArray(LOGIN).getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void saveUpdatesCacheAndListenersAtOnceThenServerAndCallback() throws Exception {
        // Cache and listener are checked right after the call with no waiting, so the test
        // requires both to be updated before saveWithCallback returns.
        repository.saveWithCallback(mailbox, new HelperState(5).setLocalFlag(true), recorder);
        assertTrue(repository.getHelper(mailbox, 5).getLocalFlag());
        assertEquals("updated 5 true false", recorder.calls.get(0));

        recorder.await("success");
        assertTrue(serverRecord(5).getBoolean("local"));

        // a state with only the server flag keeps the local flag, in the cache and on the server
        recorder.calls.clear();
        // Only the server flag is set here, yet the listener reports local true. The save merges
        // into the cached state rather than replacing it.
        repository.saveWithCallback(mailbox, new HelperState(5).setServerFlag(), recorder);
        assertEquals("updated 5 true true", recorder.calls.get(0));
        recorder.await("success");
        assertTrue(serverRecord(5).getBoolean("local"));
        assertTrue(serverRecord(5).getBoolean("server"));
    }

    @Test
    public void forcedStateStaysLocal() throws Exception {
        repository.saveWithCallback(mailbox, new HelperState(5).setLocalFlag(true).setForced(), recorder);
        assertTrue(repository.getHelper(mailbox, 5).getLocalFlag());
        // At this point there is exactly one entry and no success or failure. The forced save
        // updated cache and listener without calling back.
        assertEquals(List.of("updated 5 true false"), recorder.calls);

        repository.saveWithCallback(mailbox, new HelperState(3).setLocalFlag(false), recorder);
        recorder.await("success");
        // One save request in total, the one for helper 3, and no record 5 on the server, so the
        // forced state never reached the server.
        assertEquals(1, stub.getRequestCount("/helpers/save"));
        assertNull(serverRecord(5));
    }

    @Test
    public void loadFillsCacheWritesFileAndTellsListeners() throws Exception {
        repository.loadHelpers(mailbox);
        recorder.await("updated 3 true true");
        assertFalse(recorder.calls.contains("removed 3"));
        assertTrue(repository.getHelper(mailbox, 3).getServerFlag());

        // A fresh instance with its own commands reads helper 3 back, so loading must have written
        // it to the file. The other login finds nothing, which shows records are kept per login.
        HelpersRepository restarted = new HelpersRepositoryImpl(CommandArbiter.from(app),
                new FileHelpersCommands(app), new ServerHelpersCommands(app));
        assertTrue(restarted.getHelper(mailbox, 3).getLocalFlag());
        assertNull(restarted.getHelper(new MailboxContext(new MailboxProfile("other@example.org"), EnumSet.of(MailFeature.HELPERS)), 3));
    }

    @Test
    public void withoutHelpersFeatureNothingChanges() throws Exception {
        MailboxContext noHelpers = new MailboxContext(new MailboxProfile(LOGIN), EnumSet.noneOf(MailFeature.class));
        repository.saveWithCallback(noHelpers, new HelperState(5).setLocalFlag(true), recorder);
        repository.loadHelpers(noHelpers);
        // There is no call to wait for here. A fixed 200 ms sleep followed by a looper idle gives
        // any async work the chance to appear before the test checks that none did.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // mailbox has the same login as noHelpers, yet nothing was cached for that login.
        assertNull(repository.getHelper(mailbox, 5));
        assertNull(repository.getHelper(mailbox, 3));
        assertTrue(recorder.calls.isEmpty());
        assertEquals(0, stub.getRequestCount("/helpers") + stub.getRequestCount("/helpers/save"));
    }

    @Test
    public void serverFailureReachesOnFailure() throws Exception {
        // Stopping the stub first makes the save's server request fail.
        stub.stop();
        repository.saveWithCallback(mailbox, new HelperState(5).setLocalFlag(true), recorder);
        recorder.await("failure");
        assertFalse(recorder.calls.contains("success"));
        // The failed request does not undo the value already put in the cache.
        assertTrue(repository.getHelper(mailbox, 5).getLocalFlag());
    }
}
