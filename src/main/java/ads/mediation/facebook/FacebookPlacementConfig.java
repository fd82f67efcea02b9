/*
 * Holds the per-placement Facebook settings. After AdNetworkExtras takes the JSON, the required
 * string key "p" becomes placementId, which both Facebook adapters pass to the SDK. A missing
 * value turns the JSONException into a NetworkConfigException tagged "Facebook".
 */
package ads.mediation.facebook;

import core.AdNetworkExtras;

import ads.errors.NetworkConfigException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookPlacementConfig extends AdNetworkExtras {

    public String placementId;

    public FacebookPlacementConfig(JSONObject json) throws NetworkConfigException {
        super(json);

        try {
            placementId = json.getString("p");
        }
        catch (JSONException e) {
            throw new NetworkConfigException("Facebook", e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return "Facebook";
    }
}
