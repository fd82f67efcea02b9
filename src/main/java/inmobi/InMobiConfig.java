/*
 * Reads the app-level InMobi key from the "k" entry of the network settings and turns a missing or
 * non-string entry into a NetworkConfigReadException tagged with the network name.
 */
package inmobi;

import ads.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONException;
import org.json.JSONObject;

public final class InMobiConfig extends AdConfig
{
	public static final String NETWORK_NAME = "InMobi";

	public String appKey = null;
	
	public InMobiConfig(JSONObject data) throws NetworkConfigReadException
	{
		super(data);
		
		try
		{
			this.appKey = data.getString("k");
		}
		catch (JSONException e)
		{
			throw new NetworkConfigReadException(NETWORK_NAME, e);
		}
	}
	
	@Override
	protected String getName()
	{
		return NETWORK_NAME;
	}
}
