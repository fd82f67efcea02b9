/*
 * Holds the AdBuddiz network settings, adding the publisher key to what the AdConfig base reads
 * from the same JSON.
 */
package mediation.adbuddiz;

import ads.errors.NetworkConfigReadException;
import mediation.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdBuddizConfig extends AdConfig {

    public String publisherKey;

    public AdBuddizConfig(JSONObject cfg) throws NetworkConfigReadException {
        super(cfg);
        try {
            // A missing 'k' key makes getString throw, and the exception is rethrown tagged with
            // the network name.
            publisherKey = cfg.getString("k");
        }
        catch (JSONException e) {
            throw new NetworkConfigReadException("AdBuddiz", e);
        }
    }

    @Override
    protected String getName() {
        return "AdBuddiz";
    }
}
