package mytarget;

import ads.AdConfig2;

import ads.errors.NetworkConfigReadException;

import org.json.JSONObject;

/**
 * App-level myTarget settings; this class reads no fields beyond AdConfig2.
 */
public final class MyTargetConfig extends AdConfig2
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
