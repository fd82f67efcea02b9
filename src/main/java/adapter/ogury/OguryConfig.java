/*
 * Parses the network-level Ogury JSON config, taking the API key from the key "k" in addition to
 * what AdConfig reads.
 */
package adapter.ogury;

import ads.errors.NetworkConfigReadException;

import ads.core.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ogury AD network config wrapper
 */
public final class OguryConfig extends AdConfig {

    public String apiKey;

    public OguryConfig(JSONObject config) throws NetworkConfigReadException {
        super(config);
        try {
            apiKey = config.getString("k");
        } catch (JSONException e) {
            // A missing key becomes a NetworkConfigReadException naming Ogury, so no config object
            // is produced.
            throw new NetworkConfigReadException("Ogury", e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return "Ogury";
    }
}
