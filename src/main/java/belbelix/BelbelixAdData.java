/*
 * Reads the Belbelix placement identifier from per-ad JSON and turns a missing key into a network
 * configuration error tagged with the network name.
 */
package belbelix;

import ads.AdNetworkExtras;

import ads.errors.NetworkConfigException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BelbelixAdData extends AdNetworkExtras {

	public String placementId = null;

	public BelbelixAdData(JSONObject data) throws NetworkConfigException {
		super(data);

		// Read placement.
		try {
			// getString throws JSONException for an absent "p", and that exception is rethrown
			// below.
			this.placementId = data.getString("p");
		} catch (JSONException e) {
			throw new NetworkConfigException(getNetworkName(), e);
		}
	}

	@Override
	protected final String getNetworkName() {
		return "Belbelix";
	}
}
