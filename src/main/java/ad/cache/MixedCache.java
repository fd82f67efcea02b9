/*
 * Caches one asset request per orientation for an ad. For an ad valid in both orientations it
 * tries the device's current orientation first, then the opposite one; for other ads it tries only
 * the ad's own orientation. A file missing from disk is fetched through cacheAsset, and
 * onAssetReady runs the whole pass again. Clearing deletes every ad in the given collection
 * through CacheCleaner.
 */
package ad.cache;

import ads.AdConfig;

import device.info.OrientationUtil;

import com.purplebrain.adbuddiz.sdk.AppContext;

import sdk.common.Orientation;

import request.Request;

import util.AssetUtils;
import util.CacheCleaner;
import util.FileStore;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public final class MixedCache extends CacheBase {

	public MixedCache() {
		// Uses the constructor that forces the override flag on every fetch this cache starts.
		super((byte) 0);
	}

	/**
	 * Worked case: a BOTH ad, current orientation A, opposite orientation B, with only A's file on
	 * disk. The A try succeeds and the B try fails, so B's asset is fetched and nothing is
	 * reported yet. The fetch callback repeats the pass, both tries now succeed, and completion is
	 * reported.
	 */
	private void cacheAllAds(AdConfig ad) {
		try {			
			boolean shouldWait = false;
			
			if(ad.getOrientation() == Orientation.BOTH){
				Orientation orientation = OrientationUtil.getOrientation();
				shouldWait = tryCacheAd(ad, orientation);
				if(shouldWait){
					orientation = Orientation.opposite(orientation);
					shouldWait = tryCacheAd(ad, orientation);
					if(shouldWait){
						if(listener != null){
							listener.onAdStoreComplete(ad);
						}
					} else {
						shouldWait = cacheAdFallback(ad, orientation);
					}
				} else {
					shouldWait = cacheAdFallback(ad, orientation);
				}
			} else {
				Orientation orientation = ad.getOrientation();
				shouldWait = tryCacheAd(ad, orientation);
				if(shouldWait){
					if(listener != null){
						listener.onAdStoreComplete(ad);
					}
				} else {
					shouldWait = cacheAdFallback(ad, orientation);
				}
			}
		} catch(Exception e) {
			listener.onAdStoreFailed(ad, e);
		}
	}

	/**
	 * Returns true when the request's file already exists, after storing it; it never fetches.
	 * Non-cacheable requests count as present and are stored too.
	 */
	private static boolean tryCacheAd(AdConfig ad, Orientation orientation){
		Request r = AssetUtils.requestFor(ad, orientation);
		boolean isCached = isCachedOnDisk(r);
		if(isCached){
			FileStore.store(AppContext.getContext(), r);
		}

		return isCached;
	}

	/**
	 * Returns true when a fetch was started for that orientation's request.
	 */
	private boolean cacheAdFallback(AdConfig ad, Orientation orientation) throws IOException {
		Request r = AssetUtils.requestFor(ad, orientation);
		return cacheAsset(r);
	}

	@Override
	public final void cacheAd(AdConfig ad) {
		cacheAllAds(ad);
	}

	@Override
	public final void clearAds(AdConfig ad, Collection ads) {
		new CacheCleaner();
		CacheCleaner.deleteAll(ads);
	}

	@Override
	public final void onAssetReady(Request r) {
		cacheAllAds(r.ad);
	}

	@Override
	public final boolean canCache(AdConfig ad, Orientation orientation) {
		boolean result = true;
		// Unlike the caching pass, this checks every request the ad has for the given orientation.
		Iterator it = AssetUtils.requestsFor(ad, orientation).iterator();
		while(result && it.hasNext()){
			Request r = (Request)it.next();
			result &= isCachedOnDisk(r);
		}
		return result;
	}
}
