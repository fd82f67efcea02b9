package adapter.ogury;

import android.content.Context;

import ads.core.AdHandle;

import ads.manifest.AdManifestRegistrar;

/**
 * Helper class for registering Ogury's components to Android Manifest
 */
public final class OguryManifestRegistrar {

    AdManifestRegistrar manifest = null;

    public OguryManifestRegistrar(AdHandle handle, Context context) {
        // Entries are recorded under the handle's network name until commit.
        manifest = new AdManifestRegistrar(handle.getNetwork().getName(), context);
    }
}
