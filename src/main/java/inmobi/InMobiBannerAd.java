/*
 * Wraps an InMobi banner view as a mediation placement. load() builds, sizes and starts loading
 * the view, and the SDK's listener callbacks update the loaded flag and pass each outcome to the
 * placement listener. When autoLoad is false and the size is BANNER_320x50_urgent, outcomes go to
 * the banner-specific callbacks tagged with the plain BANNER_320x50 size. Otherwise the generic
 * callbacks are used. getView and isReady read the banner field, which load() replaces and which
 * destroy and a dismissal clear.
 */
package inmobi;

import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

import org.json.JSONObject;

import sizing.AdSizeType;

/**
 * Banner placement backed by an InMobi banner view. Results go to the AdPlacementListener callback, always
 * with holder as the source. Call parseConfig before load(), because load() reads placementId from
 * config.
 */
public final class InMobiBannerAd implements AdPlacement
{
	private InMobiNetwork network = null;
	private Context context = null;
	private AdSizeType adConfig = null;
	
	private InMobiBanner banner = null;
	/**
	 * Set by a successful load and cleared on failure, dismissal or destroy. isReady needs it
	 * together with a non-null banner.
	 */
	boolean loaded = false;
	
	private InMobiPlacementConfig config = null;
	
	AdHolder holder = new AdHolder(this);
	AdPlacementListener callback = null;
	/**
	 * When true, every outcome takes the generic callback, whatever the size.
	 */
	boolean autoLoad = false;
	
	public InMobiBannerAd(InMobiNetwork network, Context context, AdSizeType adSize, boolean autoLoadBanner)
	{
		this.network = network;
		this.context = context;
		this.adConfig = adSize;
		this.autoLoad = autoLoadBanner;
	}
	
	@Override
	public void requirePermissions()
	{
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
	public void setListener(AdPlacementListener listener)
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
		// Reads placementId from config, so calling this before parseConfig throws a
		// NullPointerException.
		this.banner = new InMobiBanner(context, config.placementId);
		
		// The listener is attached before load() so the result callbacks reach this object.
		this.banner.setListener(bannerListener);
		
		// 320x50 dp banner size converted to pixels
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	// Converts dp to pixels. At density 2.0 this gives 640 by 100. The cast truncates, so
    	// density 1.33 gives 425 by 66 (from 425.6 and 66.5).
    	int width = (int)(320 * metrics.density);
    	int height = (int)(50 * metrics.density);
        
        this.banner.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		this.banner.load();
	}

	@Override
	public View getView()
	{
		// Returns null before load(), after destroy() and after a dismissal.
		return this.banner;
	}

	@Override
	public boolean isReady()
	{
		return this.banner != null && this.loaded;
	}

	@Override
	public void destroy()
	{
		// Detaches the listener so this object no longer receives the banner's callbacks. The view
		// reference is then dropped.
		if(this.banner != null)
		{
			banner.setListener(null);
		}
		
		this.banner = null;
		this.loaded = false;
	}

	@Override
	public AdNetwork getNetwork()
	{
		return this.network;
	}
	
	/**
	 * Initialized with the other fields, before the constructor body runs, so it already exists
	 * when load() attaches it.
	 */
	private InMobiBanner.BannerAdListener bannerListener = new InMobiBanner.BannerAdListener()
	{
		@Override
		public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus)
		{
			loaded = false;
			
			final String message = (inMobiAdRequestStatus == null ? "" : inMobiAdRequestStatus.getMessage());
			
			if(callback != null)
			{
				if(autoLoad)
				{
					// The numeric error code is the ordinal of the status-code enum.
					callback.onAdLoadFailure(holder, inMobiAdRequestStatus.getStatusCode().ordinal(), message);
				}
				else
				{
					// Only the urgent 320x50 size uses the size-specific callback. Every other
					// size falls through to the generic failure callback.
					switch(adConfig)
					{
						case BANNER_320x50_urgent:
							callback.onAdBannerLoadFailure(holder, AdSizeType.BANNER_320x50, inMobiAdRequestStatus.getStatusCode().ordinal(), message);
						break;
						
						default:
							callback.onAdLoadFailure(holder, inMobiAdRequestStatus.getStatusCode().ordinal(), message);
						break;
					}
				}
			}
		}

		@Override
		public void onAdLoadSucceeded(InMobiBanner inMobiBanner)
		{
			// Set before notifying, so isReady already returns true inside the success callback.
			loaded = true;
			
			if(callback != null)
			{
				if(autoLoad)
				{
					callback.onAdLoadSuccess(holder);
				}
				else
				{
					switch(adConfig)
					{
						case BANNER_320x50_urgent:
							callback.onAdBannerLoadSuccess(holder, AdSizeType.BANNER_320x50);
						break;
						
						default:
							callback.onAdLoadSuccess(holder);
						break;
					}
				}
			}
		}

		@Override
		public void onAdDisplayed(InMobiBanner inMobiBanner)
		{
		}

		@Override
		public void onAdDismissed(InMobiBanner inMobiBanner)
		{
			// Clears the state before notifying, so isReady returns false and getView returns null
			// during the invalidation callback.
			loaded = false;
			banner.setListener(null);
			banner = null;
			
			if(callback != null)
			{
				if(autoLoad)
				{
					callback.onAdInvalidated(holder);
				}
				else
				{
					switch(adConfig)
					{
						case BANNER_320x50_urgent:
							callback.onAdBannerInvalidated(holder, AdSizeType.BANNER_320x50);
						break;
						
						default:
							callback.onAdInvalidated(holder);
						break;
					}
				}
			} 
		}

		@Override
		public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map)
		{
			if(callback != null)
			{
				// Clicks are reported through the generic callback, whatever autoLoad and the size
				// are.
				callback.onAdClicked(holder);
			}
		}

		@Override
		public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map)
		{
		}
	};
}
