/*
 * Checks the app-wall ad manager against the ad class's static serve and latest hooks: serve sets
 * which banners a slot's ad gives, and latest returns the ad object last built for a slot. setUp
 * takes the manager and the two app-wall sections of the configuration. tearDown empties both
 * slots again, because served banners are static and would carry into the next test. The load
 * helper turns the manager's callback into a returned list by running the main looper while it
 * polls.
 */
package ru.pelraro.ads;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;

import com.my.mail.R;
import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.fragments.adapter.AppwallBannerList;
import ru.pelraro.mailbox.content.Configuration;
import ru.pelraro.mailbox.content.DataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppwallAdsTest {

    private Application app;
    private AdsManager2 manager;
    private Configuration.AppWallSection first;
    private Configuration.AppWallSection second;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = MyTargetAdsManager.from(app);
        List<Configuration.AppWallSection> sections = ConfigurationRepository.from(app).getConfiguration().getAppWallSections();
        // Both sections are needed: the tests use the first as the highlighted "Apps" slot and the
        // second as the slot titled from a string resource.
        assertEquals(2, sections.size());
        first = sections.get(0);
        second = sections.get(1);
    }

    @After
    public void tearDown() {
        // serve keeps its banners across tests, so passing null clears what a test served.
        NativeAppwallAd.serve(first.getSlot(), null);
        NativeAppwallAd.serve(second.getSlot(), null);
    }

    @Test
    public void loadAdsListsTheSlotWithBanners() throws Exception {
        NativeAppwallBanner item = new NativeAppwallBanner(false, false);
        NativeAppwallBanner sub = new NativeAppwallBanner(true, true);
        NativeAppwallBanner sub2 = new NativeAppwallBanner(true, false);
        // By the asserts below, banners built with a true first argument go to the sub items and
        // the others to the items, each in the order served.
        NativeAppwallAd.serve(first.getSlot(), Arrays.asList(item, sub, sub2));

        List<AppwallBannerList> lists = load(manager);

        // Only the first slot was served banners, so the second slot yields no list at all.
        assertEquals(1, lists.size());
        AppwallBannerList list = lists.get(0);
        assertEquals(first.getSlot(), list.getSlot());
        assertEquals("Apps", list.getTitle());
        assertEquals(Arrays.asList(item), list.getItems());
        assertEquals(Arrays.asList(sub, sub2), list.getSubItems());
        assertTrue(list.isHighlighted());
    }

    @Test
    public void sectionTitleFromResourceOrGenericAndNoHighlightUnlessAsked() throws Exception {
        NativeAppwallAd.serve(second.getSlot(), Arrays.asList(new NativeAppwallBanner(false, false)));

        List<AppwallBannerList> lists = load(manager);

        assertEquals(1, lists.size());
        assertEquals(app.getString(R.string.appwall_section_games), lists.get(0).getTitle());
        assertFalse(lists.get(0).isHighlighted());
        // A resource name that names no string makes the display name fall back to the generic
        // app-wall section title.
        Configuration.AppWallSection unknown = new Configuration.AppWallSection(3, "", "no_such_string");
        assertEquals(app.getString(R.string.adman_wall_section), new AppwallSectionAd(unknown, null).getDisplayName(app));
    }

    @Test
    public void showAndClickReachTheSlotsAd() {
        NativeAppwallBanner banner = new NativeAppwallBanner(false, false);

        // Show and click go to the ad of the slot passed; the ad of the other slot records
        // neither.
        manager.handleBannerShow2(first.getSlot(), banner);
        manager.handleBannerClick2(first.getSlot(), banner);

        assertEquals(Arrays.asList(banner), NativeAppwallAd.latest(first.getSlot()).getShownBanners());
        assertEquals(Arrays.asList(banner), NativeAppwallAd.latest(first.getSlot()).getClickedBanners());
        assertTrue(NativeAppwallAd.latest(second.getSlot()).getShownBanners().isEmpty());
        assertTrue(NativeAppwallAd.latest(second.getSlot()).getClickedBanners().isEmpty());
    }

    @Test
    public void clearRebuildsWithAccountEmailsAndReloads() throws Exception {
        AccountManager.get(app).addAccountExplicitly(new Account("a@post.example", "com.my.mail"), "p", null);
        AccountManager.get(app).addAccountExplicitly(new Account("b@post.example", "com.my.mail"), "p", null);
        NativeAppwallBanner item = new NativeAppwallBanner(false, false);
        NativeAppwallAd.serve(first.getSlot(), Arrays.asList(item));
        NativeAppwallAd before = NativeAppwallAd.latest(first.getSlot());

        // clear replaces each slot's ad, so latest now returns a new object, built with the emails
        // of the accounts in the order they were added.
        manager.clear();

        NativeAppwallAd after = NativeAppwallAd.latest(first.getSlot());
        assertNotSame(before, after);
        assertEquals(Arrays.asList("a@post.example", "b@post.example"), Arrays.asList(after.getCustomParams().getEmails()));
        // The reload after clear is not awaited by clear itself, so this polls up to 200 times 10
        // ms, about 2 seconds, for the served banner.
        for (int i = 0; i < 200 && after.getBanners().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(item), after.getBanners());
    }

    private static List<AppwallBannerList> load(AdsManager2 manager) throws InterruptedException {
        final AtomicReference<List<AppwallBannerList>> loaded = new AtomicReference<>();
        // The manager hands a call object to this callback, and the callback must run it with its
        // own AdsCallback to receive the lists.
        manager.loadAds(new DataManager.Callback<AdsManager2.AdsCallback>() {
            @Override
            public void handle(DataManager.Call<AdsManager2.AdsCallback> call) {
                call.call(new AdsManager2.AdsCallback() {
                    @Override
                    public void onLoaded(List<AppwallBannerList> items) {
                        loaded.set(items);
                    }
                });
            }
        });
        // Each round sleeps 10 ms and runs the main looper, so a result posted to the main thread
        // is delivered; after 200 rounds with no result this returns null and the caller's size
        // check fails.
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded.get();
    }
}
