/*
 * Non-rewarded Vungle ad behind the InterstitialAdapter interface. load runs VungleInitializer for
 * this adapter and its Activity; start inits VunglePub with the configured appId and registers
 * eventListener. SDK events then reach the mediation listener (ready, no inventory) and the
 * InterstitialCallback (started, closed). play shows the ad and release unregisters.
 */
package vungle;

import ads.errors.AdInitException;
import mediation.AdError2;
import mediation.AdEvent;
import mediation.AdEventListener2;
import mediation.AdNetwork;
import mediation.AdNetworkExtras;
import android.app.Activity;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;
import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;
import org.json.JSONObject;

public final class VungleInterstitial implements InterstitialAdapter {

	Activity activity = null;
	/**
	 * The owning VungleAdapter, whose config supplies appId, muted and orientation.
	 */
	private VungleAdapter config = null;
	private VunglePub vunglePub = null;
	AdEventListener2 listener = null;
	InterstitialCallback callback = null;

	public VungleInterstitial(VungleAdapter config) {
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
		// Requires the owning adapter to be configured; before that getConfig is null and this
		// throws NullPointerException.
		VungleConfig config = (VungleConfig) this.config.getConfig();

		this.vunglePub.init(this.activity, config.appId);
		this.vunglePub.addEventListeners(this.eventListener);
		// Reports readiness at once when an ad is already playable at registration, instead of
		// waiting for a playability change.
		if (this.vunglePub.isAdPlayable()) {
			this.eventListener.onAdPlayableChanged(true);
		}
	}

	@Override
	public void setListener(InterstitialCallback callback) {
		this.callback = callback;
	}

	private EventListener eventListener = new EventListener() {
		@Override
		public void onAdStart() {
			if (VungleInterstitial.this.callback != null) {
				VungleInterstitial.this.callback.notifyReady();
			}
		}

		@Override
		public void onAdUnavailable(String reason) {
			if (VungleInterstitial.this.listener != null) {
				AdError2 error = new AdError2(VungleInterstitial.this, AdError2.AdErrorType.NO_MORE_INVENTORY, reason);
				VungleInterstitial.this.listener.onError(error);
			}
		}

		@Override
		public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
			if (VungleInterstitial.this.callback != null) {
				// A call-to-action click passes this adapter to the callback before the close is
				// reported.
				if (wasCallToActionClicked) {
					VungleInterstitial.this.callback.setAdapter(VungleInterstitial.this);
				}

				VungleInterstitial.this.callback.onClosed(VungleInterstitial.this);
			}
		}

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			// Only a change to playable is forwarded; becoming unplayable sends nothing.
			if (isAdPlayable && VungleInterstitial.this.listener != null) {
				VungleInterstitial.this.listener.onReady();
			}
		}
	};

	@Override
	public void play() {
		// Reads the same VungleConfig that getConfig returns; sound is on unless muted, and the ad
		// is not incentivized.
		VungleConfig config = (VungleConfig) this.config.config;
		AdConfig adConfig = new AdConfig();
		adConfig.setIncentivized(false);
		adConfig.setOrientation(config.orientation.vungleOrientation);
		adConfig.setSoundEnabled(!config.muted);
		this.vunglePub.playAd(adConfig);
	}

	@Override
	public boolean isReady() {
		return this.vunglePub.isAdPlayable();
	}

	@Override
	public void release() {
		this.activity = null;
		// Only unregisters; start must run again before SDK events reach this adapter.
		this.vunglePub.removeEventListeners(this.eventListener);
	}

	@Override
	public AdNetwork getNetwork() {
		return this.config;
	}
}
