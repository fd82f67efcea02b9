/*
 * Acts as the process-wide listener passed to UnityAds.initialize, fanning each SDK callback out
 * to the interstitial and rewarded registrations it currently holds. Adapters write their load
 * listeners into the package fields and their display callbacks and adapter references through the
 * synchronized setters; the clear methods remove entries only on an identity match.
 * checkPlacementState polls a placement once per second on the main looper while it is WAITING and
 * turns unavailable states into NO_MORE_INVENTORY errors. The SDK callbacks ignore the placement
 * id and notify whichever side is registered.
 */
package unityads;

import ads.core.AdError2;
import ads.core.AdError2.AdErrorType;
import ads.core.AdEventListener2;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import adapterconfig.InterstitialAdapterConfiguration;

import interstitial.InterstitialCallback;

import common.Logger;

public class UnityAdsListenerAdapter implements IUnityAdsListener
{
	public static UnityAdsListenerAdapter instance = null;
	
	private UnityAdsInterstitialAdapter interstitial = null;
	private UnityRewardedAdapter rewarded = null;
	
	private InterstitialCallback interstitialListener = null;
	private InterstitialAdapterConfiguration rewardedListener = null;

	/**
	 * Load-outcome listeners, assigned directly by the adapters' setListener; readiness, no-fill
	 * and rewarded errors are reported through them.
	 */
	AdEventListener2 interstitialAdListener = null;
	AdEventListener2 rewardedAdListener = null;
	
	
	
	// --------------------------------------------------------------------------------------------------------------------
	
	public static UnityAdsListenerAdapter getInstance()
	{
		// The instance is created lazily, with a second null check inside the class lock so only
		// one thread constructs it.
		if (UnityAdsListenerAdapter.instance == null)
    	{
    		synchronized (UnityAdsListenerAdapter.class) 
    		{
    			if (UnityAdsListenerAdapter.instance == null)
    			{
    				UnityAdsListenerAdapter.instance = new UnityAdsListenerAdapter();
    			}
    		}
    	}

		return UnityAdsListenerAdapter.instance;
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	
	public final synchronized void setInterstitialListener(InterstitialCallback _interstitialListener)
	{
		this.interstitialListener = _interstitialListener;		
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	
	public final synchronized void setInterstitial(UnityAdsInterstitialAdapter _interstitial)
	{
		this.interstitial = _interstitial;		
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	public final synchronized void clearInterstitial(UnityAdsInterstitialAdapter oldInterstitial, AdEventListener2 oldAdListener, InterstitialCallback oldListener)
	{
		// Identity comparison ensures that destroying an old adapter does not clear a newer
		// adapter's registration or listeners.
		if (oldInterstitial == this.interstitial) 
			this.interstitial = null;
		if (oldListener == this.interstitialListener) 
			this.interstitialListener = null;
		if (oldAdListener == this.interstitialAdListener) 
			this.interstitialAdListener = null;
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	
	public final synchronized void clearRewarded(UnityRewardedAdapter oldRewarded, AdEventListener2  oldAdListener, InterstitialAdapterConfiguration oldListener)
	{
		if (oldRewarded == this.rewarded) 
			this.rewarded = null;
		if (oldListener == this.rewardedListener) 
			this.rewardedListener = null;
		if (oldAdListener == this.rewardedAdListener) 
			this.rewardedAdListener = null;
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	
	public final synchronized void checkPlacementState(String _placementId)
	{
		try 
		{
			// Only poll while an adapter is registered and none of the registered ones has been released
			if ((this.interstitial != null || this.rewarded != null) && (this.interstitial == null || !this.interstitial.loadRequested) && (this.rewarded == null || !this.rewarded.loadRequested))
			{
				// For example, a WAITING state schedules this method to run again 1000 ms later on
				// the main thread, and this repeats until the state changes or an adapter is
				// released.
				UnityAds.PlacementState unityState = UnityAds.getPlacementState(_placementId);
				switch(unityState)
				{
					case WAITING:
					{
						final String placementId = _placementId;
						
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
						{ 
		                	@Override
		                	public void run() 
		                	{ 
		                		checkPlacementState(placementId);
		                	} 
		                }, 1000L); 
					} break;
					
					// These three states are reported as NO_MORE_INVENTORY to each side with both
					// an adapter and a load listener; other states end polling here without a
					// callback.
					case NOT_AVAILABLE: 
					case DISABLED:
					case NO_FILL:
					{
						if (this.interstitialAdListener != null && this.interstitial != null) 
						{
							AdError2 err = new AdError2(this.interstitial, AdErrorType.NO_MORE_INVENTORY);
							this.interstitialAdListener.onAdError(err);
						}
						
						if (this.rewardedAdListener != null && this.rewarded != null) 
						{
							AdError2 err = new AdError2(this.rewarded, AdErrorType.NO_MORE_INVENTORY);
							this.rewardedAdListener.onAdError(err);
						}
					} break;
				}
			}
		}
		catch (Throwable t)
		{
			// Any throwable, including one from a listener callback, is logged and swallowed, so
			// it never reaches load() or the posted Runnable.
			Logger.logException("UnityAdsListenerAdapter.checkPlacementState", t);
		}
	}
	
	// ------------------------------------------------------------------------------------------------------
	// Interface Methods
	// ------------------------------------------------------------------------------------------------------

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError _err, String message) 
	{
		// Only NOT_INITIALIZED and INVALID_ARGUMENT map to INTEGRATION; every other SDK error is
		// UNKNOWN.
		AdErrorType adAdapterError = AdErrorType.UNKNOWN;
		switch (_err) 
		{
			case INITIALIZE_FAILED:      adAdapterError = AdErrorType.UNKNOWN; break;
			case NOT_INITIALIZED:        adAdapterError = AdErrorType.INTEGRATION; break;
			case VIDEO_PLAYER_ERROR:     adAdapterError = AdErrorType.UNKNOWN; break;
			case INVALID_ARGUMENT:       adAdapterError = AdErrorType.INTEGRATION; break;
			case INIT_SANITY_CHECK_FAIL: adAdapterError = AdErrorType.UNKNOWN; break;
			case AD_BLOCKER_DETECTED:    adAdapterError = AdErrorType.UNKNOWN; break;
			case FILE_IO_ERROR:          adAdapterError = AdErrorType.UNKNOWN; break;
			case DEVICE_ID_ERROR:        adAdapterError = AdErrorType.UNKNOWN; break;
			case INTERNAL_ERROR:         adAdapterError = AdErrorType.UNKNOWN; break;
			case SHOW_ERROR:             adAdapterError = AdErrorType.UNKNOWN; break;
		}

		if (this.interstitialListener != null) 
		{
			// The message takes the form "SHOW_ERROR - message"; the registered interstitial may
			// be null here, and the error is still sent with it.
			AdError2 err = new AdError2(this.interstitial, adAdapterError, _err.name() + " - " + message);
			this.interstitialListener.setAdapterWithOptions(this.interstitial, err);
		}
		if (this.rewardedListener != null) 
		{
			AdError2 err = new AdError2(this.rewarded, adAdapterError, _err.name() + " - " + message);
			// Reported to the rewarded load listener, as checkPlacementState does.
			if (this.rewardedAdListener != null) this.rewardedAdListener.onAdError(err);
		}
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) 
	{
		// Finish is forwarded as a close to every registered callback, whatever the placement id
		// or finish state.
		if (this.interstitialListener != null)
			this.interstitialListener.onAdClosed(this.interstitial);
		
		if (this.rewardedListener != null)
			this.rewardedListener.onAdClosed(this.rewarded);
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void onUnityAdsReady(String placementId) 
	{	
		// Readiness of any placement notifies both load listeners, not only the side whose
		// placement became ready.
		if (this.interstitialAdListener != null)
			this.interstitialAdListener.onAdReady();
		
		if (this.rewardedAdListener != null)
			this.rewardedAdListener.onAdReady();
	}

	// --------------------------------------------------------------------------------------------------------------------
	
	@Override
	public void onUnityAdsStart(String placementId) 
	{
		// Only the interstitial callback is told of a start, through notifyReady.
		if (this.interstitialListener != null)
			this.interstitialListener.notifyReady();
	}
	
}
