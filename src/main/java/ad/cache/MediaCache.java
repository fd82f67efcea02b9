/*
 * Caches only an ad's MEDIA assets, one fetch at a time. Each pass walks the ad's media requests.
 * When cacheAsset starts a fetch, the pass stops until onAssetReady runs it again from the first
 * request, which now finds the fetched file on disk.
 */
package ad.cache;

import ads.AdConfig;

import device.info.OrientationUtil;

import sdk.common.Orientation;

import request.AssetKind;
import request.Request;

import util.AssetUtils;

import java.util.Collection;
import java.util.Iterator;

public final class MediaCache extends CacheBase {

	/**
	 * The orientation comes from the ad if it is orientation-specific, otherwise from the device's
	 * current orientation. Any exception is reported to the listener as a failure.
	 */
	private void cacheMediaAds(AdConfig ad){
		try {
			boolean isWaiting = false;

			Orientation orientation = ad.isOrientationSpecific() ? ad.orientation : OrientationUtil.getOrientation();
			Iterator it = AssetUtils.requestsFor(ad, AssetKind.MEDIA, false, orientation).iterator();
			while(!isWaiting && it.hasNext()){
				Request r = (Request)it.next();
				isWaiting = cacheAsset(r);
			}

			// Only a pass that reached the end without starting a fetch reports completion.
			if(!isWaiting){
				listener.onAdStoreComplete(ad);
			}
		} catch(Exception e) {
			listener.onAdStoreFailed(ad, e);
		}
	}

	@Override
	public final void cacheAd(AdConfig ad) {
		cacheMediaAds(ad);
	}

	@Override
	public final void clearAds(AdConfig ad, Collection ads) {
		// Deletes the media requested with Orientation.BOTH, whatever the ad's own orientation.
		Iterator it = AssetUtils.requestsFor(ad, AssetKind.MEDIA, false, Orientation.BOTH).iterator();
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
	public final boolean canCache(AdConfig ad, Orientation orientation) {
		boolean result = true;

		// Checks the media of the orientation passed in, as cacheMediaAds stores it.
		Iterator it = AssetUtils.requestsFor(ad, AssetKind.MEDIA, false, orientation).iterator();
		// Stops at the first missing file. For example, with three requests and the second absent,
		// the third is never checked.
		while(result && it.hasNext()){
			Request r = (Request)it.next();
			boolean isCached = isCachedOnDisk(r);
			result &= isCached;
		}

		return result;
	}
}
