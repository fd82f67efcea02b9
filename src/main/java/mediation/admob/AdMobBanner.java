/*
 * Shows AdMob banners through an AdView. configure must run before load, since load reads the ad
 * unit id from the parsed AdMobAdUnitConfig and the network flags from the adapter's AdMobConfig.
 * Each load destroys the old AdView and builds a fresh one sized from the AdSizeType. Load success
 * and failure pass from the SDK AdListener through AdMobEventForwarder to the AdEventListener2,
 * while leaving the app is reported to the AdPlacementListener. isReady needs both a non-null view
 * and the adLoaded flag that only the load callback sets.
 */
package mediation.admob;

import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;
import ads.errors.UnsupportedBannerFormatException;
import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;
import mediation.AdEvent;
import mediation.AdEventListener2;
import mediation.AdNetwork;
import mediation.AdNetworkExtras;
import size.AdSizeType;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

public final class AdMobBanner implements AdPlacement {

    private AdMobNetwork adapter = null;
    private Context context = null;
    private AdSizeType size = null;
    private AdMobAdUnitConfig adUnitConfig = null;
    private AdView adView = null;

    /**
     * Set true only by onAdLoaded and reset on each load, so a view that is still loading reports
     * not ready.
     */
    boolean adLoaded = false;
    /**
     * Also used by AdMobInterstitial. Its listener is filled in by setAdListener.
     */
    AdMobEventForwarder errorForwarder = new AdMobEventForwarder(this);
    /**
     * Holds the constructor's isTablet value, which is passed unchanged to onAdResult.
     */
    boolean enabled ;
    AdPlacementListener listener = null;

    public AdMobBanner(AdMobNetwork adapter, Context context, AdSizeType size, boolean isTablet) {
        this.adapter = adapter;
        this.context = context;
        this.size = size;
        this.enabled = isTablet;
    }

    /*** AdEventListener2 ***/

    @Override
    public void registerManifest() {
        // No extra manifest integration required
    }

    @Override
    public void setAdListener(AdEventListener2 listener) {
        this.errorForwarder.listener = listener;
    }

    @Override
    public void onEvent(AdEvent event) {
        // Not used
    }

    /*** AdPlacementListener ***/

    @Override
    public void setListener(AdPlacementListener listener) {
        this.listener = listener;
    }

    @Override
    public void configure(JSONObject cfg) throws NetworkConfigException {
        // Rejects a null config with NullDynamicConfigException before the AdMobAdUnitConfig
        // constructor sees it.
        if (cfg == null)
            throw new NullDynamicConfigException(adapter.getName());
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
    public void load() throws UnsupportedBannerFormatException {
        // A new AdView is built on every load; the previous one is destroyed, and the new one is
        // not ready until it loads.
        if (adView != null) adView.destroy();
        adLoaded = false;
        adView = new AdView(context);
        adView.setAdUnitId(adUnitConfig.adUnitId);
        AdSize as;
        // Maps each supported size to an AdMob size, for example BANNER_300x250 to
        // MEDIUM_RECTANGLE. Any other AdSizeType throws before a request is sent, which leaves the
        // new AdView in place but unloaded.
        switch (size) {
            case BANNER_AUTO:
                as = AdSize.SMART_BANNER;
                break;
            case BANNER_320x50:
                as = AdSize.BANNER;
                break;
            case BANNER_300x250:
                as = AdSize.MEDIUM_RECTANGLE;
                break;
            case BANNER_728x90:
                as = AdSize.LEADERBOARD;
                break;
            default:
                throw new UnsupportedBannerFormatException(this, size);
        }
        adView.setAdSize(as);
        adView.setAdListener(adListener);

        AdRequest.Builder rb = new AdRequest.Builder();

        // Enable MediationExtras
        AdMobConfig crc = (AdMobConfig) adapter.getConfig();
        // getConfig is cast to AdMobConfig, so the adapter must be configured before load. Both
        // flags are Boolean fields that AdMobConfig's constructor always fills.
        if (crc.designedForFamilies) {
            Bundle bun = new Bundle();
            bun.putBoolean("is_designed_for_families", true);
            // The bundle is keyed to the imported com.google.ads.mediation.admob.AdMobAdapter, not
            // to AdMobNetwork.
            rb = rb.addNetworkExtrasBundle(AdMobAdapter.class, bun);
            rb = rb.b(true);
        }
        if (crc.childDirectedTreatment) {
            rb = rb.a(true);
        }

        AdRequest request = rb.a();
        adView.loadAd(request);
    }

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            // The flag is set before forwarding, so a listener that checks isReady inside onLoaded
            // already sees true.
            adLoaded = true;
            errorForwarder.notifyLoaded();
        }

        @Override
        public void onAdFailedToLoad(int error) {
            errorForwarder.notifyFailed(error);
        }

        @Override
        public void onAdLeftApplication() {
            if (listener != null) {
                listener.onAdResult(AdMobBanner.this, enabled);
            }
        }
    };

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean isReady() {
        return adView != null && adLoaded;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            // After the view is released, the view and context are dropped. From then on, isReady
            // returns false and getView returns null.
            adView.c();
        }
        adView = null;
        context = null;
    }

    @Override
    public AdNetwork getNetwork() {
        return adapter;
    }
}
