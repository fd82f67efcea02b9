/*
 * Holds listener references and a displayed flag for one Flurry adapter, banner or interstitial,
 * which passes itself as the AdHandle. Adapters write these package-private fields directly; the
 * class has no behaviour of its own.
 */
package ads.mediation.flurry;

import adapterconfig.InterstitialAdapterConfiguration;

import core.AdEventListener2;
import core.AdHandle;

import ads.mediation.AdPlacementListener;

import interstitial.InterstitialCallback;

public final class FlurryBannerState {

    private AdHandle network = null;

    AdEventListener2 eventListener = null;
    InterstitialCallback interstitialListener = null;
    InterstitialAdapterConfiguration analytics = null;
    AdPlacementListener adListener = null;
    boolean displayed;

    public FlurryBannerState(AdHandle network) {
        this.network = network;
    }
}
