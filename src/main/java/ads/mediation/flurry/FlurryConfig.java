/*
 * Reads the network-level Flurry settings from JSON after AdConfig has read its own. The required
 * string "k" becomes apiKey, which FlurryNetwork.initialize passes to FlurryAgent.init. A missing
 * value raises a NetworkConfigReadException tagged "Flurry".
 */
package ads.mediation.flurry;

import core.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlurryConfig extends AdConfig {

    public String apiKey;

    public FlurryConfig(JSONObject json) throws NetworkConfigReadException {
        super(json);
        try {
            apiKey = json.getString("k");
        }
        catch (JSONException e) {
            throw new NetworkConfigReadException("Flurry", e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return "Flurry";
    }
}
