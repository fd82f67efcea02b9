/*
 * Entry point for the InMobi network. init parses and stores the app settings, then starts the SDK
 * with the app key. The factory methods build banner and interstitial adapters that keep a
 * reference back to this network, which they use for its name. isInitialized reports only whether
 * the settings were parsed.
 */
package inmobi;

import ads.errors.NetworkConfigReadException;

import ads.AdConfig;
import ads.AdNetwork;

import android.app.Activity;
import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import ads.mediation.AdPlacement;

import sizing.AdSizeType;

public final class InMobiNetwork implements AdNetwork
{
	private InMobiConfig config = null;

	public InMobiNetwork()
	{
		// Touches the SDK class so a missing SDK fails here
		Class<?> c = InMobiSdk.class;
		c.getSimpleName();
	}
	
	@Override
	public AdPlacement createBannerAd(Context context, AdSizeType adConfig, boolean autoload)
	{
		return new InMobiBannerAd(this, context, adConfig, autoload);
	}

	@Override
	public InterstitialAdapter createInterstitialAd(Activity activity)
	{
		InMobiInterstitialAd result = new InMobiInterstitialAd(this);
		// Sets the activity here so requirePermissions and load() have it without a separate call.
		result.setActivity(activity);
		return result;
	}

	@Override
	public void initSdk(Context context)
	{
		// Reads config, so it works only after init has stored the settings. Otherwise it throws a
		// NullPointerException.
		InMobiSdk.init(context, this.config.appKey);
	}
	
	@Override
	public void init(Context context, JSONObject settings) throws NetworkConfigReadException
	{
		// If parsing throws, config keeps its previous value and the SDK is not started.
		this.config = new InMobiConfig(settings);

		initSdk(context);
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
		return InMobiSdk.getVersion();
	}
	
	@Override
	public boolean isSupported()
	{
		return true;
	}
	
	@Override
	public String getName()
	{
		return InMobiConfig.NETWORK_NAME;
	}
}
