/*
 * Timer contract: scheduleNetwork records a deadline for a network, removeNetwork cancels it, and
 * the TimerListener gets onNetworkTimeout once that deadline passes.
 */
package mediation2;

import model.AdNetwork;

/**
 * Network order timeout timer.
 */
public interface NetworkOrderTimer {

    void start();

    void stop();

    void setLoader(LoaderControl loader);

    void setListener(TimerListener listener);

    void removeNetwork(AdNetwork network);

    void scheduleNetwork(AdNetwork network, long timeoutMillis);

    boolean isStarted();


    /**
     * Timer listener
     */
    interface TimerListener {
        void onNetworkTimeout(AdNetwork network);
    }
}
