package ru.pelraro.fragments.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import ru.pelraro.mailbox.content.AdsProvider;
import ru.pelraro.mailbox.content.AdvertisingBanner;

/**
 * Loads the ad of a banner's current provider and binds it into the banner's row. Server providers
 * carry their content; the ad networks load theirs when a row is first bound while the list is
 * active. A detach drops a load in flight; the next bind starts it again.
 */
public class AdLoader implements BannerLoader {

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
    @Nullable
    private BannersAdapter.BannerViewHolder boundHolder;
    private boolean active;
    private boolean loading;
    private int request;
    @Nullable
    private String[] ad;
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
        holder.banner = banner;
        boundHolder = holder;
        if (ad != null) {
            showAd(holder);
        } else {
            showLoading(holder);
            load();
        }
    }

    @Override
    public void unbind(BannersAdapter.BannerViewHolder holder) {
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
        if (ad == null && boundHolder != null) {
            load();
        }
    }

    @Override
    public void onDetached() {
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
        if (loading || !active) {
            return;
        }
        final AdsProvider provider = banner.getCurrentProvider();
        final int token = ++request;
        loading = true;
        switch (provider.getType()) {
            case MY_TARGET_BIG:
                com.my.target.nativeads.NativeAd myTargetAd = new com.my.target.nativeads.NativeAd(context, provider.getPlacementId());
                myTargetAd.setListener(new com.my.target.nativeads.NativeAd.Listener() {
                    @Override
                    public void onLoaded(com.my.target.nativeads.NativeAd loaded) {
                        onNetworkAd(token, loaded.getTitle(), loaded.getDescription(), loaded.getCallToAction(), loaded.getUrl());
                    }

                    @Override
                    public void onNoAd(com.my.target.nativeads.NativeAd failed, String reason) {
                        onNetworkError(token, reason);
                    }
                });
                myTargetAd.load();
                break;
            case FACEBOOK_BIG:
                com.facebook.ads.NativeAd facebookAd = new com.facebook.ads.NativeAd(context, provider.getPlacementId());
                facebookAd.setListener(new com.facebook.ads.NativeAd.Listener() {
                    @Override
                    public void onLoaded(com.facebook.ads.NativeAd loaded) {
                        onNetworkAd(token, loaded.getTitle(), loaded.getDescription(), loaded.getCallToAction(), loaded.getUrl());
                    }

                    @Override
                    public void onNoAd(com.facebook.ads.NativeAd failed, String reason) {
                        onNetworkError(token, reason);
                    }
                });
                facebookAd.load();
                break;
            case GOOGLE_BIG:
                com.google.android.gms.ads.stub.NativeAdLoader googleAd =
                        new com.google.android.gms.ads.stub.NativeAdLoader(context, provider.getPlacementId());
                googleAd.setListener(new com.google.android.gms.ads.stub.NativeAdLoader.Listener() {
                    @Override
                    public void onLoaded(com.google.android.gms.ads.stub.NativeAdLoader loaded) {
                        onNetworkAd(token, loaded.getTitle(), loaded.getDescription(), loaded.getCallToAction(), loaded.getUrl());
                    }

                    @Override
                    public void onNoAd(com.google.android.gms.ads.stub.NativeAdLoader failed, String reason) {
                        onNetworkError(token, reason);
                    }
                });
                googleAd.load();
                break;
            default:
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
        if (token != request) {
            return;
        }
        loading = false;
        debugInfo = describe("error: " + reason);
        eventListener.onAdError();
    }

    private String describe(String state) {
        AdsProvider provider = banner.getCurrentProvider();
        return "location=" + location + "\nprovider=" + provider.getId() + " " + provider.getType() + " "
                + provider.getBannerType() + "\nplacement=" + provider.getPlacementId() + "\nstate=" + state;
    }

    private static void showLoading(BannersAdapter.BannerViewHolder holder) {
        if (holder instanceof BannersAdapter.NativeBannerViewHolder) {
            ((BannersAdapter.NativeBannerViewHolder) holder).showLoading();
        } else if (holder instanceof BannersAdapter.ParallaxBannerViewHolder) {
            ((BannersAdapter.ParallaxBannerViewHolder) holder).progress.setVisibility(View.VISIBLE);
        }
    }

    private void showAd(BannersAdapter.BannerViewHolder holder) {
        if (holder instanceof BannersAdapter.NativeBannerViewHolder) {
            BannersAdapter.NativeBannerViewHolder nativeHolder = (BannersAdapter.NativeBannerViewHolder) holder;
            nativeHolder.subject.setText(ad[0]);
            nativeHolder.snippet.setText(ad[1]);
            nativeHolder.installButton.setText(ad[2]);
            nativeHolder.showContent();
        } else if (holder instanceof BannersAdapter.ParallaxBannerViewHolder) {
            ((BannersAdapter.ParallaxBannerViewHolder) holder).progress.setVisibility(View.GONE);
        }
    }
}
