package ad.cache;

import ads.AdConfig2;

import device.info.OrientationUtil;

import model.Orientation2;

import request.AssetKind;
import request.Request;

import util.AssetUtils;

import java.util.Collection;
import java.util.Iterator;

/**
 * Built with the no-arg constructor, so AssetFetch.override is never set.
 */
public final class MediaCache extends CacheBase {

	private void cacheMediaAds(AdConfig2 ad){
		try {
			boolean isWaiting = false;

			// An orientation-specific ad uses its own orientation. Otherwise the device's current
			// orientation is used, and only its media is fetched.
			Orientation2 orientation = ad.isOrientationSpecific() ? ad.orientation : OrientationUtil.getOrientation();
			Iterator it = AssetUtils.requestsFor(ad, AssetKind.MEDIA, false, orientation).iterator();
			while(!isWaiting && it.hasNext()){
				Request r = (Request)it.next();
				isWaiting = cacheAsset(r);
			}

			if(!isWaiting){
				listener.onAdStoreComplete(ad);
			}
		} catch(Exception e) {
			listener.onAdStoreFailed(ad, e);
		}
	}

	@Override
	public final void cacheAd(AdConfig2 ad) {
		cacheMediaAds(ad);
	}

	@Override
	public final void clearAds(AdConfig2 ad, Collection ads) {
		// Deletes the media requested with Orientation2.BOTH, whatever the ad's own orientation.
		Iterator it = AssetUtils.requestsFor(ad, AssetKind.MEDIA, false, Orientation2.BOTH).iterator();
		while(it.hasNext()){
			Request r = (Request)it.next();
			deleteFromDisk(r);
		}
	}

	@Override
	public final void onAssetReady(Request r) {
		cacheMediaAds(r.ad);
	}

	@Override
	public final boolean canCache(AdConfig2 ad, Orientation2 orientation) {
		boolean result = true;

		// Checks the media of the orientation passed in, as cacheMediaAds stores it.
		Iterator it = AssetUtils.requestsFor(ad, AssetKind.MEDIA, false, orientation).iterator();
		while(result && it.hasNext()){
			Request r = (Request)it.next();
			boolean isCached = isCachedOnDisk(r);
			result &= isCached;
		}

		return result;
	}
}
