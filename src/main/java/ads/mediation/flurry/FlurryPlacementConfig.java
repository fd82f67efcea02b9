/*
 * Holds the per-placement Flurry settings. After AdNetworkExtras takes the JSON, the required
 * string "aui" becomes adUnitId, which both Flurry adapters pass to the SDK. A missing value
 * raises a NetworkConfigException tagged "Flurry".
 */
package ads.mediation.flurry;

import core.AdNetworkExtras;

import ads.errors.NetworkConfigException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlurryPlacementConfig extends AdNetworkExtras {

    public String adUnitId;

    public FlurryPlacementConfig(JSONObject json) throws NetworkConfigException {
        super(json);
        try {
            adUnitId = json.getString("aui");
        }
        catch (JSONException e) {
            throw new NetworkConfigException("Flurry", e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return "Flurry";
    }
}
