/*
 * Drives AdBuddiz interstitials through the SDK's static API. load installs the private delegate
 * with the SDK and then calls into the SDK with the stored activity. The delegate's callbacks
 * forward to either the InterstitialCallback or the AdEventListener2 set earlier, and skip any
 * that is null. show and isReady also pass the current activity to the SDK, so setActivity or the
 * adapter's createInterstitial must supply one first.
 */
package mediation.adbuddiz;

import ads.errors.AdInitException;
import mediation.AdError2;
import mediation.AdEvent;
import mediation.AdEventListener2;
import mediation.AdNetwork;
import mediation.AdNetworkExtras;
import manifest.AdManifestRegistrar;
import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import android.app.Activity;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AdBuddizInterstitial implements InterstitialAdapter {

    /**
     * The owning adapter. It supplies the network name for manifest registration and is what
     * getNetwork returns.
     */
    private AdBuddizAdapter adapter;

    /**
     * Package-visible so that AdBuddizAdapter.createInterstitial can set it directly. It is the
     * context for manifest registration and for the SDK calls in load, show and isReady.
     */
    Activity activity;
    AdEventListener2 adListener = null;
    InterstitialCallback listener = null;

    public AdBuddizInterstitial(AdBuddizAdapter adapter) {
        this.adapter = adapter;
    }

    /*** INTEGRATION ***/

    @Override
    public void registerManifest() throws AdInitException {

        // Declares the SDK activity with a translucent theme and the INTERNET permission, then
        // commits them. The activity must already be set.
        AdManifestRegistrar cbd = new AdManifestRegistrar(adapter.getName(), activity);

        Map<String,String> atts = new HashMap<>();
        atts.put("android:theme", "@android:style/Theme.Translucent");
        cbd.addActivity("com.purplebrain.adbuddiz.sdk.AdBuddizActivity", atts);

        cbd.addPermission("android.permission.INTERNET");

        cbd.commit();

    }

    @Override
    public void setAdListener(AdEventListener2 listener) {
        this.adListener = listener;
    }

    @Override
    public void onEvent(AdEvent event) {
        // Not used
    }

    /*** INTERSTITIAL ***/

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(InterstitialCallback listener) {
        this.listener = listener;
    }

    @Override
    public void configure(JSONObject cfg) {
        // Not used
    }

    @Override
    public boolean supportsAdType(int type) {
        return false;
    }

    @Override
    public AdNetworkExtras getExtras() {
        return null;
    }

    @Override
    public void load() {
        // The delegate is installed before the SDK call, so any callback that call triggers
        // already has a receiver.
        AdBuddiz.setDelegate(sdkListener);
        AdBuddiz.a(activity);
    }

    // Forwards SDK events to the mediation listeners.
    private final AdBuddizDelegate sdkListener = new AdBuddizDelegate() {

        @Override
        public void b() {
            if (listener != null) {
                listener.notifyReady();
            }
        }

        @Override
        public void c() {
            if (listener != null) {
                listener.setAdapter(AdBuddizInterstitial.this);
            }
        }

        @Override
        public void d() {
            if (listener != null) {
                listener.onAdClosed(AdBuddizInterstitial.this);
            }
        }

        @Override
        public void didFailToShowAd(AdBuddizError error) {
            // Sorts each SDK error into a mediation error type, and codes not listed keep UNKNOWN.
            // For example, INVALID_PUBLISHER_KEY becomes INTEGRATION and NO_MORE_AVAILABLE_ADS
            // becomes NO_MORE_INVENTORY.
            AdError2.AdErrorType type = AdError2.AdErrorType.UNKNOWN;
            switch (error) {
                case NO_NETWORK_AVAILABLE:
                case FORBIDDEN_RECEIVED_FROM_NETWORK:
                case NO_MORE_AVAILABLE_CACHED_ADS:
                case CONFIG_EXPIRED:
                    type = AdError2.AdErrorType.NETWORK;
                    break;
                case NO_MORE_AVAILABLE_ADS:
                case PLACEMENT_BLOCKED:
                    type = AdError2.AdErrorType.NO_MORE_INVENTORY;
                    break;
                case UNSUPPORTED_ANDROID_SDK:
                case INVALID_PUBLISHER_KEY:
                case MISSING_ADBUDDIZ_ACTIVITY_IN_MANIFEST:
                case MISSING_INTERNET_PERMISSION_IN_MANIFEST:
                case ACTIVITY_PARAMETER_IS_NULL:
                case MISSING_PUBLISHER_KEY:
                case PLATFORM_MISMATCH_PUBLISHER_KEY:
                case CONFIG_NOT_READY:
                case SHOW_AD_CALLS_TOO_CLOSE:
                case AD_IS_ALREADY_ON_SCREEN:
                    type = AdError2.AdErrorType.INTEGRATION;
                    break;
            }

            // The error object is built in every case but reaches the callback only when a
            // listener is registered.
            AdError2 err = new AdError2(AdBuddizInterstitial.this, type, error.s);
            if (listener != null) {
                listener.setAdapterWithOptions(AdBuddizInterstitial.this, err);
            }
        }

        @Override
        public void a() {
            // Unlike the other callbacks, this one goes to the AdEventListener2 from setAdListener
            // rather than to the InterstitialCallback.
            if (adListener != null) {
                adListener.onLoaded();
            }
        }
    };

    @Override
    public void show() {
        AdBuddiz.c(activity);
    }

    @Override
    public boolean isReady() {
        // Readiness is asked of the SDK on each call rather than tracked in this class.
        return AdBuddiz.b(activity);
    }

    @Override
    public void destroy() {
        // Not used
    }

    @Override
    public AdNetwork getNetwork() {
        return adapter;
    }
}
