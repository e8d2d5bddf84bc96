package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the social network's native ad, not the real SDK: an ad for a placementId loads only
 * when a test's own call gave that placementId an ad with {@link #give}; otherwise load answers "no ad".
 * Callbacks arrive on the main looper.
 */
public class NativeAd {

    private static final Map<String, String[]> GIVEN = new ConcurrentHashMap<>();

    private final String placementId;
    private Listener listener;
    private String[] ad;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * The ad (title, description, call to action, link) that loads for the placementId from now on.
     */
    public static void give(String placementId, String title, String description, String callToAction, String url) {
        GIVEN.put(placementId, new String[]{title, description, callToAction, url});
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        final String[] given = GIVEN.get(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == null) {
                    listener.onNoAd(NativeAd.this, "no ad");
                } else {
                    ad = given;
                    listener.onLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getTitle() {
        return ad[0];
    }

    public String getDescription() {
        return ad[1];
    }

    public String getCallToAction() {
        return ad[2];
    }

    public String getUrl() {
        return ad[3];
    }

    public interface Listener {
        void onLoaded(NativeAd ad);

        void onNoAd(NativeAd ad, String reason);
    }
}
