/*
 * Drives a Unity Ads interstitial placement through the InterstitialAdapter interface. configure()
 * must run first to parse the placement id into settings. load() initializes the SDK with the
 * shared UnityAdsListenerAdapter singleton as its listener, then reports readiness at once or
 * starts placement-state polling. The listener setters store their argument both here and in that
 * singleton, which delivers later SDK callbacks. destroy() stops polling and unregisters this
 * adapter's objects from the singleton.
 */
package unityads;

import ads.core.AdEvent;
import ads.core.AdEventListener2;
import ads.core.AdNetwork;
import ads.core.AdNetworkExtras;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

import ads.errors.AdInitException;
import ads.errors.FinishedActivityAdException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import common.AppContext;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

public final class UnityAdsInterstitialAdapter implements InterstitialAdapter
{
	/**
	 * Holds the owning UnityAdsNetwork; load() reads the game id from its getConfig(), and
	 * configure() uses its getName() in errors.
	 */
	private UnityAdsNetwork config = null;
	
	
	Activity activity = null;

	/**
	 * Set by configure(); load(), show() and isReady() dereference it, so configure() must run
	 * before them.
	 */
	private UnityAdsSettings settings = null;

	/**
	 * Set at the start of load(), so isReady() is false before any load attempt.
	 */
	private boolean initialized = false;
	/**
	 * Set only by destroy(); the singleton's checkPlacementState stops polling once this is true.
	 */
	boolean loadRequested = false;
	
	
	private AdEventListener2 listener = null;
	private InterstitialCallback interstitialListener = null;


	
	// ------------------------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------------------------

	public UnityAdsInterstitialAdapter(UnityAdsNetwork config)
	{
		this.config = config;
	}
    
    // ------------------------------------------------------------------------------------------------------
	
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
		// The singleton keeps a single interstitial load listener, so the most recent setter
		// across all interstitial adapters wins.
		UnityAdsListenerAdapter.getInstance().interstitialAdListener = _listener;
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
	public void setListener(InterstitialCallback _interstitialListener)
	{
		this.interstitialListener = _interstitialListener;
		// The same single-slot rule applies to the display callback held by the singleton.
		UnityAdsListenerAdapter.getInstance().setInterstitialListener(_interstitialListener);
	}
	
    // --------------------------------------------------------------------------------------------------------------------
    
	@Override
    public void configure(JSONObject dynamicConfig) throws NetworkConfigException
    {
    	// A null config is rejected with an error tagged with the network's name, and settings
    	// keep their previous value.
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
		this.initialized = true;
		
		UnityAdsConfig cfg = (UnityAdsConfig)this.config.getConfig();
		// The SDK is initialized on every load, always with the singleton as its listener, so SDK
		// events reach the singleton rather than this adapter.
		UnityAds.initialize(this.activity, cfg.gameId, UnityAdsListenerAdapter.getInstance());
		
		// If the placement is already ready, this adapter's own listener is notified directly.
		// Otherwise the singleton polls the placement and reports through its stored
		// interstitialAdListener.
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
    	// The singleton clears each entry only if it still refers to this adapter's objects, so
    	// registrations made by a newer adapter remain.
    	UnityAdsListenerAdapter.getInstance().clearInterstitial(this, this.listener, this.interstitialListener);
	}

	// --------------------------------------------------------------------------------------------------------------------

    @Override
	public AdNetwork getNetwork() 
	{
		return this.config;
	}

	// --------------------------------------------------------------------------------------------------------------------
	
}
