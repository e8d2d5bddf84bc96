package ru.pelraro.stub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the native ad networks behind the big list banners (myTarget, Facebook, Google), not
 * their SDKs: an ad for a network's placement loads only when a test's own call gave that placement
 * an ad with {@link #give}; otherwise load answers "no ad". Callbacks arrive on the main looper.
 */
public class NativeAdNetwork {

    private static final Map<String, String[]> GIVEN = new ConcurrentHashMap<>();

    private final String key;
    private Listener listener;
    private String[] ad;

    public NativeAdNetwork(Context context, String network, String placementId) {
        this.key = network + "/" + placementId;
    }

    /**
     * The ad (title, description, call to action, link) that loads for the network's placement from
     * now on.
     */
    public static void give(String network, String placementId, String title, String description, String callToAction, String url) {
        GIVEN.put(network + "/" + placementId, new String[]{title, description, callToAction, url});
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        final String[] given = GIVEN.get(key);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given == null) {
                    listener.onNoAd(NativeAdNetwork.this, "no ad");
                } else {
                    ad = given;
                    listener.onLoaded(NativeAdNetwork.this);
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
        void onLoaded(NativeAdNetwork ad);

        void onNoAd(NativeAdNetwork ad, String reason);
    }
}
