/*
 * Tracks, for each network name, which ad format currently holds that network, so that two formats
 * do not load through it at the same time. tryAcquire claims a name for a format. isOwnedByOther
 * tests whether another format holds it. release frees a claim and calls refresh on each
 * registered loader. Claims are guarded by locking the map itself, and one shared instance is
 * created lazily by getInstance.
 */
package mediation2;

import model.AdFormat;
import model.AdNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class  AdRequestRegistry {
    private static volatile AdRequestRegistry instance = null;

    private Map<String, AdFormat> ownersByKey = new HashMap<>();
    /**
     * Loaders are added by NetworkOrderLoader.updateWaitingStates when one of their networks is
     * held by another format, and removed by its stop.
     */
    Set<LoaderControl> loaders = new HashSet<>();

    public static AdRequestRegistry getInstance() {
        if (instance == null)
            synchronized (AdRequestRegistry.class ) {
                if (instance == null)
                    instance = new AdRequestRegistry();
            }
        return instance;
    }

    public final void release(AdFormat type, String key) {
        synchronized (ownersByKey) {
            // Only the owning format can free a key; a release from another format, or for an
            // unclaimed key, changes nothing and refreshes no loader.
            if (ownersByKey.get(key) == type) {
                ownersByKey.remove(key);
                for (LoaderControl loader : loaders) {
                    loader.refresh();
                }
            }
        }
    }

    public final boolean tryAcquire(AdFormat type, AdNetwork network) {

        sdk.AdNetwork sdkNetwork = network.adapter.getAdNetwork();

        // With no SDK network, or a disabled one, the call succeeds without recording an owner, so
        // such a network never blocks another format.
        if (sdkNetwork == null) {
            return true;
        }

        if (sdkNetwork != null && sdkNetwork.isDisabled()) {
            return true;
        }

        synchronized (ownersByKey) {
            AdFormat currentOwner = ownersByKey.get(network.name);

            // A repeated claim by the same format succeeds and leaves the entry as it was.
            if (currentOwner == null || currentOwner == type) {
                ownersByKey.put(network.name, type);
                return true;
            }

            return false;
        }
    }

    public final synchronized boolean isOwnedByOther(AdFormat type, AdNetwork network) {

        sdk.AdNetwork sdkNetwork = network.adapter.getAdNetwork();

        if (sdkNetwork == null || sdkNetwork.isDisabled()) {
            return false;
        }

        synchronized (ownersByKey) {
            AdFormat currentOwner = ownersByKey.get(network.name);
            return currentOwner != null && currentOwner != type;
        }
    }
}
