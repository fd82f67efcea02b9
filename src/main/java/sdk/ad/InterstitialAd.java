/*
 * Interstitial ad model kept as JSON. The BaseAd constructor calls parseJson, which reads the base
 * fields, then the markup under "w" and the optional orientation under "fo". writeJson emits the
 * same keys. Because orientation is written as its wire value and fromValue matches that value
 * exactly, both fields read back unchanged.
 */
package sdk.ad;

import ads.errors.NetworkConfigException;
import format.AdFormat;
import sdk.common.Orientation;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterstitialAd extends BaseAd {

    /**
     * Holds the markup from the required "w" key and is written back under the same key.
     */
    public String markup2;
    // No initializer: parseJson sets it from the BaseAd constructor, and an initializer would run
    // afterwards and reset it.
    public Orientation orientation;


    public InterstitialAd(JSONObject json) throws NetworkConfigException {
        super(json);
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.INTERSTITIAL;
    }

    /**
     * This runs from the BaseAd constructor, before this class's own field initializers.
     */
    @Override
    protected final void parseJson(JSONObject json) throws JSONException {
        // The base fields are parsed first, so a base failure stops parsing before "w" is read.
        super.parseJson(json);

        // "w" is required. "fo" is optional, but an unknown value throws IllegalArgumentException,
        // which the BaseAd constructor does not wrap.
        markup2 = json.getString("w");
        if (json.has("fo")) {
            orientation = Orientation.fromValue(json.getString("fo"));
        }
    }

    @Override
    protected final void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);

        json.put("w", markup2);
        // Written only when set, matching the optional read in parseJson.
        if (orientation != null) {
            json.put("fo", orientation.value);
        }
    }
}
