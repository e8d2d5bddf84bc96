package com.google.android.gms.ads.stub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the search company's native ad loader (the served ads package only gives the ad views), not the real SDK: an ad for a adUnitId loads only
 * when a test's own call gave that adUnitId an ad with {@link #give}; otherwise load answers "no ad".
 * Callbacks arrive on the main looper.
 */
public class NativeAdLoader {

    private static final Map<String, String[]> GIVEN = new ConcurrentHashMap<>();

    private final String adUnitId;
    private Listener listener;
    private String[] ad;

    public NativeAdLoader(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The ad (title, description, call to action, link) that loads for the adUnitId from now on.
     */
    public static void give(String adUnitId, String title, String description, String callToAction, String url) {
        GIVEN.put(adUnitId, new String[]{title, description, callToAction, url});
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        final String[] given = GIVEN.get(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == null) {
                    listener.onNoAd(NativeAdLoader.this, "no ad");
                } else {
                    ad = given;
                    listener.onLoaded(NativeAdLoader.this);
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
        void onLoaded(NativeAdLoader ad);

        void onNoAd(NativeAdLoader ad, String reason);
    }
}
