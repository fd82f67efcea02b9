/*
 * Connects the AdMob SDK to the mediation layer: it reports its name and SDK version, and builds
 * banner and interstitial placements that keep a reference back to this network. configure() must
 * run before initialize() can work, because initialize() reads the app id and mute flag from
 * config. initialize() reads the Play Services version from the app's meta-data and caches it as
 * text in cachedVersion, the same cache that getSdkVersion() fills. It starts MobileAds only when
 * that version and the app id allow.
 */
package mediation.admob;

import ads.errors.NetworkConfigReadException;
import ads.mediation.AdPlacement;
import mediation.AdConfig;
import mediation.AdNetwork;
import interstitial.InterstitialAdapter;
import size.AdSizeType;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONObject;

public final class AdMobNetwork implements AdNetwork {

    /**
     * Holds the Play Services version as text once it has been read.
     */
    private String cachedVersion = null;
    /**
     * Null until configure() has parsed a JSON config; isConfigured() and getConfig() both read
     * this field, and initialize() needs it to be set.
     */
    AdMobConfig config = null;

    public AdMobNetwork() {
        // Touches the SDK class so that a missing SDK fails here
        InterstitialAd.class.getSimpleName();
    }

    /*** INTEGRATION ***/

    @Override
    public String getName() {
        return "AdMob";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Returns null rather than throwing, so callers need only a null check; every Throwable,
     * including a missing package entry, ends in that null.
     */
    private static Integer readPlayServicesVersion(Context applicationContext) {
        try {
            // Read from meta-data
            ApplicationInfo app = applicationContext.getPackageManager().
                    getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key or meta-data block yields null, as does any failure while reading.
            if (app.metaData != null && app.metaData.containsKey("com.google.android.gms.version")) {
                return app.metaData.getInt("com.google.android.gms.version");
            }
        }
        catch (Throwable e) {}
        return null;
    }

    @Override
    public String getSdkVersion(Context applicationContext) {
        // Only a successful read is cached; a null result is retried on the next call.
        if (cachedVersion == null) {
            Integer version = readPlayServicesVersion(applicationContext);
            if (version != null) {
                cachedVersion = Integer.toString(version);
            }
        }
        // Null when the meta-data has no version entry, so callers must handle a missing version.
        return cachedVersion;
    }

    /*** AD FORMATS ***/

    @Override
    public AdPlacement createBanner(Context context, AdSizeType size, boolean isTablet) {
        // The banner gets this network as well as the context, so it can reach config and the SDK
        // version.
        return new AdMobBanner(this, context, size, isTablet);
    }

    @Override
    public InterstitialAdapter createInterstitial(Activity activity) {
        // Unlike the AdBuddiz adapter, each call returns a new interstitial.
        AdMobInterstitial interstitial = new AdMobInterstitial(this);
        interstitial.activity = activity;
        return interstitial;
    }

    /*** INITIALIZATION AND CONFIG ***/

    @Override
    public void initialize(Context applicationContext) {
        // Without the meta-data entry nothing is initialized and the cached version is left as it
        // was.
        Integer version = readPlayServicesVersion(applicationContext);
        // Storing the version here also spares a later getSdkVersion() call from reading the
        // meta-data again.
        if (version != null) {
            cachedVersion = Integer.toString(version);
            // Initialize only if SDK version is high enough and if app-id is specified
            if (version >= 9000000 && config.appId != null) {
                MobileAds.initialize(applicationContext, config.appId);
                // Muting also sets the volume to 0; otherwise it is full volume, 1.
                MobileAds.setAppMuted(config.appMuted);
                MobileAds.setAppVolume(config.appMuted ? 0.f : 1.f);
            }
        }
    }

    @Override
    public void configure(Context applicationContext, JSONObject cfg) throws NetworkConfigReadException {
        // If parsing throws, config keeps its previous value.
        config = new AdMobConfig(cfg);
        // Runs only after config has been assigned, because initialize() dereferences config.appId
        // and config.appMuted.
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
}
