/*
 * Drives a Unity Ads rewarded placement with the same sequence as the interstitial adapter:
 * configure() parses settings, load() initializes the SDK with the shared singleton and reports
 * readiness or starts polling, and show() plays the placement. Its load listener is stored both
 * here and in the singleton's rewardedAdListener. destroy() marks the adapter released and
 * unregisters its objects from the singleton by identity.
 */
package unityads;

import ads.core.AdEvent;
import ads.core.AdEventListener2;
import ads.core.AdNetwork;
import ads.core.AdNetworkExtras;

import adapterconfig.BannerAdapterConfiguration;
import adapterconfig.InterstitialAdapterConfiguration;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

import ads.errors.AdInitException;
import ads.errors.FinishedActivityAdException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import common.AppContext;

public final class UnityRewardedAdapter implements BannerAdapterConfiguration
{
	/**
	 * Holds the owning UnityAdsNetwork, which supplies the game id in load() and the name used in
	 * configure() errors.
	 */
	private UnityAdsNetwork config = null;
	
	Activity activity;
	
	private UnityAdsSettings settings;
	
	private boolean initialized;
	/**
	 * Set only by destroy(); the singleton's placement polling stops once it is true for a
	 * registered rewarded adapter.
	 */
	boolean loadRequested;
	
	private AdEventListener2 listener;
	private InterstitialAdapterConfiguration rewardedListener;

	public UnityRewardedAdapter(UnityAdsNetwork config)
	{
		this.config = config;
	}

	@Override
    public void prepare() throws AdInitException
    {
		UnityAdsManifestRegistrar adManifest = new UnityAdsManifestRegistrar(this, activity);
        adManifest.register();
    }

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void setListener(AdEventListener2 _listener)
	{
		this.listener = _listener;
		// The singleton keeps one rewarded load listener, so the most recent setter wins.
		UnityAdsListenerAdapter.getInstance().rewardedAdListener = _listener;
	}
	
    // --------------------------------------------------------------------------------------------------------------------
    
	@Override
	public void onEvent(AdEvent event)
	{
		
	}

    // --------------------------------------------------------------------------------------------------------------------
    
	@Override
	public void setActivity(Activity _activity) 
	{
		this.activity = _activity;
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
    public void configure(JSONObject dynamicConfig) throws NetworkConfigException
    {
    	// A null config is rejected with an error tagged with the network's name; configure() must
    	// succeed before load(), show() or isReady().
    	if (dynamicConfig == null) 
    		throw new NullDynamicConfigException(this.config.getName());
    	
    	this.settings = new UnityAdsSettings(dynamicConfig);
    }
    
    // --------------------------------------------------------------------------------------------------------------------
    
    @Override
    public boolean isSupported(int _state)
    {
    	return false;
    }
    
    // --------------------------------------------------------------------------------------------------------------------
    
	@Override
	public AdNetworkExtras getAdInfo() 
	{
		return this.settings;	
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void load()
	{
		// Marked before initializing, so isReady() depends only on SDK readiness from here on.
		this.initialized = true;
		
		UnityAdsConfig cfg = (UnityAdsConfig)this.config.getConfig();
		UnityAds.initialize(this.activity, cfg.gameId, UnityAdsListenerAdapter.getInstance());

		// An already-ready placement is reported directly to this adapter's listener; otherwise
		// the singleton polls and reports through rewardedAdListener.
		if (UnityAds.isReady(settings.placementId))
		{
			if (this.listener != null) this.listener.onAdReady();
		}
		else 
		{
			UnityAdsListenerAdapter.getInstance().checkPlacementState(settings.placementId);
		}		
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void show() throws FinishedActivityAdException
	{
		// Showing is refused with FinishedActivityAdException when AppContext reports the stored
		// activity as unavailable.
		if (AppContext.isUnavailable(this.activity)) throw new FinishedActivityAdException("UnityAds");
    	
    	UnityAds.show(this.activity, settings.placementId);
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean isReady() 
	{
		// Requires both a prior load() and an SDK-ready placement.
		return (this.initialized && UnityAds.isReady(settings.placementId));
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void destroy() 
	{
		this.loadRequested = true;
    	// Each singleton entry is cleared only if it still refers to this adapter's objects.
    	UnityAdsListenerAdapter.getInstance().clearRewarded(this, this.listener, this.rewardedListener);
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public AdNetwork getNetwork() 
	{
		return this.config;
	}

	// --------------------------------------------------------------------------------------------------------------------

	
}
