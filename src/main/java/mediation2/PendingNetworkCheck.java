package mediation2;

import model.AdNetwork;

/**
 * Wraps a pending check for a loaded response coming from a network
 */
public final class PendingNetworkCheck {

    /**
     * Wall-clock time when the check was created. It is the start of the wait.
     */
    long startTime = 0;

    /**
     * How long the wait lasts before the network is asked again.
     */
    long timeoutMillis = 0;

    AdNetwork network;

    public PendingNetworkCheck(final AdNetwork network, final long timeoutMillis) {
        this.network = network;
        startTime = System.currentTimeMillis();
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Asks the adapter directly each time it is called.
     */
    public final boolean isNetworkLoaded() {
        boolean isLoaded = false;
        try {
            isLoaded = network.adapter.isLoaded();
        } catch (final Throwable error) {
            // A failed check counts as not loaded
            isLoaded = false;
        }
        return isLoaded;
    }
}
