/*
 * Contract for keeping a single Config: load it, save it, or clear it.
 */
package config;

import sdk.config.Config;

public interface ConfigStore {

    Config load();

    void save(Config config);

    void clear();

}
