/*
 * Caches a video ad's requests in list order, one fetch at a time, with two extra steps once an
 * asset is on disk. A video request gets its duration and size read and saved. The ad's HTML asset
 * gets its tracking keys replaced and is written back as a new MEDIA request, which takes the old
 * request's place in the ad. A fetch pauses the pass, and onAssetReady restarts it from the first
 * request. Caching counts as possible only when every request's file exists and every video also
 * has stored metadata.
 */
package ad.cache;

import android.media.MediaMetadataRetriever;

import ads.AdConfig;
import ads.VideoAdConfig;

import com.purplebrain.adbuddiz.sdk.AppContext;

import sdk.common.Orientation;

import request.AssetKind;
import request.AssetRequest;
import request.Request;

import tracking.Reporter;

import util.CacheCleaner;
import util.FileStore;
import util.StreamUtils;

import video.VideoSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class VideoCache extends CacheBase {

	public VideoCache() {
		super((byte) 0);
	}

	/**
	 * Because cacheAsset is overridden, each request here goes through the video and HTML
	 * handling. The loop stops at the first request that starts a fetch.
	 */
	private void cacheAllAds(AdConfig ad){
		try {
			boolean shouldWait = false;

			Iterator it = ad.getRequests().iterator();
			while(!shouldWait && it.hasNext()){
				Request r = (Request)it.next();
					shouldWait = cacheAsset(r);
			}

			if(!shouldWait){
				if(listener != null){
					listener.onAdStoreComplete(ad);
				}
			}
		} catch(Exception e) {
			listener.onAdStoreFailed(ad, e);
		}
	}

	/**
	 * True means a fetch is under way, and the rewrite waits for a later pass. Otherwise the
	 * stored file is read as text and rewriteHrefs applies the ad's trackingKeys. The result is
	 * written as UTF-8 under a media request with the same name, for both orientations, and that
	 * request replaces r in the ad. The method then returns false, so the pass goes on.
	 */
	private boolean rewriteAssetText(Request r) throws IOException {
		boolean result = super.cacheAsset(r);

		if(result){
		} else {

			VideoAdConfig ad = (VideoAdConfig)r.ad;

			AssetRequest dup = new AssetRequest(r.ad, AssetKind.MEDIA, r.getName(), true, Orientation.BOTH, r.isMandatory());

			InputStream in = null;

			try {

				in = FileStore.openStream(AppContext.getContext(), r);

				String content = StreamUtils.readAll(in);

				content = rewriteHrefs(content, ad.trackingKeys);
				InputStream contentStream = null;
				try {
					contentStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
					FileStore.writeStream(AppContext.getContext(), contentStream, dup);
				} finally {

					try {
						contentStream.close();
					} catch (Throwable ignored) {}

				}

				// The original request leaves the ad's list while that list's lock is held; dup is
				// then added in its place.
				synchronized(ad.requests){
					ad.requests.remove(r);
				}

				ad.addRequest(dup);

				listener.onAdStored(ad);

				result = false;

			}
			finally {

				try {
					in.close();
				} catch (Throwable ignored) {}

			}

		}

		return result;
	}

	/**
	 * Replaces each key literally, not as a pattern, in the map's iteration order. For example,
	 * key {click} with value x turns 'a {click} b' into 'a x b'. A later key can match text
	 * produced by an earlier replacement.
	 */
	private static String rewriteHrefs(String content, Map r){
		Set entries = r.entrySet();
		Iterator it = entries.iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			content = content.replace((CharSequence)entry.getKey(), (CharSequence)entry.getValue());
		}

		return content;
	}

	/**
	 * Reads the video's duration and size and stores them into the
	 * VideoAdConfig and into VideoSettings. Returns true on success,
	 * false otherwise.
	 */
	private boolean readVideoMetadata(Request r){

		// Three states: true means stored, false means given up, null means retry. After two
		// IllegalStateExceptions null remains and is returned as false.
		Boolean success = null;

		// An IllegalStateException leaves success unset, so the read is tried once more
		for(int i = 0 ; success == null && i < 2 ; i++){

			try {

				// Instance metadata retriever
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				String path = FileStore.filePath(AppContext.getContext(), r);
				retriever.setDataSource(path);

				// Extract properties
				String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				retriever.release();

				// Store the properties if we have everything we need, otherwise return failure
				if(height != null && width != null && duration != null){

					VideoAdConfig ad = (VideoAdConfig) r.ad;
					// Non-numeric metadata makes these parses throw, which lands in the Throwable
					// branch and counts as failure.
					ad.duration = Long.parseLong(duration);
					ad.videoWidth = Integer.parseInt(width);
					ad.videoHeight = Integer.parseInt(height);

					VideoSettings.setDuration(r, ad.duration);
					VideoSettings.setWidth(r, ad.videoWidth);
					VideoSettings.setHeight(r, ad.videoHeight);

					listener.onAdStored(ad);

					success = true;

				} else {

					success = false;

				}

			} catch(IllegalStateException e) {

				success = null;

			} catch(Throwable t) {

				success = false;

			}

		}

		return success == null ? false : success.booleanValue();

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
		// A non-video request needs only its file. A video request also needs the metadata saved
		// by readVideoMetadata. Any missing piece ends the loop with false.
		Iterator it = ad.getRequests().iterator();
		while(result && it.hasNext()){
			Request r = (Request)it.next();
			boolean isCached = isCachedOnDisk(r);
			if(isCached){
				if(r.hasFlag("isVideo")){
					boolean hasMetadata = VideoSettings.hasMetadata(r);
					result &= hasMetadata;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public final boolean cacheAsset(Request r) throws IOException {
		boolean hasAsset = false;
		if(r.hasFlag("isVideo")){
			hasAsset = super.cacheAsset(r);
			if(hasAsset){
			} else {
				if(!VideoSettings.hasMetadata(r)){
					boolean hasMetadata = readVideoMetadata(r);
					if(hasMetadata){
					} else {
						Reporter.report(AppContext.getContext(), (VideoAdConfig)r.ad);
						throw sneakyThrow(new Exception("Cannot extract metadata information from the video."));
					}
				}
			}
		} else {
			// An ASSET request counts as the HTML page only when its name equals the ad's html
			// field.
			boolean html = r.kind == AssetKind.ASSET;
			if(html){
				VideoAdConfig ad = (VideoAdConfig)r.ad;
				html = ad.html.equals(r.getName());
			}
			if(html){
				hasAsset = rewriteAssetText(r);
			} else {
				hasAsset = super.cacheAsset(r);
			}
		}

		return hasAsset;
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
		// The RuntimeException return type lets callers write it after throw.
		throw (T) thrown;
	}
}
