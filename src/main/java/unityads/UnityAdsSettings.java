/*
 * Parses the per-placement extras for Unity Ads, reading the placement id from the "ii" key on top
 * of the AdNetworkExtras base parsing. A missing key surfaces as NetworkConfigException tagged
 * "UnityAds"; the adapters use placementId for readiness checks, polling and show.
 */
package unityads;

import org.json.JSONException;
import org.json.JSONObject;

import ads.core.AdNetworkExtras;

import ads.errors.NetworkConfigException;

public final class UnityAdsSettings extends AdNetworkExtras
{
	public String placementId = null;
	
	
	
	public UnityAdsSettings(JSONObject config) throws NetworkConfigException
	{
		super(config);

		try
		{
			this.placementId = config.getString("ii");
		}
		catch (JSONException e)
		{
			throw new NetworkConfigException("UnityAds", e);
		}
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	protected String getNetworkName() 
	{
		return "UnityAds";
	}	
}
