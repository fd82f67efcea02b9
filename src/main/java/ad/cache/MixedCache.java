package ad.cache;

import ads.AdConfig2;

import device.info.OrientationUtil;

import com.purplebrain.adbuddiz.sdk.AppContext;

import model.Orientation2;

import request.Request;

import util.AssetUtils;
import util.CacheCleaner;
import util.FileStore;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public final class MixedCache extends CacheBase {

	public MixedCache() {
		super((byte) 0);
	}

	/**
	 * For BOTH, the current orientation is checked first, then the opposite one. onAdStoreComplete
	 * fires only when both are on disk. Otherwise the missing orientation goes through cacheAsset,
	 * and onAssetReady re-enters here.
	 */
	private void cacheAllAds(AdConfig2 ad) {
		try {			
			boolean shouldWait = false;
			
			if(ad.getOrientation() == Orientation2.BOTH){
				Orientation2 orientation = OrientationUtil.getOrientation();
				shouldWait = tryCacheAd(ad, orientation);
				if(shouldWait){
					orientation = Orientation2.opposite(orientation);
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
				Orientation2 orientation = ad.getOrientation();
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
	 * Only checks the disk and never starts a download. True means the asset is already present.
	 */
	private static boolean tryCacheAd(AdConfig2 ad, Orientation2 orientation){
		Request r = AssetUtils.requestFor(ad, orientation);
		boolean isCached = isCachedOnDisk(r);
		if(isCached){
			FileStore.store(AppContext.getContext(), r);
		}

		return isCached;
	}

	private boolean cacheAdFallback(AdConfig2 ad, Orientation2 orientation) throws IOException {
		Request r = AssetUtils.requestFor(ad, orientation);
		return cacheAsset(r);
	}

	@Override
	public final void cacheAd(AdConfig2 ad) {
		cacheAllAds(ad);
	}

	@Override
	public final void clearAds(AdConfig2 ad, Collection ads) {
		// Deletes the assets of the given collection of ads.
		new CacheCleaner();
		CacheCleaner.deleteAll(ads);
	}

	@Override
	public final void onAssetReady(Request r) {
		cacheAllAds(r.ad);
	}

	/**
	 * True only when every request for this orientation is on disk. The loop stops at the first
	 * miss.
	 */
	@Override
	public final boolean canCache(AdConfig2 ad, Orientation2 orientation) {
		boolean result = true;
		Iterator it = AssetUtils.requestsFor(ad, orientation).iterator();
		while(result && it.hasNext()){
			Request r = (Request)it.next();
			result &= isCachedOnDisk(r);
		}
		return result;
	}
}
