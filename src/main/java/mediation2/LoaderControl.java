/*
 * Loader contract: the registry calls refresh after freeing a held network, and the timer calls
 * processPendingChecks and compares getOrderVersion on every tick.
 */
package mediation2;

import model.AdNetwork;

import java.util.Map;

/**
 * Control interface for all kind of loaders.
 */
public interface LoaderControl {

    void refresh();

    void addListener(NetworkLoadListener l);

    int getOrderVersion();

    boolean isComplete();

    boolean isRunning();

    void stop();

    boolean isPaused();

    void reset();

    Map<String, NetworkState> getStatesByName();

    void processPendingChecks();

    boolean hasLoaded();

    NetworkState getNetworkState(final AdNetwork network);
}
