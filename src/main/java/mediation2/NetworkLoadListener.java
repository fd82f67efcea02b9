package mediation2;

import model.AdNetwork;
import model.AdResult;

/**
 * Loading listener
 */
public interface NetworkLoadListener {

    /**
     * Network loaded
     *
     * @param config  the ad unit configuration
     * @param network the network
     */
    void onNetworkLoaded(AdResult config, AdNetwork network);

    /**
     * Network failed to load
     *
     * @param network the network
     */
    void onNetworkFailed(AdNetwork network);

    /**
     * Network error handler
     *
     * @param network the network
     * @param state   load state to report error
     */
    void onNetworkError(AdNetwork network, String state);

    /**
     * Load started handler
     *
     * @param config the unit config
     */
    void onLoadStarted(AdResult config);

    /**
     * Finished loading current stack handler
     *
     * @param config the unit config
     */
    void onLoadFinished(AdResult config);
}
