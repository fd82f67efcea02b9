/*
 * Entry point for the myTarget network. init only parses and stores the app settings, since
 * initSdk does nothing here. The factory methods build banner and interstitial adapters that point
 * back to this network, which they use for its name. isInitialized reports whether init has
 * succeeded at least once.
 */
package mytarget;

import ads.errors.NetworkConfigReadException;
import ads.mediation.AdPlacement;

import ads.AdConfig;
import ads.AdNetwork;

import android.app.Activity;
import android.content.Context;

import com.my.target.SDKVersion;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import sizing.AdSizeType;

public final class MyTargetNetwork implements AdNetwork
{
	private MyTargetConfig config = null;

	public MyTargetNetwork()
	{
		// Touches the SDK class so a missing SDK fails here
		Class<?> c = SDKVersion.class;
		c.getSimpleName();
	}
	
	@Override
	public AdPlacement createBannerAd(Context context, AdSizeType adConfig, boolean autoload)
	{
		return new MyTargetBannerAd(this, context, adConfig, autoload);
	}

	@Override
	public InterstitialAdapter createInterstitialAd(Activity activity)
	{
		MyTargetInterstitialAd result = new MyTargetInterstitialAd(this);
		// Sets the activity here so requirePermissions and load() have it without a separate call.
		result.setActivity(activity);
		return result;
	}

	@Override
	public void initSdk(Context context)
	{
		
	}
	
	@Override
	public void init(Context context, JSONObject settings) throws NetworkConfigReadException
	{
		// If parsing throws, config keeps its previous value and isInitialized is unchanged.
		this.config = new MyTargetConfig(settings);
	}
	
	@Override
	public boolean isInitialized()
	{
		return this.config != null;
	}
	
	@Override
	public AdConfig getConfig()
	{
		return this.config;
	}

	@Override
	public String getSdkVersion(Context context)
	{
		// Returns a fixed version string instead of asking the SDK.
		return "4.5.10";
	}
	
	@Override
	public boolean isSupported() {
		return true;
	}
	
	@Override
	public String getName()
	{
		return MyTargetConfig.NETWORK_NAME;
	}
}
