/*
 * Adapts an InMobi interstitial to the InterstitialAdapter contract. setActivity and parseConfig
 * supply the activity and placement id, load() creates the SDK object with the listener and starts
 * the request, and show() displays it. Readiness is asked of the SDK object itself rather than
 * tracked locally. SDK callbacks are passed to the InterstitialCallback with holder as the source,
 * and each is skipped while no callback is set.
 */
package inmobi;

import ads.errors.AdInitException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import java.util.HashMap;
import java.util.Map;

import manifest.AdManifestRegistrar;

import org.json.JSONObject;

public final class InMobiInterstitialAd implements InterstitialAdapter
{
	private InMobiNetwork network = null;
	Activity activity = null;
	
	private InMobiPlacementConfig config = null;
	private InMobiInterstitial interstitial = null;
	
	AdHolder holder = new AdHolder(this);
	InterstitialCallback callback = null;
	
	public InMobiInterstitialAd(InMobiNetwork network)
	{
		this.network = network;
	}
	
	@Override
	public void requirePermissions() throws AdInitException
	{
		// Checks the app manifest for the SDK's needs. It passes the activity field, which
		// setActivity sets.
		AdManifestRegistrar pm = new AdManifestRegistrar("InMobi", activity);
		
		pm.requirePermission(android.Manifest.permission.INTERNET);
		pm.requirePermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
		
		Map<String, String> attrs = new HashMap<String, String>();
        // Attributes that the ad activity's manifest entry must carry, keyed by attribute name.
        attrs.put("android:configChanges", "keyboardHidden|orientation|keyboard|smallestScreenSize|screenSize");
        attrs.put("android:theme", "@android:style/Theme.Translucent.NoTitleBar");
        attrs.put("android:hardwareAccelerated", "true");
		pm.requireActivity("com.inmobi.rendering.InMobiAdActivity", attrs);
		
		// Called last, after every permission and activity requirement has been added.
		pm.verify();
	}
	
	@Override
	public void setListener(AdEventListener2 listener)
	{
		this.holder.listener = listener;
	}
	
	@Override
	public void setLoadOptions(AdEvent options)
	{
	}

	@Override
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void setListener(InterstitialCallback listener)
	{
		this.callback = listener;
	}

	@Override
	public void parseConfig(JSONObject config) throws NetworkConfigException
	{
		if(config == null)
		{
			throw new NullDynamicConfigException(network.getName());
		}
		
		this.config = new InMobiPlacementConfig(config);
	}

	@Override
	public boolean canHandle(int templates)
	{
		return false;
	}

	@Override
	public AdNetworkExtras getConfig()
	{
		return this.config;
	}
	
	@Override
	public void load()
	{
		// Needs setActivity and parseConfig first. A null config throws a NullPointerException
		// here.
		this.interstitial = new InMobiInterstitial(activity, this.config.placementId, this.interstitialListener);
		this.interstitial.load();
	}

	@Override
	public void show()
	{
		// Throws a NullPointerException if called before load() or after destroy().
		this.interstitial.show();
	}

	@Override
	public boolean isReady()
	{
		// Unlike the banners, this has no local loaded flag and defers to the SDK.
		return this.interstitial != null && this.interstitial.isReady();
	}

	@Override
	public void destroy()
	{
		// Only drops the reference, so isReady turns false and the next load() creates a new SDK
		// object.
		this.interstitial = null;
	}

	@Override
	public AdNetwork getNetwork()
	{
		return this.network;
	}
	
	private InMobiInterstitial.InterstitialAdListener interstitialListener = new InMobiInterstitial.InterstitialAdListener ()
	{
		@Override
		public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus inMobiAdRequestStatus)
		{
	    	String message = (inMobiAdRequestStatus == null ? "" : inMobiAdRequestStatus.getMessage());
	    	if(callback != null)
	    	{
	    		// The numeric error code is the ordinal of the status-code enum.
	    		callback.notifyError(holder, inMobiAdRequestStatus.getStatusCode().ordinal(), message);
	    	}
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial ad)
		{
		}

		@Override
		public void onAdDismissed(InMobiInterstitial ad)
		{
			if(callback != null)
			{
				// A dismissal only notifies. The SDK object is kept until destroy() or the next
				// load().
				callback.notifyInvalidated(holder);
			}
		}

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial ad)
		{
			if(callback != null)
			{
				callback.notifyReady(holder);
			}
		}

		@Override
		public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> map)
		{
			if(callback != null)
			{
				callback.notifyClicked(holder);
			}
		}

		@Override
		public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map)
		{
		}
	};
}
