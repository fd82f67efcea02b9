/*
 * Contract for storing and reading back an ad result, keyed by ad configuration.
 */
package cache;

import adconfig.AdConfig;
import adconfig.AdResult;

public interface ResponseCache {

    AdResult load(AdConfig cfg);

    void save(AdConfig cfg, AdResult result);

}
