/*
 * Tracks one banner's ad across row binds, attaches and detaches. Once loaded, the ad is cached as
 * four strings, so later binds show it at once; until then a bind shows progress and asks load to
 * start. A request counter works as a token: each load and each detach that drops a load advances
 * it, and network callbacks carrying an older token are ignored. The event listener must be set
 * before any load ends and the load listener before a network ad arrives, because both are called
 * without a check.
 */
package ru.pelraro.fragments.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import ru.pelraro.mailapp.navigation.Command;
import ru.pelraro.mailapp.navigation.launcher.ActivityLauncher;
import ru.pelraro.mailapp.navigation.launcher.ContextLauncher;
import ru.pelraro.mailapp.navigation.launcher.Launcher;
import ru.pelraro.mailapp.navigation.resolver.ClickerResolver;
import ru.pelraro.mailapp.navigation.resolver.DialResolver;
import ru.pelraro.mailapp.navigation.resolver.MailtoResolver;
import ru.pelraro.mailapp.navigation.resolver.PassThroughResolver;
import ru.pelraro.mailapp.navigation.resolver.RedirectLinkResolver;
import ru.pelraro.mailapp.navigation.resolver.Resolver;

import ru.pelraro.mailbox.content.AdsProvider;
import ru.pelraro.mailbox.content.AdvertisingBanner;
import ru.pelraro.stub.NativeAdNetwork;

/**
 * Loads the ad of a banner's current provider and binds it into the banner's row. Server providers
 * carry their content; the ad networks load theirs when a row is first bound while the list is
 * active. A detach drops a load in flight; the next bind starts it again. A click opens the ad's
 * link with the first navigation resolver that takes it.
 */
public class AdLoader implements BannerLoader {

    /**
     * Called only when a network ad arrives, not for server-supplied content.
     */
    public interface AdLoadListener {
        void onLoaderUpdated(AdLoader loader);
    }

    private final Context context;
    @Nullable
    private final Activity activity;
    private final AdvertisingBanner banner;
    private final String location;
    private AdLoadListener loadListener;
    private AdEventListener eventListener;
    /**
     * The row now showing this banner, or null when none is bound.
     */
    @Nullable
    private BannersAdapter.BannerViewHolder boundHolder;
    /**
     * Load starts nothing while this is false; setActive only stores it.
     */
    private boolean active;
    /**
     * True from the start of a network load until its callback or a detach.
     */
    private boolean loading;
    /**
     * Example: a load takes token 5; a detach raises this to 6, so a late callback with 5 is
     * dropped; the next load takes 7.
     */
    private int request;
    /**
     * Slots are title, description, call to action and URL; null until loaded, and once set no
     * shown code clears it.
     */
    @Nullable
    private String[] ad;
    /**
     * Text from describe for the last state reached, for display in debug views.
     */
    @Nullable
    private String debugInfo;

    public AdLoader(Context context, @Nullable Activity activity, AdvertisingBanner banner, String location) {
        this.context = context;
        this.activity = activity;
        this.banner = banner;
        this.location = location;
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public AdvertisingBanner getBanner() {
        return banner;
    }

    @Override
    public void bind(BannersAdapter.BannerViewHolder holder) {
        // Tells the holder which banner it shows.
        holder.banner = banner;
        boundHolder = holder;
        // A cached ad is shown at once; otherwise progress is shown and load is asked to start,
        // which may do nothing if inactive or already loading.
        if (ad != null) {
            showAd(holder);
        } else {
            showLoading(holder);
            load();
        }
    }

    @Override
    public void unbind(BannersAdapter.BannerViewHolder holder) {
        // Clears only when the same holder is unbound, so unbinding a holder reused elsewhere does
        // not drop the current one.
        if (boundHolder == holder) {
            boundHolder = null;
        }
    }

    @Nullable
    @Override
    public BannersAdapter.BannerViewHolder getBoundHolder() {
        return boundHolder;
    }

    @Override
    public void onAttached() {
        // Restarts a load a detach dropped, as long as a row is still bound and no ad has arrived.
        if (ad == null && boundHolder != null) {
            load();
        }
    }

    @Override
    public void onDetached() {
        // The network load is not cancelled; advancing the counter makes its callback stale.
        if (loading) {
            loading = false;
            request++;
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void handleClick() {
        // No ad yet, or an empty URL, makes a click do nothing.
        if (ad == null || TextUtils.isEmpty(ad[3])) {
            return;
        }
        // An activity launcher is used when an activity was given, otherwise the plain context.
        Launcher<?> launcher = activity != null ? new ActivityLauncher(activity) : new ContextLauncher(context);
        // Resolvers are tried in this order and the first that returns a command handles the link,
        // so earlier ones take precedence.
        Resolver[] resolvers = {new DialResolver(context), new MailtoResolver(context), new RedirectLinkResolver(context),
                new ClickerResolver(context), new PassThroughResolver(context)};
        for (Resolver resolver : resolvers) {
            Command command = resolver.resolve(ad[3]);
            if (command != null) {
                command.execute(launcher);
                return;
            }
        }
    }

    @Override
    public boolean hasDebugInfo() {
        return debugInfo != null;
    }

    @Override
    public String getDebugInfo() {
        return debugInfo;
    }

    private void load() {
        // Guards against a second load while one is in flight and against loading while inactive.
        if (loading || !active) {
            return;
        }
        final AdsProvider provider = banner.getCurrentProvider();
        // Captured by the callbacks so they can tell whether this load is still current.
        final int token = ++request;
        loading = true;
        // The three big network types load asynchronously; every other provider type supplies its
        // content directly, so that path finishes at once.
        switch (provider.getType()) {
            case MY_TARGET_BIG:
            case FACEBOOK_BIG:
            case GOOGLE_BIG:
                NativeAdNetwork networkAd = new NativeAdNetwork(context, provider.getType().name(), provider.getPlacementId());
                networkAd.setListener(new NativeAdNetwork.Listener() {
                    @Override
                    public void onLoaded(NativeAdNetwork loaded) {
                        onNetworkAd(token, loaded.getTitle(), loaded.getDescription(), loaded.getCallToAction(), loaded.getUrl());
                    }

                    @Override
                    public void onNoAd(NativeAdNetwork failed, String reason) {
                        onNetworkError(token, reason);
                    }
                });
                networkAd.load();
                break;
            default:
                // Server content: loading ends at once and only the event listener is told, not
                // the load listener.
                loading = false;
                ad = new String[]{provider.getTitle(), provider.getDescription(), provider.getCallToAction(), provider.getUrl()};
                debugInfo = describe("server content");
                if (boundHolder != null) {
                    showAd(boundHolder);
                }
                eventListener.onAdReady();
                break;
        }
    }

    private void onNetworkAd(int token, String title, String description, String callToAction, String url) {
        // Ignores results for a load a detach or newer load has replaced.
        if (token != request) {
            return;
        }
        loading = false;
        ad = new String[]{title, description, callToAction, url};
        debugInfo = describe("loaded");
        if (boundHolder != null) {
            showAd(boundHolder);
        }
        loadListener.onLoaderUpdated(this);
        eventListener.onAdReady();
    }

    private void onNetworkError(int token, String reason) {
        // On error the ad stays null, so the next bind or attach tries again.
        if (token != request) {
            return;
        }
        loading = false;
        debugInfo = describe("error: " + reason);
        eventListener.onAdError();
    }

    private String describe(String state) {
        AdsProvider provider = banner.getCurrentProvider();
        // Example shape: location, then provider id, type and banner type, then placement, then
        // state, each on its own line; the current provider is read anew on each call.
        return "location=" + location + "\nprovider=" + provider.getId() + " " + provider.getType() + " "
                + provider.getBannerType() + "\nplacement=" + provider.getPlacementId() + "\nstate=" + state;
    }

    private static void showLoading(BannersAdapter.BannerViewHolder holder) {
        // Native rows show their own loading state and parallax rows show their progress view;
        // other holder kinds are left as they are.
        if (holder instanceof BannersAdapter.NativeBannerViewHolder) {
            ((BannersAdapter.NativeBannerViewHolder) holder).showLoading();
        } else if (holder instanceof BannersAdapter.ParallaxBannerViewHolder) {
            ((BannersAdapter.ParallaxBannerViewHolder) holder).progress.setVisibility(View.VISIBLE);
        }
    }

    private void showAd(BannersAdapter.BannerViewHolder holder) {
        // Native rows get title, description and call to action from slots 0 to 2; the snippet's
        // line cap applies only when positive. Parallax rows only hide their progress view here.
        if (holder instanceof BannersAdapter.NativeBannerViewHolder) {
            BannersAdapter.NativeBannerViewHolder nativeHolder = (BannersAdapter.NativeBannerViewHolder) holder;
            nativeHolder.subject.setText(ad[0]);
            nativeHolder.snippet.setText(ad[1]);
            if (nativeHolder.getSnippetLines() > 0) {
                nativeHolder.snippet.setMaxLines(nativeHolder.getSnippetLines());
            }
            nativeHolder.installButton.setText(ad[2]);
            nativeHolder.showContent();
        } else if (holder instanceof BannersAdapter.ParallaxBannerViewHolder) {
            ((BannersAdapter.ParallaxBannerViewHolder) holder).progress.setVisibility(View.GONE);
        }
    }
}
