/*
 * Plugs the AdBuddiz SDK into the mediation layer as a network that offers interstitials but no
 * banners. configure parses the JSON into an AdBuddizConfig and then calls initialize, which
 * passes the publisher key to the SDK. isConfigured turns true only after that parse succeeds.
 * createInterstitial hands back one shared AdBuddizInterstitial bound to the latest activity, so
 * all callers share its listeners.
 */
package mediation.adbuddiz;

import ads.errors.NetworkConfigReadException;
import ads.mediation.AdPlacement;
import mediation.AdConfig;
import mediation.AdNetwork;
import interstitial.InterstitialAdapter;
import size.AdSizeType;

import android.app.Activity;
import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import org.json.JSONObject;

public final class AdBuddizAdapter implements AdNetwork {

    /**
     * Created once along with the adapter. Each createInterstitial call returns this same object
     * and replaces its activity.
     */
    private AdBuddizInterstitial interstitial = new AdBuddizInterstitial(this);
    private AdBuddizConfig config = null;

    public AdBuddizAdapter() {
        // Touches the SDK class so that a missing SDK fails here
        AdBuddiz.class.getSimpleName();
    }

    @Override
    public AdPlacement createBanner(Context context, AdSizeType size, boolean isTablet) {
        return null; // Banners are not supported
    }

    @Override
    public InterstitialAdapter createInterstitial(Activity activity) {
        interstitial.activity = activity;
        return interstitial;
    }

    @Override
    public void initialize(Context applicationContext) {
        // Reads config, so configure must have set it before this runs.
        AdBuddiz.setPublisherKey(config.publisherKey);
    }

    @Override
    public void configure(Context applicationContext, JSONObject cfg) throws NetworkConfigReadException {
        // If parsing throws, config keeps its old value and initialize is not reached.
        config = new AdBuddizConfig(cfg);
        initialize(applicationContext);
    }

    @Override
    public boolean isConfigured() {
        return config != null;
    }

    @Override
    public AdConfig getConfig() {
        return config;
    }

    @Override
    public String getSdkVersion(Context applicationContext) {
        return AdBuddiz.c();
    }

    @Override
    public String getName() {
        return "AdBuddiz";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
