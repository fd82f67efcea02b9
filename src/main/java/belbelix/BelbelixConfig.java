/*
 * Reads the Belbelix API key from network-wide JSON and wraps a missing "k" in a configuration
 * read error.
 */
package belbelix;

import ads.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BelbelixConfig extends AdConfig {
	public String apiKey = null;

	public BelbelixConfig(JSONObject data) throws NetworkConfigReadException {
		super(data);

		try {
			// loadAd passes this key to the SDK together with the placement.
			this.apiKey = data.getString("k");
		} catch (JSONException e) {
			throw new NetworkConfigReadException(getNetworkName(), e);
		}
	}

	@Override
	protected final String getNetworkName() {
		return "Belbelix";
	}
}
