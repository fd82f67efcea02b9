/*
 * Keeps one list of blocked network names per ad format and strips those names from an AdResult's
 * network list.
 */
package mediation;

import adapter.AdHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import model.AdFormat;
import model.AdNetwork;
import model.AdResult;

public class NetworkBlacklist {

    /**
     * ConcurrentHashMap allows reads without locking; the lock in forFormat only guards creating a
     * missing entry.
     */
    private static Map<AdFormat, NetworkBlacklist> instances = new ConcurrentHashMap<>();

    private List<String> blockedNetworks;

    public static NetworkBlacklist forFormat(AdFormat format) {
        NetworkBlacklist result = instances.get(format);

        if (result == null) {
            synchronized (NetworkBlacklist.class) {
                result = instances.get(format);

                // Rechecked under the lock so two threads asking for the same new format share one
                // instance.
                if (result == null) {
                    result = new NetworkBlacklist();
                    instances.put(format, result);
                }
            }
        }

        return result;
    }

    /**
     * Public, so instances built here are separate from the per-format ones returned by forFormat.
     */
    public NetworkBlacklist() {
        blockedNetworks = new ArrayList<>();
    }

    public final void addNetwork(AdHandle adapter) {
        // A null handle is ignored.
        if (adapter != null) {
            add(adapter.getNetworkAdapter().getNetworkName());
        }
    }

    public final synchronized void add(String network) {
        (new Object[1])[0] = network;
        // ArrayList keeps duplicates, which does not affect filtering because contains only checks
        // presence.
        blockedNetworks.add(network);
    }

    public final synchronized void filter(AdResult result) {
        AdNetwork network;
        Iterator<AdNetwork> it = result.networks.iterator();
        while (it.hasNext()) {
            network = it.next();
            String networkName = network.name;
            if (blockedNetworks.contains(networkName)) {
                (new Object[1])[0] = networkName;
                // Removal goes through the iterator, so result.networks is edited in place without
                // a ConcurrentModificationException.
                it.remove();
            }
        }
    }
}
