/*
 * Entry point for the Flurry network. It holds the parsed FlurryConfig, owns the one
 * FlurrySessionCounter that its adapters share, and builds banner and interstitial adapters bound
 * to itself. configure parses the JSON and then calls initialize, which starts FlurryAgent with
 * the API key and turns off uncaught-exception capture and pulse.
 */
package ads.mediation.flurry;

import core.AdConfig;
import core.AdNetwork;

import ads.errors.NetworkConfigReadException;

import ads.mediation.AdPlacement;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAgent;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import banner.AdSizeType;

public final class FlurryNetwork implements AdNetwork {

    private FlurryConfig config = null;

    /**
     * Shared by every adapter this network creates, so the FlurryAgent session opens at the first
     * load and closes at the matching last destroy.
     */
    FlurrySessionCounter session = new FlurrySessionCounter();

    /**
     * Referencing the class literals makes construction fail with NoClassDefFoundError when the
     * Flurry SDK is absent from the build.
     */
    public FlurryNetwork() {
        // make sure Flurry classes are present
        FlurryAgent.class.getSimpleName();
        FlurryAdListener.class.getSimpleName();
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final String getSdkVersion(Context context) {
        return FlurryAgent.getReleaseVersion();
    }

    @Override
    public final String getName() {
        return "Flurry";
    }

    @Override
    public final void initialize(Context context) {
        FlurryAgent.init(context, config.apiKey);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setPulseEnabled(false);
    }

    @Override
    public final void configure(Context context, JSONObject networkConfig) throws NetworkConfigReadException {
        config = new FlurryConfig(networkConfig);
        this.initialize(context);
    }

    @Override
    public final boolean isConfigured() {
        return (config != null);
    }

    @Override
    public final AdConfig getConfig() {
        return config;
    }

    @Override
    public final InterstitialAdapter createInterstitial(Activity activity) {
        FlurryInterstitialAdapter interstitial = new FlurryInterstitialAdapter(this);
        interstitial.setActivity(activity);
        return interstitial;
    }

    @Override
    public final AdPlacement createBanner(Context context, AdSizeType format, boolean pendingAdLoaded) {
        return new FlurryBannerAdapter(this, context, format, pendingAdLoaded);
    }
}
