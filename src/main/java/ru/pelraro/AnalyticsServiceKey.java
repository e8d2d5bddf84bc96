package ru.pelraro;

import com.facebook.network.connectionclass.ConnectionQuality;

/**
 * The locator key of the network analytics components.
 */
public interface AnalyticsServiceKey {

    /**
     * Told each new connection quality.
     */
    interface ConnectionClassListener {
        /**
         * Receives each new quality. Samplers call it only when their quality actually changes.
         */
        void onConnectionClassChanged(ConnectionQuality connectionClass);
    }
}
