/*
 * Wraps an AdManifestRegistrar labelled with the name of the handle's network; the interstitial
 * adapter adds requirements through the field and verifies them.
 */
package ads.mediation.flurry;

import core.AdHandle;

import android.content.Context;

import manifest.AdManifestRegistrar;

public final class FlurryManifestConfigurator {

    AdManifestRegistrar manifestConfigurator;

    public FlurryManifestConfigurator(AdHandle network, Context context) {
        this.manifestConfigurator = new AdManifestRegistrar(network.getNetwork().getName(), context);
    }
}
