/*
 * Describes Ogury to the mediation layer as an interstitial-only network. loadConfig parses the
 * API key into OguryConfig and then calls initialize, which gives the key and context to the
 * Presage singleton and starts it. Banners are refused: supportsBanners is false and createBanner
 * returns null.
 */
package adapter.ogury;

import ads.errors.NetworkConfigReadException;
import ads.mediation.AdPlacement;

import ads.core.AdConfig;
import ads.core.AdNetwork;

import android.app.Activity;
import android.content.Context;

import interstitial.InterstitialAdapter;

import io.presage.Presage;

import org.json.JSONObject;

import ads.size.AdSizeType;

/**
 * Ogury AD network, interstitial only
 */
public final class OguryNetwork implements AdNetwork {

    private OguryConfig config = null;

    public OguryNetwork() {
        // Fails early if the Presage SDK is not on the classpath
        Class<Presage> p = Presage.class;
        p.getSimpleName();
    }

    @Override
    public final void initialize(Context context) {
        // Reads config, so it depends on a config having been loaded; loadConfig keeps that order
        // by calling it after parsing.
        Presage.getInstance().setApiKey(config.apiKey);
        Presage.getInstance().setContext(context);
        Presage.getInstance().start();
    }

    @Override
    public final void loadConfig(Context context, JSONObject extras) throws NetworkConfigReadException {
        config = new OguryConfig(extras);
        // Runs only after parsing succeeds. A parse exception skips SDK startup and leaves the
        // previous config in place.
        initialize(context);
    }

    @Override
    public final boolean isConfigured() {
        return config != null;
    }

    @Override
    public final AdConfig getConfig() {
        return config;
    }

    @Override
    public final String getSdkVersion(Context context) {
        return "1.8.5";
    }

    @Override
    public final AdPlacement createBanner(Context context, AdSizeType sizeType,
                                          boolean trackClickEvent) {
        return null;
    }

    @Override
    public final String getName() {
        return "Ogury";
    }

    @Override
    public final boolean supportsBanners() {
        return false;
    }

    @Override
    public final InterstitialAdapter createInterstitial(Activity activity) {
        OguryInterstitialAdapter adapter = new OguryInterstitialAdapter(this);
        // Writes the package-visible field directly, the same field that setActivity sets.
        adapter.activity = activity;
        return adapter;
    }


}
