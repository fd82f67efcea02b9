package cache;

import adconfig.AdConfig2;
import adconfig.AdResult;

/**
 * Stores one ad result per config. Both implementations return null on a miss.
 */
public interface ResponseCache {

    AdResult load(AdConfig2 cfg);

    void save(AdConfig2 cfg, AdResult result);

}
