package ru.pelraro.util;

import ru.pelraro.mailbox.NetworkStateReceiver;

/**
 * Told when the device's connectivity changes.
 */
public interface NetworkStateListener {

    /**
     * Called with the new state each time connectivity changes.
     */
    void onNetworkStateChanged(NetworkStateReceiver.NetworkState networkState);
}
