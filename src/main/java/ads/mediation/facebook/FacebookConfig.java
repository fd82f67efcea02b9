/*
 * Reads the network-level Facebook settings from JSON after AdConfig has read its own: two
 * required booleans, "cd" into cdEnabled and "a" into testMode. A missing or non-boolean value
 * becomes a NetworkConfigReadException tagged "Facebook".
 */
package ads.mediation.facebook;

import core.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookConfig extends AdConfig {

    public boolean cdEnabled;
    public boolean testMode;

    public FacebookConfig(JSONObject json) throws NetworkConfigReadException {
        super(json);

        try {
            cdEnabled = json.getBoolean("cd");
            testMode = json.getBoolean("a");
        }
        catch (JSONException e) {
            throw new NetworkConfigReadException("Facebook", e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return "Facebook";
    }
}
