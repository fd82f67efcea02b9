/*
 * Runs banner mediation by building NetworkLoader instances that start in its CACHE or SHOW mode
 * and reacting when a pass ends without an ad. The mode is shared with the
 * BannerEventListenerManager through setState, so listener callbacks follow the same state. A
 * CACHE pass that loads nothing is either rerun in SHOW mode or reported once as a missed show,
 * depending on bannerFailLoadNotify. show() walks the result's networks until one yields a view.
 * That handle becomes current: it drives ready notifications, receives clicks through the internal
 * listener, and is released on the next show or on destroy.
 */
package banner;

import android.content.Context;
import android.view.View;

import ads.mediation.AdPlacement;
import bannerads.BannerMediationEventListener;

import adapter.AdHandle;
import adapter.NetworkAdapter;

import banner.errors.LoadNotCalledError;

import callback.Callback;

import identity.AdIdManager;

import cache.ResponseCache;

import common.CollectionUtils;
import common.DebugLog;
import common.Logger;

import exceptions.AdException;
import exceptions.NoAdException;
import exceptions.NoFillException;

import settings.SettingsManager;

import mediation.AbstractNetworkMediationManager;
import mediation.AdapterRegistry;
import mediation.MediationManager;
import mediation.NetworkBlacklist;

import mediation2.AdRequestRegistry;
import loading.BaseNetworkLoader;
import loading.NetworkLoader;
import mediation2.NetworkOrderTimerImpl;

import sdk.config.Config;
import sdk.config.ReportingContext;

import model.AdConfig;
import model.AdFormat;
import model.AdNetwork;
import model.AdRequestInfo;
import model.AdResult;
import model.NetworkIterator;

public final class BannerNetworkMediationManager extends AbstractNetworkMediationManager {

    public AdRequestInfo placement = null;
    /**
     * Starts in CACHE; change it through setState so the listener manager stays in step.
     */
    public int state = NetworkLoader.State.CACHE;
    private BannerEventListenerManager listenerManager = null;
    private AdHandle currentAdapter = null;
    public String currentNetworkName = null;
    /**
     * Limits reportShow to one missed-show report per manager instance; nothing in this class
     * resets it.
     */
    private boolean showReported = false;
    /**
     * Attached to each handle before its view is requested in show(). Clicks go to the event
     * dispatcher, and any Throwable is logged with the banner config instead of being thrown back
     * into the network's callback.
     */
    private BannerMediationEventListener listener = new BannerMediationEventListener() {
        @Override
        public final void onAdClicked(AdPlacement adPlacement, boolean flag) {
            try {
                BannerEventListenerManager listenerManager = BannerNetworkMediationManager.this.listenerManager;
                CollectionUtils.invoke(listenerManager.adRequestHolder, new Callback() {
                    @Override
                    public final void accept(Object obj) {
                    }
                });
                BannerNetworkMediationManager.this.eventDispatcher.dispatchClick(adPlacement, flag);
            } catch (Throwable th) {
                Logger.logAdError("BannerNetworkMediationManager#BannerMediationEventListener.onAdClicked", AdFormat.BANNER,
                        BannerNetworkMediationManager.this.getAdConfig(), th);
            }
        }
    };
    private Context context;

    public BannerNetworkMediationManager(Context context,
                                         SettingsManager adListener,
                                         AdIdManager configManager,
                                         BannerEventListenerManager bannerEventListenerManager,
                                         AdapterRegistry adapterRegistry,
                                         ResponseCache cacheManager,
                                         MediationManager mediationManager,
                                         AdRequestRegistry adRequestRegistry,
                                         NetworkBlacklist networkBlacklist) {
        super(adListener, configManager, bannerEventListenerManager, adapterRegistry, cacheManager, mediationManager, adRequestRegistry, networkBlacklist);
        this.context = context;
        this.listenerManager = bannerEventListenerManager;
    }

    private void reportShow(AdResult adResult) {
        // The guard keeps later failed passes from tracking the miss or raising NoFillException a
        // second time.
        if (!this.showReported) {
            this.showReported = true;
            this.eventTracker.trackMissed(ReportingContext.SHOW, adResult);
            this.listenerManager.onLoadError(new NoFillException());
        }
    }

    @Override
    protected final AdHandle createAd(boolean showRequested, NetworkAdapter adapter, Context context) {
        return adapter.createAd(context, this.placement, showRequested);
    }

    @Override
    public final AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    // Keeps the listener manager on the same loading state as this manager.
    public final void setState(int state) {
        this.state = state;
        this.listenerManager.state = state;
    }

    @Override
    public final AdConfig getAdConfig() {
        // Returns null while no placement is set, and callers such as createLoader and the click
        // logger pass that null on unchanged.
        return placement == null ? null : this.placement.config;
    }

    @Override
    protected final void detachHandle(AdHandle adapter) {
        // Only AdPlacement handles carry a banner listener, so other handles are left unchanged
        // when detached.
        if (adapter instanceof AdPlacement) {
            ((AdPlacement) adapter).setListener((BannerMediationEventListener) null);
        }
    }

    @Override
    protected final BaseNetworkLoader createLoader(AdResult adResult, Config config) {
        NetworkLoader loader = new NetworkLoader(adResult, new NetworkOrderTimerImpl(AdFormat.BANNER, getAdConfig()), this, this.loaderDelegate, config.minInterstitialPeriod, config.getMaxShowsForType(AdFormat.BANNER), config.timeBetweenInterstitialLoads);
        // The loader gets a copy of the mode when it is created, so later setState calls do not
        // reach it on their own.
        loader.state = this.state;
        loader.addListener(this);
        return loader;
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final void onMediationFinished(AdResult adResult) {
        super.onMediationFinished(adResult);
        NetworkLoader loader = (NetworkLoader) adResult.loader;
        // Only unloaded results are handled here; a loaded result needs nothing beyond the
        // superclass handling.
        if (!adResult.loaded) {
            Config config = this.settingsManager.getConfig(true, true);
            if (loader.state == NetworkLoader.State.CACHE) {
                // Nothing cached: either retry in show mode or report the missed show.
                if (config.bannerFailLoadNotify) {
                    // The loader's state was copied when it was created, so it is switched to SHOW
                    // explicitly before reset restarts it. For example, a CACHE pass with no fill
                    // reruns as SHOW, and if that also fails the SHOW branch below reports the
                    // miss.
                    setState(NetworkLoader.State.SHOW);
                    loader.state = NetworkLoader.State.SHOW;
                    adResult.loader.reset();
                } else {
                    reportShow(adResult);
                }
            } else if (loader.state == NetworkLoader.State.SHOW) {
                reportShow(adResult);
            }
        }
    }

    @Override
    protected final void notifyReadyState() {
        // Readiness reflects whether a handle is currently displayed, and the displayed network's
        // name is passed along with it.
        if (this.currentAdapter != null) {
            this.readyListener.onReady(true, this.currentAdapter.getNetworkAdapter().getNetworkName());
        } else {
            this.readyListener.onReady(false, null);
        }
    }

    @Override
    protected final ReportingContext getReportingContext() {
        return ReportingContext.IS_READY;
    }

    @Override
    protected final void onLoadNotCalled() throws LoadNotCalledError {
        throw new LoadNotCalledError();
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Superclass cleanup runs first; the displayed handle is then destroyed and cleared, so a
        // second destroy call skips it.
        if (this.currentAdapter != null) {
            this.currentAdapter.destroy();
            this.currentAdapter = null;
        }
    }

    public final View show() throws AdException {
        AdResult adResult = getResult();

        // The previous handle is released before a new one is chosen, so at most one handle is
        // current at a time.
        release(this.currentAdapter);
        this.currentAdapter = null;
        NetworkIterator cursor = adResult.networkIterator();

        View view = null;
        // Stops at the first network whose handle returns a non-null view; a handle that throws or
        // returns null is skipped and the next network is tried.
        while (this.currentAdapter == null && cursor.hasNext()) {
            AdNetwork n = cursor.nextNetwork();
            try {
                ((AdPlacement) n.handle).setListener(listener);
                view = ((AdPlacement) n.handle).getView();
            } catch (Throwable th) {
                DebugLog.logDebugWithThrowable("Error caught while displaying ad from network '%s'. Mediation will continue.", n.name, th);
                Logger.logAdErrorWithFormat("AbstractNetworkMediationManager.show", n.name, AdFormat.BANNER, this.placement.config, th);
            }
            if (view != null) {
                this.currentAdapter = n.handle;
                this.currentNetworkName = this.currentAdapter.getNetworkAdapter().getNetworkName();
                this.eventDispatcher.dispatchShown(adResult, this.currentAdapter);
                this.impressionTracker.trackImpression(n.name, AdFormat.BANNER, getAdConfig());
            }
        }
        // Networks the cursor recorded as failed are reported even when a later network succeeded.
        if (cursor.failedNetworks.size() > 0) {
            reportFailedNetworks(adResult, cursor.failedNetworks);
        }
        // The attempt is tracked on every call, whether or not a view was found.
        this.eventTracker.trackAttempt(ReportingContext.SHOW, adResult);
        if (view == null) {
            // With no view, a still-running loader yields NoFillException without a reset.
            // Otherwise the loader is reset if any network failed, and NoAdException is thrown.
            if (adResult.loader.isRunning()) {
                throw new NoFillException();
            }
            if (cursor.failedNetworks.size() > 0) {
                adResult.loader.reset();
            }
            throw new NoAdException();
        }
        finishShow(adResult, this.currentAdapter);

        return view;
    }
}
