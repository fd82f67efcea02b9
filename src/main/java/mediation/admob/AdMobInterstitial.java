/*
 * Runs AdMob interstitials for the mediation layer. configure stores the ad unit id. load, which
 * needs configure and setActivity done first, builds a new InterstitialAd on the activity and
 * sends a request carrying the adapter's families and child-directed settings. Load success and
 * failure go through AdMobEventForwarder to the AdEventListener2, while open, close and
 * leave-application events go to the InterstitialCallback. show and isReady act on the
 * InterstitialAd from the most recent load.
 */
package mediation.admob;

import ads.errors.AdInitException;
import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;
import mediation.AdEvent;
import mediation.AdEventListener2;
import mediation.AdNetwork;
import mediation.AdNetworkExtras;
import manifest.AdManifestRegistrar;
import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import org.json.JSONObject;

public final class AdMobInterstitial implements InterstitialAdapter {

    private AdMobNetwork adapter;
    private AdMobAdUnitConfig adUnitConfig = null;
    private AdRequest request = null;
    Activity activity = null;
    private InterstitialAd interstitial = null;

    /**
     * Built with this instance as the AdHandle, so the errors it creates name this interstitial as
     * their source.
     */
    AdMobEventForwarder errorForwarder = new AdMobEventForwarder(this);
    InterstitialCallback listener = null;

    public AdMobInterstitial(AdMobNetwork adapter) {
        this.adapter = adapter;
    }

    /*** INTEGRATION ***/

    @Override
    public void registerManifest() throws AdInitException {

        // Declares the INTERNET and ACCESS_NETWORK_STATE permissions, plus the SDK's AdActivity
        // with the listed configChanges and a translucent theme, then commits them. The activity
        // must already be set.
        AdManifestRegistrar cbd = new AdManifestRegistrar(adapter.getName(), activity);

        cbd.addPermission("android.permission.INTERNET");
        cbd.addPermission("android.permission.ACCESS_NETWORK_STATE");

        // Warn if meta-data is missing
        if (cbd.applicationInfo != null && (cbd.applicationInfo.metaData == null || !cbd.applicationInfo.metaData.containsKey("com.google.android.gms.version"))) {
            // Reached only when application info is available and its meta-data either is null or
            // has no com.google.android.gms.version entry.
            AdManifestRegistrar.ManifestWarnings warn = new AdManifestRegistrar.ManifestWarnings();
            warn.addMissingEntry("Missing meta-data '%s'", "com.google.android.gms.version");
            warn.addWarning("Add <meta-data android:name=\"%s\" android:value=... /> in <application> of you AndroidManifest.xml", "com.google.android.gms.version");
            warn.addWarning("Check the online documentation to know the value you must configure.");
        }

        HashMap<String,String> atts = new HashMap<>();
        atts.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");
        atts.put("android:theme", "@android:style/Theme.Translucent");
        cbd.addActivity("com.google.android.gms.ads.AdActivity", atts);

        cbd.commit();
    }

    @Override
    public void setAdListener(AdEventListener2 listener) {
        this.errorForwarder.listener = listener;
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
    public void configure(JSONObject cfg) throws NetworkConfigException {
        // Rejects null up front with NullDynamicConfigException, the same way AdMobBanner does.
        if (cfg == null) {
            throw new NullDynamicConfigException(adapter.getName());
        }

        adUnitConfig = new AdMobAdUnitConfig(cfg);
    }

    @Override
    public boolean supportsAdType(int type) {
        return false;
    }

    @Override
    public AdNetworkExtras getExtras() {
        return adUnitConfig;
    }

    @Override
    public void load() {

        // Each load replaces the previous InterstitialAd, so isReady and show then refer only to
        // the newest one.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(adUnitConfig.adUnitId);
        interstitial.setAdListener(adListener);

        AdRequest.Builder rb = new AdRequest.Builder();

        // Enable MediationExtras
        AdMobConfig crc = (AdMobConfig) adapter.getConfig();
        // The cast requires the adapter to hold an AdMobConfig. For an app marked as designed for
        // families, the flag is added to the request in a network extras bundle.
        if (crc.designedForFamilies) {
            Bundle bun = new Bundle();
            bun.putBoolean("is_designed_for_families", true);
            // Keyed to the imported com.google.ads.mediation.admob.AdMobAdapter, not to
            // AdMobNetwork.
            rb = rb.addNetworkExtrasBundle(AdMobAdapter.class, bun);
            rb = rb.b(true);
        }
        if (crc.childDirectedTreatment) {
            rb = rb.a(true);
        }

        request = rb.a();

        interstitial.loadAd(request);
    }

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            // Load success goes through the forwarder to the AdEventListener2, not to the
            // InterstitialCallback.
            errorForwarder.notifyLoaded();
        }

        @Override
        public void onAdOpened() {
            if (listener != null) {
                listener.notifyReady();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed(AdMobInterstitial.this);
            }
        }

        @Override
        public void onAdLeftApplication() {
            if (listener != null) {
                listener.setAdapter(AdMobInterstitial.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int error) {
            errorForwarder.notifyFailed(error);
        }

    };

    @Override
    public void show() {
        // Needs a prior load, because interstitial is assigned only there and destroy clears it.
        interstitial.b();
    }

    @Override
    public boolean isReady() {
        // Returns false before the first load and after destroy, since both leave interstitial
        // null.
        return interstitial != null && interstitial.a();
    }

    @Override
    public void destroy() {
        // Only drops the reference, so isReady returns false until the next load.
        interstitial = null;
    }

    @Override
    public AdNetwork getNetwork() {
        return adapter;
    }
}
