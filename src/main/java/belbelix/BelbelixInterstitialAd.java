/*
 * Adapts the Belbelix SDK interstitial to the InterstitialAdapter contract. loadAd builds a
 * BelbelixInterstitial from the network's API key and the placement set by setAdConfig, sets it to
 * production mode with error-level logging, and starts loading. isAdLoaded asks that instance
 * whether it is ready. showAd refuses a finishing or destroyed activity, reports both that case
 * and the onSaveInstanceState failure as FinishedActivityAdException, and rethrows other
 * IllegalStateExceptions; destroy clears and drops the instance.
 */
package belbelix;

import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import android.app.Activity;

import common.AppContext;

import com.belbelix.androidsdk.BelbelixInterstitial;
import com.belbelix.androidsdk.BelbelixInterstitialListener;

import lombok.SneakyThrows;

import manifest.AdManifestRegistrar;

import org.json.JSONObject;

import ads.errors.AdInitException;
import ads.errors.FinishedActivityAdException;
import ads.errors.NetworkConfigException;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

public final class BelbelixInterstitialAd implements InterstitialAdapter {

	private BelbelixNetwork network = null;
	Activity activity = null;
	private BelbelixInterstitial interstitial = null;
	boolean showAttempted = false;

	private BelbelixAdData adData = null;

	BelbelixAdState state = null;
	InterstitialCallback listener = null;

	public BelbelixInterstitialAd(BelbelixNetwork owner) {
		this.network = owner;
		this.state = new BelbelixAdState(this);
	}

	@Override
	public final void registerManifest() throws AdInitException {
		// The registrar name is the literal "Belbelix", the same as the network's getName.
		AdManifestRegistrar mr = new AdManifestRegistrar("Belbelix",
				this.activity);
		mr.addPermission("android.permission.INTERNET");
		mr.addPermission("android.permission.ACCESS_NETWORK_STATE");
		mr.addActivity("com.belbelix.androidsdk.VideoActivity", null);
		// verify runs after the two permissions and the SDK's video activity have been added.
		mr.verify();
	}

	@Override
	public final void setLoadListener(AdEventListener2 listener) {
		this.state.loadListener = listener;
	}

	@Override
	public final void setEvent(AdEvent registry) {
		// No event to set.
	}

	@Override
	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void setListener(InterstitialCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void setAdConfig(JSONObject data) throws NetworkConfigException {
		this.adData = new BelbelixAdData(data);
	}

	@Override
	public final AdNetworkExtras getAdData() {
		return this.adData;
	}

	@Override
	public final boolean checkFormat(int format) {
		// No custom format defined, return false.
		return false;
	}

	@Override
	public final void loadAd() {
		// Needs configure on the network and setAdConfig on this adapter first, because the key
		// and the placement are read without checks.
		BelbelixConfig c = (BelbelixConfig) this.network.getConfig();

		// Configure interstitial ad.
		this.interstitial = new BelbelixInterstitial(this.activity, c.apiKey,
				this.adData.placementId);
		// Sandbox mode is turned off, and the logger is enabled at ERROR level.
		this.interstitial.setSandbox(false);
		this.interstitial.setLogger(true, "ERROR");
		this.interstitial.setListener(this.adListener);

		// Load Belbelix ad.
		this.interstitial.loadAd();
	}

	/**
	 * SneakyThrows lets showAd throw checked exceptions without declaring them in the interface
	 * method.
	 */
	@SneakyThrows
	@Override
	public final void showAd() {
		// Remember that we have tried to show an ad.
		this.showAttempted = true;

		// The flag is set before this check, so it also records attempts that end in an exception.
		if (AppContext.isFinishing(this.activity)
				|| AppContext.isDestroyed(this.activity)) {
			throw new FinishedActivityAdException("Belbelix");
		}

		try {
			this.interstitial.showAd();
		} catch (IllegalStateException iz) {
			// Showing after onSaveInstanceState is reported as a finished activity.
			if (iz.getMessage() == null || !iz.getMessage().startsWith(
					"Can not perform this action after onSaveInstanceState")) {
				// Any other IllegalStateException, including one with a null message, propagates
				// unchanged.
				throw iz;
			}
			throw new FinishedActivityAdException("Belbelix");
		}
	}

	@Override
	public final boolean isAdLoaded() {
		if (this.interstitial == null) {
			return false;
		}

		// Returns false before the first loadAd and after destroy; otherwise the SDK's readiness
		// decides.
		return this.interstitial.isReady();
	}

	@Override
	public final void destroy() {
		if (this.interstitial != null) {
			// The SDK instance is cleared before the reference is dropped, and a later loadAd
			// builds a new one.
			this.interstitial.clear();
		}

		this.interstitial = null;
	}

	@Override
	public final AdNetwork getNetwork() {
		return this.network;
	}

	// Belbelix ad listener.
	private final BelbelixInterstitialListener adListener = new BelbelixInterstitialListener() {
	};
}
