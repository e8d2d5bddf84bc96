package ru.pelraro.util;

import android.content.Context;

import ru.pelraro.config.ConfigurationRepository;

/**
 * The device clock: a refresh is due when the clock was set back behind the last request.
 */
public class SystemClock2 implements Clock {

    @Override
    public boolean shouldRefresh(Context context) {
        // Last request at 1000 and now 900 gives true; equal times give false.
        return ConfigurationRepository.getLastRequestTime(context) > System.currentTimeMillis();
    }
}
