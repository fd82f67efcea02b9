/*
 * Extends the shared AdConfig parsing by reading the StartApp application id from the "k" key. A
 * missing key surfaces as NetworkConfigReadException tagged "StartApp", so appId is set whenever
 * construction succeeds.
 */
package startapp;

import org.json.JSONException;
import org.json.JSONObject;

import ads.core.AdConfig;

import ads.errors.NetworkConfigReadException;

public final class StartAppConfig extends AdConfig
{
	public String appId = null;
	
	
	
	public StartAppConfig(JSONObject config) throws NetworkConfigReadException
	{
		super(config);
		
		try
		{
			this.appId = config.getString("k");
		}
		catch (JSONException e)
		{
			throw new NetworkConfigReadException("StartApp", e);
		}
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	protected String getNetworkName() 
	{
		return "StartApp";
	}	
}
