/*
 * Holds one ad state: the ad cached for it and the outcome of its current request. The cached ad
 * is kept as an encoded JSON file named by getName. Subclasses supply that name, which kinds of
 * fetch they allow and how their request is built. getCachedAd loads the file lazily and deletes
 * an unreadable one, while setCachedAd keeps memory and file in step. The request callbacks clear
 * the cached ad, record completion or failure, and change the pending request under lock.
 */
package ad.state;

import android.content.Context;

import app.ads.errors.UnknownAdException;

import app.report2.Report;

import app.settings.AdSettings;

import com.purplebrain.adbuddiz.sdk.AppContext;

import ads.AdConfig;

import util.ErrorLog;
import util.FileStore;
import util.RequestParams;
import util.ServiceConnector;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdState {

	private AdSettings config = null;

	protected BaseAdState(AdSettings config){
		this.config = config;
	}

	public abstract String getName();

	public abstract boolean allowsVideo();

	public abstract boolean allowsAutoFetch();

	public abstract boolean allowsBackgroundFetch();

	public abstract RequestParams createRequestParams();

	public abstract Report createRequest();

	public void onFinished(){
	}

	/**
	 * Outside code reads and writes these public fields directly; only pendingRequest is changed
	 * under lock here.
	 */
	public AdConfig cachedAd = null;
	public boolean finished = false;
	public Report.Listener failure = null;
	public String failureReason = null;

	public Object lock = new Object();
	public Report pendingRequest = null;
	public boolean started = false;
	public boolean stopped = false;

	/**
	 * Returns null when no file exists or AdConfig.fromJson throws UnknownAdException. Malformed
	 * JSON is thrown to the caller.
	 */
	private AdConfig loadCachedAd(Context ctx) throws JSONException{
		AdConfig ad = null;
		String json = FileStore.read(ctx, getName());
		if(json != null){
			try {
				json = ServiceConnector.decode(json);
				ad = AdConfig.fromJson(new JSONObject(json));
			} catch(UnknownAdException ignored) {
			}
		}
		return ad;
	}

	/**
	 * Null is not kept, so a missing ad is looked up on disk again on each call. Malformed JSON
	 * deletes the file so that later calls stop failing on it.
	 */
	public final AdConfig getCachedAd(Context ctx){
		if(cachedAd == null){
			try {
				cachedAd = loadCachedAd(ctx);
			} catch (JSONException e) {
				FileStore.remove(ctx, getName());
				cachedAd = null;
			}
		}
		return cachedAd;
	}

	/**
	 * Encodes with ServiceConnector.encode, the counterpart of the decode in loadCachedAd. Only
	 * the file is written; the cachedAd field is left as it is.
	 */
	public final void saveCachedAd(Context ctx, AdConfig ad) throws JSONException{
		String json = ad.toJson().toString();
		json = ServiceConnector.encode(json);
		FileStore.write(ctx, getName(), json);
	}

	/**
	 * Null removes the file. A failed serialization clears both the memory and file copies and
	 * logs an error instead of throwing.
	 */
	public final void setCachedAd(AdConfig ad){
		try{
			this.cachedAd = ad;
			if(ad != null){
				saveCachedAd(AppContext.getContext(), ad);
			}
			else {
				FileStore.remove(AppContext.getContext(), getName());
			}
		} catch(JSONException e){
			this.cachedAd = null;
			FileStore.remove(AppContext.getContext(), getName());
			ErrorLog.report();
		}
	}

	/**
	 * Cancelling clears any recorded failure. It clears pendingRequest only if that is the
	 * cancelled request, leaving a newer one in place.
	 */
	public void onRequestCancelled(Report request){
		setCachedAd(null);
		finished = true;
		failure = null;
		failureReason = null;

		synchronized(lock){
			if(pendingRequest == request){
				pendingRequest = null;
			}
		}
	}

	/**
	 * Any other pending request is cancelled, and pendingRequest always ends up null.
	 */
	public void onRequestFailed(Report request, Report.Listener l, String reason){
		setCachedAd(null);
		finished = true;
		failure = l;
		failureReason = reason;

		synchronized(lock){
			if(pendingRequest != null && pendingRequest != request){
				pendingRequest.cancel();
			}
			pendingRequest = null;
		}
	}

	/**
	 * Passes this state's ad and the other states' cached ads to AdSettings.replaceAds, then
	 * clears this state's ad from memory and disk. States without a cached ad are skipped.
	 */
	public final void replaceCachedAds(Collection states){
		Collection ads = new ArrayList();
		for(Object object : states){
			BaseAdState state = (BaseAdState)object;
			if(state != this && state.cachedAd != null){
				ads.add(state.cachedAd);
			}
		}

		config.replaceAds(cachedAd, ads);
		setCachedAd(null);
	}
}
