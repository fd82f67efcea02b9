/*
 * Registers Unity Ads as an AdNetwork that offers interstitials only. initialize() just parses the
 * config into UnityAdsConfig, and init() does nothing, so the SDK is started later by each
 * adapter's load(). createInterstitialAd() builds an adapter, gives it the activity and registers
 * it with the shared UnityAdsListenerAdapter, which routes SDK callbacks to it.
 */
package unityads;

import ads.core.AdConfig;
import ads.core.AdNetwork;

import ads.mediation.AdPlacement;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

import ads.errors.NetworkConfigReadException;

import interstitial.InterstitialAdapter;

import ads.size.AdSizeType;

public final class UnityAdsNetwork implements AdNetwork
{
	/**
	 * Null until initialize() succeeds; adapters cast getConfig() to UnityAdsConfig to read the
	 * game id.
	 */
	UnityAdsConfig config = null;
	
	
    // ------------------------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------------------------

	public UnityAdsNetwork()
	{
		// The class literal makes UnityAds load when this network is constructed; the simple name
		// itself is discarded.
		UnityAds.class.getSimpleName();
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
		// The version comes from the SDK, and the context argument is ignored.
		return UnityAds.getVersion();
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public String getName()
	{
		return "UnityAds";
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean supportsBanner() 
	{
		return false;
	}

	// ------------------------------------------------------------------------------------------------------
	// Init
	// ------------------------------------------------------------------------------------------------------
	
	@Override
	public void init(Context context) 
	{
		
	}
	
	@Override
	public void initialize(Context context, JSONObject dynamicConfig) throws NetworkConfigReadException
	{
		// A parse failure throws before assignment, so isInitialized() keeps its previous answer.
		this.config = new UnityAdsConfig(dynamicConfig);
	}

	@Override
	public AdPlacement createBannerAd(Context context, AdSizeType adSize, boolean active) 
	{
		// Banners are not offered, consistent with supportsBanner(); callers receive null.
		return null;
	}
	
	@Override
	public InterstitialAdapter createInterstitialAd(Activity activity)
	{
		UnityAdsInterstitialAdapter adapter = new UnityAdsInterstitialAdapter(this);
		adapter.setActivity(activity);
		// Replaces any adapter registered earlier, so the singleton's callbacks and polling refer
		// to the newest interstitial.
		UnityAdsListenerAdapter.getInstance().setInterstitial(adapter);
		return adapter;
	}
	
}
