/*
 * Feeds advertising banners into a RecyclerView list, one row per open banner, and keeps one
 * BannerLoader per banner in a map so each row's ad is loaded, bound, attached and detached along
 * with its row. New content arrives through updateContent, which rebuilds the list only when the
 * set of open banners has changed. Closing, close clicks and ad errors each remove a single row
 * through removeBanner, which keeps the list, the loader map and the RecyclerView notification in
 * step. A row's view type comes from its banner's current provider and, for plain banners, from a
 * display mode built from the avatar and snippet settings; the ItemViewType enum maps each type to
 * a layout and to a class in the nested holder hierarchy. Loader updates and ad errors are posted
 * to the main thread before the list is touched, and binding and closing also send analytics
 * events assembled from evaluator objects.
 */
package ru.pelraro.fragments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.my.mail.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsExcluded;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.analytics.AnalyticsValueEvaluator;
import ru.pelraro.fragments.mailbox.BaseAdvertisingFragment;
import ru.pelraro.fragments.mailbox.BannerTypeEvaluator;
import ru.pelraro.fragments.mailbox.CloseTypeEvaluator;
import ru.pelraro.fragments.mailbox.MailboxContent;
import ru.pelraro.fragments.settings.BaseSettingsActivity;
import ru.pelraro.fragments.view.ParallaxView;
import ru.pelraro.fragments.view.RoundedImageView;
import ru.pelraro.fragments.view.quickactions.QuickActionView;
import ru.pelraro.fragments.view.quickactions.QuickActionsAdapter;
import ru.pelraro.fragments.view.quickactions.QuickActionsDelegate;
import ru.pelraro.mailbox.content.AdsManager;
import ru.pelraro.mailbox.content.AdsProvider;
import ru.pelraro.mailbox.content.AdvertisingBanner;
import ru.pelraro.mailbox.content.AdvertisingContent;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.ui.BannerDebugActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Rows appear only after updateContent or onContentLoaded supplies banners; reload and onRefresh
 * empty the list again until the next content arrives. The many listener interfaces are thin entry
 * points that forward to the public methods below.
 */
@LogConfig(logLevel = Level.D, logTag = "BannersAdapter")
public class BannersAdapter extends QuickActionsAdapter implements AdLoader.AdLoadListener, BannerHost, BannerDataListener,
        ContentListeners.ContentLoadListener, ContentListeners.MailItemsListener, ContentListeners.RefreshListener,
        ContentListeners.LayoutListener, ContentListeners.VisibilityListener, ContentListeners.DataSetListener {

    private static final Log LOG = Log.getLog(BannersAdapter.class);

    /**
     * Rows in display order. It holds only banners whose close timestamp was 0 when content was
     * applied, and every position RecyclerView passes in indexes into this list.
     */
    private final List<AdvertisingBanner> banners = new ArrayList<>();
    /**
     * Loaders keyed by banner, created lazily by getLoader. Entries leave only through
     * releaseLoader or clearBanners, and both call onDetached first when the loader still has a
     * bound holder.
     */
    private final Map<AdvertisingBanner, BannerLoader> loaders = new HashMap<>();

    /**
     * The single parallax holder currently bound, or null. It is set by setActiveHolder and
     * cleared by releaseActiveHolder.
     */
    @Nullable
    private BannerViewHolder activeHolder;
    private SelectionListener selectionListener;
    /**
     * Copied into each loader on every getLoader call. setActive only stores the flag, so existing
     * loaders see a change the next time they are fetched by a bind, attach, click or content
     * update.
     */
    private boolean active = true;
    /**
     * A value from 0 to 3 produced by computeDisplayMode. getItemViewType uses it for banners that
     * have no big or parallax type of their own.
     */
    private int displayMode;
    /**
     * Held weakly so the adapter does not keep the activity alive. get() may return null, and that
     * null is passed on to any AdLoader created afterwards.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * A set, so adding the same listener twice registers it once; the order in which listeners are
     * called is not defined.
     */
    private final Set<BannerRemovalListener> removalListeners = new HashSet<>();
    private MailboxContent mailboxContent;
    /**
     * Bound to the main looper, so the runnables posted from loader callbacks run on the thread
     * where adapter notifications are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the avatar and snippet keys affect the display mode. Because the mode decides
            // view types, a full data set change is sent so that rows are recreated with the
            // matching layouts.
            if ("prefs_key_appearance_avatar".equals(key) || "prefs_key_appearance_snippets".equals(key)) {
                displayMode = computeDisplayMode();
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateQuickActionViewHolder(QuickActionView quickActionView, int actionMode) {
        // The action mode is passed on as the view type, and createHolder reads it as an
        // ItemViewType ordinal.
        return createHolder(quickActionView, actionMode);
    }

    @Analytics
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // ItemViewType.createHolder, and all its results are BannerViewHolder subclasses.
        bindBanner((BannerViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attaching goes through getLoader and may create the banner's loader; detaching only
        // looks it up.
        attachHolder((BannerViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((BannerViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the holder's extras, and in subclasses its images, so a recycled holder carries
        // nothing from its previous banner.
        recycleHolder((BannerViewHolder) holder);
    }

    public BannersAdapter(Context context, Activity activity) {
        super(context);
        // Stable ids come from getItemId, the current provider's id, which lets RecyclerView match
        // rows across the full data set changes this adapter sends.
        setHasStableIds(true);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // The preferences listener is registered while an observer is attached, and the display
        // mode is read again here because the settings may have changed while nothing was
        // listening.
        super.registerAdapterDataObserver(observer);
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .registerOnSharedPreferenceChangeListener(prefsListener);
        displayMode = computeDisplayMode();
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * Must be set before quick actions are built for a closable banner, because buildQuickActions
     * calls createCloseClickListener on it directly.
     */
    public void setMailboxContent(MailboxContent mailboxContent) {
        this.mailboxContent = mailboxContent;
    }

    /**
     * The listener is handed to each holder when it is created, so holders made before this call
     * keep the earlier listener.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public int positionOf(AdvertisingBanner banner) {
        int index = getBanners().indexOf(banner);
        // List.indexOf returns -1 for a missing banner, which equals NO_POSITION; callers such as
        // removeBanner get this exception instead of an invalid index.
        if (index == RecyclerView.NO_POSITION) {
            throw new IllegalStateException("Banner : " + banner + " doesn't exist in  current dataSet ");
        }
        return index;
    }

    // bit 0: avatars shown, bit 1: snippets shown; indexes the first ItemViewType values
    private int computeDisplayMode() {
        boolean showAvatars = BaseSettingsActivity.isAvatarsEnabled(getContext());
        boolean showSnippet = BaseSettingsActivity.isSnippetsEnabled(getContext());
        // For example, avatars off and snippets on give 0 + (1 << 1) = 2, which selects
        // SNIPPET_NO_AVATAR; both on give 1 + 2 = 3, AVATAR_EXPAND_SNIPPET; both off give 0,
        // NO_AVATAR.
        return (showAvatars ? 1 : 0) + ((showSnippet ? 1 : 0) << 1);
    }

    public void reload() {
        // After this call getItemCount returns 0 until the next updateContent call refills the
        // list.
        clearBanners();
        notifyDataSetChanged();
    }

    public void onBannerClicked(int position) {
        // Creates the banner's loader if it has none yet, then lets the loader handle the click.
        getLoader(getBanner(position)).handleClick();
    }

    @Override
    public int getItemViewType(int position) {
        AdsProvider provider = getBanner(position).getCurrentProvider();
        // Big provider types and parallax banners get their own view type whatever the display
        // mode. The ordinal is returned, so the order of the enum constants defines the view type
        // numbers that onCreateItemView and createHolder turn back into constants.
        return ItemViewType.find(displayMode, provider.getType(), provider.getBannerType()).ordinal();
    }

    /**
     * The active holder is released first because releasing it looks up its loader in the map.
     * Clearing loaders before that would leave it bound to its loader. Loaders that
     * still have a bound holder get onDetached so they stop before they are dropped.
     */
    private void clearBanners() {
        LOG.d("clear");
        releaseActiveHolder();
        banners.clear();
        for (BannerLoader loader : loaders.values()) {
            if (loader.getBoundHolder() != null) {
                loader.onDetached();
            }
        }
        loaders.clear();
    }

    /**
     * At most one holder, always a parallax one, is kept active. Unbinding it through its loader
     * keeps the loader and the holder consistent; a removed banner has no loader left to unbind.
     */
    private void releaseActiveHolder() {
        if (activeHolder != null) {
            BannerLoader loader = loaders.get(activeHolder.banner);
            if (loader != null) {
                loader.unbind(activeHolder);
            }
            activeHolder = null;
        }
    }

    private View inflateView(ItemViewType type) {
        // Inflated without a parent view, so the layout root's own layout parameters are not
        // applied at this step.
        return LayoutInflater.from(getContext()).inflate(type.getItemViewResource(), null);
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        // viewType is an ordinal produced by getItemViewType and is turned back into its constant
        // here.
        ItemViewType type = ItemViewType.values()[viewType];
        return inflateView(type);
    }

    public BannerViewHolder createHolder(QuickActionView view, int viewType) {
        ItemViewType type = ItemViewType.values()[viewType];
        // Each holder gets the current selectionListener and this adapter as its BannerHost, which
        // close buttons call back into.
        return type.createHolder(view, selectionListener, this);
    }

    @Override
    public long getItemId(int position) {
        // Taken from the current provider, so a banner that switches provider gets a different id.
        return getBanners().get(position).getCurrentProvider().getId();
    }

    @Override
    public QuickActionsDelegate createQuickActionsDelegate(int position, QuickActionsListener hostAdapter) {
        LOG.d("create QA ActionsAdapterImpl");
        return new QuickActionsAdapterImpl(buildQuickActions(position), hostAdapter);
    }

    private List<QuickAction> buildQuickActions(int position) {
        // The debug action comes first when debug mode is enabled, and the close action follows
        // only for banners that can be closed. When neither applies the list is empty.
        List<QuickAction> actions = new ArrayList<>();
        AdvertisingBanner banner = getBanner(position);
        if (BannerDebugActivity.isEnabled()) {
            actions.add(new QuickAction(R.drawable.ic_keyboard_toolbar_tabs_car, debugClickListener(banner)));
        }
        if (banner.canBeClosed()) {
            View.OnClickListener clickListener = mailboxContent.createCloseClickListener(banner);
            actions.add(new QuickAction(R.drawable.ic_list_banner_close_contrast, clickListener));
        }
        return actions;
    }

    @NonNull
    private View.OnClickListener debugClickListener(AdvertisingBanner banner) {
        // The listener keeps the live loaders map rather than a loader, so the lookup happens at
        // click time and may find nothing if the banner was removed in the meantime.
        return new DebugInfoClickListener(banner, loaders);
    }

    @Override
    public int getItemCount() {
        return getBanners().size();
    }

    private List<AdvertisingBanner> getBanners() {
        return banners;
    }

    @Analytics
    public void bindBanner(BannerViewHolder holder, int position) {
        // The base bind runs first, then the holder becomes the active one if it is a parallax
        // holder, then the loader binds it. This order unbinds any previous parallax holder before
        // the new bind.
        super.onBindViewHolder(holder, position);
        LOG.d("bindView " + position);
        setActiveHolder(holder);
        getLoader(getBanner(position)).bind(holder);

        Context context = getContext();
        // LinkedHashMap keeps the parameters in insertion order: adSource, type, adIndex.
        Map<String, String> paramsMap = new LinkedHashMap<>();

        BaseAdvertisingFragment.AdSourceEvaluator sourceEvaluator = new BaseAdvertisingFragment.AdSourceEvaluator();
        paramsMap.put("adSource", String.valueOf(sourceEvaluator.evaluateValue(holder)));
        boolean flagged = sourceEvaluator.isFlagged();

        BannerTypeEvaluator typeEvaluator = new BannerTypeEvaluator();
        paramsMap.put("type", String.valueOf(typeEvaluator.evaluateValue(holder)));
        flagged = flagged || typeEvaluator.isFlagged();

        paramsMap.put("adIndex", String.valueOf(position));
        // The view event is sent only when the context is not marked AnalyticsExcluded and neither
        // the source nor the type evaluator flagged the holder.
        if (!(context instanceof AnalyticsExcluded) && !flagged) {
            AnalyticsTracker.from(context)
                    .logEvent("MessageList_Banner_View", paramsMap);
        }
    }

    private void setActiveHolder(BannerViewHolder holder) {
        // Rebinding the holder that is already active does nothing here, so it is not unbound from
        // its loader just before being bound again. Non-parallax holders never change the active
        // holder.
        if (holder instanceof ParallaxBannerViewHolder && holder != activeHolder) {
            releaseActiveHolder();
            activeHolder = holder;
        }
    }

    public void recycleHolder(BannerViewHolder holder) {
        super.onViewRecycled(holder);
        // Subclasses extend clearExtras to also empty their image views.
        holder.clearExtras();
    }

    public void attachHolder(BannerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Uses the banner field of the holder, so the holder must have been bound to a banner
        // before it is attached.
        onBannerAttached(holder.getBanner());
    }

    public void detachHolder(BannerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        onBannerDetached(holder.getBanner());
    }

    public AdvertisingBanner getBanner(int position) {
        return getBanners().get(position);
    }

    @Override
    public Object getItemKey(int position) {
        return getItemId(position);
    }

    protected void onBannerAttached(AdvertisingBanner banner) {
        // Goes through getLoader, so attaching a row whose banner has no loader yet creates one
        // and copies the active flag into it.
        getLoader(banner).onAttached();
    }

    protected void onBannerDetached(AdvertisingBanner banner) {
        // Looks the loader up without creating one, so detaching a row whose banner was already
        // removed does not bring its loader back.
        BannerLoader loader = loaders.get(banner);
        if (loader != null) {
            loader.onDetached();
        }
    }

    /**
     * This compares the content's open banners and the list as sets. Order and duplicate counts
     * are ignored, so a reordered list with the same banners does not trigger a rebuild.
     */
    private boolean hasSameBanners(BannersContent content) {
        List<AdvertisingBanner> openBanners = filterOpen(content.getBanners());
        // Both containsAll checks are needed: the first alone would accept content that adds
        // banners, and the second alone would accept content that drops banners.
        return getBanners().containsAll(openBanners) && openBanners.containsAll(getBanners());
    }

    @Analytics
    public void updateContent(BannersContent content) {
        if (content == null) {
            // Content with no banners is allowed and gives an empty list; only a missing content
            // object is rejected.
            throw new IllegalArgumentException("Invalid arguments. Ads content == null");
        }
        // When the set of open banners is unchanged, nothing is rebuilt or notified, but the
        // analytics step below still runs.
        if (!hasSameBanners(content)) {
            // Old loaders are stopped and dropped before the new list is filled, moveToNext runs
            // on every banner before its loader is made, and the notification comes last so
            // RecyclerView reads the finished list.
            clearBanners();
            getBanners().addAll(filterOpen(content.getBanners()));
            moveBannersToNext();
            bindAllLoaders();
            notifyDataSetChanged();
        }

        Context context = getContext();
        Map<String, String> paramsMap = new LinkedHashMap<>();

        ContentErrorEvaluator errorEvaluator = new ContentErrorEvaluator();
        paramsMap.put("Error", String.valueOf(errorEvaluator.evaluateContent(content)));
        boolean flagged = errorEvaluator.isFlagged();

        if (!(context instanceof AnalyticsExcluded) && !flagged) {
            AnalyticsTracker.from(context)
                    .logEvent("Bad_Ad_Error", paramsMap);
        }
    }

    private void moveBannersToNext() {
        // This runs only when the list is rebuilt, not when the same banners arrive again.
        for (AdvertisingBanner banner : banners) {
            banner.moveToNext();
        }
    }

    private void bindAllLoaders() {
        for (AdvertisingBanner banner : banners) {
            // Called for its side effect: it creates each missing loader and copies the active
            // flag into it, so every row has a loader before RecyclerView binds.
            getLoader(banner);
        }
    }

    private List<AdvertisingBanner> filterOpen(List<AdvertisingBanner> list) {
        List<AdvertisingBanner> openBanners = new ArrayList<>();
        for (AdvertisingBanner banner : list) {
            // A zero close timestamp marks an open banner. For example, timestamps 0, 1500 and 0
            // keep the first and third banners, in their original order.
            if (banner.getCloseTimestamp() == 0) {
                openBanners.add(banner);
            }
        }
        return openBanners;
    }

    private void removeBanner(AdvertisingBanner banner) {
        // The position is read before removal because notifyItemRemoved needs the old index. A
        // banner that is not in the list throws here, before the list or the loader map changes.
        int position = positionOf(banner);
        getBanners().remove(banner);
        releaseLoader(banner);
        notifyItemRemoved(position);
    }

    private void releaseLoader(AdvertisingBanner banner) {
        BannerLoader loader = loaders.get(banner);
        if (loader != null) {
            // onDetached is called only when a holder is still bound to the loader, which matches
            // how clearBanners stops loaders.
            if (loader.getBoundHolder() != null) {
                loader.onDetached();
            }
            loaders.remove(banner);
        }
    }

    private BannerLoader getLoader(AdvertisingBanner banner) {
        // Creates and stores a loader on first use, so every caller of getLoader gets a non-null
        // loader for the banner.
        BannerLoader loader = loaders.get(banner);
        if (loader == null) {
            loader = createLoader(banner);
            loaders.put(banner, loader);
        }
        // Refreshed on every fetch, not only on creation, which is how setActive reaches existing
        // loaders.
        loader.setActive(isActive());
        return loader;
    }

    protected BannerLoader createLoader(final AdvertisingBanner banner) {
        // activityRef.get() may return null if the activity has been collected; the loader is
        // still created with it.
        AdLoader adLoader = new AdLoader(getContext(), activityRef.get(), banner, banner.getBannersContent().getLocation());
        // This adapter receives onLoaderUpdated from each loader it creates and turns it into a
        // row change.
        adLoader.setLoadListener(this);
        adLoader.setEventListener(new AdEventListener() {
            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdError() {
                // Posted to the main thread. By the time the runnable runs, the banner may already
                // have been removed, so the contains check keeps positionOf from throwing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (banners.contains(banner)) {
                            int position = positionOf(banner);
                            // Listeners learn of the removal with the position the banner had
                            // before removeBanner shifts the later rows up.
                            for (BannerRemovalListener removalListener : removalListeners) {
                                removalListener.onBannerRemoved(banner, position);
                            }
                            removeBanner(banner);
                        }
                    }
                });
            }
        });
        return adLoader;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    @Analytics
    public void onBannerClosed(AdvertisingBanner banner) {
        Context context = getContext();

        Map<String, String> paramsMap = new LinkedHashMap<>();

        // String.valueOf on a literal yields that same string; the Action value is the only thing
        // that differs from onBannerCloseClicked.
        paramsMap.put("Action", String.valueOf("Close"));

        BaseAdvertisingFragment.ClickSourceEvaluator sourceEvaluator = new BaseAdvertisingFragment.ClickSourceEvaluator();
        paramsMap.put("adSource", String.valueOf(sourceEvaluator.evaluateValue(banner)));
        boolean flagged = sourceEvaluator.isFlagged();

        BannerIndexEvaluator indexEvaluator = new BannerIndexEvaluator(getBanners());
        // The index is read from the live list before removeBanner runs, so it is the banner's
        // position while it is still shown.
        paramsMap.put("adIndex", String.valueOf(indexEvaluator.indexOf(banner)));
        flagged = flagged || indexEvaluator.isFound();

        CloseTypeEvaluator typeEvaluator = new CloseTypeEvaluator();
        paramsMap.put("type", String.valueOf(typeEvaluator.evaluateValue(banner)));
        flagged = flagged || typeEvaluator.isFlagged();

        if (!(context instanceof AnalyticsExcluded) && !flagged) {
            AnalyticsTracker.from(context)
                    .logEvent("MessageList_Banner_Action", paramsMap);
        }

        // Removal comes after the logging so that the index evaluator still finds the banner in
        // the list; a banner not in the list makes removeBanner throw.
        removeBanner(banner);
    }

    @Analytics
    @Override
    public void onBannerCloseClicked(AdvertisingBanner banner) {
        Context context = getContext();

        Map<String, String> paramsMap = new LinkedHashMap<>();

        paramsMap.put("Action", String.valueOf("CloseAlt"));

        BaseAdvertisingFragment.ClickSourceEvaluator sourceEvaluator = new BaseAdvertisingFragment.ClickSourceEvaluator();
        paramsMap.put("adSource", String.valueOf(sourceEvaluator.evaluateValue(banner)));
        boolean flagged = sourceEvaluator.isFlagged();

        BannerIndexEvaluator indexEvaluator = new BannerIndexEvaluator(getBanners());
        paramsMap.put("adIndex", String.valueOf(indexEvaluator.indexOf(banner)));
        flagged = flagged || indexEvaluator.isFound();

        CloseTypeEvaluator typeEvaluator = new CloseTypeEvaluator();
        paramsMap.put("type", String.valueOf(typeEvaluator.evaluateValue(banner)));
        flagged = flagged || typeEvaluator.isFlagged();

        if (!(context instanceof AnalyticsExcluded) && !flagged) {
            AnalyticsTracker.from(context)
                    .logEvent("MessageList_Banner_Action", paramsMap);
        }

        // Throws if the banner is no longer in the list, in which case the ads manager step below
        // is skipped.
        removeBanner(banner);

        // Besides removing the row, a close click records the close with the ads manager for the
        // banner's location and current provider, then calls requestSync. removeBanner touches
        // only the list and the loader map, so the banner can still be read here.
        adsManager().tracker(banner.getBannersContent().getLocation())
                .trackAdsProviders(banner.getCurrentProvider()).close().requestSync();
    }

    private AdsManager adsManager() {
        return CommonDataManager.from(getContext()).getAdsManager();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // A hidden list makes loaders inactive, though each loader only learns this the next time
        // getLoader fetches it.
        setActive(!hidden);
    }

    @Override
    public void onRefresh() {
        // Empties the list and waits for new content, the same as reload.
        reload();
    }

    @Override
    public void onContentLoaded(BannersContent content) {
        updateContent(content);
    }

    @Override
    public void onMailboxContentAttached(MailboxContent content) {
        setMailboxContent(content);
    }

    @Override
    public void onSelectionListenerAttached(SelectionListener<BannerViewHolder> listener) {
        setSelectionListener(listener);
    }

    @Override
    public void onMailItemsAppeared() {
        LOG.d("OnMailItemsAppeared");
        // A full refresh with no change to the banner list, so the same rows are rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onLoaderUpdated(final AdLoader loader) {
        // Updates from loaders whose banner has left the list are ignored, which also keeps
        // positionOf from throwing.
        if (!banners.contains(loader.getBanner())) {
            return;
        }
        // The position is read now but used later on the main thread; the bound check there covers
        // rows removed in between, so no change is sent for an index past the end.
        final int position = positionOf(loader.getBanner());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (position < getItemCount()) {
                    notifyItemChanged(position);
                }
            }
        });
    }

    public void addRemovalListener(@NonNull BannerRemovalListener listener) {
        removalListeners.add(listener);
    }

    public void removeRemovalListener(BannerRemovalListener listener) {
        removalListeners.remove(listener);
    }

    public interface BannerRemovalListener {
        /**
         * Called from the ad error path on the main thread, before the banner leaves the list,
         * with its position at that moment.
         */
        void onBannerRemoved(AdvertisingBanner banner, int position);
    }

    /**
     * evaluateContent returns the same label for every input and sets the flag for any non-null
     * content; the flag is never cleared once set.
     */
    static class ContentErrorEvaluator implements AnalyticsValueEvaluator {
        private boolean isNotificationNeeded;

        @Override
        public String evaluate(Object arg) {
            return evaluateContent((AdvertisingContent) arg);
        }

        public String evaluateContent(AdvertisingContent content) {
            if (content != null) {
                isNotificationNeeded = true;
            }
            return "Insert_In_Messages_List";
        }

        public boolean isFlagged() {
            return isNotificationNeeded;
        }
    }

    /**
     * Keeps the list it is given rather than a copy, so indexOf reflects later changes. A missing
     * banner yields the string "-1".
     */
    static class BannerIndexEvaluator implements AnalyticsValueEvaluator {
        private final List<AdvertisingBanner> banners;

        BannerIndexEvaluator(List<AdvertisingBanner> targetBanners) {
            banners = targetBanners;
        }

        @Override
        public String evaluate(Object arg) {
            return indexOf((AdvertisingBanner) arg);
        }

        public String indexOf(AdvertisingBanner arg) {
            return String.valueOf(banners.indexOf(arg));
        }

        public boolean isFound() {
            return false;
        }
    }

    /**
     * Base holder for every row. position and offset are filled through PositionAware, and banner
     * is read by attach, detach and the parallax close button.
     */
    public static class BannerViewHolder extends QuickActionViewHolder implements View.OnClickListener, PositionAware {

        int position;
        int offset;
        AdvertisingBanner banner;
        /**
         * Per-holder data; it is emptied by clearExtras when RecyclerView recycles the holder.
         */
        private final Bundle extras = new Bundle();
        final SelectionListener<BannerViewHolder> selectionListener;
        private final BannerHost host;

        public BannerViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> selectionListener, BannerHost host) {
            super(view);
            this.selectionListener = selectionListener;
            this.host = host;
            // initViews runs inside this constructor, before subclass constructors assign their
            // own fields, so overrides may rely only on itemView. View fields assigned there must
            // not have initializers, since those run after super() and would overwrite them.
            initViews();
        }

        protected void initViews() {
        }

        @Override
        public void onClick(View view) {
            // This does no null check, so a selection listener must be set before holders that
            // route clicks here are created.
            selectionListener.onItemClick(this);
        }

        public int getBannerPosition() {
            return position;
        }

        @Override
        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void setOffset(int offset) {
            this.offset = offset;
        }

        public AdvertisingBanner getBanner() {
            return banner;
        }

        public Bundle getExtras() {
            return extras;
        }

        protected BannerHost getHost() {
            return host;
        }

        public void clearExtras() {
            extras.clear();
        }
    }

    /**
     * The first four constants must keep this order, because find picks them by display mode index
     * and ordinals serve as view type numbers. Adding or moving constants changes existing view
     * type values.
     */
    enum ItemViewType {
        /**
         * One snippet line and margin factor 0, used when both avatars and snippets are off.
         */
        NO_AVATAR(ItemViewType.SIMPLE_SNIPPET_LINES_COUNT, ItemViewType.DEFAULT_MARGIN_FACTOR) {
            @Override
            @LayoutRes
            int getItemViewResource() {
                return R.layout.mail_list_banner;
            }

            @Override
            NativeBannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                return new TextBannerViewHolder(view, listener, host, mMarginFactor, mSnippetLinesCount);
            }
        },
        /**
         * Same counts as NO_AVATAR, but with the avatar layout and a holder that adds a rounded
         * image.
         */
        AVATAR_NO_SNIPPET(ItemViewType.SIMPLE_SNIPPET_LINES_COUNT, ItemViewType.DEFAULT_MARGIN_FACTOR) {
            @Override
            @LayoutRes
            int getItemViewResource() {
                return R.layout.mail_list_banner_avatars;
            }

            @Override
            NativeBannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                return new CheckboxBannerViewHolder(view, listener, host, mMarginFactor, mSnippetLinesCount);
            }
        },
        /**
         * Two snippet lines and margin factor 1, used for display mode 2.
         */
        SNIPPET_NO_AVATAR(ItemViewType.EXPAND_SNIPPET_LINES_COUNT, ItemViewType.EXPAND_MARGIN_FACTOR) {
            @Override
            @LayoutRes
            int getItemViewResource() {
                return R.layout.mail_list_banner_snippets;
            }

            @Override
            NativeBannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                return new TextBannerViewHolder(view, listener, host, mMarginFactor, mSnippetLinesCount);
            }
        },
        AVATAR_EXPAND_SNIPPET(ItemViewType.EXPAND_SNIPPET_LINES_COUNT, ItemViewType.EXPAND_MARGIN_FACTOR) {
            @Override
            @LayoutRes
            int getItemViewResource() {
                return R.layout.mail_list_banner_snippets_avatars;
            }

            @Override
            NativeBannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                return new CheckboxBannerViewHolder(view, listener, host, mMarginFactor, mSnippetLinesCount);
            }
        },
        /**
         * Uses the no-argument constructor, so its holder gets 0 snippet lines and margin factor
         * 0.
         */
        RB_SERVER_BIG_BANNER {
            @Override
            @LayoutRes
            int getItemViewResource() {
                return R.layout.mytarget_email_list_big_banner;
            }

            @Override
            NativeBannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                return new MyTargetBannerViewHolder(view, listener, host, mMarginFactor, mSnippetLinesCount);
            }
        },
        RB_SERVER_PARALLAX_BANNER {
            @Override
            int getItemViewResource() {
                return R.layout.parallax_email_list_banner;
            }

            @Override
            BannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                // Parallax holders take no margin or snippet line count. setActiveHolder treats
                // this holder type as the one kept active.
                return new ParallaxBannerViewHolder(view, listener, host);
            }
        },
        FACEBOOK_BIG_BANNER {
            @Override
            @LayoutRes
            int getItemViewResource() {
                return R.layout.facebook_email_list_big_banner;
            }

            @Override
            NativeBannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                return new FacebookBannerViewHolder(view, listener, host, mMarginFactor, mSnippetLinesCount);
            }
        },

        GOOGLE_BIG_BANNER {
            @Override
            int getItemViewResource() {
                return R.layout.google_email_list_big_banner;
            }

            @Override
            NativeBannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host) {
                return new GoogleBigBannerViewHolder(view, listener, host, mMarginFactor, mSnippetLinesCount);
            }
        };

        static final int DEFAULT_MARGIN_FACTOR = 0;
        static final int EXPAND_MARGIN_FACTOR = 1;
        static final int EXPAND_SNIPPET_LINES_COUNT = 2;
        static final int SIMPLE_SNIPPET_LINES_COUNT = 1;
        protected int mSnippetLinesCount;
        protected int mMarginFactor;

        public static ItemViewType find(int displayMode, AdsProvider.Type type, AdsProvider.BannerType bannerType) {
            switch (type) {
                case FACEBOOK_BIG:
                    return FACEBOOK_BIG_BANNER;
                // MY_TARGET_BIG and RB_SERVER_BIG share one layout and holder.
                case MY_TARGET_BIG:
                case RB_SERVER_BIG:
                    return RB_SERVER_BIG_BANNER;
                case GOOGLE_BIG:
                    return GOOGLE_BIG_BANNER;
                case RB_SERVER:
                    // An RB_SERVER banner that is not parallax falls through to default and, like
                    // any other type, gets the layout for the display mode; for example, mode 1
                    // gives AVATAR_NO_SNIPPET.
                    if (bannerType == AdsProvider.BannerType.PARALLAX) {
                        return RB_SERVER_PARALLAX_BANNER;
                    }
                default:
                    // displayMode must be 0 to 3 here; computeDisplayMode never produces anything
                    // else.
                    return ItemViewType.values()[displayMode];
            }
        }

        ItemViewType() {
            // Big and parallax constants use this constructor and get 0 snippet lines and margin
            // factor 0.
            this(0, 0);
        }

        /**
         * The argument order is (snippet lines, margin factor). For example, SNIPPET_NO_AVATAR gives
         * two snippet lines and margin factor 1.
         */
        ItemViewType(int snippetLinesCount, int marginFactor) {
            mSnippetLinesCount = snippetLinesCount;
            mMarginFactor = marginFactor;
        }

        @LayoutRes
        abstract int getItemViewResource();

        /**
         * Each constant returns the holder class that matches the layout from getItemViewResource.
         */
        abstract BannerViewHolder createHolder(ViewGroup view, SelectionListener listener, BannerHost host);
    }

    /**
     * Opens the debug screen for one banner with the debug information held by its loader.
     */
    private static class DebugInfoClickListener implements View.OnClickListener {

        private final AdvertisingBanner banner;
        private final Map<AdvertisingBanner, BannerLoader> loaders;

        DebugInfoClickListener(AdvertisingBanner banner, Map<AdvertisingBanner, BannerLoader> loaders) {
            this.banner = banner;
            this.loaders = loaders;
        }

        @Override
        public void onClick(View v) {
            final Context context = v.getContext();
            Intent start = new Intent(v.getContext(), BannerDebugActivity.class);
            BannerLoader bannerLoader = loaders.get(banner);
            // The screen is started only when a loader exists and reports debug info; otherwise a
            // short toast is shown and nothing is started.
            if (bannerLoader != null && bannerLoader.hasDebugInfo()) {
                start.putExtra("extra_info", bannerLoader.getDebugInfo());
                context.startActivity(start);
            } else {
                Toast.makeText(context, "Ads not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holder for text and native ad rows, keeping the margin factor and snippet line count given
     * by ItemViewType. The whole row is made clickable and forwards to the selection listener.
     */
    public static class NativeBannerViewHolder extends BannerViewHolder {

        public View baseInternal;
        public TextView snippet;
        public TextView subject;
        private final int margin;
        private final int snippetLines;
        public View progressBar;
        public TextView googleAdLabel;
        public NativeContentAdView contentAdView;
        public NativeAppInstallAdView appInstallAdView;
        public Button installButton;
        public ViewGroup rootGroup;

        public NativeBannerViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> listener, BannerHost host, int margin, int snippetLines) {
            super(view, listener, host);
            this.margin = margin;
            this.snippetLines = snippetLines;
            // Registered in the constructor, after initViews has run inside the base constructor.
            view.setOnClickListener(this);
        }

        @Override
        protected void initViews() {
            // Each view is looked up once; showLoading and showContent call setVisibility on all
            // of them, so the layout needs every one of these ids.
            rootGroup = itemView.findViewById(R.id.item_root);
            baseInternal = itemView.findViewById(R.id.item_view_base_internal);
            subject = itemView.findViewById(R.id.subject);
            snippet = itemView.findViewById(R.id.snippet);
            installButton = itemView.findViewById(R.id.install);
            progressBar = itemView.findViewById(R.id.progress_bar);
            googleAdLabel = itemView.findViewById(R.id.google_ad_label);
            appInstallAdView = itemView.findViewById(R.id.google_ad_application);
            contentAdView = itemView.findViewById(R.id.google_ad_content);
        }

        public void onSelected() {
            if (selectionListener != null) {
                // Unlike onClick, this skips the call when no listener is set.
                selectionListener.onItemClick(this);
            }
        }

        /**
         * Loading keeps the space of the text and install views (INVISIBLE) but removes both
         * Google ad views from layout (GONE).
         */
        public void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
            subject.setVisibility(View.INVISIBLE);
            snippet.setVisibility(View.INVISIBLE);
            installButton.setVisibility(View.INVISIBLE);
            googleAdLabel.setVisibility(View.INVISIBLE);
            appInstallAdView.setVisibility(View.GONE);
            contentAdView.setVisibility(View.GONE);
        }

        /**
         * The subject, snippet and install button become visible, while the Google label and both
         * Google ad views stay GONE after this call.
         */
        public void showContent() {
            progressBar.setVisibility(View.INVISIBLE);
            subject.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.VISIBLE);
            installButton.setVisibility(View.VISIBLE);
            googleAdLabel.setVisibility(View.GONE);
            appInstallAdView.setVisibility(View.GONE);
            contentAdView.setVisibility(View.GONE);
        }

        public View getBodyView() {
            // contentView is inherited; the big ad holders return baseInternal instead.
            return contentView;
        }

        public int getSnippetLines() {
            return snippetLines;
        }

        public int getMargin() {
            return margin;
        }
    }

    /**
     * Adds a label view that follows the loading and content states of the other text views.
     */
    public static class TextBannerViewHolder extends NativeBannerViewHolder {

        public TextView labelView;

        public TextBannerViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> listener, BannerHost host, int margin, int snippetLines) {
            super(view, listener, host, margin, snippetLines);
        }

        @Override
        protected void initViews() {
            super.initViews();
            labelView = itemView.findViewById(R.id.label);
        }

        @Override
        public void showContent() {
            super.showContent();
            labelView.setVisibility(View.VISIBLE);
        }

        @Override
        public void showLoading() {
            super.showLoading();
            labelView.setVisibility(View.INVISIBLE);
        }
    }

    public static class CheckboxBannerViewHolder extends TextBannerViewHolder {

        /**
         * A rounded image view that is hidden while loading and emptied when the holder is
         * recycled.
         */
        public RoundedImageView checkbox;

        public CheckboxBannerViewHolder(ViewGroup view, SelectionListener listener, BannerHost host, int margin, int snippetLines) {
            super(view, listener, host, margin, snippetLines);
        }

        @Override
        protected void initViews() {
            super.initViews();
            checkbox = itemView.findViewById(R.id.checkbox);
            // Rounding is switched on once, when the views are set up.
            checkbox.enableRounding();
        }

        @Override
        public void showLoading() {
            super.showLoading();
            checkbox.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showContent() {
            super.showContent();
            checkbox.setVisibility(View.VISIBLE);
        }

        @Override
        public void clearExtras() {
            super.clearExtras();
            checkbox.setImageDrawable(null);
        }
    }

    /**
     * Not a native holder: it has no margin, snippet lines or show methods, only its own progress
     * view, image, parallax view and close button.
     */
    public static class ParallaxBannerViewHolder extends BannerViewHolder {

        ParallaxView parallaxView;
        ImageView parallaxImage;
        View progress;
        View closeButton;

        ParallaxBannerViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> listener, BannerHost adapter) {
            super(view, listener, adapter);
        }

        @Override
        protected void initViews() {
            super.initViews();
            parallaxImage = itemView.findViewById(R.id.parallax_image);
            parallaxView = itemView.findViewById(R.id.parallax_view);
            progress = itemView.findViewById(R.id.parallax_progress);
            closeButton = itemView.findViewById(R.id.close_button);
            setupCloseButton();
        }

        private void setupCloseButton() {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // banner is read at click time, so the close goes to whichever banner the
                    // holder shows then; the host is the adapter, which logs, removes the row and
                    // records the close.
                    getHost().onBannerCloseClicked(banner);
                }
            });
        }
    }

    /**
     * Loading and content only toggle the progress bar here; the other views keep their current
     * visibility.
     */
    public static class MyTargetBannerViewHolder extends AdBodyViewHolder {

        RoundedImageView icon;
        TextView additionalInfo;
        TextView ageRestriction;
        TextView appType;
        RatingBar ratingBar;
        TextView voteNumber;

        public MyTargetBannerViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> listener, BannerHost adapter, int margin, int snippetLines) {
            super(view, listener, adapter, margin, snippetLines);
        }

        @Override
        protected void initViews() {
            super.initViews();
            icon = itemView.findViewById(R.id.ad_icon);
            additionalInfo = itemView.findViewById(R.id.additional_info);
            ageRestriction = itemView.findViewById(R.id.age_restriction);
            appType = itemView.findViewById(R.id.app_type);
            ratingBar = itemView.findViewById(R.id.ad_social_rating);
            voteNumber = itemView.findViewById(R.id.vote_number);
            icon.enableRounding();
        }

        @Override
        public View getBodyView() {
            return baseInternal;
        }

        @Override
        public void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void showContent() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void clearExtras() {
            super.clearExtras();
            // adImage is the field from AdBodyViewHolder, set in its initViews.
            adImage.setImageDrawable(null);
            icon.setImageDrawable(null);
        }
    }

    public static class FacebookBannerViewHolder extends AdBodyViewHolder {
        RoundedImageView icon;
        /**
         * Hides the adImage field of AdBodyViewHolder. Both are looked up by the same id in the
         * same item view, so this field and getAdImage refer to the same view.
         */
        ImageView adImage;
        ImageView adChoices;
        TextView socialContext;
        public TextView title;

        public FacebookBannerViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> listener, BannerHost adapter, int margin, int snippetLines) {
            super(view, listener, adapter, margin, snippetLines);
        }

        @Override
        protected void initViews() {
            super.initViews();
            icon = itemView.findViewById(R.id.ad_icon);
            adImage = itemView.findViewById(R.id.ad_image);
            adChoices = itemView.findViewById(R.id.ad_choices);
            socialContext = itemView.findViewById(R.id.ad_social_context);
            title = itemView.findViewById(R.id.ad_title);
            icon.enableRounding();
        }

        @Override
        public View getBodyView() {
            return baseInternal;
        }

        @Override
        public void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void showContent() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void clearExtras() {
            super.clearExtras();
            icon.setImageDrawable(null);
            adImage.setImageDrawable(null);
            adChoices.setImageDrawable(null);
        }
    }

    /**
     * Loading and content only toggle the progress bar, which is also raised above its sibling
     * views while loading.
     */
    public static class GoogleBigBannerViewHolder extends AdBodyViewHolder {

        RoundedImageView icon;
        RatingBar ratingBar;
        TextView voteNumber;
        TextView appType;
        TextView additionalInfo;
        TextView ageRestriction;

        public GoogleBigBannerViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> listener, BannerHost host, int margin, int snippetLines) {
            super(view, listener, host, margin, snippetLines);
        }

        @Override
        protected void initViews() {
            super.initViews();
            icon = itemView.findViewById(R.id.ad_icon);
            ratingBar = itemView.findViewById(R.id.ad_social_rating);
            voteNumber = itemView.findViewById(R.id.vote_number);
            appType = itemView.findViewById(R.id.app_type);
            additionalInfo = itemView.findViewById(R.id.additional_info);
            ageRestriction = itemView.findViewById(R.id.age_restriction);
            icon.enableRounding();
        }

        @Override
        public View getBodyView() {
            return baseInternal;
        }

        @Override
        public void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
            // bringToFront keeps the progress bar drawn over the ad views that share its parent.
            progressBar.bringToFront();
        }

        @Override
        public void showContent() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void clearExtras() {
            super.clearExtras();
            icon.setImageDrawable(null);
            adImage.setImageDrawable(null);
        }
    }

    /**
     * Shared base for the big ad holders, adding an ad image, an error text and a body container;
     * each subclass returns baseInternal as its body view.
     */
    public static abstract class AdBodyViewHolder extends NativeBannerViewHolder {

        ImageView adImage;
        TextView errorText;
        RelativeLayout adBodyContainer;

        public AdBodyViewHolder(ViewGroup view, SelectionListener<BannerViewHolder> listener, BannerHost adapter, int margin, int snippetLines) {
            super(view, listener, adapter, margin, snippetLines);
        }

        @Override
        protected void initViews() {
            super.initViews();
            adBodyContainer = itemView.findViewById(R.id.ad_body_container);
            adImage = itemView.findViewById(R.id.ad_image);
            errorText = itemView.findViewById(R.id.error_text);
        }

        public TextView getErrorText() {
            return errorText;
        }

        public ImageView getAdImage() {
            return adImage;
        }

        public RelativeLayout getAdBodyContainer() {
            return adBodyContainer;
        }
    }
}
