package com.my.target.nativeads;

import android.content.Context;

import com.my.target.ads.CustomParams;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the ad SDK's appwall ad, not the real SDK: no network. {@link #load()} answers
 * onNoAd unless {@link #serve} gave the ad's slot banners; shows and clicks are recorded on the ad.
 */
public class NativeAppwallAd {

    private static final Map<Integer, List<NativeAppwallBanner>> SERVED = new HashMap<>();
    private static final Map<Integer, NativeAppwallAd> LATEST = new HashMap<>();

    private final int slot;
    private final CustomParams customParams = new CustomParams();
    private final List<NativeAppwallBanner> shown = new ArrayList<>();
    private final List<NativeAppwallBanner> clicked = new ArrayList<>();
    private volatile List<NativeAppwallBanner> banners = new ArrayList<>();
    private AppwallAdListener listener;
    private long cachePeriod;

    public NativeAppwallAd(int slot, Context context) {
        this.slot = slot;
        synchronized (LATEST) {
            LATEST.put(slot, this);
        }
    }

    /**
     * Gives the banners that the next loads of this slot answer with; null or empty means no ad.
     */
    public static void serve(int slot, List<NativeAppwallBanner> banners) {
        synchronized (SERVED) {
            SERVED.put(slot, banners);
        }
    }

    /**
     * The ad created last for the slot.
     */
    public static NativeAppwallAd latest(int slot) {
        synchronized (LATEST) {
            return LATEST.get(slot);
        }
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setCachePeriod(long cachePeriod) {
        this.cachePeriod = cachePeriod;
    }

    public void setListener(AppwallAdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once on the calling thread with no network. The real SDK loads in the background
     * and calls the listener later.
     */
    public void load() {
        List<NativeAppwallBanner> served;
        synchronized (SERVED) {
            served = SERVED.get(slot);
        }
        if (served == null || served.isEmpty()) {
            banners = new ArrayList<>();
            if (listener != null) {
                listener.onNoAd("No ad", this);
            }
        } else {
            banners = new ArrayList<>(served);
            if (listener != null) {
                listener.onLoad(this);
            }
        }
    }

    public List<NativeAppwallBanner> getBanners() {
        return banners;
    }

    public synchronized void handleBannerShow(NativeAppwallBanner banner) {
        shown.add(banner);
    }

    public void handleBannerClick(NativeAppwallBanner banner) {
        synchronized (this) {
            clicked.add(banner);
        }
        if (listener != null) {
            listener.onClick(banner, this);
        }
    }

    public synchronized List<NativeAppwallBanner> getShownBanners() {
        return new ArrayList<>(shown);
    }

    public synchronized List<NativeAppwallBanner> getClickedBanners() {
        return new ArrayList<>(clicked);
    }

    public interface AppwallAdListener {
        void onLoad(NativeAppwallAd ad);

        void onNoAd(String reason, NativeAppwallAd ad);

        void onClick(NativeAppwallBanner banner, NativeAppwallAd ad);

        void onDismissDialog(NativeAppwallAd ad);
    }
}
