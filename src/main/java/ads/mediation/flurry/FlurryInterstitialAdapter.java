/*
 * Drives a Flurry interstitial for the mediation layer. load opens a session on the network's
 * shared FlurrySessionCounter and fetches an ad for the configured ad unit; show displays it;
 * destroy releases the ad and closes one session. The activity comes from
 * FlurryNetwork.createInterstitial and must be set before checkIntegration or load. Listeners are
 * kept both here and in a FlurryBannerState, which also records that show was called. Readiness is
 * taken from the SDK object.
 */
package ads.mediation.flurry;

import core.AdEvent;
import core.AdEventListener2;
import core.AdNetwork;
import core.AdNetworkExtras;

import ads.errors.AdInitException;
import ads.errors.NetworkConfigException;

import android.app.Activity;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class FlurryInterstitialAdapter implements InterstitialAdapter {

    private FlurryNetwork network = null;
    Activity activity = null;

    private FlurryAdInterstitial interstitialAd = null;
    private FlurryPlacementConfig config = null;
    FlurryBannerState state = null;
    InterstitialCallback listener = null;

    public FlurryInterstitialAdapter(FlurryNetwork network) {
        this.network = network;
        // Ties the state to this adapter as AdHandle, using the same class as the banner adapter.
        this.state = new FlurryBannerState(this);
    }

    private final FlurryAdInterstitialListener interstitialListener = new FlurryAdInterstitialListener() {
        @Override public void onFetched(FlurryAdInterstitial adInterstitial) {}

        @Override public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int i) {}

        @Override public void onDisplay(FlurryAdInterstitial adInterstitial) {}

        @Override public void onClose(FlurryAdInterstitial adInterstitial) {}

        @Override public void onAppExit(FlurryAdInterstitial adInterstitial) {}

        @Override public void onClicked(FlurryAdInterstitial adInterstitial) {}

        @Override public void onRendered(FlurryAdInterstitial adInterstitial) {}

        @Override public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {}
    };

    @Override
    public final void checkIntegration() throws AdInitException {
        FlurryManifestConfigurator manifest = new FlurryManifestConfigurator(this, this.activity);
        manifest.manifestConfigurator.requirePermission("android.permission.INTERNET");
        manifest.manifestConfigurator.requirePermission("android.permission.ACCESS_NETWORK_STATE");

        HashMap<String, String> iaAttrs = new HashMap<>();
        iaAttrs.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");
        manifest.manifestConfigurator.requireActivity("com.flurry.android.FlurryFullscreenTakeoverActivity", iaAttrs);

        manifest.manifestConfigurator.verify();
    }

    @Override
    public final void setEventListener(AdEventListener2 listener) {
        this.state.eventListener = listener;
    }

    @Override
    public final void onEvent(AdEvent event) {}

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setListener(InterstitialCallback listener) {
        this.state.interstitialListener = listener;
        this.listener = listener;
    }

    @Override
    public final void setPlacementConfig(JSONObject placementConfig) throws NetworkConfigException {
        this.config = new FlurryPlacementConfig(placementConfig);
    }

    @Override
    public final boolean acceptsCpm(int cpm) {
        return false;
    }

    @Override
    public final AdNetworkExtras getPlacementConfig() {
        return config;
    }

    @Override
    public final void load() {
        network.session.startSession(activity);

        interstitialAd = new FlurryAdInterstitial(activity, config.adUnitId);
        interstitialAd.setListener(interstitialListener);
        interstitialAd.fetchAd();
    }

    @Override
    public final void show() {
        state.displayed = true;
        interstitialAd.displayAd();
    }

    @Override
    public final boolean isReady() {
        return (interstitialAd != null) && (interstitialAd.isReady());
    }

    @Override
    public final void destroy() {
        if (interstitialAd != null){
            interstitialAd.destroy();
        }

        interstitialAd = null;

        network.session.endSession();
    }

    @Override
    public final AdNetwork getNetwork() {
        return network;
    }
}
