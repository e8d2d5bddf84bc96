package ru.pelraro.stub;

import android.content.Context;

/**
 * STAND-IN for the device's advertising-id service, not the real one. It knows no id (null) unless a caller gave it one
 * with {@link #setInfo}.
 */
public final class AdvertisingIdService {
    private static String advertisingId;
    private static boolean limitAdTracking;

    private AdvertisingIdService() {
    }

    public static synchronized void setInfo(String id, boolean limitTracking) {
        advertisingId = id;
        limitAdTracking = limitTracking;
    }

    public static synchronized String getId(Context context) {
        return advertisingId;
    }

    public static synchronized boolean isLimitAdTrackingEnabled(Context context) {
        return limitAdTracking;
    }
}
