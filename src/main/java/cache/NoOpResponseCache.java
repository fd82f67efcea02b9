package cache;

import adconfig.AdConfig2;
import adconfig.AdResult;

/**
 * Stores nothing, so every load is a miss.
 */
public final class NoOpResponseCache implements ResponseCache {

    @Override
    public final AdResult load(AdConfig2 cfg) {
        return null;
    }

    @Override
    public final void save(AdConfig2 cfg, AdResult result) {
    }

}
