/*
 * Describes MoPub to the mediation layer. It stores the parsed MoPubConfig, reports a fixed name
 * and SDK version, and creates banner and interstitial adapters bound to itself. initialize does
 * nothing, so loading the config is the only setup step, and isConfigured reports whether that
 * step has succeeded.
 */
package adapter.mopub;

import ads.errors.NetworkConfigReadException;
import ads.mediation.AdPlacement;

import ads.core.AdConfig;
import ads.core.AdNetwork;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.MoPub;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import ads.size.AdSizeType;

/**
 * MoPub as an AdNetwork
 */
public final class MoPubNetwork implements AdNetwork {

    private MoPubConfig config = null;

    public MoPubNetwork() {
        // Fails early if the MoPub SDK is not on the classpath
        Class<MoPub> mopub = MoPub.class;
        mopub.getSimpleName();
    }

    @Override
    public final void initialize(Context context) {

    }

    @Override
    public final void loadConfig(Context context, JSONObject extras) throws NetworkConfigReadException {
        // If parsing throws, config keeps its previous value, so isConfigured reflects the last
        // successful load.
        config = new MoPubConfig(extras);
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
        return "4.11.0";
    }

    @Override
    public final String getName() {
        return "MoPub";
    }

    @Override
    public final boolean supportsBanners() {
        return true;
    }

    @Override
    public final AdPlacement createBanner(Context context, AdSizeType sizeType,
                                          boolean trackClickEvent) {
        return new MoPubBannerAdapter(this, context, sizeType, trackClickEvent);
    }

    @Override
    public final InterstitialAdapter createInterstitial(Activity activity) {
        MoPubInterstitialAdapter adapter = new MoPubInterstitialAdapter(this);
        // Writes the package-visible field directly, the same field that setActivity writes.
        adapter.activity = activity;
        return adapter;
    }

}
