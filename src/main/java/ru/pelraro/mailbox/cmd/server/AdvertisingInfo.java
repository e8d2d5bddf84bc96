package ru.pelraro.mailbox.cmd.server;

import android.content.Context;

import ru.pelraro.stub.AdvertisingIdService;

/**
 * The advertising id and tracking flag from the advertising-id service.
 */
public class AdvertisingInfo {

    /**
     * The id, or "" when the service knows none.
     */
    public static String getAdvertisingId(Context context) {
        String id = AdvertisingIdService.getId(context);
        return id == null ? "" : id;
    }

    /**
     * "1" when tracking is allowed, "0" when limited, null when there is no id.
     */
    public static String isAdsEnabled(Context context) {
        if (AdvertisingIdService.getId(context) == null) {
            return null;
        }
        return AdvertisingIdService.isLimitAdTrackingEnabled(context) ? "0" : "1";
    }
}
