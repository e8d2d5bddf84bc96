/*
 * Runs CommonDataManager against a MailServerStub seeded with one account, Ann, whose five
 * messages lie in Inbox (0), Sent (1) and the virtual folder -1. setUp stores the stub's URL under
 * MailServer.PREF_SERVER_URL so the data layer reaches it, and gives Ann's AccountManager entry an
 * auth token. The tests then check what the folder, thread, thread-message and search entity
 * managers load, keep in the cache, and report as server counts. They also cover the account
 * unread total as folders sync, refusal for an account without a token, and what survives once the
 * server stops. Access failures are captured through the shared holder's delegate.
 */
package ru.pelraro.mailbox.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailbox.MailboxSearch;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.mailbox.content.AccessCallBackHolder;
import ru.pelraro.mailbox.content.AccessibilityAction;
import ru.pelraro.mailbox.content.AccessibilityErrorDelegate;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.ContentObserver;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailItem;
import ru.pelraro.mailbox.content.MailMessage;
import ru.pelraro.mailbox.content.MailThreadRepresentation;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.UseCaseAccessor;
import ru.pelraro.stub.MailServerStub;

@RunWith(RobolectricTestRunner.class)
public class MailDataTest {

    private static final String ANN = "ann@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private final CommonDataManager dataManager = CommonDataManager.from(app);
    private final AtomicReference<AccessibilityException> accessError = new AtomicReference<>();
    /**
     * The delegate keeps the last AccessibilityException so a test can inspect its message; this
     * holder passes null as its second argument, unlike the one built for Bob below.
     */
    private final AccessCallBackHolder holder = new AccessCallBackHolder(new AccessibilityErrorDelegate() {
        @Override
        public void onAccessibilityError(AccessibilityException exception) {
            accessError.set(exception);
        }
    }, null);
    private MailServerStub stub;
    /**
     * Kept as a field because the stub is built around this same array, and tests change it later
     * and expect the next load to see the change.
     */
    private JSONArray messages;

    @Before
    public void setUp() throws Exception {
        // Inbox (0) holds m1, m3 and m4 with dates 100, 300 and 400, so newest-first loads return
        // m4, m3, m1. Thread t1 spans Inbox and Sent, and m5 sits alone in folder -1.
        messages = new JSONArray()
                .put(message("m1", 0, "t1", "Bob", "Invoice for May", 100, true))
                .put(message("m2", 1, "t1", "Ann", "Re: Invoice for May", 200, false))
                .put(message("m3", 0, "t1", "Bob", "Re: Invoice for May", 300, true))
                .put(message("m4", 0, "t2", "Carol", "Lunch", 400, false))
                .put(message("m5", -1, "t3", "Dan", "Digest", 500, true));
        JSONArray folders = new JSONArray().put(folder(0, "Inbox")).put(folder(1, "Sent")).put(folder(-1, "Unread"));
        JSONObject account = new JSONObject().put("login", ANN).put("name", "Ann Smith")
                .put("folders", folders).put("messages", messages);
        stub = new MailServerStub(new JSONObject().put("accounts", new JSONArray().put(account)), 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl()).commit();
        Account added = new Account(ANN, Authenticator.ACCOUNT_TYPE);
        AccountManager.get(app).addAccountExplicitly(added, "secret", null);
        AccountManager.get(app).setAuthToken(added, Authenticator.AUTH_TOKEN_TYPE, "token");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void folderSyncFillsCacheAndCountAndNextPageAppends() throws Exception {
        EntityManager<MailMessage, Long> inbox = dataManager.getMessagesLoader();
        // Before any load of folder 0 the reported server count is -1; after the first page it
        // becomes 3, the number of Inbox messages on the server.
        assertEquals(-1, inbox.refresh(0L).withAccessCallBack(holder).countOf());

        // A limit of 2 yields the two newest Inbox messages, and the same page is what the cache
        // then holds.
        List<MailMessage> page = inbox.refresh(0L).withAccessCallBack(holder).limit(2).load().get(5, TimeUnit.SECONDS);
        assertEquals("[m4, m3]", ids(page));
        assertEquals(3, inbox.refresh(0L).withAccessCallBack(holder).countOf());
        assertEquals("[m4, m3]", ids(cached(inbox, 0L)));

        // Starting at offset 2, only m1 is left. It is appended after the cached page, and the
        // message cache can then answer by login and id.
        assertEquals("[m1]", ids(inbox.getMore(0L, 2).withAccessCallBack(holder).limit(2).load().get(5, TimeUnit.SECONDS)));
        assertEquals("[m4, m3, m1]", ids(cached(inbox, 0L)));
        assertEquals("Invoice for May", dataManager.getMessageFromCache(ANN, "m1").getSubject());

        // a refresh replaces the folder's cached messages with the server's first page
        messages.remove(3);
        inbox.refresh(0L).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS);
        assertEquals("[m3, m1]", ids(cached(inbox, 0L)));
    }

    @Test
    public void threadsAndThreadMessagesComeFromTheServer() throws Exception {
        EntityManager<MailThreadRepresentation, Long> threads = dataManager.getThreadsLoader();
        // Only threads with mail in folder 0 come back, newest first: t2 (m4 at 400), then t1 (m3
        // at 300). t3 lives only in folder -1.
        threads.refresh(0L).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS);
        List<MailThreadRepresentation> cached = cached(threads, 0L);
        assertEquals("[t2, t1]", ids(cached));
        MailThreadRepresentation invoice = cached.get(1);
        // These counts cover t1's Inbox messages m1 and m3, both unread, with m3 the latest. The
        // thread loader below returns all three t1 messages, including m2 from Sent.
        assertEquals(2, invoice.getMessagesCount());
        assertEquals(2, invoice.getUnreadCount());
        assertEquals("m3", invoice.getLastMessageId());

        EntityManager<MailMessage, String> thread = dataManager.getThreadMessagesLoader();
        thread.getMore("t1", 0).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS);
        assertEquals("[m3, m2, m1]", ids(cached(thread, "t1")));
        assertEquals(3, thread.refresh("t1").withAccessCallBack(holder).countOf());
    }

    @Test
    public void searchReturnsOnlyMatchesInServerOrder() throws Exception {
        EntityManager<MailMessage, MailboxSearch> search = dataManager.getSearchLoader();
        // "invoice" matches the subjects of m1, m2 and m3, which come back newest first. The cache
        // is keyed by the search, so the "lunch" search, never run, reads as empty.
        List<MailMessage> found = search.refresh(new MailboxSearch("invoice")).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS);
        assertEquals("[m3, m2, m1]", ids(found));
        assertEquals("[m3, m2, m1]", ids(cached(search, new MailboxSearch("invoice"))));
        assertEquals("[]", ids(cached(search, new MailboxSearch("lunch"))));
        assertEquals(3, search.refresh(new MailboxSearch("invoice")).withAccessCallBack(holder).countOf());
    }

    @Test
    public void activeAccountUnreadCountFollowsItsFolders() throws Exception {
        final AtomicInteger changes = new AtomicInteger();
        // Counts notifications for MailboxProfile content only, so each folder sync of the active
        // account should add exactly one.
        dataManager.getObservableContent().observe(new ContentObserver() {
            @Override
            public String[] getContentTypes() {
                return new String[]{MailboxProfile.CONTENT_TYPE};
            }

            @Override
            public void onContentChanged() {
                changes.incrementAndGet();
            }
        });
        String login = dataManager.getMailboxContext().getProfile().getLogin();
        // Before any folder sync the unread total is 0.
        assertEquals(0, dataManager.getAccountUnreadCount(login));
        MailboxProfile profile = new MailboxProfile(login);

        dataManager.getFoldersLoader().refresh(profile).load().get(5, TimeUnit.SECONDS);
        // the virtual folder's unread mail is counted in its own folder already
        assertEquals(2, dataManager.getAccountUnreadCount(login));
        assertEquals("Ann Smith", dataManager.getAccountFullName(login));

        // Marking m1 read on the server and syncing again drops the total to 1.
        messages.getJSONObject(0).put("unread", false);
        dataManager.getFoldersLoader().refresh(profile).load().get(5, TimeUnit.SECONDS);
        assertEquals(1, dataManager.getAccountUnreadCount(login));
        // Change notifications are posted to the main looper, so they are only counted after it is
        // idled; two syncs give two changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes.get());
    }

    @Test
    public void accountWithoutAuthTokenIsNotAuthorized() throws Exception {
        // Bob is registered without an auth token, which is what makes isAccountAuthorized return
        // false for him.
        AccountManager.get(app).addAccountExplicitly(new Account("bob@example.com", Authenticator.ACCOUNT_TYPE), "pwd", null);
        assertTrue(dataManager.isAccountAuthorized(ANN));
        assertFalse(dataManager.isAccountAuthorized("bob@example.com"));

        // This holder carries Bob's profile. The accessor is expected to report the failure
        // through the delegate instead of letting the load return, and the fail call catches the
        // case where it does return.
        final AccessCallBackHolder bobs = new AccessCallBackHolder(holder.getErrorDelegate(), new MailboxProfile("bob@example.com"));
        new UseCaseAccessor(bobs).access(new AccessibilityAction() {
            @Override
            public void access(AccessCallBackHolder given) throws AccessibilityException {
                dataManager.getMessagesLoader().refresh(0L).withAccessCallBack(given).load();
                fail("loaded mail of an account without a token");
            }
        });
        assertTrue(accessError.get().getMessage().contains("bob@example.com"));
        // Reading Bob's cache must throw as well, and the stub must have received no messages
        // request during this test.
        try {
            dataManager.getMessageFromCache("bob@example.com", "m1");
            fail();
        } catch (AccessibilityException expected) {
            assertEquals(0, stub.getRequestCount("/api/v1/messages"));
        }
    }

    @Test
    public void unresolvedFolderAndServerFailure() throws Exception {
        EntityManager<MailMessage, Long> loader = dataManager.getMessagesLoader();
        // Folder 1 is refreshed before the folder list has been synced, so it is not yet among the
        // cached folders.
        loader.refresh(1L).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS);
        // a folder outside the cached folder list reads as null unless its check is skipped
        assertNull(loader.getFromCache(1L).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS));
        // Skipping the check for folder 1 exposes m2, the one Sent message, already cached by the
        // refresh above.
        assertEquals("[m2]", ids(loader.getFromCache(1L).withAccessCallBack(holder).withoutFolderResolveCheck(1L).load()
                .get(5, TimeUnit.SECONDS)));
        // Once the folder list is synced, folder 1 resolves and the ordinary cache read returns
        // m2.
        dataManager.getFoldersLoader().refresh(new MailboxProfile(ANN)).load().get(5, TimeUnit.SECONDS);
        assertEquals("[m2]", ids(loader.getFromCache(1L).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS)));

        // With the stub stopped, the load's future fails with a cause of exactly
        // IllegalStateException, while the cached m2 and the count of 1 from the earlier load
        // remain.
        stub.stop();
        try {
            loader.refresh(1L).withAccessCallBack(holder).load().get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException expected) {
            assertSame(IllegalStateException.class, expected.getCause().getClass());
        }
        assertEquals("[m2]", ids(cached(loader, 1L)));
        assertEquals(1, loader.refresh(1L).withAccessCallBack(holder).countOf());
    }

    /**
     * Reads up to 10 cached items for any container type, including thread ids and searches, each
     * time passing 0L to withoutFolderResolveCheck.
     */
    private <T, ID> List<T> cached(EntityManager<T, ID> manager, ID container) throws Exception {
        return manager.getFromCache(container).withAccessCallBack(holder).withoutFolderResolveCheck(0L).limit(10).load()
                .get(5, TimeUnit.SECONDS);
    }

    /**
     * Renders item ids through List.toString, for example "[m4, m3]", so assertions compare plain
     * strings.
     */
    private static String ids(List<? extends MailItem<String>> items) {
        List<String> ids = new ArrayList<>();
        for (MailItem<String> item : items) {
            ids.add(item.getId());
        }
        return ids.toString();
    }

    private static JSONObject folder(long id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name);
    }

    /**
     * Every message gets an empty snippet; the folder argument uses the ids from the folder list
     * in setUp.
     */
    private static JSONObject message(String id, long folder, String thread, String from, String subject, long date,
                                      boolean unread) throws Exception {
        return new JSONObject().put("id", id).put("folder", folder).put("thread", thread).put("from", from)
                .put("subject", subject).put("snippet", "").put("date", date).put("unread", unread);
    }
}
