package mytarget;

import ads.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONObject;

/**
 * App-level myTarget settings; this class reads no fields beyond AdConfig.
 */
public final class MyTargetConfig extends AdConfig
{
	public static final String NETWORK_NAME = "MailRu";
	
	public MyTargetConfig(JSONObject data) throws NetworkConfigReadException
	{
		super(data);
	}
	
	@Override
	protected String getName()
	{
		return null;
	}
}
