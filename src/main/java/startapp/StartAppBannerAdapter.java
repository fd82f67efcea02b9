/*
 * Wraps a StartApp Banner view behind the AdPlacement interface. The constructor only stores the
 * network, context, size and active flag. load() builds a fresh Banner bound to the anonymous
 * bannerEventListener and gives it 320x50 layout params. The SDK then calls back into that
 * listener, which sets the shared loaded flag and forwards ready, error and click events to the
 * listeners stored by the two setListener overloads. getView() and isReady() depend on load()
 * having created the banner, and destroy() detaches the listener and drops the banner.
 */
package startapp;

import ads.core.AdError2;
import ads.core.AdEvent;
import ads.core.AdEventListener2;
import ads.core.AdNetwork;
import ads.core.AdNetworkExtras;

import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;

import ads.errors.UnsupportedBannerFormatException;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import org.json.JSONObject;

import ads.size.AdSizeType;

public final class StartAppBannerAdapter implements AdPlacement
{
	private StartAppNetwork	network       = null;
	private Context			context       = null;
	private AdSizeType		adSize        = null;
	private Banner			banner        = null;
	/**
	 * Reset to false at the start of every load() and set to true only in onReceiveAd, so
	 * isReady() stays false until the SDK has delivered an ad for the current banner.
	 */
	boolean					loaded        = false;
	AdEventListener2			listener      = null;
	AdPlacementListener		clickListener = null;
	/**
	 * Passed unchanged to the click listener's onAdResult on every banner click; nothing else in
	 * this class reads it.
	 */
	boolean					active;

	
	
	
	
	public StartAppBannerAdapter(StartAppNetwork _network, Context _context, AdSizeType _adSize, boolean _active)
	{
		network       = _network;
		context       = _context;
		adSize 		  = _adSize;
		active		  = _active;
	}
	
	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public AdNetwork getNetwork() 
	{
		return this.network;
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void setListener(AdEventListener2 _listener) 
	{
		this.listener = _listener;
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void setListener(AdPlacementListener _listener) 
	{
		this.clickListener = _listener;
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void configure(JSONObject dynamicConfig)
	{
		// Nothing to do
	}
	
    // --------------------------------------------------------------------------------------------------------------------
    
    @Override
    public boolean isSupported(int _state)
    {
    	// Reports no state as supported, whatever value is passed.
    	return false;
    }
    
    // --------------------------------------------------------------------------------------------------------------------
    
    @Override
    public AdNetworkExtras getAdInfo()
    {
    	// No network extras are provided for StartApp banners.
    	return null;
    }
	    
    // --------------------------------------------------------------------------------------------------------------------
    
    @Override
    public void prepare() 
    {
    	
    }
	
	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void onEvent(AdEvent event) 
	{
		
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void load() throws UnsupportedBannerFormatException 
	{
    	// Each call builds a new Banner with bannerEventListener, which field initialization has
    	// already set by the time any method runs. The banner is assigned before the size check,
    	// so it stays set even when the size is rejected. It is not loaded until onReceiveAd.
    	loaded = false;
    	banner = new Banner(this.context, bannerEventListener);
    	
		Banner bannerView = this.banner;
		// The display metrics are passed to AdSizeType.getWidth and getHeight, so the layout
		// params are computed for this device's screen.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		
		// Only the 320x50 format is supported; auto size uses it as well
		switch (adSize) 
		{
			case BANNER_AUTO:   
			// Auto size falls through to this case, so BANNER_AUTO and BANNER_320x50 get identical
			// layout params.
			case BANNER_320x50:   bannerView.setLayoutParams(new ViewGroup.LayoutParams(AdSizeType.BANNER_320x50.getWidth(dm), AdSizeType.BANNER_320x50.getHeight(dm))); break;
			default:
				// A null adSize never reaches this branch, because switching on a null enum throws
				// NullPointerException first.
				throw new UnsupportedBannerFormatException(this, this.adSize);
		}	
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public View getView() 
	{
		// Requires a prior load() and no destroy() since then, because banner is dereferenced
		// without a null check; showBanner is called again on every getView() call.
		banner.showBanner();
		return banner;
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean isReady() 
	{
		// The banner check matters after destroy(), which nulls the banner but leaves loaded as it
		// was.
		return (this.banner != null && this.loaded);
	}

	// --------------------------------------------------------------------------------------------------------------------

	@Override
	public void destroy() 
	{
		// The listener is detached before the reference is dropped, so the banner no longer holds
		// this adapter's callbacks.
		if (this.banner != null)
			this.banner.setBannerListener(null);
		
		this.banner = null;
	}

	// --------------------------------------------------------------------------------------------------------------------

	private BannerListener bannerEventListener = new BannerListener()
	{
		@Override
		public void onReceiveAd(View arg0)
		{
			// The flag is set before notifying, so a listener that calls isReady() from inside
			// onAdReady already sees true.
			loaded = true;
			if (listener != null)
				listener.onAdReady();
		}
		
		@Override
		public void onFailedToReceiveAd(View arg0)
		{
			if (listener != null)
			{
				// Every receive failure is reported as NO_MORE_INVENTORY; loaded is left untouched
				// and stays false from load().
				AdError2 err = new AdError2(StartAppBannerAdapter.this, AdError2.AdErrorType.NO_MORE_INVENTORY);
				listener.onAdError(err);
			}
		}
		
		@Override
		public void onClick(View arg0)
		{
			// Clicks are reported only when an AdPlacementListener was set, with this adapter and
			// the active flag from construction.
			if (clickListener != null)
				clickListener.onAdResult(StartAppBannerAdapter.this, active);
		}			
	};
	
	
	
}
