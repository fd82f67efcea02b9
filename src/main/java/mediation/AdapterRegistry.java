/*
 * Collects the network adapters available at runtime into a lazily created shared registry, keyed
 * by network name alongside each adapter's SDK version, and looks adapters up by that name.
 */
package mediation;

import android.content.Context;

import adapter.NetworkAdapter;
import adapter.NetworkType;

import common.AppContext;

import java.util.HashMap;
import java.util.Map;

public class AdapterRegistry {
    private static volatile AdapterRegistry instance = null;

    /**
     * Keyed by getNetworkName(); a later adapter with the same name replaces an earlier one.
     */
    private Map<String, NetworkAdapter> adapters = new HashMap<>();

    Map<String, String> networkVersions = new HashMap<>();

    public AdapterRegistry() {
        Context context = AppContext.getAppContext();
        for (NetworkType type : NetworkType.getAll()) {
            NetworkAdapter adapter = type.adapter;
            if (adapter != null) {
                // NoClassDefFoundError drops an adapter whose classes are missing at runtime.
                // Because the version is put first, a failure in getSdkVersion records neither
                // entry.
                try {
                    networkVersions.put(adapter.getNetworkName(), adapter.getSdkVersion(context));
                    adapters.put(adapter.getNetworkName(), adapter);
                } catch (NoClassDefFoundError ignored) {
                }
            }
        }
        if (adapters.size() > 1) {
            for (NetworkAdapter adapter : adapters.values()) {
                if (!"RTB".equals(adapter.getNetworkName())) {
                    new StringBuilder("    ").append(adapter.getNetworkName()).append(" - ").append(adapter.getSdkVersion(context));
                }
            }
        }
    }

    public static AdapterRegistry getInstance() {
        // Double-checked locking; because instance is volatile, other threads see a fully built
        // registry.
        if (instance == null) {
            synchronized (AdapterRegistry.class) {
                if (instance == null) {
                    instance = new AdapterRegistry();
                }
            }
        }
        return instance;
    }

    public final synchronized NetworkAdapter getAdapter(String networkName) {
        // Returns null for a name that was never registered.
        return this.adapters.get(networkName);
    }
}
