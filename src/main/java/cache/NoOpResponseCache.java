/*
 * Turns caching off: load always returns null and save ignores its arguments.
 */
package cache;

import adconfig.AdConfig;
import adconfig.AdResult;

public final class NoOpResponseCache implements ResponseCache {

    @Override
    public final AdResult load(AdConfig cfg) {
        return null;
    }

    @Override
    public final void save(AdConfig cfg, AdResult result) {
    }

}
