/*
 * Parses the dynamic per-placement JSON for MoPub, reading the ad unit id from the key "ai" after
 * the base class has received the object.
 */
package adapter.mopub;

import ads.errors.NetworkConfigException;

import ads.core.AdNetworkExtras;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoPub dynamic config wrapper
 */
public final class MoPubSettings extends AdNetworkExtras {

    public String adUnitId;

    public MoPubSettings(JSONObject settings) throws NetworkConfigException {
        super(settings);

        try {
            adUnitId = settings.getString("ai");
        } catch (JSONException e) {
            // A missing "ai" key surfaces as a NetworkConfigException naming MoPub.
            throw new NetworkConfigException("MoPub", e);
        }
    }

    @Override
    protected final String getNetworkName() {
        return "MoPub";
    }
}
