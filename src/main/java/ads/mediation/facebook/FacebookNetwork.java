/*
 * Entry point for the Facebook network. It reports a fixed availability, name and SDK version,
 * holds the parsed FacebookConfig, and builds banner and interstitial adapters bound to itself.
 * configure parses the JSON, then passes a fixed mediation name, cdEnabled and testMode to static
 * methods of d_2. isConfigured is true once a configure call has parsed successfully.
 */
package ads.mediation.facebook;

import core.AdConfig;
import core.AdNetwork;

import ads.errors.NetworkConfigReadException;

import ads.mediation.AdPlacement;

import android.app.Activity;
import android.content.Context;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import banner.AdSizeType;

public final class FacebookNetwork implements AdNetwork {

    private FacebookConfig config = null;

    /**
     * Referencing the class literal makes construction fail with NoClassDefFoundError when the SDK
     * is absent from the build, rather than later inside configure.
     */
    public FacebookNetwork() {
        // make sure Facebook classes are present
        com.facebook.ads.d_2.class.getSimpleName();
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final String getSdkVersion(Context context) {
        // Returns a fixed string and ignores the context.
        return "4.17.0";
    }

    @Override
    public final String getName() {
        return "Facebook";
    }

    /**
     * Empty: all SDK setup happens in configure.
     */
    @Override
    public final void initialize(Context context) {}

    @Override
    public final void configure(Context context, JSONObject networkConfig) throws NetworkConfigReadException {
        // If parsing throws, config keeps its earlier value and none of the d_2 calls run.
        config = new FacebookConfig(networkConfig);
        com.facebook.ads.d_2.a("ExampleMediation");
        com.facebook.ads.d_2.b(this.config.cdEnabled);
        com.facebook.ads.d_2.a(this.config.testMode);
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
        FacebookInterstitialAdapter ia = new FacebookInterstitialAdapter(this);
        ia.setActivity(activity);
        return ia;
    }

    @Override
    public final AdPlacement createBanner(Context context, AdSizeType format, boolean pendingAdLoaded) {
        return new FacebookBannerAdapter(this, context, format, pendingAdLoaded);
    }
}
