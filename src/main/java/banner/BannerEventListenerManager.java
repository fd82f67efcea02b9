/*
 * Fans banner mediation outcomes out to registered BannerEventListener objects. The callback each
 * listener gets depends on the state field, which BannerNetworkMediationManager.setState keeps
 * equal to its own loading mode. On the first failed outcome it also calls a() on the request
 * holder.
 */
package banner;

import callback.Callback;

import com.adincube.sdk.BannerView;
import com.adincube.sdk.b_2;

import common.CollectionUtils;

import exceptions.AdException;

import settings.SettingsManager;

import mediation.MediationListener;

import loading.NetworkLoader;

import java.util.HashSet;
import java.util.Set;

public final class BannerEventListenerManager implements MediationListener {
    private SettingsManager adListener = null;
    BannerView bannerView = null;
    private Set<BannerEventListener> listeners = new HashSet<>();
    public b_2 adRequestHolder = null;
    /**
     * Makes the holder notification one-shot: it is set on the first failure and never cleared in
     * this class.
     */
    private boolean cachedNotified = false;
    /**
     * Mirrors the mediation manager's loading mode; any value other than CACHE or SHOW makes
     * onAdCached skip every listener callback.
     */
    int state = 0;

    public BannerEventListenerManager(BannerView bannerView, SettingsManager adListener) {
        this.bannerView = bannerView;
        this.adListener = adListener;
    }

    public final void onLoadError(final AdException adException) {
        CollectionUtils.invoke(this.adRequestHolder, new Callback() {
            @Override
            public final void accept(Object obj) {
            }
        });
    }

    /**
     * Backed by a HashSet, so adding the same listener twice still yields one callback per event.
     */
    public final void addListener(BannerEventListener bannerEventListener) {
        this.listeners.add(bannerEventListener);
    }

    @Override
    public final void onAdCached(final boolean success) {
        CollectionUtils.invokeAll("BannerEventListenerManager.onAdCached", this.listeners, new Callback() {
            @Override
            public final void accept(Object obj) {
                BannerEventListener bannerEventListener = (BannerEventListener) obj;

                // The same mediation outcome is reported as a cache result in CACHE mode and as a
                // show result in SHOW mode.
                if (BannerEventListenerManager.this.state == NetworkLoader.State.CACHE) {
                    bannerEventListener.onAdCached(success);
                } else if (BannerEventListenerManager.this.state == NetworkLoader.State.SHOW) {
                    bannerEventListener.onAdShown(success);
                }
            }
        });
        // Only a failure reaches the holder, and only once: two failed outcomes call a() once, and
        // a success in between calls nothing.
        if (!this.cachedNotified && !success) {
            this.cachedNotified = true;
            CollectionUtils.invoke(this.adRequestHolder, new Callback() {
                @Override
                public final void accept(Object obj) {
                    b_2 holder = (b_2) obj;
                    holder.a();
                }
            });
        }
    }

    public final void onAdShown(boolean success) {
        // A failure is always forwarded; a success is forwarded only when the settings allow ad
        // show requests.
        if (!success || this.adListener.getConfig(true, true).adShowRequestAllowed) {
            CollectionUtils.invoke(this.adRequestHolder, new Callback() {
                @Override
                public final void accept(Object obj) {
                }
            });
        }
    }
}
