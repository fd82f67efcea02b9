/*
 * Wraps a Facebook banner view as an AdPlacement. setPlacementConfig must run before load. load
 * picks the SDK size from the format, builds the view, attaches the listener and then calls c()
 * and a() on it. The anonymous SDK listener sets adLoaded and reports through the ErrorReporter,
 * so isReady turns true only after a view exists and its load callback has fired. destroy releases
 * the view and the context.
 */
package ads.mediation.facebook;

import core.AdEvent;
import core.AdEventListener2;
import core.AdNetwork;
import core.AdNetworkExtras;

import ads.errors.NetworkConfigException;
import ads.errors.NullDynamicConfigException;
import ads.errors.UnsupportedBannerFormatException;

import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import org.json.JSONObject;

import banner.AdSizeType;

public final class FacebookBannerAdapter implements AdPlacement {

    private FacebookNetwork network = null;
    private Context context = null;
    private AdSizeType format = null;
    private FacebookPlacementConfig placementConfig = null;

    private com.facebook.ads.f_2 adView = null;
    boolean adLoaded = false;
    /**
     * Passes this adapter as the AdHandle, so converted errors name this placement.
     */
    ErrorReporter errorReporter = new ErrorReporter(this);
    AdPlacementListener listener = null;

    /**
     * Handed back unchanged in onAdResult when the SDK's b() callback fires.
     */
    boolean pendingLoad;

    public FacebookBannerAdapter(FacebookNetwork network, Context context, AdSizeType format, boolean pendingLoad) {
        this.network = network;
        this.context = context;
        this.format = format;

        this.pendingLoad = pendingLoad;
    }

    /**
     * The no-argument a() sets adLoaded before notifying, so a listener that checks isReady from
     * inside onLoaded already sees true. a(error) only forwards the converted error and leaves
     * adLoaded as it was.
     */
    private com.facebook.ads.c_2 adListener = new com.facebook.ads.c_2() {

        @Override
        public final void a() {
            adLoaded = true;
            errorReporter.notifyLoaded();
        }

        @Override
        public final void a(com.facebook.ads.b_2 error) {
            errorReporter.notifyError(error);
        }

        @Override
        public final void b() {
            if (listener != null) {
                listener.onAdResult(FacebookBannerAdapter.this, pendingLoad);
            }
        }
    };

    @Override
    public final void checkIntegration() {}

    @Override
    public final void setEventListener(AdEventListener2 listener) {
        this.errorReporter.listener = listener;
    }

    @Override
    public final void onEvent(AdEvent event) {}

    @Override
    public final void setListener(AdPlacementListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setPlacementConfig(JSONObject json) throws NetworkConfigException {
        if (json == null) {
            throw new NullDynamicConfigException(network.getName());
        }

        placementConfig = new FacebookPlacementConfig(json);
    }

    @Override
    public final boolean acceptsCpm(int cpm) {
        return false;
    }

    @Override
    public final AdNetworkExtras getPlacementConfig() {
        return placementConfig;
    }

    @Override
    public final void load() throws UnsupportedBannerFormatException {
        String placementId = placementConfig.placementId;
        com.facebook.ads.e_2 adSize;

        switch (format) {
            case BANNER_320x50: {
                adSize = com.facebook.ads.e_2.a;
                break;
            }
            case BANNER_300x250: {
                adSize = com.facebook.ads.e_2.e;
                break;
            }
            case BANNER_728x90: {
                adSize = com.facebook.ads.e_2.d;
                break;
            }
            case BANNER_AUTO: {
                // screens at least 720dp high get the large banner
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Height in dp is heightPixels divided by density, floored. For example, 1920 px
                // at density 2.0 gives 960, which selects e_2.d, while 1280 px at 2.0 gives 640,
                // which selects e_2.c.
                adSize = (Math.floor(((float)metrics.heightPixels / metrics.density)) >= 720.0) ?
                        com.facebook.ads.e_2.d : com.facebook.ads.e_2.c;
                break;
            }
            default: {
                throw new UnsupportedBannerFormatException(this, format);
            }
        }

        this.adView = new com.facebook.ads.f_2(context, placementId, adSize);
        // The listener is attached before c() and a() are called, so any callback those calls
        // trigger reaches adLoaded and the ErrorReporter.
        adView.setAdListener(adListener);

        adView.c();
        adView.a();
    }

    @Override
    public final View getView() {
        return adView;
    }

    @Override
    public final boolean isReady() {
        return (adView != null) && adLoaded;
    }

    @Override
    public final void destroy() {
        if (adView != null) {
            adView.b();
        }

        adView = null;
        context = null;
    }

    @Override
    public final AdNetwork getNetwork() {
        return network;
    }
}
