/*
 * Reads ANDROID_ID from the secure settings through the given context's content resolver on every
 * call, with no caching.
 */
package ru.pelraro.deviceinfo;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's ANDROID_ID.
 */
public class DeviceIdProvider {
    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
