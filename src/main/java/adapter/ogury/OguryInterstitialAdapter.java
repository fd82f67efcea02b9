/*
 * Drives the Presage SDK's single shared interstitial through the InterstitialAdapter interface.
 * load and show both call the Presage singleton with an IADHandler that overrides nothing.
 * Readiness combines a local loaded flag, a pause after the last show that every instance shares
 * through static fields, and the SDK's own loaded state. configure and getExtras carry nothing,
 * because the API key lives in OguryConfig. registerManifest declares the activity, service and
 * permission Presage uses.
 */
package adapter.ogury;

import ads.errors.AdInitException;

import ads.core.AdEvent;
import ads.core.AdEventListener2;
import ads.core.AdNetwork;
import ads.core.AdNetworkExtras;

import android.app.Activity;
import android.content.Intent;

import ads.manifest.AdManifestRegistrar;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import io.presage.Presage;
import io.presage.utils.IADHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ogury interstitial adapter
 */
public final class OguryInterstitialAdapter implements InterstitialAdapter {

    private OguryNetwork network = null;
    Activity activity = null;

    /**
     * Set as soon as load is requested, before the SDK has an ad, and cleared by destroy; isReady
     * therefore also asks the SDK.
     */
    private boolean loaded = false;
    private boolean shown = false;
    private AdEventListener2 listener = null;
    private InterstitialCallback interstitialListener = null;
    private IADHandler handler = new IADHandler() {};

    /**
     * Static, so a show from any instance delays readiness for all of them. The starting value of
     * 0 lets the first check pass the interval test.
     */
    private static long lastShownTime = 0L;
    /**
     * Minimum time after a show before another interstitial is reported ready
     */
    private static long minIntervalMs = 51000L;

    public OguryInterstitialAdapter(OguryNetwork network) {
        this.network = network;
    }

    @Override
    public final void setLoadListener(AdEventListener2 listener) {
        this.listener = listener;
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
        this.interstitialListener = listener;
    }

    @Override
    public final void configure(JSONObject extras) {

    }

    @Override
    public final boolean supportsFormat(int formatFlags) {
        return false;
    }

    @Override
    public final AdNetworkExtras getExtras() {
        return null;
    }

    @Override
    public final void load() {
        loaded = true;
        Presage.getInstance().loadInterstitial(handler);
    }

    @Override
    public final void show() {
        shown = true;
        // Recorded in the static field before the SDK call, so every instance waits from this
        // moment.
        lastShownTime = System.currentTimeMillis();
        Presage.getInstance().showInterstitial(handler);
    }

    @Override
    public final boolean isReady() {
        // Elapsed time since the last show becomes the remaining wait. With 20000 ms elapsed,
        // 51000 - 20000 leaves 31000 and isReady is false. With 60000 ms elapsed, the wait is set
        // to 0. Exactly 51000 ms elapsed also yields 0.
        long currentRetryInterval = System.currentTimeMillis() - lastShownTime;
        if (currentRetryInterval > minIntervalMs) currentRetryInterval = 0L;
        else currentRetryInterval = minIntervalMs - currentRetryInterval;

        return loaded && currentRetryInterval <= 0L && Presage.getInstance().isInterstitialLoaded();
    }

    @Override
    public final void destroy() {
        // Only the local flag is reset, so isReady returns false until load runs again.
        loaded = false;
    }

    @Override
    public final AdNetwork getNetwork() {
        return network;
    }

    /**
     * Declares the permission, activity and service Ogury needs in the manifest
     */
    @Override
    public final void registerManifest() throws AdInitException {

        // The registrar uses the activity given at creation or by setActivity as its context.
        OguryManifestRegistrar oguryRegistrar = new OguryManifestRegistrar(this, activity);
        oguryRegistrar.manifest.addPermission("android.permission.INTERNET");

        Map<String, String> map = new HashMap<>();
        map.put("android:theme", "@style/Presage.Theme.Transparent");
        map.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenSize");
        map.put("android:hardwareAccelerated", "true");

        // The activity's intent filter has the default category and one custom action. The service
        // below gets a separate filter with the date-changed action and a restart action.
        AdManifestRegistrar.IntentFilterSpec spec = new AdManifestRegistrar.IntentFilterSpec();
        spec.categories.add(Intent.CATEGORY_DEFAULT);
        spec.addAction("io.presage.intent.action.LAUNCH_WEBVIEW");

        oguryRegistrar.manifest.addActivity("io.presage.activities.PresageActivity", map,
                Arrays.asList(spec));

        spec = new AdManifestRegistrar.IntentFilterSpec();
        spec.addAction(Intent.ACTION_DATE_CHANGED);
        spec.addAction("io.presage.receivers.BootReceiver.RESTART_SERVICE");

        oguryRegistrar.manifest.addService("io.presage.services.PresageServiceImp",
                Arrays.asList(spec));

        // Nothing is written until this commit.
        oguryRegistrar.manifest.commit();

    }
}
