/*
 * Estimates connection quality three ways and merges the results into one stream of changes. The
 * constructor builds the samplers and hooks one composite listener into each, so a change from any
 * sampler reaches every listener added to the holder, with no sign of which sampler sent it.
 * Transfers reported through onTransfer feed both the per-transfer sampler and the shared
 * connection class manager, whose averaged state reaches the facebook sampler. Connectivity
 * broadcasts drive the hardware sampler. Each sampler keeps its own last quality and reports only
 * changes.
 */
package ru.pelraro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection quality samplers and the composite listeners, told whenever any sampler's quality changes.
 */
public class ComponentHolder implements AnalyticsServiceKey {

    /**
     * Copy-on-write, so listeners can be added or removed while the composite is iterating; each
     * pass walks the snapshot taken when it began.
     */
    private final List<ConnectionClassListener> listeners = new CopyOnWriteArrayList<>();
    private final FacebookSampler facebookSampler = new FacebookSampler();
    private final HttpSampler httpSampler = new HttpSampler();
    private final HardwareSampler hardwareSampler;

    public ComponentHolder(Context context) {
        // The hardware sampler needs the context to register its broadcast receiver, so it is
        // built here and not at its field.
        hardwareSampler = new HardwareSampler(context);
        // One composite serves all three samplers and fans each change out to the holder's current
        // listeners, so a listener added later hears every later change without the samplers being
        // touched.
        ConnectionClassListener composite = new ConnectionClassListener() {
            @Override
            public void onConnectionClassChanged(ConnectionQuality connectionClass) {
                for (ConnectionClassListener listener : listeners) {
                    listener.onConnectionClassChanged(connectionClass);
                }
            }
        };
        facebookSampler.addListener(composite);
        httpSampler.addListener(composite);
        hardwareSampler.addListener(composite);
    }

    public void addConnectionClassListener(ConnectionClassListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionClassListener(ConnectionClassListener listener) {
        listeners.remove(listener);
    }

    public FacebookSampler getFacebookSampler() {
        return facebookSampler;
    }

    public HttpSampler getHttpSampler() {
        return httpSampler;
    }

    public HardwareSampler getHardwareSampler() {
        return hardwareSampler;
    }

    /**
     * A finished transfer of the mail server path feeds the http sampler and the connection class manager.
     */
    public void onTransfer(long bytes, long millis) {
        // The per-transfer sampler is updated first and at once; the manager only averages the
        // sample and calls the facebook sampler back when its averaged state changes, so listeners
        // may hear the per-transfer quality before the averaged one.
        httpSampler.addTransfer(bytes, millis);
        ConnectionClassManager.getInstance().addBandwidth(bytes, millis);
    }

    /**
     * Tells its listeners each change of its quality.
     */
    public static class Sampler {

        private final List<ConnectionClassListener> listeners = new CopyOnWriteArrayList<>();
        /**
         * Starts at UNKNOWN, so a first report of UNKNOWN is not passed on.
         */
        private ConnectionQuality quality = ConnectionQuality.UNKNOWN;

        public void addListener(ConnectionClassListener listener) {
            listeners.add(listener);
        }

        public void removeListener(ConnectionClassListener listener) {
            listeners.remove(listener);
        }

        /**
         * Synchronized, so reports from different threads compare and store the quality one at a
         * time; listeners run inside the lock on the reporting thread. Repeats are dropped: POOR,
         * POOR, GOOD notifies twice.
         */
        synchronized void setQuality(ConnectionQuality quality) {
            if (this.quality != quality) {
                this.quality = quality;
                for (ConnectionClassListener listener : listeners) {
                    listener.onConnectionClassChanged(quality);
                }
            }
        }
    }

    /**
     * The quality the connection class manager averages from the transfers.
     */
    public static class FacebookSampler extends Sampler implements ConnectionClassManager.ConnectionClassStateChangeListener {

        FacebookSampler() {
            // Registers with the process-wide manager singleton at construction, so this instance
            // receives the manager's state changes from then on.
            ConnectionClassManager.getInstance().register(this);
        }

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            setQuality(bandwidthState);
        }
    }

    /**
     * The quality of the last transfer, from its bytes over its time.
     */
    public static class HttpSampler extends Sampler {

        void addTransfer(long bytes, long millis) {
            // Bytes times 8 over milliseconds is bits per millisecond, which equals kilobits per
            // second, truncated by integer division; millis is at least 1, so a zero duration does
            // not divide by zero. Example: 100000 bytes in 2000 ms gives 800000 / 2000 = 400,
            // which is MODERATE.
            long kbps = bytes * 8 / Math.max(millis, 1);
            // Bands: below 150 is POOR, 150 to 549 MODERATE, 550 to 1999 GOOD, 2000 and up
            // EXCELLENT.
            if (kbps < 150) {
                setQuality(ConnectionQuality.POOR);
            } else if (kbps < 550) {
                setQuality(ConnectionQuality.MODERATE);
            } else if (kbps < 2000) {
                setQuality(ConnectionQuality.GOOD);
            } else {
                setQuality(ConnectionQuality.EXCELLENT);
            }
        }
    }

    /**
     * The quality the active network's type promises, updated on each connectivity change.
     */
    public static class HardwareSampler extends Sampler {

        HardwareSampler(Context context) {
            final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The receiver is registered on the given context, and each broadcast re-reads the
            // active network from ConnectivityManager instead of using the intent's extras.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    setQuality(qualityOf(connectivity.getActiveNetworkInfo()));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        static ConnectionQuality qualityOf(NetworkInfo network) {
            // No active network, or one that is not connected, counts as UNKNOWN.
            if (network == null || !network.isConnected()) {
                return ConnectionQuality.UNKNOWN;
            }
            if (network.getType() == ConnectivityManager.TYPE_WIFI || network.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return ConnectionQuality.EXCELLENT;
            }
            // Any type that is neither wifi, ethernet nor mobile is UNKNOWN.
            if (network.getType() != ConnectivityManager.TYPE_MOBILE) {
                return ConnectionQuality.UNKNOWN;
            }
            // The listed 2G subtypes are POOR, LTE is GOOD and NR is EXCELLENT; every other known
            // mobile subtype falls to MODERATE.
            switch (network.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return ConnectionQuality.POOR;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return ConnectionQuality.GOOD;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return ConnectionQuality.EXCELLENT;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return ConnectionQuality.UNKNOWN;
                default:
                    return ConnectionQuality.MODERATE;
            }
        }
    }
}
