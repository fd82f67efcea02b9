/*
 * Holds one network's load state and the times it entered LOADING and LOADED. setState stamps
 * those times, and getState reports EXPIRED in place of any stored state while the network says it
 * has expired.
 */
package mediation2;

import model.AdNetwork;

/**
 * State Manager.
 */

public final class NetworkState {

    public AdNetwork network;

    public Long loadStartTime = null;

    public Long loadedTime = null;

    /**
     * Starts as WAITING; read it through getState so that expiry is applied.
     */
    LoadState state = LoadState.WAITING;

    public NetworkState(final AdNetwork network) {
        this.network = network;
    }

    public final void setState(final LoadState state) {
        if (state == LoadState.LOADING) {
            loadStartTime = System.currentTimeMillis();
        }
        if (state == LoadState.LOADED) {
            loadedTime = System.currentTimeMillis();
        }
        this.state = state;
    }

    public final boolean isLoading() {
        return state == LoadState.LOADING;
    }

    public final boolean isWaiting() {
        return state == LoadState.WAITING
                || state == LoadState.WAITING_FOR_OTHER_AD_TYPE
                || state == LoadState.WAITING_FOR_RESPONSE;
    }

    public final LoadState getState() {
        // Expiry is checked on each read and never stored, so the stored state is kept as it was.
        if (network.isExpired()) {

            // Network expired
            return LoadState.EXPIRED;

        } else {
            return state;
        }
    }

}
