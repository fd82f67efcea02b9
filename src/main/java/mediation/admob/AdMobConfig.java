/*
 * Parses app-wide AdMob settings on top of AdConfig. The families, child-directed and mute flags
 * are required. The app id is read only when 'k' is present and otherwise stays null. Any JSON
 * error surfaces as a NetworkConfigReadException.
 */
package mediation.admob;

import ads.errors.NetworkConfigReadException;
import mediation.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdMobConfig extends AdConfig {

    public String appId;
    public Boolean designedForFamilies, childDirectedTreatment;
    public boolean appMuted;

    public AdMobConfig(JSONObject cfg) throws NetworkConfigReadException {
        super(cfg);
        try {
            designedForFamilies = cfg.getBoolean("dff");
            childDirectedTreatment = cfg.getBoolean("cdt");
            appMuted = cfg.getBoolean("m");
            if (cfg.has("k")) {
                appId = cfg.getString("k");
            }
        }
        catch (JSONException e) {
            throw new NetworkConfigReadException("AdMob", e);
        }
    }

    @Override
    protected String getName() {
        return "AdMob";
    }
}
