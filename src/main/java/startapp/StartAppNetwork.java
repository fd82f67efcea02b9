/*
 * Registers StartApp as an AdNetwork and creates its banner and interstitial adapters.
 * initialize() parses the JSON config into a StartAppConfig and then calls init(), which starts
 * the SDK with the parsed app id and turns off its splash and automatic interstitials.
 * isInitialized() is based only on whether a config has been parsed. Each adapter gets this
 * network as its owner, and the interstitial also gets the caller's activity.
 */
package startapp;

import ads.core.AdConfig;
import ads.core.AdNetwork;

import android.app.Activity;
import android.content.Context;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import org.json.JSONObject;

import ads.errors.NetworkConfigReadException;

import ads.mediation.AdPlacement;

import interstitial.InterstitialAdapter;

import ads.size.AdSizeType;

public final class StartAppNetwork implements AdNetwork
{
	/**
	 * Stays null until initialize() parses the config; isInitialized() and init() both rely on it.
	 */
	private StartAppConfig config = null;

	
	
	// ------------------------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------------------------

	public StartAppNetwork()
	{
		// The class literal makes StartAppSDK load when this network is constructed; the simple
		// name itself is discarded.
		StartAppSDK.class.getSimpleName();
	}
	
	// ------------------------------------------------------------------------------------------------------
	// Get Methods
	// ------------------------------------------------------------------------------------------------------

	@Override
	public boolean isInitialized() 
	{
		return (this.config != null);
	}
	
	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public AdConfig getConfig()
	{
		return this.config;
	}	
	
	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public String getSdkVersion(Context context) 
	{
		// A fixed version string is returned, and the context argument is ignored.
		return "3.5.1";
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public String getName()
	{
		return "StartApp";
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean supportsBanner() 
	{
		return true;
	}

	// ------------------------------------------------------------------------------------------------------
	// Set Methods
	// ------------------------------------------------------------------------------------------------------

	@Override
	public void initialize(Context context, JSONObject dynamicConfig) throws NetworkConfigReadException
	{
		// The config is parsed before init() because init() reads appId. A parse failure throws
		// before the SDK starts and leaves any earlier config in place.
		this.config = new StartAppConfig(dynamicConfig);

		init(context);
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void init(Context context)
	{
		// Calling init() directly before initialize() throws NullPointerException, because config
		// is still null.
		StartAppSDK.init(context, config.appId, false);
		StartAppAd.disableSplash();
		StartAppAd.disableAutoInterstitial();
	}
	
	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public AdPlacement createBannerAd(Context context, AdSizeType adSize, boolean active)
	{
		// Each call returns a new adapter that shares this network and the given context, size and
		// active flag.
		return new StartAppBannerAdapter(this, context, adSize, active);		
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public InterstitialAdapter createInterstitialAd(Activity _activity)
	{
		StartAppInterstitialAdapter adapter = new StartAppInterstitialAdapter(this);
		// The activity is set immediately, since the adapter's prepare() and load() both use it.
		adapter.setActivity(_activity);
		return adapter;
	}
	
}
