/*
 * Drives the mailbox screen against a stub server with one account of 23 inbox messages and an
 * empty Sent folder. start signs the account in, opens the screen and waits for the first page.
 * rows reads each laid-out row as its texts joined by " | ", and adapterRows counts every item of
 * the adapter. Tests change the stub data under its lock, set off loads by scrolling, pulling,
 * refreshing, switching folders, searching or a connectivity broadcast, and check the rows, the
 * mass-operations toolbar, the list padding and the request counts.
 */
package ru.pelraro.fragments.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.mail.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.mailapp.MailboxActivity;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.mailbox.content.MailBoxFolder;
import ru.pelraro.mailbox.content.pushfilters.PushFilter;
import ru.pelraro.stub.MailServerStub;
import ru.pelraro.ui.MassOperationsToolBar;

/** Mail lists, the mass-operations toolbar and the list padding, through the mailbox screen. */
@RunWith(RobolectricTestRunner.class)
public class MailboxScreenTest {

    private MailServerStub stub;
    private ActivityController<MailboxActivity> screen;
    private RecyclerView list;

    @After
    public void tearDown() {
        // Every test starts a stub through start, and the network test replaces it, so the one
        // still set is the one stopped.
        stub.stop();
    }

    /** An inbox of 23 messages, Subject 1 the newest; messages 1 and 2 are one thread, 5 and 7 mention kiwi. */
    private MailboxFragment start(boolean threads) throws Exception {
        JSONArray messages = new JSONArray();
        for (int i = 1; i <= 23; i++) {
            // Messages 1 and 2 share thread t1 while the rest have their own; dates 999 down to
            // 977 put message 1 on top, and only message 1 is unread.
            messages.put(new JSONObject().put("id", "m" + i).put("folder", 0).put("thread", "t" + (i <= 2 ? 1 : i))
                    .put("from", "Sender " + i).put("subject", "Subject " + i).put("snippet", i == 5 || i == 7 ? "kiwi" : "text")
                    .put("date", 1000 - i).put("unread", i == 1));
        }
        JSONObject account = new JSONObject().put("login", "ann@example.com").put("name", "Ann").put("messages", messages)
                .put("folders", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Inbox").put("push_filter", true))
                        .put(new JSONObject().put("id", 1).put("name", "Sent")));
        stub = new MailServerStub(new JSONObject().put("accounts", new JSONArray().put(account)), 0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl())
                .putBoolean(MailboxFragment.PREF_THREADS, threads).commit();
        Account added = new Account("ann@example.com", Authenticator.ACCOUNT_TYPE);
        AccountManager.get(app).addAccountExplicitly(added, "pwd", null);
        // A stored auth token lets the screen open the mailbox with no sign-in step.
        AccountManager.get(app).setAuthToken(added, Authenticator.AUTH_TOKEN_TYPE, "token");
        screen = Robolectric.buildActivity(MailboxActivity.class).setup();
        list = screen.get().findViewById(R.id.mails_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than three laid-out rows means the first page is shown.
                return rows().size() > 3;
            }
        });
        return (MailboxFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.mailbox_container);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 10 ms sleep and 20 ms of main-looper time; a condition that stays
        // false, such as the constant false several tests pass, ends after about 2 seconds and
        // just lets the screen run that long.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Let what the last result set off settle.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out as children are read, so rows scrolled off screen are not in the
            // list.
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    private static String text(View view) {
        // Each leaf must be a TextView or a ViewGroup for the cast below; an empty TextView adds
        // an empty part, as in "Bob | Fresh | " for a mail with no snippet.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        ViewGroup group = (ViewGroup) view;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(text(group.getChildAt(i)));
        }
        return String.join(" | ", texts);
    }

    private int adapterRows() {
        // Counts every adapter item, laid out or not, including the plate and the "loading more"
        // row.
        return list.getAdapter().getItemCount();
    }

    /** What a swipe down on the list sets off. */
    private void pull() {
        // The refresh listener is a private field of SwipeRefreshLayout and is read by reflection,
        // so the refresh runs without a touch gesture or its animation.
        SwipeRefreshLayout refresh = screen.get().findViewById(R.id.refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
    }

    private void putMessage(String id, long folder, boolean unread) throws Exception {
        synchronized (stub.getData()) {
            // Date 2000 is newer than every message made by start, so the new mail goes to the
            // top; its thread is its id, so it forms its own thread.
            stub.getData().getJSONArray("accounts").getJSONObject(0).getJSONArray("messages").put(new JSONObject().put("id", id)
                    .put("folder", folder).put("thread", id).put("from", "Bob").put("subject", "Fresh").put("date", 2000).put("unread", unread));
        }
    }

    @Test
    public void inboxShowsItsMessagesLoadsMoreAtTheEndAndRefreshPicksUpNewMail() throws Exception {
        final MailboxFragment fragment = start(false);

        // The plate shows the account name and its unread count.
        assertEquals("Ann · 1 unread", rows().get(0));
        assertEquals("Sender 1 | Subject 1 | text", rows().get(1));
        assertEquals("Sender 2 | Subject 2 | text", rows().get(2));
        // plate, a page of 20 messages and the "loading more" row
        assertEquals(22, adapterRows());
        assertEquals(1, stub.getRequestCount("/api/v1/messages"));

        // Scrolling to the "loading more" row asks for the next page.
        list.scrollToPosition(adapterRows() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second page holds the last 3 messages: 1 plate plus 23 mails is 24, with no
                // "loading more" row left.
                return adapterRows() == 24;
            }
        });
        // Scrolls again so the newly loaded last mail is laid out.
        list.scrollToPosition(adapterRows() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().get(rows().size() - 1).startsWith("Sender 23");
            }
        });
        assertEquals(24, adapterRows());
        assertEquals("Sender 23 | Subject 23 | text", rows().get(rows().size() - 1));
        // Two requests in all: the first page and the second.
        assertEquals(2, stub.getRequestCount("/api/v1/messages"));

        synchronized (stub.getData()) {
            stub.getData().getJSONArray("accounts").getJSONObject(0).getJSONArray("messages").put(new JSONObject().put("id", "new")
                    .put("folder", 0).put("thread", "tn").put("from", "Bob").put("subject", "Fresh").put("date", 2000));
        }
        list.scrollToPosition(0);
        // The list is at the top first, so the refreshed first row is laid out and can be read.
        fragment.getController().startRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().get(1).startsWith("Bob");
            }
        });
        assertEquals("Bob | Fresh | ", rows().get(1));
    }

    @Test
    public void aPullAfterASwitchLoadsTheFolderShown() throws Exception {
        MailboxFragment fragment = start(false);
        fragment.showFolder(new MailBoxFolder(1, "Sent", 0, null));
        // Waits for the Sent list to replace the inbox's 22 items.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the plate over an empty folder
                return adapterRows() == 1;
            }
        });
        putMessage("sent", 1, false);

        // The pull reloads the folder now shown, so the mail put into folder 1 appears.
        pull();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().size() > 1;
            }
        });
        assertEquals("Bob | Fresh | ", rows().get(1));
    }

    @Test
    public void aPullBringsTheFolderCountsToTheToolbarAndThePlate() throws Exception {
        start(false);
        final MassOperationsToolBar toolBar = screen.get().findViewById(R.id.mass_operations_toolbar);
        synchronized (stub.getData()) {
            // Marks message 1, the only unread one, as read on the server.
            stub.getData().getJSONArray("accounts").getJSONObject(0).getJSONArray("messages").getJSONObject(0).put("unread", false);
        }
        pull();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toolbar's first action follows the unread count: with none it reads "No
                // unread messages", with one "Mark all as read".
                return texts(toolBar).get(0).equals("No unread messages");
            }
        });
        assertEquals("No unread messages", texts(toolBar).get(0));
        assertEquals("Ann · 0 unread", rows().get(0));

        // An unread mail is added, so the next pull brings the count back to 1.
        putMessage("new", 0, true);
        pull();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().get(0).equals("Ann · 1 unread");
            }
        });
        assertEquals("Mark all as read", texts(toolBar).get(0));
        assertEquals("Ann · 1 unread", rows().get(0));
    }

    @Test
    public void aLoadThatFailedIsTriedAgainWhenTheNetworkComesBack() throws Exception {
        start(false);
        // The port is the text after the last colon of the URL, so a URL ending ":41234" gives
        // 41234; the restarted stub reuses it so the stored server setting still reaches it.
        int port = Integer.parseInt(stub.getUrl().substring(stub.getUrl().lastIndexOf(':') + 1));
        stub.stop();
        list.scrollToPosition(adapterRows() - 1);
        // The constant false runs the full 2 seconds of rounds, giving the failed load time to
        // end.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        // The failed page leaves the count at 22, with the "loading more" row still there.
        assertEquals(22, adapterRows());

        // The new stub serves the same data object, so the 23 messages are unchanged.
        stub = new MailServerStub(stub.getData(), port);
        // The connectivity broadcast makes the list retry its failed load without another scroll.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapterRows() == 24;
            }
        });
        assertEquals(24, adapterRows());
    }

    @Test
    public void threadsListOpensAThreadWithItsMessagesUnderTheHeader() throws Exception {
        start(true);

        // With threads on, messages 1 and 2 show as one row with the count 2.
        assertEquals("Sender 1 (2) | Subject 1 | text", rows().get(1));
        // A click on the thread row opens it; the wait ends when the header is the first row.
        list.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows().isEmpty() && rows().get(0).startsWith("Subject 1 ·");
            }
        });

        // The header gives the subject and the message count, and the thread's messages follow,
        // newest first.
        assertEquals(Arrays.asList("Subject 1 · 2 messages", "Sender 1 | Subject 1 | text", "Sender 2 | Subject 2 | text"), rows());
    }

    @Test
    public void searchShowsOnlyItsMatchesAndAnEmptySearchLoadsNothing() throws Exception {
        MailboxFragment fragment = start(false);

        // Only messages 5 and 7 have the snippet "kiwi".
        fragment.showSearch("kiwi");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().size() == 2;
            }
        });
        assertEquals(Arrays.asList("Sender 5 | Subject 5 | kiwi", "Sender 7 | Subject 7 | kiwi"), rows());

        int searches = stub.getRequestCount("/api/v1/search");
        // One search request for one query.
        assertEquals(1, searches);
        // An empty query must send no request and clear the list; the full wait gives any stray
        // request time to show.
        fragment.showSearch("");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        assertEquals(searches, stub.getRequestCount("/api/v1/search"));
        // no rows, not even the "loading more" row
        assertEquals(0, adapterRows());
    }

    @Test
    public void eachListHasOneNetworkReceiverUntilTheScreenGoes() throws Exception {
        MailboxFragment fragment = start(false);
        // One connectivity receiver is registered for the inbox list.
        assertEquals(1, networkReceivers());

        fragment.showSearch("kiwi");
        // The search list's receiver takes the place of the inbox list's, so the count stays at 1.
        assertEquals(1, networkReceivers());
        // Pausing, stopping and destroying the screen unregisters the last one.
        screen.pause().stop().destroy();
        assertEquals(0, networkReceivers());
    }

    private static int networkReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Matched by a class name containing MailItemsController, so nested and anonymous
            // classes inside it count too.
            if (wrapper.getBroadcastReceiver().getClass().getName().contains("MailItemsController")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void toolbarFollowsTheFolderShownAndTheListIsPaddedOverIt() throws Exception {
        final MailboxFragment fragment = start(false);
        MassOperationsToolBar toolBar = screen.get().findViewById(R.id.mass_operations_toolbar);

        // The inbox is one of the configured mass-op folders; it has unread mail and its push filter is on.
        assertEquals(Arrays.asList("Mark all as read", "Select all", "Mute notifications", "Edit"), texts(toolBar));
        // The inbox uses the mass-op colours of the configuration, #168DE2 as in the bundled file.
        assertEquals(Color.parseColor("#168DE2"), ((ColorDrawable) toolBar.getBackground()).getColor());
        int shadow = screen.get().getResources().getDimensionPixelOffset(R.dimen.massive_toolbar_shadow_length);
        // The list's parent is padded by the toolbar height less its shadow: a 60 px toolbar with
        // a 4 px shadow would give 56 px.
        assertEquals(toolBar.getHeight() - shadow, ((View) list.getParent()).getPaddingBottom());

        // The same inbox with its push filter off offers "Unmute notifications" in place of "Mute
        // notifications".
        fragment.showFolder(new MailBoxFolder(0, "Inbox", 0, new PushFilter(false)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        assertEquals(Arrays.asList("No unread messages", "Select all", "Unmute notifications", "Edit"), texts(toolBar));

        // Another folder takes the any-folder configuration and colours.
        fragment.showFolder(new MailBoxFolder(1, "Sent", 0, null));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        // Sent has no push filter, so its actions have no mute entry at all.
        assertEquals(Arrays.asList("Delete all", "Select all", "Edit"), texts(toolBar));
        assertEquals(Color.parseColor("#F0F0F0"), ((ColorDrawable) toolBar.getBackground()).getColor());

        // A search has no toolbar: it goes down and the padding with it.
        fragment.showSearch("kiwi");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        assertEquals(0, ((View) list.getParent()).getPaddingBottom());
    }

    private static List<String> texts(MassOperationsToolBar toolBar) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < toolBar.getChildCount(); i++) {
            // Each toolbar child must be a TextView; its text is the action's label.
            texts.add(((TextView) toolBar.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
