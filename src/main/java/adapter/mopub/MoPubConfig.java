package adapter.mopub;

import ads.errors.NetworkConfigReadException;

import ads.core.AdConfig;

import org.json.JSONObject;

/**
 * MoPub Network config wrapper
 */
public final class MoPubConfig extends AdConfig {

    public MoPubConfig(JSONObject config) throws NetworkConfigReadException {
        // Parsing is left to AdConfig, and only the network name is supplied.
        super(config);
    }

    @Override
    protected final String getNetworkName() {
        return "MoPub";
    }
}
