/*
 * Wraps a myTarget banner view as a mediation placement. load() creates, initializes and starts
 * loading the view, getView starts it for display, and destroy stops and releases it. SDK
 * callbacks set the loaded flag and pass results on. With autoLoad off, the two urgent sizes map
 * to their plain sizes through the banner-specific callbacks, and other sizes use the generic
 * ones.
 */
package mytarget;

import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import android.content.Context;
import android.view.View;

import com.my.target.ads.MyTargetView;

import org.json.JSONObject;

import sizing.AdSizeType;

/**
 * Banner placement backed by MyTargetView. Results go to the AdPlacementListener callback with holder as
 * the source. Call parseConfig before load().
 */
public final class MyTargetBannerAd implements AdPlacement
{
	private MyTargetNetwork network = null;
	private Context context = null;
	private AdSizeType adConfig = null;
	
	private MyTargetSlotConfig config = null;
	
	private MyTargetView view = null;
	/**
	 * Set by onLoad and cleared by onNoAd and onAdClose. destroy leaves it alone, but isReady
	 * still turns false because the view is gone.
	 */
	boolean loaded = false;
	
	MyTargetBannerHolder holder = new MyTargetBannerHolder(this);
	AdPlacementListener callback = null;
	boolean autoLoad = false;

	public MyTargetBannerAd(MyTargetNetwork network, Context context, AdSizeType adSize, boolean autoLoadBanner)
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
		this.view = new MyTargetView(context);
		
		// The listener is attached before init and load so no result is missed.
		this.view.setListener(this.bannerListener);
		// The slot id is cast from long to int, so it must fit in int range. A missing config from
		// parseConfig causes a NullPointerException here.
		this.view.init((int)this.config.slotId, null, false);
		this.view.load();
	}

	@Override
	public View getView()
	{
		// Starts the view on every call and needs load() to have run first. destroy() later stops
		// it.
		this.view.start();
		return this.view;
	}

	@Override
	public boolean isReady()
	{
		return this.view != null && this.loaded;
	}

	@Override
	public void destroy()
	{
		if(this.view != null)
		{
			// stop() pairs with the start() done in getView. The listener is detached before
			// destroy(), as for the interstitial.
			view.stop();
			view.setListener(null);
			view.destroy();
		}
		
		// Dropping the view makes isReady false, and the next load() builds a new one.
		this.view = null;
	}

	@Override
	public AdNetwork getNetwork()
	{
		return this.network;
	}
	
	private MyTargetView.MyTargetViewListener bannerListener = new MyTargetView.MyTargetViewListener()
	{
		@Override
		public void onLoad(MyTargetView myTargetView)
		{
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
						// For example, BANNER_300x250_urgent with autoLoad false reports
						// onAdBannerLoadSuccess with BANNER_300x250.
						case BANNER_320x50_urgent:
							callback.onAdBannerLoadSuccess(holder, AdSizeType.BANNER_320x50);
						break;
						
						case BANNER_300x250_urgent:
							callback.onAdBannerLoadSuccess(holder, AdSizeType.BANNER_300x250);
						break;
						
						default:
							callback.onAdLoadSuccess(holder);
						break;
					}
				}
			}
		}

		@Override
		public void onNoAd(String s, MyTargetView myTargetView)
		{
			loaded = false;
			
			if(callback != null)
			{
				if(autoLoad)
				{
					// The failure carries only the SDK's message string, with no numeric code.
					callback.onAdLoadFailure(holder, s);
				}
				else
				{
					switch(adConfig)
					{
						case BANNER_320x50_urgent:
							callback.onAdBannerLoadFailure(holder, AdSizeType.BANNER_320x50, s);
						break;
						
						case BANNER_300x250_urgent:
							callback.onAdBannerLoadFailure(holder, AdSizeType.BANNER_300x250, s);
						break;
						
						default:
							callback.onAdLoadFailure(holder, s);
						break;
					}
				}
			}
		}

		@Override
		public void onClick(MyTargetView myTargetView)
		{
			if(callback != null)
			{
				// Clicks go through the generic callback, whatever autoLoad and the size are.
				callback.onAdClicked(holder);
			}
		}

		@Override
		public void onAdShow(MyTargetView myTargetView)
		{
		}

		@Override
		public void onAdClose(MyTargetView myTargetView)
		{
			// Clears loaded but keeps the view, so the view is released only by destroy() or
			// replaced by the next load().
			loaded = false;
			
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
						
						case BANNER_300x250_urgent:
							callback.onAdBannerInvalidated(holder, AdSizeType.BANNER_300x250);
						break;
						
						default:
							callback.onAdInvalidated(holder);
						break;
					}
				}
			} 
		}
	};
}
