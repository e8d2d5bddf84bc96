/*
 * Drives use cases created by CommonDataManager against a MailServerStub holding two accounts:
 * Ann, with a token, an Inbox and a virtual folder -1, and Bob, with no token and no mail. Each
 * use case is observed through collect, whose listener appends a string or value to delivered.
 * awaitLast then sleeps and idles the main looper until the newest entry matches, because results
 * arrive on other threads or as main-looper posts. The accessor's delegate turns any access error
 * into an AssertionError, so an access failure on Ann's data fails the test.
 */
package ru.pelraro.mailbox.content.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.DataManager;
import ru.pelraro.mailbox.content.MailItemListState;
import ru.pelraro.mailbox.content.MailItemsHolder;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.MetaThreadsPosition;
import ru.pelraro.mailbox.content.UseCaseAccessor;
import ru.pelraro.mailbox.content.header.HeaderInfo;
import ru.pelraro.mailbox.content.header.HeaderInfoBuilder;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.stub.MailServerStub;

@RunWith(RobolectricTestRunner.class)
public class UseCasesTest {

    private static final String ANN = "ann@example.com";
    private static final String BOB = "bob@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private final CommonDataManager dataManager = CommonDataManager.from(app);
    /**
     * The error delegate throws AssertionError, and the holder's second argument is null.
     */
    private final UseCaseAccessor accessor = new UseCaseAccessor(new AccessCallBackHolder(new AccessibilityErrorDelegate() {
        @Override
        public void onAccessibilityError(AccessibilityException exception) {
            throw new AssertionError(exception);
        }
    }, null));
    /**
     * Listener output in arrival order. Tests compare either its last entry or, after clearing it,
     * the whole list.
     */
    private final List<Object> delivered = new ArrayList<>();
    private MailServerStub stub;

    @Before
    public void setUp() throws Exception {
        // Inbox holds m1 (100, read), m2 (200, unread) and m3 (300, read). Folder -1 holds m4,
        // unread, with date 250, which places it between m3 and m2.
        JSONArray messages = new JSONArray()
                .put(message("m1", 0, "t1", 100, false))
                .put(message("m2", 0, "t1", 200, true))
                .put(message("m3", 0, "t2", 300, false))
                .put(message("m4", -1, "t3", 250, true));
        JSONArray folders = new JSONArray().put(folder(0, "Inbox")).put(folder(-1, "Newsletters"));
        JSONObject ann = new JSONObject().put("login", ANN).put("name", "Ann Smith").put("folders", folders).put("messages", messages);
        JSONObject bob = new JSONObject().put("login", BOB).put("name", "Bob Brown").put("folders", new JSONArray()).put("messages", new JSONArray());
        stub = new MailServerStub(new JSONObject().put("accounts", new JSONArray().put(ann).put(bob)), 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl()).commit();
        AccountManager accountManager = AccountManager.get(app);
        Account annAccount = new Account(ANN, Authenticator.ACCOUNT_TYPE);
        accountManager.addAccountExplicitly(annAccount, "secret", null);
        accountManager.setAuthToken(annAccount, Authenticator.AUTH_TOKEN_TYPE, "token");
        accountManager.addAccountExplicitly(new Account(BOB, Authenticator.ACCOUNT_TYPE), "secret", null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void accountsStateFollowsContentAndContextChanges() throws Exception {
        LoadAccountsUseCase accounts = dataManager.createLoadAccountsUseCase(accessor);
        accounts.observe(this.<LoadAccountsUseCase.Listener>collect(new LoadAccountsUseCase.Listener() {
            @Override
            public void onAccountsChanged(LoadAccountsUseCase.AccountsState state) {
                delivered.add(state.getCurrentProfile() + " " + state.getAccounts());
            }
        }));
        // The first state is checked immediately after observe without waiting. Before any folder
        // sync Ann has no name and 0 unread, and Bob, who has no token, is listed as unauthorized.
        assertEquals(ANN + " [" + ANN + "(null, 0), " + BOB + "(null, 0, unauthorized)]", delivered.get(0));

        dataManager.getFoldersLoader().refresh(new MailboxProfile(ANN)).load().get(5, TimeUnit.SECONDS);
        // After the sync Ann has her name and 1 unread, which is m2; unread m4 in folder -1 is not
        // added.
        awaitLast(ANN + " [" + ANN + "(Ann Smith, 1), " + BOB + "(null, 0, unauthorized)]");

        dataManager.setActiveLogin(BOB);
        // Switching the active login delivers the new state without any waiting, so its current
        // profile starts with Bob's login.
        assertTrue(String.valueOf(last()), ((String) last()).startsWith(BOB + " "));

        // a released use case hears no more changes
        accounts.release();
        // The list is cleared after the release so that any state arriving from the switch back to
        // Ann would show up.
        delivered.clear();
        dataManager.setActiveLogin(ANN);
        assertTrue(String.valueOf(delivered), delivered.isEmpty());
    }

    @Test
    public void headerComesFromTheCacheOrAfterItsThreadLoads() throws Exception {
        LoadHeaderInfoUseCase.Listener listener = new LoadHeaderInfoUseCase.Listener() {
            @Override
            public void onUpdateHeaderInfo(HeaderInfo headerInfo) {
                delivered.add(headerInfo.getMailMessageId() + " " + headerInfo.isComparableWithMailMessage());
            }
        };
        // Inbox threads come back newest first, t2 (m3 at 300) then t1 (m2 at 200), so index 1 is
        // t1, whose messages have not been loaded yet.
        List<MailThreadRepresentation> threads = dataManager.getThreadsLoader().refresh(0L).load().get(5, TimeUnit.SECONDS);
        MailThreadRepresentation uncached = threads.get(1);
        dataManager.createLoadHeaderInfoUseCase(accessor, HeaderInfoBuilder.createFromRepresentation(uncached))
                .observe(collect(listener));
        // Nothing is delivered synchronously, because the header waits for t1's messages, fetched
        // with one thread request.
        assertEquals(0, delivered.size());
        awaitLast("m2 true");
        assertEquals(1, delivered.size());
        assertEquals(1, stub.getRequestCount("/api/v1/thread"));

        delivered.clear();
        // A second use case for the same thread answers at once from the cache, and the thread
        // request count stays at 1.
        dataManager.createLoadHeaderInfoUseCase(accessor, HeaderInfoBuilder.createFromRepresentation(uncached))
                .observe(collect(listener));
        assertEquals(Arrays.<Object>asList("m2 true"), delivered);
        assertEquals(1, stub.getRequestCount("/api/v1/thread"));
    }

    @Test
    public void folderPageReportsWhetherMoreExistAndVirtualFoldersReportUnread() throws Exception {
        // Caches the first two of three Inbox messages before the use case exists, so its first
        // report shows more data on the server.
        dataManager.getMessagesLoader().refresh(0L).limit(2).load().get(5, TimeUnit.SECONDS);
        LoadMailItemsUseCase<MailMessage, Long> inbox = dataManager.createLoadMailItemsUseCase(accessor, dataManager.getMessagesLoader(), 0L, false);
        inbox.observe(collect(itemsListener()));
        awaitLast("2 of 3 more=true unread=false");

        // Fetching from offset 2 completes the folder, and the observing use case reports all
        // three with nothing more to load.
        dataManager.getMessagesLoader().getMore(0L, 2).load().get(5, TimeUnit.SECONDS);
        awaitLast("3 of 3 more=false unread=false");
        inbox.release();

        // The folder list is synced first so folder -1 resolves. Its one message, m4, is unread,
        // and hasUnread is expected true there but false for the Inbox above.
        dataManager.getFoldersLoader().refresh(new MailboxProfile(ANN)).load().get(5, TimeUnit.SECONDS);
        dataManager.getMessagesLoader().refresh(-1L).load().get(5, TimeUnit.SECONDS);
        dataManager.createLoadMailItemsUseCase(accessor, dataManager.getMessagesLoader(), -1L, false).observe(collect(itemsListener()));
        awaitLast("1 of 1 more=false unread=true");
    }

    @Test
    public void inboxReportsMetaThreadPositionsWhenTheyAreOn() throws Exception {
        // With meta threads switched on, the folder list, folder -1 and the Inbox are all loaded
        // before observing so the position can be computed from cached data.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(CommonDataManager.PREF_META_THREADS, true).commit();
        dataManager.getFoldersLoader().refresh(new MailboxProfile(ANN)).load().get(5, TimeUnit.SECONDS);
        dataManager.getMessagesLoader().refresh(-1L).load().get(5, TimeUnit.SECONDS);
        dataManager.getMessagesLoader().refresh(0L).load().get(5, TimeUnit.SECONDS);
        final List<MetaThreadsPosition> positions = new ArrayList<>();
        dataManager.createLoadMailItemsUseCase(accessor, dataManager.getMessagesLoader(), 0L, true).observe(collect(
                new CacheLoaderDelegate.Listener<MailItemsHolder<MailMessage>>() {
                    @Override
                    public void onLoaded(long countOnServer, MailItemsHolder<MailMessage> result, boolean hasMoreData, MailItemListState state) {
                        positions.add(result.getMetaThreadsPosition());
                    }
                }));
        // Polls up to 50 times 20 ms, idling the main looper each round so a posted delivery can
        // run.
        for (int i = 0; i < 50 && positions.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        // the newsletter (date 250) goes after m3 (300), before m2 (200)
        assertEquals(new MetaThreadsPosition(Arrays.asList(-1L), Arrays.asList(1L), 3), positions.get(0));
    }

    private CacheLoaderDelegate.Listener<MailItemsHolder<MailMessage>> itemsListener() {
        return new CacheLoaderDelegate.Listener<MailItemsHolder<MailMessage>>() {
            @Override
            public void onLoaded(long countOnServer, MailItemsHolder<MailMessage> result, boolean hasMoreData, MailItemListState state) {
                delivered.add(result.getItems().size() + " of " + countOnServer + " more=" + hasMoreData + " unread=" + state.hasUnread());
            }
        };
    }

    /**
     * Runs each delivered Call against the listener at once, on whatever thread delivers it.
     */
    private <L> DataManager.Callback<L> collect(final L listener) {
        return new DataManager.Callback<L>() {
            @Override
            public void handle(DataManager.Call<L> call) {
                call.call(listener);
            }
        };
    }

    private Object last() {
        // Returns null while nothing has arrived, so awaitLast's comparison simply fails until the
        // first delivery.
        return delivered.isEmpty() ? null : delivered.get(delivered.size() - 1);
    }

    private void awaitLast(Object expected) throws InterruptedException {
        // Waits up to 100 rounds of 20 ms, about two seconds, idling the main looper each round so
        // posted deliveries get to run.
        for (int i = 0; i < 100 && !expected.equals(last()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected, last());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject folder(long id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name);
    }

    private static JSONObject message(String id, long folder, String thread, long date, boolean unread) throws Exception {
        return new JSONObject().put("id", id).put("folder", folder).put("thread", thread).put("from", "Bob")
                .put("subject", "Subject " + id).put("snippet", "").put("date", date).put("unread", unread);
    }
}
