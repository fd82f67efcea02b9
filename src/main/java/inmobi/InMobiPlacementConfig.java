/*
 * Reads the numeric InMobi placement id from the "pi" entry of a placement's settings. A missing
 * or non-numeric entry becomes a NetworkConfigException naming the network.
 */
package inmobi;

import ads.AdNetworkExtras;

import ads.errors.NetworkConfigException;

import org.json.JSONException;
import org.json.JSONObject;

public final class InMobiPlacementConfig extends AdNetworkExtras
{
	public long placementId = 0L; 
	
	public InMobiPlacementConfig(JSONObject data) throws NetworkConfigException
	{
		super(data);
		
		try
		{
			this.placementId = data.getLong("pi");
		}
		catch (JSONException e)
		{
			throw new NetworkConfigException(InMobiConfig.NETWORK_NAME, e);
		}
	}

	@Override
	protected String getName()
	{
		return InMobiConfig.NETWORK_NAME;
	}
}
