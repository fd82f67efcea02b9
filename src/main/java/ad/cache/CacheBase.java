/*
 * Base for ad asset caches. Each subclass picks the requests an ad needs and calls cacheAsset on
 * them. cacheAsset either stores an asset already on disk or starts a background AssetFetch for
 * it. When a fetch ends, the shared fetchListener hands the request back to the subclass's
 * onAssetReady, which runs its caching pass again. Outcomes go out through the CacheListener given
 * to setListener; subclasses call it, sometimes without a null check, so set it before caching.
 */
package ad.cache;

import android.content.Context;

import ads.AdConfig;

import app.report2.AssetFetch;
import app.report2.Tracker;

import com.purplebrain.adbuddiz.sdk.AppContext;

import sdk.common.Orientation;

import request.Request;

import util.FileStore;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public abstract class CacheBase {

	/**
	 * Null leaves AssetFetch.override untouched; the byte constructor sets it to true, and
	 * cacheAsset then copies true into every fetch it starts.
	 */
	private Boolean enabled = null;

	protected CacheListener listener = null;

	protected CacheBase(){
	}

	// Subclasses built through this constructor always set the fetch override flag
	protected CacheBase(byte marker){
		this.enabled = true;
	}

	public abstract void clearAds(AdConfig ad, Collection ads);

	public abstract void cacheAd(AdConfig ad);

	public abstract void onAssetReady(Request r);

	public abstract boolean canCache(AdConfig ad, Orientation orientation);

 	/**
 	 * Hands a finished fetch back to the subclass, which repeats its caching pass for the
 	 * request's ad.
 	 */
 	private AssetFetch.Listener fetchListener = new AssetFetch.Listener(){

		@Override
		public final void onAssetReady(Request r) {
			CacheBase.this.onAssetReady(r);
		}
	};

	/**
	 * Close events from fetches are accepted and ignored.
	 */
	private Tracker.Listener closeListener = new Tracker.Listener(){
		@Override
		public final void onClosed(Tracker t) {
		}
	};

	/**
	 * Returns true only when a fetch was started, meaning the caller should stop and wait for
	 * onAssetReady. False covers non-cacheable requests and assets already on disk, which are
	 * stored before returning.
	 */
	public boolean cacheAsset(Request r) throws IOException {
		boolean shouldWait = false;

		if(r.isCacheable()){
			if(isCachedOnDisk(r)){
				FileStore.store(AppContext.getContext(), r);
			} else {
				AssetFetch f = new AssetFetch();

				f.request = r;
				if(this.enabled != null){
					f.override = this.enabled.booleanValue();
				}
				f.listener = this.fetchListener;
				f.setCloseListener(closeListener);
				f.start();

				shouldWait = true;
			}
		}

		return shouldWait;
	}

	/**
	 * Non-cacheable requests count as cached, so they never block a canCache check. Cacheable ones
	 * are looked up by FileStore.fileName in the app's private files directory.
	 */
	public static boolean isCachedOnDisk(Request r){
		boolean isCached = true;

		if(r.isCacheable()){
			Context ctx = AppContext.getContext();
			File f = ctx.getFileStreamPath(FileStore.fileName(r));
			if(!f.exists()){
				isCached = false;
			}
		}

		return isCached;
	}

	/**
	 * Only cacheable requests have a file to remove; others are skipped.
	 */
	protected static void deleteFromDisk(Request r){
		if(r.isCacheable()){
			Context ctx = AppContext.getContext();
			ctx.deleteFile(FileStore.fileName(r));
		}
	}

	public final void setListener(CacheListener l){
		this.listener = l;
	}

	/**
	 * Receives the progress of an ad's caching pass: a stored detail, completion with nothing left
	 * to fetch, or the exception that stopped the pass.
	 */
	public static interface CacheListener {

		public void onAdStored(AdConfig ad);

		public void onAdStoreComplete(AdConfig ad);

		public void onAdStoreFailed(AdConfig ad, Exception e);
	}
}
