package ru.pelraro.util;

import android.content.Context;

/**
 * Tells the configuration whether it must be refreshed regardless of its age.
 */
public interface Clock {

    /**
     * True forces a refresh; false leaves the age-based decision to the caller.
     */
    boolean shouldRefresh(Context context);
}
