/*
 * Drives a StartApp full-screen ad through the InterstitialAdapter interface. The network creates
 * the adapter and sets its activity; prepare() declares the manifest permissions and SDK
 * activities; load() creates a StartAppAd and requests an ad; show() displays it. Load outcomes go
 * through adEventListener to the AdEventListener2, and display outcomes go through displayListener
 * to the InterstitialCallback, each only when that listener has been set. load() must run before
 * show(), because show() uses the ad it creates.
 */
package startapp;

import ads.core.AdError2;
import ads.core.AdEvent;
import ads.core.AdEventListener2;
import ads.core.AdNetwork;
import ads.core.AdNetworkExtras;

import android.app.Activity;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.util.HashMap;

import org.json.JSONObject;

import ads.manifest.AdManifestRegistrar;

import ads.errors.AdInitException;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

public final class StartAppInterstitialAdapter implements InterstitialAdapter
{
	/**
	 * Must be set through setActivity before prepare() or load();
	 * StartAppNetwork.createInterstitialAd does this right after construction.
	 */
	Activity activity = null;
	
	private StartAppNetwork network = null;
	
	/**
	 * Replaced by a new instance on each load() and set to null by destroy(); isReady() checks it
	 * for null, but show() does not.
	 */
	private StartAppAd ad = null;
	
	AdEventListener2 listener = null;
	InterstitialCallback interstitialListener = null;
	
	
	
	// ------------------------------------------------------------------------------------------------------
	// Constructor
	// ------------------------------------------------------------------------------------------------------

	public StartAppInterstitialAdapter(StartAppNetwork network)
	{
		this.network = network;
	}
	
	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void prepare() throws AdInitException
	{
		// The registrar is built with the activity field; the local map named activity declared
		// below shadows that field only for the rest of this method.
		AdManifestRegistrar adManifest = new AdManifestRegistrar(this.network.getName(), activity);
		
		// Two permissions and three SDK activities are added first, and register() is called once
		// at the end, after all entries are in place.
		adManifest.addPermission("android.permission.INTERNET");
		adManifest.addPermission("android.permission.ACCESS_NETWORK_STATE");
		
		HashMap<String, String> activity = new HashMap<>();
        activity.put("android:theme", "@android:style/Theme");
		adManifest.addActivity("com.startapp.android.publish.list3d.List3DActivity", activity);
       
        // Each activity gets a new map, so theme and configChanges entries from the previous
        // activity are not carried over.
        activity = new HashMap<>();
        activity.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        activity.put("android:theme", "@android:style/Theme.Translucent");
		adManifest.addActivity("com.startapp.android.publish.OverlayActivity", activity);
       
        activity = new HashMap<>();
        activity.put("android:configChanges", "orientation|keyboardHidden|screenSize");
        activity.put("android:theme", "@android:style/Theme");
		adManifest.addActivity("com.startapp.android.publish.FullScreenActivity", activity);

        adManifest.register();
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void setListener(AdEventListener2 eventListener)
	{
		this.listener = eventListener;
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
	public void setListener(InterstitialCallback callback) 
	{
		this.interstitialListener = callback;
	}
	
    // --------------------------------------------------------------------------------------------------------------------
    
    @Override
    public void configure(JSONObject dynamicConfig)
    {
    	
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
    	return null;
    }
	    
    // --------------------------------------------------------------------------------------------------------------------
    
	@Override
	public void load() 
	{
		// Any earlier StartAppAd is discarded, and the request's outcome arrives through
		// adEventListener.
		ad = new StartAppAd(this.activity);
		ad.loadAd(this.adEventListener);
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void show() 
	{
    	// Throws NullPointerException if load() has not run or destroy() has run since; the
    	// display outcome arrives through displayListener.
    	ad.showAd(this.displayListener);
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean isReady() 
	{
		// True only when an ad object exists and the SDK reports it ready.
		return (ad != null && ad.isReady());
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void destroy() 
	{
		// Only the reference is dropped; the listener fields keep their values.
		this.ad = null;
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public AdNetwork getNetwork() 
	{
		return this.network;
	}

	// --------------------------------------------------------------------------------------------------------------------
    
	private AdEventListener adEventListener = new AdEventListener()
	{
		// Forwards load results to the AdEventListener2; calls are skipped silently when none is
		// set.
		@Override
		public void onReceiveAd(Ad ad)
		{
			if (listener != null)
				listener.onAdReady();
		}
		
		@Override
		public void onFailedToReceiveAd(Ad ad)
		{
			if (listener != null)
			{
				// Load failures are always typed UNKNOWN, carrying the SDK's error message from
				// the ad.
				AdError2 err = new AdError2(StartAppInterstitialAdapter.this, AdError2.AdErrorType.UNKNOWN, ad.getErrorMessage());
				listener.onAdError(err);
			}
		}
	};

	// --------------------------------------------------------------------------------------------------------------------

	private AdDisplayListener displayListener = new AdDisplayListener()
	{
		// Translates StartApp display events into InterstitialCallback calls; each is skipped when
		// no callback is set.
		@Override
		public void adClicked(Ad ad)
		{
			if (interstitialListener != null) 
			{
				// A click is reported by handing this adapter to the callback through setAdapter.
				interstitialListener.setAdapter(StartAppInterstitialAdapter.this);
			}
		}

		@Override
		public void adDisplayed(Ad ad) 
		{
			// Display of the ad is signalled through notifyReady.
			if (interstitialListener != null)
				interstitialListener.notifyReady();
		}

		@Override
		public void adHidden(Ad ad) 
		{
			// Closing the ad reports this adapter through onAdClosed.
			if (interstitialListener != null)
				interstitialListener.onAdClosed(StartAppInterstitialAdapter.this);
		}

		@Override
		public void adNotDisplayed(Ad ad) 
		{
			// These defaults remain when the ad or its reason is null, giving an UNKNOWN error
			// with the message "UNKNOWN".
			AdError2.AdErrorType errType = AdError2.AdErrorType.UNKNOWN;
			String errMsg = "UNKNOWN";
						
			if (ad != null && ad.getNotDisplayedReason() != null)
			{
				// Only AD_NOT_READY maps to INTEGRATION and NETWORK_PROBLEM to NETWORK; every
				// other reason, listed or not, stays UNKNOWN.
				switch(ad.getNotDisplayedReason())
				{
					case AD_RULES:      errType = AdError2.AdErrorType.UNKNOWN; break;
					case AD_NOT_READY:  errType = AdError2.AdErrorType.INTEGRATION; break;
					case NETWORK_PROBLEM:errType = AdError2.AdErrorType.NETWORK; break;
					case AD_EXPIRED:    errType = AdError2.AdErrorType.UNKNOWN; break;
					case VIDEO_BACK:    errType = AdError2.AdErrorType.UNKNOWN; break;
					case VIDEO_ERROR:   errType = AdError2.AdErrorType.UNKNOWN; break;
					case INTERNAL_ERROR:errType = AdError2.AdErrorType.UNKNOWN; break;
				}
				
				// For example, a NETWORK_PROBLEM reason with SDK message m yields the text
				// "NETWORK_PROBLEM - m".
				errMsg = ad.getNotDisplayedReason().name() + " - " + ad.getErrorMessage();
			}
			
			if (interstitialListener != null)
			{
				AdError2 err = new AdError2(StartAppInterstitialAdapter.this, errType, errMsg);
				// The error is built and delivered only when a callback is set, through
				// setAdapterWithOptions together with this adapter.
				interstitialListener.setAdapterWithOptions(StartAppInterstitialAdapter.this, err);
			}
		}
	};

	// --------------------------------------------------------------------------------------------------------------------

}
