package ru.pelraro.fragments.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.fragments.adapter.BannersAdapter.ItemViewType;
import ru.pelraro.fragments.mailbox.MailboxContent;
import ru.pelraro.fragments.view.quickactions.QuickActionView;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.MailServer;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.stub.MailServerStub;

@RunWith(RobolectricTestRunner.class)
public class BannersAdapterTest {

    private MailServerStub stub;
    private RecyclerView list;
    private BannersAdapter adapter;

    @After
    public void stopStub() {
        stub.stop();
    }

    private static JSONObject banner(long id, boolean closable, String type, String bannerType, String title) throws Exception {
        JSONObject provider = new JSONObject().put("id", id * 10).put("type", type).put("banner_type", bannerType)
                .put("placement_id", "slot" + id).put("title", title).put("description", title + " text").put("cta", "Open");
        return new JSONObject().put("id", id).put("closable", closable).put("providers", new JSONArray().put(provider));
    }

    private void show(boolean avatars, JSONObject... banners) throws Exception {
        stub = new MailServerStub(new JSONObject().put("banners", new JSONObject().put("inbox", new JSONArray(banners))), 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString(MailServer.PREF_SERVER_URL, stub.getUrl()).putBoolean("prefs_key_appearance_avatar", avatars)
                .putBoolean("prefs_key_appearance_snippets", true).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter = new BannersAdapter(activity, activity);
        adapter.onSelectionListenerAttached(null);
        adapter.onMailboxContentAttached(new MailboxContent(adapter));
        list.setAdapter(adapter);
        load();
    }

    private void load() throws Exception {
        CommandStatus<?> status = CommonDataManager.from(RuntimeEnvironment.getApplication()).getAdsManager()
                .loadBanners("inbox").get(5, TimeUnit.SECONDS);
        adapter.onContentLoaded((BannersContent) status.getData());
        layout();
    }

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BannersAdapter.BannerViewHolder row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            BannersAdapter.BannerViewHolder holder = (BannersAdapter.BannerViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.getBanner().getCurrentProvider().getTitle().equals(title)) {
                return holder;
            }
        }
        return null;
    }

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
    public void bannersShowWithTheLayoutsThatSettingsAndProviderTypesPick() throws Exception {
        show(false, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(2, false, "RB_SERVER_BIG", "NATIVE", "Big ad"),
                banner(3, true, "RB_SERVER", "PARALLAX", "Parallax ad"));

        assertEquals(3, list.getChildCount());
        BannersAdapter.BannerViewHolder text = row("Text ad");
        assertEquals(ItemViewType.SNIPPET_NO_AVATAR.ordinal(), text.getItemViewType());
        assertEquals(BannersAdapter.TextBannerViewHolder.class, text.getClass());
        assertEquals("Text ad text", ((BannersAdapter.TextBannerViewHolder) text).snippet.getText().toString());
        assertEquals(View.VISIBLE, ((BannersAdapter.TextBannerViewHolder) text).subject.getVisibility());
        BannersAdapter.BannerViewHolder big = row("Big ad");
        assertEquals(ItemViewType.RB_SERVER_BIG_BANNER.ordinal(), big.getItemViewType());
        assertEquals("Big ad", ((BannersAdapter.MyTargetBannerViewHolder) big).subject.getText().toString());
        assertEquals(ItemViewType.RB_SERVER_PARALLAX_BANNER.ordinal(), row("Parallax ad").getItemViewType());
        assertTrue(lastEvent("MessageList_Banner_View"), lastEvent("MessageList_Banner_View").contains("adSource="));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefs_key_appearance_avatar", true).commit();
        layout();
        BannersAdapter.BannerViewHolder relaid = row("Text ad");
        assertEquals(ItemViewType.AVATAR_EXPAND_SNIPPET.ordinal(), relaid.getItemViewType());
        assertTrue(relaid instanceof BannersAdapter.CheckboxBannerViewHolder);
        assertEquals(ItemViewType.RB_SERVER_BIG_BANNER.ordinal(), row("Big ad").getItemViewType());
    }

    @Test
    public void closeQuickActionRemovesTheRowAndLogsTheAction() throws Exception {
        show(true, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(2, false, "RB_SERVER", "NATIVE", "Other ad"));

        row("Text ad").itemView.performLongClick();
        layout();
        QuickActionView rowView = (QuickActionView) row("Text ad").itemView;
        assertEquals(View.VISIBLE, rowView.getActionsView().getVisibility());
        assertEquals(1, rowView.getActionsView().getChildCount());
        rowView.getActionsView().getChildAt(0).performClick();
        layout();

        assertEquals(1, adapter.getItemCount());
        assertNull(row("Text ad"));
        String event = lastEvent("MessageList_Banner_Action");
        assertTrue(event, event.contains("Action=Close,") && event.contains("adSource=RB_SERVER") && event.contains("adIndex=0"));
        // a banner that cannot be closed has no close action
        row("Other ad").itemView.performLongClick();
        layout();
        assertEquals(0, ((QuickActionView) row("Other ad").itemView).getActionsView().getChildCount());
    }

    @Test
    public void parallaxCloseButtonAlsoSendsTheCloseToTheServer() throws Exception {
        show(true, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(3, true, "RB_SERVER", "PARALLAX", "Parallax ad"));

        ((BannersAdapter.ParallaxBannerViewHolder) row("Parallax ad")).closeButton.performClick();
        layout();

        assertEquals(1, adapter.getItemCount());
        assertNull(row("Parallax ad"));
        assertTrue(lastEvent("MessageList_Banner_Action").contains("Action=CloseAlt"));
        JSONArray stats = null;
        for (int i = 0; i < 50 && stats == null; i++) {
            Thread.sleep(100);
            synchronized (stub.getData()) {
                stats = stub.getData().optJSONArray("banner_stats");
            }
        }
        JSONObject sent = stats.getJSONObject(0);
        assertEquals("inbox", sent.getString("location"));
        JSONObject close = sent.getJSONArray("events").getJSONObject(0);
        assertEquals(30, close.getLong("provider_id"));
        assertEquals("close", close.getString("action"));
    }

    @Test
    public void networkBannerWithoutAnAdIsRemoved() throws Exception {
        show(false, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"), banner(4, true, "MY_TARGET_BIG", "NATIVE", "Network ad"),
                banner(5, true, "GOOGLE_BIG", "NATIVE", "Other network ad"));

        assertEquals(1, adapter.getItemCount());
        assertEquals(1, list.getChildCount());
        assertEquals(ItemViewType.SNIPPET_NO_AVATAR.ordinal(), row("Text ad").getItemViewType());
    }

    @Test
    public void refreshReloadsTheBanners() throws Exception {
        show(false, banner(1, true, "RB_SERVER", "NATIVE", "Text ad"));
        synchronized (stub.getData()) {
            stub.getData().getJSONObject("banners").getJSONArray("inbox").put(banner(2, true, "RB_SERVER_BIG", "NATIVE", "New ad"));
        }

        adapter.onRefresh();
        layout();
        assertEquals(0, list.getChildCount());
        load();

        assertEquals(2, list.getChildCount());
        assertEquals(ItemViewType.RB_SERVER_BIG_BANNER.ordinal(), row("New ad").getItemViewType());
    }

    @Test
    public void serverDownGivesAnError() throws Exception {
        show(false);
        stub.stop();

        CommandStatus<?> status = CommonDataManager.from(RuntimeEnvironment.getApplication()).getAdsManager()
                .loadBanners("inbox").get(15, TimeUnit.SECONDS);

        assertTrue(status instanceof CommandStatus.ERROR);
    }
}
