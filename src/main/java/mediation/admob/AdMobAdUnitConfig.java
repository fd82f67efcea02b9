/*
 * Reads the per-placement AdMob ad unit id from JSON on top of what AdNetworkExtras reads. A
 * missing 'aui' key fails with a NetworkConfigException naming AdMob.
 */
package mediation.admob;

import ads.errors.NetworkConfigException;
import mediation.AdNetworkExtras;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMobAdUnitConfig extends AdNetworkExtras {

    public String adUnitId;

    public AdMobAdUnitConfig(JSONObject cfg) throws NetworkConfigException {
        super(cfg);
        try {
            adUnitId = cfg.getString("aui");
        }
        catch (JSONException e) {
            throw new NetworkConfigException("AdMob", e);
        }
    }

    @Override
    protected String getName() {
        return "AdMob";
    }
}
