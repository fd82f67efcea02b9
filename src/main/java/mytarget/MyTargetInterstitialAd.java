/*
 * Adapts a myTarget interstitial to the InterstitialAdapter contract. setActivity and parseConfig
 * supply the activity and slot id, load() creates a fresh SDK object and requests an ad, and
 * show() displays it. Readiness uses a local flag that load() clears and onLoad sets. SDK results
 * reach the InterstitialCallback with holder as the source, and each is skipped while no callback
 * is set.
 */
package mytarget;

import ads.errors.AdInitException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import android.app.Activity;

import com.my.target.ads.InterstitialAd;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import java.util.HashMap;
import java.util.Map;

import manifest.AdManifestRegistrar;

import org.json.JSONObject;

public final class MyTargetInterstitialAd implements InterstitialAdapter
{
	private MyTargetNetwork network = null;
	Activity activity = null;
	
	private MyTargetSlotConfig config = null;
	private InterstitialAd interstitialAd = null;
	/**
	 * Reset only by load(). After destroy(), isReady is false because the SDK object is gone.
	 */
	boolean loaded = false;
	
	MyTargetBannerHolder holder = new MyTargetBannerHolder(this);
	InterstitialCallback callback = null;
	
	public MyTargetInterstitialAd(MyTargetNetwork network)
	{
		this.network = network;
	}
	
	@Override
	public void requirePermissions() throws AdInitException
	{
		// Checks the app manifest for the SDK's needs. It passes the activity field, which
		// setActivity sets.
		AdManifestRegistrar pm = new AdManifestRegistrar("MailRu", activity);
		
		pm.requirePermission(android.Manifest.permission.INTERNET);
		pm.requirePermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
		
		Map<String, String> attrs = new HashMap<String, String>();
        // Config changes the myTarget ad activity must declare, keyed by manifest attribute name.
        attrs.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");
		pm.requireActivity("com.my.target.ads.MyTargetActivity", attrs);
		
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
		
		this.config = new MyTargetSlotConfig(config);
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
		// Cleared first so isReady reports false while the new request is pending.
		this.loaded = false;
		// Needs parseConfig and setActivity first. The slot id is cast to int, so it must fit in
		// int range.
		this.interstitialAd = new InterstitialAd((int)this.config.slotId, this.activity);
		this.interstitialAd.setListener(this.interstitialListener);
		this.interstitialAd.load();
	}

	@Override
	public void show()
	{
		// Throws a NullPointerException if called before load() or after destroy().
		this.interstitialAd.show();
	}

	@Override
	public boolean isReady()
	{
		return this.interstitialAd != null && this.loaded;
	}

	@Override
	public void destroy()
	{
		if(this.interstitialAd != null)
		{
			// The listener is detached before the SDK object is destroyed, so no later callback
			// reaches this adapter.
			interstitialAd.setListener(null);
			interstitialAd.destroy();
		}
		
		this.interstitialAd = null;
	}

	@Override
	public AdNetwork getNetwork()
	{
		return this.network;
	}
	
	private InterstitialAd.InterstitialAdListener interstitialListener = new InterstitialAd.InterstitialAdListener ()
	{
		@Override
	    public void onDismiss(InterstitialAd ad)
		{
			if(callback != null)
			{
				// A dismissal only notifies. loaded and the SDK object stay as they were.
				callback.notifyInvalidated(holder);
			}
		}
		
	    @Override
	    public void onLoad(InterstitialAd ad)
	    {
	    	loaded = true;
	    	if(callback != null)
	    	{
	    		callback.notifyReady(holder);
	    	}
	    }
	    
	    @Override
	    public void onNoAd(String message, InterstitialAd ad)
	    {
	    	if(callback != null)
	    	{
	    		// The error carries only the SDK's message string, with no numeric code.
	    		callback.notifyError(holder, message);
	    	}
	    }
	    
	    @Override
	    public void onClick(InterstitialAd ad)
	    {
	    	if(callback != null)
	    	{
	    		callback.notifyClicked(holder);
	    	}
	    }
	    
	    @Override
	    public void onDisplay(InterstitialAd ad)
	    {
	    	
	    }
	    
	    @Override
	    public void onVideoCompleted(InterstitialAd ad)
	    {
	    	
	    }
	};
}
