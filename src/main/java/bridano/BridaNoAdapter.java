/*
 * Mediation adapter that only carries configuration: configure parses the secret JSON into a
 * BridaNoConfig, isConfigured reports whether that worked, and getConfig hands it back. No ad
 * formats are produced, so both factory methods return null and preload does nothing.
 */
package bridano;

import ads.errors.NetworkConfigReadException;
import mediation.NetworkConfig;
import mediation.AdNetwork;
import android.app.Activity;
import android.content.Context;
import banner.BannerAdapter;
import com.bridano.sdkandroid.BridaNo;
import interstitial.InterstitialAdapter;
import org.json.JSONObject;
import adtype.AdSizeType;

public final class BridaNoAdapter implements AdNetwork {

    BridaNoConfig config = null;

    /**
     * Touching the SDK class here makes construction fail with NoClassDefFoundError when the
     * BridaNo SDK is not on the classpath.
     */
    public BridaNoAdapter() {
        BridaNo.class.getSimpleName();
    }

    @Override
    public String getNetworkName() {
        return "BridaNo";
    }

    @Override
    public String getSdkVersion(Context context) {
        return "1.3.1";
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public NetworkConfig getConfig() {
        return config;
    }

    @Override
    public void configure(Context context, JSONObject secret) throws NetworkConfigReadException {
        // If the constructor throws, the assignment never happens, so the previous config is kept.
        this.config = new BridaNoConfig(secret);
    }

    @Override
    public void preload(Context context) {

    }

    @Override
    public boolean isConfigured() {
        return config != null;
    }

    @Override
    public BannerAdapter createBannerAd(Context context, AdSizeType size, boolean visible) {
        return null;
    }

    @Override
    public InterstitialAdapter createInterstitialAd(Activity activity) {
        return null;
    }
}
