/*
 * Wraps a MoPubInterstitial for the interstitial mediation layer. configure parses extras into
 * MoPubSettings, which getExtras also returns. load then creates a new interstitial for the stored
 * activity and ad unit id and attaches the anonymous listener. That listener sets loaded and
 * reports load results through the MoPubErrorHandler to the load listener. Show, dismiss, click
 * and post-load failure events go to the InterstitialCallback. Readiness comes from the MoPub
 * object itself, and registerManifest declares the components MoPub uses through a
 * MoPubManifestRegistrar.
 */
package adapter.mopub;

import ads.errors.AdInitException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;

import ads.core.AdError2;
import ads.core.AdEvent;
import ads.core.AdEventListener2;
import ads.core.AdNetwork;
import ads.core.AdNetworkExtras;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * MoPub interstitial adapter
 */
public final class MoPubInterstitialAdapter implements InterstitialAdapter {

    private MoPubNetwork network = null;
    /**
     * Package-visible so MoPubNetwork can set it at creation. setActivity can replace it, which
     * affects only interstitials built by later loads.
     */
    Activity activity = null;
    private MoPubSettings settings = null;

    private MoPubInterstitial interstitial = null;
    /**
     * Read only to route failures, separating failures of the current load from failures that
     * arrive after it succeeded.
     */
    boolean loaded = false;

    MoPubErrorHandler errorHandler = new MoPubErrorHandler(this);
    InterstitialCallback callback = null;

    public MoPubInterstitialAdapter(MoPubNetwork network) {
        this.network = network;
    }

    @Override
    public final void setLoadListener(AdEventListener2 listener) {
        errorHandler.listener = listener;
    }

    @Override
    public final void handleEvent(AdEvent event) {

    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setListener(InterstitialCallback listener) {
        this.callback = listener;
    }

    @Override
    public final void configure(JSONObject extras) throws NetworkConfigException {
        if (extras == null) {
            throw new NullDynamicConfigException(network.getName());
        }

        settings = new MoPubSettings(extras);
    }

    @Override
    public final boolean supportsFormat(int formatFlags) {
        return false;
    }

    @Override
    public final AdNetworkExtras getExtras() {
        // Returns null until configure has succeeded.
        return settings;
    }

    @Override
    public final void load() {
        // Needs configure and an activity first, because settings and activity are used directly.
        // Each call destroys and replaces the previous interstitial, and starts as not loaded.
        if (interstitial != null) interstitial.destroy();
        loaded = false;
        interstitial = new MoPubInterstitial(activity, settings.adUnitId);
        interstitial.setInterstitialAdListener(interstitialListener);
        interstitial.load();
    }

    @Override
    public final void show() {
        // Relies on a prior load, since it uses the interstitial built there.
        interstitial.show();
    }

    @Override
    public final boolean isReady() {
        // Asks MoPub for readiness instead of using the loaded flag.
        return interstitial != null && interstitial.isReady();
    }

    @Override
    public final void destroy() {
        // The interstitial reference is not cleared here.
        if (interstitial != null) interstitial.destroy();
    }

    @Override
    public final AdNetwork getNetwork() {
        return network;
    }

    private MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public final void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
            loaded = true;
            errorHandler.notifyLoaded();
        }

        @Override
        public final void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
            // A show is reported to the callback as notifyReady, and is ignored while no callback
            // is set.
            if (callback != null) callback.notifyReady();
        }

        @Override
        public final void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
            // loaded decides where a failure goes. Before the current load succeeds it goes to the
            // load listener. Afterwards the mapped error goes to the interstitial callback with
            // this adapter.
            if (!loaded) {
                errorHandler.notifyFailed(errorCode);
            } else {
                if (callback != null) {
                    AdError2 error = errorHandler.mapError(errorCode);
                    // Example: after onInterstitialLoaded, a NO_FILL failure with a callback set
                    // is mapped to NO_MORE_INVENTORY and passed here along with this adapter. With
                    // no callback set, the failure is dropped.
                    callback.setAdapterWithOptions(MoPubInterstitialAdapter.this, error);
                }
            }
        }

        @Override
        public final void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
            // Dismissal passes this adapter to the callback, or is ignored while no callback is
            // set.
            if (callback != null) callback.onDismissed(MoPubInterstitialAdapter.this);
        }

        @Override
        public final void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
            // A click is reported by handing this adapter to the callback's setAdapter.
            if (callback != null) callback.setAdapter(MoPubInterstitialAdapter.this);
        }
    };

    /**
     * Declares the permission and activities MoPub needs in the manifest
     */
    @Override
    public final void registerManifest() throws AdInitException {

        // The registrar takes this adapter's network name and the current activity, so the
        // activity should be set before registering.
        MoPubManifestRegistrar moPubRegistrar = new MoPubManifestRegistrar(this, activity);
        moPubRegistrar.manifest.addPermission("android.permission.INTERNET");

        Map<String, String> map = new HashMap<>();
        map.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        // Each MoPub activity gets its own map with the same configChanges value, so no map is
        // shared between activities.
        moPubRegistrar.manifest.addActivity("com.mopub.mobileads.MoPubActivity", map);

        map = new HashMap<>();
        map.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        moPubRegistrar.manifest.addActivity("com.mopub.mobileads.MraidActivity", map);

        map = new HashMap<>();
        map.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        moPubRegistrar.manifest.addActivity("com.mopub.common.MoPubBrowser", map);

        map = new HashMap<>();
        map.put("android:configChanges", "keyboardHidden|orientation|screenSize");
        moPubRegistrar.manifest.addActivity("com.mopub.mobileads.MraidVideoPlayerActivity", map);

        // Entries are collected first and written by this single commit call.
        moPubRegistrar.manifest.commit();
    }
}
