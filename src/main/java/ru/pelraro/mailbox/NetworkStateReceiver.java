/*
 * Maps each received broadcast to CONNECTED or DISCONNECTED from the active network and passes
 * that state to the subclass. Both lookup steps are protected and can be overridden.
 */
package ru.pelraro.mailbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Turns connectivity broadcasts into network states.
 */
public abstract class NetworkStateReceiver extends BroadcastReceiver {

    public enum NetworkState {
        CONNECTED, DISCONNECTED
    }

    public NetworkStateReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onNetworkStateChanged(getNetworkState(context, getNetworkInfo(context)));
    }

    protected abstract void onNetworkStateChanged(NetworkState networkState);

    protected NetworkInfo getNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    protected NetworkState getNetworkState(Context context, NetworkInfo info) {
        // No active network gives a null info and so DISCONNECTED, and so does a network that
        // exists but isn't yet connected.
        return info != null && info.isConnected() ? NetworkState.CONNECTED : NetworkState.DISCONNECTED;
    }
}
