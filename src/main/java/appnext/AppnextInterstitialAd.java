/*
 * Adapts the AppNext SDK interstitial to the InterstitialAdapter contract. The network creates it
 * with an activity, setAdConfig supplies the placement, and loadAd builds an Interstitial from the
 * network's AppnextConfig and that placement, wiring four SDK callbacks. Those callbacks share an
 * AppnextAdState with this adapter: the loaded callback sets its flag and reports load success,
 * and the error callback uses the flag to send errors either to the load listener or to the
 * display listener. showAd and isAdLoaded delegate to the current Interstitial, and destroy
 * detaches the callbacks and drops it.
 */
package appnext;

import ads.AdError2;
import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import android.app.Activity;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ads.errors.AdInitException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

public final class AppnextInterstitialAd implements InterstitialAdapter {
	// This is the interstitial file.
	// It has all needed code to interact with the ad network library.

	Activity activity = null;
	private AppnextNetwork network = null;
	private AppnextAdData adData = null;
	private Interstitial interstitial = null;

	AppnextAdState state = new AppnextAdState(this);
	InterstitialCallback listener = null;

	@Override
	public final void registerManifest() throws AdInitException {
		// The registrar is named after this adapter's network and checks the given activity's
		// manifest.
		AppnextManifestRegistrar mr = new AppnextManifestRegistrar(this,
				this.activity);
		mr.manifest.addPermission("android.permission.INTERNET");
		mr.manifest.addPermission("android.permission.ACCESS_NETWORK_STATE");

		Map<String, String> ba = new HashMap<String, String>();
		ba.put("android:hardwareAccelerated", "true");
		ba.put("android:configChanges",
				"keyboardHidden|orientation|screenSize");
		ba.put("android:theme", "@android:style/Theme.NoTitleBar.Fullscreen");
		mr.manifest.addActivity("com.appnext.ads.interstitial.InterstitialActivity", ba);

		// The same map is reused, so these puts overwrite identical values and the second activity
		// is registered with the same three attributes.
		ba.put("android:hardwareAccelerated", "true");
		ba.put("android:configChanges",
				"keyboardHidden|orientation|screenSize");
		ba.put("android:theme", "@android:style/Theme.NoTitleBar.Fullscreen");
		mr.manifest.addActivity("com.appnext.ads.fullscreen.FullscreenActivity", ba);

		mr.manifest.addService("com.appnext.core.DownloadService");
		// verify runs only after every permission, activity and service has been added.
		mr.manifest.verify();
	}

	public AppnextInterstitialAd(AppnextNetwork owner) {
		this.network = owner;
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
		// The listener is kept both here, for the click and close callbacks, and in the shared
		// state, for the error callback.
		this.state.listener = listener;
	}

	@Override
	public final void setAdConfig(JSONObject data) throws NetworkConfigException {
		// A null config is rejected before parsing, using the network's name in the exception.
		if (data == null) {
			throw new NullDynamicConfigException(this.network.getName());
		}
		this.adData = new AppnextAdData(data);
	}

	@Override
	public final boolean checkFormat(int format) {
		// No custom format to check.
		return false;
	}

	@Override
	public final AdNetworkExtras getAdData() {
		return this.adData;
	}

	@Override
	public final void loadAd() {
		// Needs configure to have run on the network and setAdConfig on this adapter, because both
		// the config and adData are read without checks.
		AppnextConfig co = (AppnextConfig) this.network.getConfig();

		InterstitialConfig cc = new InterstitialConfig();
		cc.setMute(co.mute);
		cc.setAutoPlay(co.autoPlay);
		// The SDK gets the enum's lower-case value, for example VIDEO passes "video".
		cc.setCreativeType(co.creativeType.value);
		// Each load builds a new Interstitial from the current network config and placement, not
		// loaded until its own callback says so.
		state.loaded = false;
		this.interstitial = new Interstitial(this.activity,
				this.adData.placementId, cc);

		// Set callbacks.
		this.interstitial.setOnAdLoadedCallback(this.loadedCallback);
		// All four callbacks are attached before loadAd so that a fast load or error is not
		// missed.
		this.interstitial.setOnAdErrorCallback(this.errorCallback);
		this.interstitial.setOnAdClickedCallback(this.clickCallback);
		this.interstitial.setOnAdClosedCallback(this.closeCallback);

		// Load the ad.
		this.interstitial.loadAd();
	}

	@Override
	public final void showAd() {
		// Show the ad.
		this.interstitial.showAd();

		// Notify the listener.
		if (this.listener != null) {
			// The listener hears notifyReady only after the SDK's showAd call returns.
			this.listener.notifyReady();
		}
	}

	@Override
	public final boolean isAdLoaded() {
		// Before the first loadAd, or after destroy, there is no Interstitial to ask.
		if (this.interstitial == null) {
			return false;
		}

		return this.interstitial.isAdLoaded();
	}

	@Override
	public final void destroy() {
		// Detaching the callbacks first stops a late SDK event from reaching listeners through a
		// dropped instance.
		if (this.interstitial != null) {
			this.interstitial.setOnAdLoadedCallback(null);
			this.interstitial.setOnAdErrorCallback(null);
			this.interstitial.setOnAdClickedCallback(null);
			this.interstitial.setOnAdClosedCallback(null);
		}

		this.interstitial = null;
	}

	@Override
	public final AdNetwork getNetwork() {
		return this.network;
	}

	// Ad callbacks.
	private OnAdLoaded loadedCallback = new OnAdLoaded() {
		@Override
		public final void adLoaded() {
			// Setting this flag makes later SDK errors go to the display listener instead of the
			// load listener.
			state.loaded = true;

			// Call load success callback.
			if (state.loadListener != null) {
				state.loadListener.onLoaded();
			}
		}
	};

	private OnAdError errorCallback = new OnAdError() {
		@Override
		public final void adError(String error) {
			// Translate error message to AdError2.
			AdError2.AdErrorType errorType = AdError2.AdErrorType.UNKNOWN;
			// Maps known SDK messages to error types, for example "Timeout" becomes NETWORK and
			// "No Ads" becomes NO_MORE_INVENTORY; any other text, including null, stays UNKNOWN.
			if ("Connection Error".equals(error)) {
				errorType = AdError2.AdErrorType.NETWORK;
			} else if ("No Ads".equals(error)) {
				errorType = AdError2.AdErrorType.NO_MORE_INVENTORY;
			} else if ("Internal error".equals(error)) {
				errorType = AdError2.AdErrorType.UNKNOWN;
			} else if ("No market installed on the device".equals(error)) {
				errorType = AdError2.AdErrorType.NO_MORE_INVENTORY;
			} else if ("Timeout".equals(error)) {
				errorType = AdError2.AdErrorType.NETWORK;
			} else if ("Too Slow Connection".equals(error)) {
				errorType = AdError2.AdErrorType.NETWORK;
			} else if ("Ad Not Ready".equals(error)) {
				errorType = AdError2.AdErrorType.INTEGRATION;
			}

			// Once the current load has succeeded, later errors take the ad-error branch.
			if (!state.loaded) {
				// Call load error callback.
				if (state.loadListener != null) {
					// The original SDK message is passed along with the mapped type.
					AdError2 loadError = new AdError2(state.owner, errorType,
							error);
					state.loadListener.onLoadError(loadError);
				}
			} else {
				// Call ad error callback.
				AdError2 adError = new AdError2(state.owner, errorType, error);
				if (state.listener != null) {
					// The owner is this adapter, so the cast back to InterstitialAdapter holds.
					state.listener.setAdapterWithOptions(
							(InterstitialAdapter) state.owner, adError);
				}
			}
		}
	};

	private OnAdClicked clickCallback = new OnAdClicked() {
		@Override
		public final void adClicked() {
			// A click is reported by passing this adapter to setAdapter.
			if (AppnextInterstitialAd.this.listener != null) {
				AppnextInterstitialAd.this.listener
						.setAdapter(AppnextInterstitialAd.this);
			}
		}
	};

	private OnAdClosed closeCallback = new OnAdClosed() {
		@Override
		public final void onAdClosed() {
			// A close hands this adapter to the listener's onClosed.
			if (AppnextInterstitialAd.this.listener != null) {
				AppnextInterstitialAd.this.listener
						.onClosed(AppnextInterstitialAd.this);
			}
		}
	};
}
