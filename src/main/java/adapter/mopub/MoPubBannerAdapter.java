/*
 * Wraps a MoPub banner view as a mediation placement. configure parses the JSON extras into
 * MoPubSettings, load builds a fresh MoPubView sized from the AdSizeType and requests an ad, and
 * getView hands that view to the caller. Load results come back through the anonymous
 * BannerAdListener, which sets loaded and sends success or a mapped error through the
 * MoPubErrorHandler to the listener given to setLoadListener. Clicks go to the placement listener
 * together with the reportClicks flag given at construction. configure must run before load, and
 * isReady turns true only after the current view reports loaded.
 */
package adapter.mopub;

import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;
import ads.errors.UnsupportedBannerFormatException;
import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;

import ads.core.AdEvent;
import ads.core.AdEventListener2;
import ads.core.AdNetwork;
import ads.core.AdNetworkExtras;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;

import ads.size.AdSizeType;

/**
 * MoPub banner adapter implementation
 */
public final class MoPubBannerAdapter implements AdPlacement {

    private MoPubNetwork network = null;
    private Context context = null;
    private AdSizeType adSize = null;

    private MoPubSettings settings = null;
    private MoPubView bannerView = null;
    /**
     * Set only by the banner listener after a load succeeds, and cleared at the start of each
     * load, so a replaced view is never reported ready because of the old view's result.
     */
    boolean loaded = false;

    /**
     * Built with this adapter as the error source, so mapped errors carry this placement;
     * setLoadListener stores the load listener on the handler rather than in this class.
     */
    MoPubErrorHandler errorHandler = new MoPubErrorHandler(this);
    AdPlacementListener listener = null;
    boolean reportClicks = false;

    private MoPubView.BannerAdListener bannerListener = new MoPubView.BannerAdListener() {
        @Override
        public final void onBannerLoaded(MoPubView moPubView) {
            loaded = true;
            errorHandler.notifyLoaded();
        }

        @Override
        public final void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
            errorHandler.notifyFailed(errorCode);
        }

        @Override
        public final void onBannerClicked(MoPubView moPubView) {
            // Passes this adapter and the reportClicks flag chosen at construction; a click that
            // arrives while no listener is set is dropped.
            if (listener != null) listener.onAdResult(MoPubBannerAdapter.this, reportClicks);
        }

        @Override
        public final void onBannerExpanded(MoPubView moPubView) {

        }

        @Override
        public final void onBannerCollapsed(MoPubView moPubView) {

        }
    };

    public MoPubBannerAdapter(MoPubNetwork network, Context context, AdSizeType adSize,
                              boolean reportClicks) {
        this.network = network;
        this.context = context;
        this.adSize = adSize;
        this.reportClicks = reportClicks;
    }

    @Override
    public final void registerManifest() {

    }

    @Override
    public final void setLoadListener(AdEventListener2 listener) {
        errorHandler.listener = listener;
    }

    @Override
    public final void handleEvent(AdEvent event) {

    }

    @Override
    public final void setListener(AdPlacementListener listener) {
        this.listener = listener;
    }

    @Override
    public final void configure(JSONObject extras) throws NetworkConfigException {
        if (extras == null) {
            // A null extras object is rejected before parsing, with the network's name in the
            // exception, and any earlier settings stay as they were.
            throw new NullDynamicConfigException(network.getName());
        }
        // The settings parser reads the ad unit id, so a missing key fails here rather than later
        // in load.
        settings = new MoPubSettings(extras);
    }

    @Override
    public final boolean supportsFormat(int formatFlags) {
        return false;
    }

    @Override
    public final AdNetworkExtras getExtras() {
        return null;
    }

    /**
     * Build a banner view and request Ad to MoPub
     */
    @Override
    public final void load() throws UnsupportedBannerFormatException {
        // configure must have succeeded first, because settings is read here. Each call builds a
        // new view that replaces any earlier one, which is destroyed, and is not ready until it
        // loads.
        if (bannerView != null) {
            bannerView.destroy();
        }
        loaded = false;
        bannerView = new MoPubView(context);
        bannerView.setAdUnitId(settings.adUnitId);
        // With auto refresh off, a new ad is fetched only when load is called again.
        bannerView.setAutorefreshEnabled(false);

        bannerView.setBannerAdListener(bannerListener);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = null;
        // BANNER_AUTO lets the layout size the view, and the three fixed sizes convert their width
        // and height to pixels with the screen's display metrics. Any other size type throws
        // before loadAd is reached, so the new view stays attached with no ad requested.
        switch (adSize) {
            case BANNER_AUTO:
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                break;
            case BANNER_300x250:
            case BANNER_320x50:
            case BANNER_728x90:
                params = new ViewGroup.LayoutParams(
                        adSize.getWidthPx(dm),
                        adSize.getHeightPx(dm));
                break;
            default:
                throw new UnsupportedBannerFormatException(this, adSize);
        }

        bannerView.setLayoutParams(params);

        bannerView.loadAd();
    }

    @Override
    public final View getView() {
        return bannerView;
    }

    @Override
    public final boolean isReady() {
        // Both checks are needed, because after destroy the view is null while loaded may still be
        // true from an earlier load.
        return bannerView != null && loaded;
    }


    @Override
    public final void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        // Clearing the reference makes getView return null and isReady false until load runs
        // again, and makes a second destroy call do nothing.
        bannerView = null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return network;
    }
}
