/*
 * Checks the banner rows that the mail list mixes in, end to end. A stub server serves one inbox
 * and a list of banners for the "ordinary" location, a signed-in account opens the mailbox screen,
 * and the tests read the laid-out rows back by provider title. Layouts are checked by view type as
 * settings change, and closes, stale loader updates, network banners without an ad and refreshes
 * are driven through the screen. Clicks and closes are checked through the started activity, the
 * analytics log and the stats the stub receives.
 */
package ru.pelraro.fragments.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.my.mail.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.fragments.adapter.BannersAdapter.BannerViewHolder;
import ru.pelraro.fragments.adapter.BannersAdapter.ItemViewType;
import ru.pelraro.fragments.mailbox.MailboxFragment;
import ru.pelraro.fragments.view.quickactions.QuickActionView;
import ru.pelraro.mailapp.MailboxActivity;
import ru.pelraro.mailbox.content.AdvertisingBanner;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.stub.MailServerStub;

/** Banners in the mail list, through the mailbox screen and the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BannersAdapterTest {

    private MailServerStub stub;
    private MailboxActivity screen;
    private RecyclerView list;

    @After
    public void stopStub() {
        stub.stop();
    }

    /**
     * Builds one banner with one provider; the provider id is ten times the banner id, so banner 3
     * has provider 30, and the description is the title plus " text", as the snippet check relies
     * on.
     */
    private static JSONObject banner(long id, boolean closable, String type, String bannerType, String title) throws Exception {
        JSONObject provider = new JSONObject().put("id", id * 10).put("type", type).put("banner_type", bannerType)
                .put("placement_id", "slot" + id).put("title", title).put("description", title + " text").put("cta", "Open")
                .put("url", "https://ads.example/" + id);
        return new JSONObject().put("id", id).put("closable", closable).put("providers", new JSONArray().put(provider));
    }

    /** Opens the inbox (three mails) of a signed-in account with these banners in its location, "ordinary". */
    private void start(boolean avatars, JSONObject... banners) throws Exception {
        // Dates 999, 998 and 997 make m1 the newest mail, so it is the first row under the plate.
        JSONArray messages = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            messages.put(new JSONObject().put("id", "m" + i).put("folder", 0).put("thread", "t" + i).put("from", "Sender " + i)
                    .put("subject", "Subject " + i).put("date", 1000 - i));
        }
        JSONObject account = new JSONObject().put("login", "ann@example.com").put("name", "Ann").put("messages", messages)
                .put("folders", new JSONArray().put(new JSONObject().put("id", 0).put("name", "Inbox")));
        // The stub data object also holds what the app sends back, such as banner stats, so tests
        // read and change it under its lock.
        stub = new MailServerStub(new JSONObject().put("accounts", new JSONArray().put(account))
                .put("banners", new JSONObject().put("ordinary", new JSONArray(banners))), 0);
        Application app = RuntimeEnvironment.getApplication();
        // The avatar setting is written before the screen is built, so the first layout already
        // uses it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl())
                .putBoolean("prefs_key_appearance_avatar", avatars).commit();
        Account added = new Account("ann@example.com", Authenticator.ACCOUNT_TYPE);
        AccountManager.get(app).addAccountExplicitly(added, "pwd", null);
        // With a stored auth token the screen opens the mailbox without a sign-in step.
        AccountManager.get(app).setAuthToken(added, Authenticator.AUTH_TOKEN_TYPE, "token");
        screen = Robolectric.buildActivity(MailboxActivity.class).setup().get();
        list = screen.findViewById(R.id.mails_list);
        // rows() holds only banner rows, so this waits until at least one banner is laid out, not
        // just the mails.
        waitFor(() -> !rows().isEmpty());
    }

    /** Runs the main looper until the condition holds, then a little more. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 300 rounds, each sleeping 10 ms for other threads and running 20 ms of main-looper
        // time; a condition that stays false ends after about 3 seconds without failing.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Ten more rounds run whatever the last result posted, which is also why waitFor(() ->
        // true) serves to let pending work settle.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The banner rows shown, top to bottom, by title. */
    private Map<String, BannerViewHolder> rows() {
        // A LinkedHashMap keeps the top-to-bottom order; two rows with the same title would leave
        // only the lower one.
        Map<String, BannerViewHolder> rows = new LinkedHashMap<>();
        // Only rows laid out as children are read; the tall screen qualifier on the class gives
        // room for the plate, the mails and the banners at once.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BannerViewHolder) {
                rows.put(((BannerViewHolder) holder).getBanner().getCurrentProvider().getTitle(), (BannerViewHolder) holder);
            }
        }
        return rows;
    }

    private BannerViewHolder row(String title) {
        return rows().get(title);
    }

    /** The list's view type is the banners' range plus the banner adapter's type. */
    private static ItemViewType type(RecyclerView.ViewHolder holder) {
        // The remainder by 100 gives the banner adapter's own type as long as the range base is a
        // multiple of 100 and those types stay below 100: a list type of 103 gives ItemViewType
        // ordinal 3.
        return ItemViewType.values()[holder.getItemViewType() % 100];
    }

    private static String lastEvent(String name) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AnalyticsTracker.TAG)) {
            // The trailing space keeps a longer event name with the same start from matching; the
            // last match wins, and null means no such event was logged.
            if (item.msg.startsWith(name + " ")) {
                found = item.msg;
            }
        }
        return found;
    }

    @Test
    public void bannersShowAfterTheFirstMailWithTheLayoutsThatSettingsAndProviderTypesPick() throws Exception {
        start(false, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(2, false, "RB_SERVER_BIG", "NATIVE", "Big ad"));

        // Banners keep the order the server sent them in.
        assertEquals("[Text ad, Big ad]", rows().keySet().toString());
        // the plate, the first mail, then the banners
        BannerViewHolder text = row("Text ad");
        // Position 0 is the plate and 1 the first mail, so the banners follow at 2 and 3.
        assertEquals(2, text.getAdapterPosition());
        // With avatars off an RB_SERVER native banner uses the no-avatar snippet layout, with the
        // description shown on up to two lines.
        assertEquals(ItemViewType.SNIPPET_NO_AVATAR, type(text));
        assertEquals("Text ad text", ((BannersAdapter.TextBannerViewHolder) text).snippet.getText().toString());
        assertEquals(2, ((BannersAdapter.TextBannerViewHolder) text).snippet.getMaxLines());
        BannerViewHolder big = row("Big ad");
        assertEquals(3, big.getAdapterPosition());
        // An RB_SERVER_BIG provider gets its own big layout, with the title as its subject.
        assertEquals(ItemViewType.RB_SERVER_BIG_BANNER, type(big));
        assertEquals("Big ad", ((BannersAdapter.MyTargetBannerViewHolder) big).subject.getText().toString());
        text.itemView.performClick();
        // A click opens the provider's URL as the data of the next started activity.
        assertEquals("https://ads.example/1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_key_appearance_avatar", true).commit();
        // Changing the avatar setting while the screen is open rebinds the text banner to the
        // avatar layout; the big banner's layout does not depend on that setting.
        waitFor(() -> type(row("Text ad")) == ItemViewType.AVATAR_EXPAND_SNIPPET);
        assertEquals(ItemViewType.AVATAR_EXPAND_SNIPPET, type(row("Text ad")));
        assertEquals(ItemViewType.RB_SERVER_BIG_BANNER, type(row("Big ad")));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_key_appearance_snippets", false).commit();
        // Turning snippets off gives the avatar layout without snippet, and the snippet shrinks to
        // one line.
        waitFor(() -> type(row("Text ad")) == ItemViewType.AVATAR_NO_SNIPPET);
        assertEquals(1, ((BannersAdapter.NativeBannerViewHolder) row("Text ad")).snippet.getMaxLines());
    }

    @Test
    public void closeQuickActionRemovesTheRowAndLogsTheAction() throws Exception {
        start(true, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(2, false, "RB_SERVER", "NATIVE", "Other ad"));

        // A long click opens the row's quick actions; the wait lets them lay out.
        row("Text ad").itemView.performLongClick();
        waitFor(() -> true);
        QuickActionView rowView = (QuickActionView) row("Text ad").itemView;
        // Taken before the close, since the row and its holder go away after it.
        AdvertisingBanner closed = row("Text ad").getBanner();
        // A closable banner offers exactly one action, the close.
        assertEquals(1, rowView.getActionsView().getChildCount());
        rowView.getActionsView().getChildAt(0).performClick();
        waitFor(() -> rows().size() == 1);

        assertEquals("[Other ad]", rows().keySet().toString());
        // a loader that reports after its banner was removed changes nothing
        MailboxFragment fragment = (MailboxFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mailbox_container);
        ((BannersAdapterWrapper) fragment.getController().getEndlessAdapter().getWrappedAdapter()).getBannersAdapter()
                .onLoaderUpdated(new AdLoader(screen, screen, closed, "ordinary"));
        waitFor(() -> true);
        assertEquals("[Other ad]", rows().keySet().toString());
        String event = lastEvent("MessageList_Banner_Action");
        // The closed banner was the first one, and the event carries adIndex=0 along with its
        // source and the Close action.
        assertTrue(event, event.contains("Action=Close,") && event.contains("adSource=RB_SERVER") && event.contains("adIndex=0"));
        // a banner that cannot be closed has no close action
        row("Other ad").itemView.performLongClick();
        waitFor(() -> true);
        // A banner sent with closable false gets no actions at all.
        assertEquals(0, ((QuickActionView) row("Other ad").itemView).getActionsView().getChildCount());
    }

    @Test
    public void parallaxCloseButtonAlsoSendsTheCloseToTheServer() throws Exception {
        start(true, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(3, true, "RB_SERVER", "PARALLAX", "Parallax ad"));

        ((BannersAdapter.ParallaxBannerViewHolder) row("Parallax ad")).closeButton.performClick();
        // The close is also sent to the server as banner stats; the stub records them into its
        // data object, which is read here under its lock.
        waitFor(() -> {
            synchronized (stub.getData()) {
                return stub.getData().has("banner_stats");
            }
        });

        // The parallax close button removes the row like the quick action does, but logs CloseAlt.
        assertEquals("[Text ad]", rows().keySet().toString());
        assertTrue(lastEvent("MessageList_Banner_Action").contains("Action=CloseAlt"));
        JSONObject sent = stub.getData().getJSONArray("banner_stats").getJSONObject(0);
        assertEquals("ordinary", sent.getString("location"));
        JSONObject close = sent.getJSONArray("events").getJSONObject(0);
        // Provider 30 is banner 3's provider, from banner()'s id times ten.
        assertEquals(30, close.getLong("provider_id"));
        assertEquals("close", close.getString("action"));
    }

    @Test
    public void networkBannerWithoutAnAdIsRemoved() throws Exception {
        // The two network provider types have no ad served here, so their rows are dropped and
        // only the server banner remains.
        start(false, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(4, true, "MY_TARGET_BIG", "NATIVE", "Network ad"),
                banner(5, true, "GOOGLE_BIG", "NATIVE", "Other network ad"));

        assertEquals("[Text ad]", rows().keySet().toString());
    }

    @Test
    public void refreshReloadsTheBanners() throws Exception {
        start(false, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"));
        // The new banner is only added to the stub, so it can appear only through a reload.
        synchronized (stub.getData()) {
            stub.getData().getJSONObject("banners").getJSONArray("ordinary").put(banner(2, true, "RB_SERVER_BIG", "NATIVE", "New ad"));
        }

        // what pulling the list calls (the pull ends in an animation that Robolectric doesn't run)
        ((MailboxFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mailbox_container)).getController().startRefresh();
        // startRefresh reloads the banners as well as the mails, bringing the list to two banner
        // rows.
        waitFor(() -> rows().size() == 2);

        assertEquals("[Text ad, New ad]", rows().keySet().toString());
        assertEquals(ItemViewType.RB_SERVER_BIG_BANNER, type(row("New ad")));
    }
}
