/*
 * Extends the shared AdConfig parsing by reading the Unity Ads game id from the "k" key. A missing
 * key surfaces as NetworkConfigReadException tagged "UnityAds"; the adapters pass gameId to
 * UnityAds.initialize in load().
 */
package unityads;

import org.json.JSONException;
import org.json.JSONObject;

import ads.core.AdConfig;

import ads.errors.NetworkConfigReadException;

public final class UnityAdsConfig extends AdConfig
{
	public String gameId = null;
	
	
	
	public UnityAdsConfig(JSONObject config) throws NetworkConfigReadException
	{
		super(config);
		
		try
		{
			this.gameId = config.getString("k");
		}
		catch (JSONException e)
		{
			throw new NetworkConfigReadException("UnityAds", e);
		}
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	protected String getNetworkName() 
	{
		return "UnityAds";
	}	
}
