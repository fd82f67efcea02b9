/*
 * Drives a Facebook interstitial for the mediation layer. FacebookNetwork.createInterstitial sets
 * the activity; then setPlacementConfig, load and show are expected in that order, and isReady
 * asks the SDK object itself through c(). Load success and load failures go to the event listener
 * through ErrorReporter. The other SDK callbacks, and errors arriving after a load, go to the
 * InterstitialCallback. destroy drops only the SDK object, so activity and config stay set for a
 * later load.
 */
package ads.mediation.facebook;

import core.AdEvent;
import core.AdEventListener2;
import core.AdNetwork;
import core.AdNetworkExtras;

import ads.errors.AdInitException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import android.app.Activity;

import manifest.AdManifestRegistrar;

import com.facebook.ads.h_2;
import com.facebook.ads.i_2;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class FacebookInterstitialAdapter implements InterstitialAdapter {

    Activity activity = null;
    private FacebookNetwork network = null;
    private FacebookPlacementConfig placementConfig = null;

    private h_2 interstitialAd = null;
    boolean adLoaded = false;
    ErrorReporter errorReporter = new ErrorReporter(this);
    InterstitialCallback listener = null;

    public FacebookInterstitialAdapter(FacebookNetwork network) {
        this.network = network;
    }

    /**
     * a() sets adLoaded, which then decides how a later a(error) is routed. The flag is never
     * cleared, so after one successful load every error, including one from a later load, goes to
     * the InterstitialCallback.
     */
    private i_2 adListener = new i_2() {

        @Override
        public final void a() {
            adLoaded = true;
            errorReporter.notifyLoaded();
        }

        @Override
        public final void a(com.facebook.ads.b_2 error) {
            if (!adLoaded) {
                errorReporter.notifyError(error);
                return;
            }

            if (listener != null) {
                listener.setAdapterWithOptions(FacebookInterstitialAdapter.this, errorReporter.convertError(error));
            }
        }

        // b(), c() and d() each forward to one InterstitialCallback method (setAdapter,
        // notifyReady and notifyAdapter), and each is dropped while no callback is set.
        @Override
        public final void b() {
            if (listener != null) {
                listener.setAdapter(FacebookInterstitialAdapter.this);
            }
        }

        @Override
        public final void c() {
            if (listener != null) {
                listener.notifyReady();
            }
        }

        @Override
        public final void d() {
            if (listener != null) {
                listener.notifyAdapter(FacebookInterstitialAdapter.this);
            }
        }
    };

    @Override
    public final void checkIntegration() throws AdInitException {
        AdManifestRegistrar manifest = new AdManifestRegistrar(network.getName(), this.activity);

        manifest.requirePermission("android.permission.INTERNET");
        manifest.requirePermission("android.permission.ACCESS_NETWORK_STATE");

        HashMap<String, String> iaAttrs = new HashMap<>();
        iaAttrs.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        manifest.requireActivity("com.facebook.ads.InterstitialAdActivity", iaAttrs);

        manifest.verify();
    }

    @Override
    public final void setEventListener(AdEventListener2 listener) {
        this.errorReporter.listener = listener;
    }

    @Override
    public final void onEvent(AdEvent event) {}

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setListener(InterstitialCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void setPlacementConfig(JSONObject placementConfig) throws NetworkConfigException {
        if (placementConfig == null) {
            throw new NullDynamicConfigException(network.getName());
        }

        this.placementConfig = new FacebookPlacementConfig(placementConfig);
    }

    @Override
    public final boolean acceptsCpm(int cpm) {
        return false;
    }

    @Override
    public final AdNetworkExtras getPlacementConfig() {
        return this.placementConfig;
    }

    @Override
    public final void load() {
        interstitialAd = new h_2(activity, placementConfig.placementId);
        interstitialAd.a(adListener);
        interstitialAd.a();
    }

    @Override
    public final void show() {
        interstitialAd.d();
    }

    @Override
    public final boolean isReady() {
        return (interstitialAd != null) && interstitialAd.c();
    }

    @Override
    public final void destroy() {
        if (interstitialAd != null){
            interstitialAd.b();
        }

        interstitialAd = null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return network;
    }
}
