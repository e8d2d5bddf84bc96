/*
 * Loads every given appwall section ad at once on the advertising single-command executor. It
 * blocks until each ad reports either a load or a no-ad outcome, then turns the sections that
 * received banners into titled banner lists. A single latch, counted down once per section by that
 * section's listener, is the only link between the ad callbacks and the executing command.
 */
package ru.pelraro.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.my.target.nativeads.NativeAppwallAd;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ru.pelraro.fragments.adapter.AppwallBannerList;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "LoadMyTargetAdsCommand")
public class LoadMyTargetAdsCommand extends Command<Object, List<AppwallBannerList>> {
    private static final Log LOG = Log.getLog(LoadMyTargetAdsCommand.class);

    private final Context context;
    private List<AppwallSectionAd> sections;

    public LoadMyTargetAdsCommand(Context context, List<AppwallSectionAd> sections) {
        super(null);
        this.context = context;
        this.sections = sections;
    }

    @NonNull
    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getSingleCommandExecutor("ADVERTISING");
    }

    @Override
    protected List<AppwallBannerList> onExecute(CommandContext context) {
        return loadSections(context);
    }

    protected List<AppwallBannerList> loadSections(CommandContext context) {
        List<AppwallBannerList> bannerLists = new ArrayList<>();

        // One count per section. With an empty section list the latch starts at zero, await
        // returns at once, and the result is an empty list.
        final CountDownLatch sectionsLoaded = new CountDownLatch(sections.size());
        for (AppwallSectionAd section : sections) {
            // The listener is set before load so that an early load or no-ad callback still
            // reaches the latch.
            section.getAd().setListener(new AdLoadListener(sectionsLoaded));
            section.getAd().load();
        }
        try {
            // Waits until every section has called onLoad or onNoAd. If interrupted, it goes on
            // with whatever banners each ad holds at that moment.
            sectionsLoaded.await();
        } catch (InterruptedException e) {
            //do nothing
        }
        LOG.d("Loaded sections " + sections.size());
        for (AppwallSectionAd sectionAd : sections) {
            List<NativeAppwallBanner> items = sectionAd.getAd().getBanners();
            // Sections without banners, including no-ad outcomes, produce no list, so the result
            // can be shorter than the section list.
            if (items.size() == 0) { //no loaded banners available
                continue;
            }
            AppwallBannerList bannerList = new AppwallBannerList(sectionAd.getSlot());
            bannerList.setTitle(sectionAd.getDisplayName(this.context));
            for (NativeAppwallBanner banner : items) {
                // A single banner that needs highlighting marks the whole list as highlighted.
                if (banner.isRequireCategoryHighlight()) {
                    bannerList.setHighlighted(true);
                }
                // Sub-items and main items go into separate collections of the same list, each in
                // the order the ad returned them.
                if (banner.isSubItem()) {
                    bannerList.addSubItem(banner);
                } else {
                    bannerList.addItem(banner);
                }
            }
            bannerLists.add(bannerList);
        }
        return bannerLists;
    }

    /**
     * Counts the shared latch down once on either load outcome; click and dialog callbacks do
     * nothing.
     */
    private static class AdLoadListener implements NativeAppwallAd.AppwallAdListener {

        private final CountDownLatch latch;

        AdLoadListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onLoad(NativeAppwallAd ad) {
            this.latch.countDown();
        }

        @Override
        public void onNoAd(String reason, NativeAppwallAd ad) {
            this.latch.countDown();
        }

        @Override
        public void onClick(NativeAppwallBanner banner, NativeAppwallAd ad) {

        }

        @Override
        public void onDismissDialog(NativeAppwallAd ad) {

        }
    }
}
