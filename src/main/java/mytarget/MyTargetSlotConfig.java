/*
 * Reads the numeric myTarget slot id from the "si" entry of a placement's settings. A missing or
 * non-numeric entry becomes a NetworkConfigException tagged with the network name.
 */
package mytarget;

import ads.AdNetworkExtras;

import ads.errors.NetworkConfigException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyTargetSlotConfig extends AdNetworkExtras
{
	public long slotId = 0L; 
	
	public MyTargetSlotConfig(JSONObject data) throws NetworkConfigException
	{
		super(data);
		
		try
		{
			this.slotId = data.getLong("si");
		}
		catch (JSONException e)
		{
			throw new NetworkConfigException(MyTargetConfig.NETWORK_NAME, e);
		}
	}

	@Override
	protected String getName()
	{
		return MyTargetConfig.NETWORK_NAME;
	}
}
