/*
 * Runs the network waterfall for one ad format on top of NetworkOrderLoaderBase. getNetworksToLoad
 * picks the networks to start next. loadNetwork claims each one in the shared AdRequestRegistry,
 * starts its adapter and schedules its timeout. The adapter's LoadTask then either marks the
 * network LOADED at once or queues a PendingNetworkCheck, which processPendingChecks later
 * resolves to LOADED or LIAR. onStateChanged frees the registry claim on ERROR or
 * NO_MORE_INVENTORY, and updateWaitingStates moves networks between WAITING and
 * WAITING_FOR_OTHER_AD_TYPE as other formats hold or free them.
 */
package mediation2;

import android.content.Context;

import ads.errors.AdsException;
import common.DebugLog;
import common.Logger;
import model.AdNetwork;
import model.AdResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Handles waterfall logic.
 */
public class NetworkOrderLoader extends NetworkOrderLoaderBase<NetworkState> {

    private AdResult config;
    private AdRequestRegistry registry;

    /**
     * Checks queued by LoadTask when the adapter did not report a loaded ad straight away;
     * processPendingChecks drains them.
     */
    List<PendingNetworkCheck> pendingChecks = new ArrayList<>();

    /**
     * Delay given to each PendingNetworkCheck; it is fixed at 3000 ms in the constructor, whatever
     * timeoutSeconds was passed to the base.
     */
    long timeoutMillis;
    /**
     * Passed to every LoadTask as its interstitialPrefetchOnLoadFailure flag; nothing in this
     * class changes it from true.
     */
    private boolean enabled = true;


    public NetworkOrderLoader(
            AdResult config,
            NetworkOrderTimer timer,
            ContextProvider context,
            AdRequestRegistry registry,
            int numPriorityNetworks,
            int maxAllowedFailures,
            long timeoutSeconds) {

        super(config, timer, context, numPriorityNetworks, maxAllowedFailures, timeoutSeconds);


        this.config = config;
        timeoutMillis = 3000L;
        this.registry = registry;
    }

    @Override
    protected final NetworkState createNetworkState(final AdNetwork network) {
        return new NetworkState(network);
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    final void loadNetwork(final AdNetwork network) {

        // A false result means another format holds this network name, so the network keeps its
        // current state and is not started.
        if (!registry.tryAcquire(this.config.format, network)) {
            // It was not possible to lock the network, skip
            return;
        }

        final NetworkState state = super.getNetworkState(network);
        // LOADING is set before load and start so that a throw inside them can overwrite it with
        // ERROR, and the checks below can tell whether the start went through.
        state.setState(LoadState.LOADING);

        try {
            final LoadTask task = new LoadTask(this, network, taskConfig, enabled);

            // Attach the load task and init network
            network.adapter.load(task);
            // init runs only when a provider, a context and an SDK network are all present;
            // otherwise start is called without it.
            if (null != contextProvider) {
                Context context = contextProvider.getContext();
                if (null != context) {
                    sdk.AdNetwork internal = network.adapter.getAdNetwork();
                    if (null != internal) {
                        internal.init(context);
                    }
                }
            }

            // Start network
            network.adapter.start();

        } catch (final AdsException adsException) {
            DebugLog.logDebugWithThrowable("Error caught when loading ad from network '%s'. Mediation will continue.", network.name, adsException);
            state.setState(LoadState.ERROR);
        } catch (final Throwable error) {
            // Any other throwable is also reported as an ad error; both paths leave the network in
            // ERROR and the waterfall carries on.
            DebugLog.logDebugWithThrowable("Error caught when loading ad from network '%s'. Mediation will continue.", network.name, error);
            Logger.logAdError("NetworkOrderLoader.loadNetwork", network.name, this.config.format, error);
            state.setState(LoadState.ERROR);
        }

        // Still loading: schedule the network timeout
        if (state.getState() == LoadState.LOADING) {
            // The timeout comes from the network's own config for this format; LoadTask.execute
            // removes it once the adapter reports back.
            loadHelper.scheduleNetwork(network, network.adConfig.getTimeout(this.config.format));
        }

        // Only a network that failed during start() is reported as failed here.
        final NetworkLoadListener l = listener;
        if (null != l && state.getState() == LoadState.ERROR) {
            l.onNetworkFailed(network);
        }

        // Report the error without waiting for callbacks
        if (state.getState() == LoadState.ERROR) {
            // updateState is called here only for ERROR; a successful start waits for LoadTask or
            // the timer to report.
            updateState(network, state.getState());
        }

    }


    /**
     * Walks the networks in getNetworks order and stops at the first LOADED one, which wins only
     * if no earlier network is still waiting. Example: with A WAITING and B LOADED, the count is 1
     * at B, so the result is false; with A ERROR and B LOADED, it is 0, so true. With no LOADED
     * network the result is false.
     */
    @Override
    final boolean isLoadedFirst() {

        // Get states
        final Collection<AdNetwork> networks = this.getNetworks();
        List<String> liarNames = new ArrayList<>();

        // Check
        boolean isFirst = false;
        int higherPriorityWaitingCount = 0;
        for (final AdNetwork network : networks) {
            final NetworkState networkState = super.getNetworkState(network);

            // Register liar
            if (networkState.getState() == LoadState.LIAR) {
                liarNames.add(network.name);
            }

            // Cannot be a winner if there are higher priority networks waiting
            if (networkState.isWaiting() && !liarNames.contains(network.name)) {
                higherPriorityWaitingCount++;
            }

            // If a loaded network has a priority higher than those waiting, this is the winner
            if (networkState.getState() == LoadState.LOADED) {
                isFirst = higherPriorityWaitingCount == 0;
                break;
            }
        }
        return isFirst;
    }

    @Override
    protected final void onStateChanged(final AdNetwork network, final LoadState state) {
        super.onStateChanged(network, state);
        // Only these two states free the claim here; LOADED and every other state keep the name
        // held for this format.
        if (state == LoadState.ERROR || state == LoadState.NO_MORE_INVENTORY) {
            registry.release(this.config.format, network.name);
        }
    }

    /**
     * Networks with no SDK network, or a disabled one, are skipped. A parked network returns to
     * WAITING once no other format holds it. A WAITING network is parked when another format does
     * hold it, and this loader is registered so that a later release calls refresh on it.
     */
    @Override
    public final void updateWaitingStates() {
        for (final AdNetwork network : this.getNetworks()) {

            final sdk.AdNetwork internal = network.adapter.getAdNetwork();

            if (null != internal && !internal.isDisabled()) {

                final NetworkState state = super.getNetworkState(network);
                boolean owned = registry.isOwnedByOther(this.config.format, network);

                if (state.getState() == LoadState.WAITING_FOR_OTHER_AD_TYPE && !owned) {
                    state.setState(LoadState.WAITING);
                    updateState(network, state.getState());
                } else if (state.getState() == LoadState.WAITING && owned) {
                    synchronized (registry.loaders) {
                        registry.loaders.add(this);
                    }
                    state.setState(LoadState.WAITING_FOR_OTHER_AD_TYPE);
                    updateState(network, state.getState());
                }
            }
        }
    }

    /**
     * Starts from a copy of getNetworks and removes every network that should not be started now.
     * loadingNames gathers both running networks and those kept in this pass, and is handed to
     * isAllowed so a network's config can refuse to run beside them. Once a LOADED network is met,
     * every later one is dropped.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    protected final List<AdNetwork> getNetworksToLoad() {

        // Get networks
        final Collection<AdNetwork> networks = this.getNetworks();

        // Init
        final List<AdNetwork> networksToLoad = new ArrayList<>(networks);
        final Iterator<AdNetwork> iterator = networksToLoad.iterator();
        final List<String> loadingNames = new ArrayList<>();
        final List<String> timeoutNames = new ArrayList<>();

        // Networks that reported a false loaded state
        final List<String> liarNames = new ArrayList<>();

        // Set the maximum number of allowed networks to be loaded
        final int maxNetworksToLoad = super.getOrderVersion();

        // Iterate networks
        int loadedNetworksCount = 0;
        // Example: with a limit of 2 from getOrderVersion, A LOADING and B, C in a non-terminal
        // waiting state that their configs allow, A counts 1, B is kept as the 2nd, and C is
        // dropped because the limit is reached.
        boolean foundLoadedNetwork = false;
        while (iterator.hasNext()) {

            // Get network
            AdNetwork network = iterator.next();
            final NetworkState state = super.getNetworkState(network);

            // Network already blocked
            if (loadingNames.contains(network.name) || timeoutNames.contains(network.name)) {
                // A name already seen as loading, kept or timed out drops any later entry with the
                // same name.
                iterator.remove();
                continue;
            }

            // Network blocked
            if (!network.adConfig.isAllowed(this.config.format, loadingNames)) {
                iterator.remove();
                continue;
            }

            // Got a liar
            if (liarNames.contains(network.name)) {
                iterator.remove();
                continue;
            }

            // Only one loaded ad per slot allowed
            if (foundLoadedNetwork) {
                iterator.remove();
                continue;
            }

            // First loaded network found
            if (state.getState() == LoadState.LOADED) {
                // The loaded network is removed too, since it needs no new load.
                iterator.remove();
                foundLoadedNetwork = true;
                continue;
            }

            // Network reported a false loaded state
            if (state.getState() == LoadState.LIAR) {
                liarNames.add(network.name);
                iterator.remove();
                continue;
            }

            // Network loading
            if (state.isLoading()) {
                // A running network uses up a slot of the limit but is not started again.
                loadedNetworksCount++;
                loadingNames.add(network.name);
                iterator.remove();
                continue;
            }

            // Network could not be loaded, don't retry
            if (state.getState().terminal) {
                if (state.getState() == LoadState.TIMEOUT) {
                    // Timed-out names are remembered so later entries with the same name are
                    // dropped as well.
                    timeoutNames.add(network.name);
                }
                iterator.remove();
                continue;
            }

            // Already reached the maximum number of allowed networks to be loaded
            if (loadedNetworksCount >= maxNetworksToLoad) {
                iterator.remove();
                continue;
            }

            // Network allowed and can be loaded
            loadedNetworksCount++;
            loadingNames.add(network.name);
        }

        return networksToLoad;
    }

    /**
     * Besides the base stop, removes this loader from the registry's set so later releases no
     * longer refresh it.
     */
    @Override
    public final void stop() {
        super.stop();
        synchronized (registry.loaders) {
            registry.loaders.remove(this);
        }
    }

    @Override
    public final synchronized void processPendingChecks() {

        // Nothing to do
        if (pendingChecks.isEmpty() || paused) {
            return;
        }

        // Process
        for (Iterator<PendingNetworkCheck> iterator = pendingChecks.iterator(); iterator.hasNext(); ) {

            // Get next
            final PendingNetworkCheck check = iterator.next();

            // Skip while the check delay has not elapsed yet
            final long now = System.currentTimeMillis();
            // A check waits while now lies in [startTime, startTime + timeoutMillis); e.g. started
            // at 10,000 with 3,000 ms, it runs from 13,000 on. If the clock is before startTime,
            // it runs at once.
            final boolean skip = now >= check.startTime && check.startTime + check.timeoutMillis > now;
            if (skip) {
                continue;
            }

            // Check the network loaded state again
            final AdNetwork network = check.network;
            final NetworkState state = super.getNetworkState(network);
            // The adapter is asked again; any answer other than loaded marks the network LIAR and
            // calls handleLiar, and getNetworksToLoad then drops it.
            boolean delayedCheck = check.isNetworkLoaded();
            if (delayedCheck) {
                state.setState(LoadState.LOADED);
            } else {

                // Network reported a false loaded state
                state.setState(LoadState.LIAR);
                handleLiar(network);
            }

            // Update
            updateState(network, state.getState());

            // Clear
            iterator.remove();
        }
    }

    /**
     * Scans in order, returning true at the first LOADED network and false as soon as an earlier
     * network is neither terminal nor WAITING_FOR_OTHER_AD_TYPE. Example: A parked and B LOADED
     * gives true; A LOADING and B LOADED gives false.
     */
    @Override
    public final boolean hasLoaded() {

        // Get networks
        for (final AdNetwork network : this.getNetworks()) {

            // A loaded network was found
            final NetworkState state = super.getNetworkState(network);
            if (state.getState() == LoadState.LOADED) {
                return true;
            }

            // A network is still pending
            if (state.getState() != LoadState.WAITING_FOR_OTHER_AD_TYPE
                    && !state.getState().terminal) {
                return false;
            }
        }

        return false;
    }


    /**
     * A new task is made for each attempt and given to the adapter through load.
     */
    @SuppressWarnings("WeakerAccess")
    private final class LoadTask extends NetworkLoadTaskBase {

        public LoadTask(LoaderControl loader, AdNetwork network, NetworkLoadTaskConfig config, boolean interstitialPrefetchOnLoadFailure) {
            super(loader, network, config, interstitialPrefetchOnLoadFailure);
        }

        @Override
        public final void execute() {

            // Ignored when the adapter is gone or the loader is paused; the scheduled timeout then
            // stays in place.
            if (network.adapter == null || NetworkOrderLoader.this.isPaused()) {
                return;
            }

            // Cancel the network timeout
            NetworkOrderLoader.this.loadHelper.removeNetwork(network);

            // Do the network check first
            final PendingNetworkCheck check = new PendingNetworkCheck(network, timeoutMillis);
            // An immediate loaded answer marks LOADED and finishes. Otherwise the check is queued,
            // and since the timeout is already removed, the network stays LOADING until
            // processPendingChecks resolves it.
            if (check.isNetworkLoaded()) {

                // Network loaded
                final NetworkState networkState = NetworkOrderLoader.this.getNetworkState(network);
                networkState.setState(LoadState.LOADED);
                this.finishLoad(network);

            } else {

                // Register the delayed check
                pendingChecks.add(check);
            }

        }
    }

}
