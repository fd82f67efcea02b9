/*
 * Incentivized Vungle ad behind the BannerAdapterConfiguration interface, using the same load,
 * start, play and release sequence as VungleInterstitial. start inits VunglePub with the appId and
 * registers eventListener. Playability changes and unavailability go to the mediation listener,
 * and the end of an ad goes to callback. Unlike the interstitial, ad start is ignored and a
 * call-to-action click is not reported on its own.
 */
package vungle;

import ads.errors.AdInitException;
import adapterconfig.BannerAdapterConfiguration;
import adapterconfig.InterstitialAdapterConfiguration;
import mediation.AdError2;
import mediation.AdEvent;
import mediation.AdEventListener2;
import mediation.AdNetwork;
import mediation.AdNetworkExtras;
import android.app.Activity;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;
import org.json.JSONObject;

public final class VungleRewarded implements BannerAdapterConfiguration {

	private VungleAdapter config = null;
	Activity activity = null;
	private VunglePub vunglePub = null;
	AdEventListener2 listener = null;
	InterstitialAdapterConfiguration callback = null;

	public VungleRewarded(VungleAdapter config) {
		this.config = config;
		this.vunglePub = VunglePub.getInstance();
	}

	@Override
	public void load() throws AdInitException {
		new VungleInitializer(this, this.activity).initialize();
	}

	@Override
	public void onEvent(AdEvent event) {

	}

	@Override
	public void configure(JSONObject secret) {

	}

	@Override
	public boolean supports(int feature) {
		return false;
	}

	@Override
	public AdNetworkExtras getExtras() {
		return null;
	}

	@Override
	public void setAdEventListener(AdEventListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void start() {
		// Throws NullPointerException if the owning adapter has not been configured yet, since
		// getConfig is then null.
		VungleConfig config = (VungleConfig) this.config.getConfig();

		this.vunglePub.init(this.activity, config.appId);
		this.vunglePub.addEventListeners(this.eventListener);
		// Reports readiness at once when an ad is already playable at registration.
		if (this.vunglePub.isAdPlayable()) {
			this.eventListener.onAdPlayableChanged(true);
		}
	}

	private EventListener eventListener = new EventListener() {
		@Override
		public void onAdStart() {

		}

		@Override
		public void onAdUnavailable(String reason) {
			if (VungleRewarded.this.listener != null) {
				// The SDK's reason string goes into a NO_MORE_INVENTORY AdError2 together with
				// this adapter.
				AdError2 error = new AdError2(VungleRewarded.this, AdError2.AdErrorType.NO_MORE_INVENTORY, reason);
				VungleRewarded.this.listener.onError(error);
			}
		}

		@Override
		public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
			// Closes on every ad end, whether or not the view completed or the call to action was
			// clicked.
			if (VungleRewarded.this.callback != null) {
				VungleRewarded.this.callback.onClosed(VungleRewarded.this);
			}
		}

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			if (isAdPlayable && VungleRewarded.this.listener != null) {
				VungleRewarded.this.listener.onReady();
			}
		}
	};

	@Override
	public void play() {
		VungleConfig config = (VungleConfig) this.config.getConfig();

		AdConfig adConfig = new AdConfig();
		// Incentivized is the only setting that differs from the interstitial's ad configuration;
		// sound is on unless muted.
		adConfig.setIncentivized(true);
		adConfig.setSoundEnabled(!config.muted);
		adConfig.setOrientation(config.orientation.vungleOrientation);
		this.vunglePub.playAd(adConfig);
	}

	@Override
	public boolean isReady() {
		return this.vunglePub.isAdPlayable();
	}

	@Override
	public void release() {
		// Only unregisters; start must run again before SDK events reach this adapter.
		this.activity = null;
		this.vunglePub.removeEventListeners(this.eventListener);
	}

	@Override
	public AdNetwork getNetwork() {
		return this.config;
	}
}
