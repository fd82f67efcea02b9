/*
 * Holds the app id read from key "k" of the network's JSON secret.
 */
package bridano;

import ads.errors.NetworkConfigReadException;
import mediation.NetworkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridaNoConfig extends NetworkConfig {
	
	
	public String appId;

	public BridaNoConfig(JSONObject json) throws NetworkConfigReadException {
		super(json);
		
		// A missing "k" raises JSONException, which is rethrown as NetworkConfigReadException with
		// a null message and the original cause.
		try {
			appId = json.getString("k");
		} catch (JSONException e) {
			throw new NetworkConfigReadException((String) null,e);
		}
	}


	@Override
	protected String getNetworkName() {
		return null;
	}

}
