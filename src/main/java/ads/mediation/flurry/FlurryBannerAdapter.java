/*
 * Adapts a Flurry banner to the AdPlacement interface. load opens a reference-counted session on
 * the counter shared through FlurryNetwork, builds a RelativeLayout sized for BANNER_320x50 and
 * fetches an ad into it. destroy closes one session, so each load should be paired with one
 * destroy. The first getView call asks Flurry to display the ad, and every call returns the same
 * container. Listeners are copied into a FlurryBannerState.
 */
package ads.mediation.flurry;

import core.AdEvent;
import core.AdEventListener2;
import core.AdNetwork;
import core.AdNetworkExtras;

import ads.errors.NetworkConfigException;

import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

import org.json.JSONObject;

import banner.AdSizeType;

public final class FlurryBannerAdapter implements AdPlacement {

    private FlurryNetwork network = null;
    private Context context = null;
    private AdSizeType format = null;

    private FlurryPlacementConfig config = null;
    private FlurryAdBanner bannerAd = null;
    private ViewGroup container = null;
    /**
     * Makes displayAd run only on the first getView call; this flag is separate from
     * state.displayed.
     */
    private boolean displayed = false;
    /**
     * Holds copies of the listeners and the displayed flag, and is tied to this adapter as its
     * AdHandle.
     */
    FlurryBannerState state;
    AdPlacementListener listener = null;
    boolean autoRefresh;

    public FlurryBannerAdapter(FlurryNetwork network, Context context, AdSizeType format, boolean autoRefresh) {
        this.network = network;
        this.context = context;
        this.format = format;
        this.autoRefresh = autoRefresh;

        this.state = new FlurryBannerState(this);
    }

    private final FlurryAdBannerListener bannerListener = new FlurryAdBannerListener() {
        @Override public void onFetched(FlurryAdBanner adBanner) {}

        @Override public void onError(FlurryAdBanner adBanner, FlurryAdErrorType adErrorType, int i) {}

        @Override public void onClicked(FlurryAdBanner adBanner) {}

        @Override public void onCloseFullscreen(FlurryAdBanner adBanner) {}

        @Override public void onAppExit(FlurryAdBanner adBanner) {}

        @Override public void onRendered(FlurryAdBanner adBanner) {}

        @Override public void onVideoCompleted(FlurryAdBanner adBanner) {}

        @Override public void onShowFullscreen(FlurryAdBanner adBanner) {}

        @Override public void onImpression(FlurryAdBanner adBanner) {}
    };

    @Override
    public final void checkIntegration() {}

    @Override
    public final void setEventListener(AdEventListener2 listener) {
        this.state.eventListener = listener;
    }

    @Override
    public final void onEvent(AdEvent event) {}

    @Override
    public final void setListener(AdPlacementListener listener) {
        this.state.adListener = listener;
        this.listener = listener;
    }

    @Override
    public final void setPlacementConfig(JSONObject placementConfig) throws NetworkConfigException {
        this.config = new FlurryPlacementConfig(placementConfig);
    }

    @Override
    public final boolean acceptsCpm(int cpm) {
        return false;
    }

    @Override
    public final AdNetworkExtras getPlacementConfig() {
        return config;
    }

    @Override
    public final void load() {
        network.session.startSession(context);

        this.container = new RelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                AdSizeType.BANNER_320x50.getWidthPixels(context.getResources().getDisplayMetrics()),
                AdSizeType.BANNER_320x50.getHeightPixels(context.getResources().getDisplayMetrics())
        ));

        bannerAd = new FlurryAdBanner(context, container, config.adUnitId);
        bannerAd.setListener(bannerListener);
        bannerAd.fetchAd();
    }

    @Override
    public final View getView() {
        state.displayed = true;

        if (!displayed) {
            displayed = true;

            //insert the banner ad into the ViewGroup
            bannerAd.displayAd();
        }

        return container;
    }

    @Override
    public final boolean isReady() {
        return (bannerAd != null) && (bannerAd.isReady());
    }

    @Override
    public final void destroy() {
        if (bannerAd != null){
            bannerAd.destroy();
        }

        bannerAd = null;

        network.session.endSession();
    }

    @Override
    public final AdNetwork getNetwork() {
        return network;
    }
}
