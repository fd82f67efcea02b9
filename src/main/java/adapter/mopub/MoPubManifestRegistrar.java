package adapter.mopub;

import android.content.Context;

import ads.core.AdHandle;

import ads.manifest.AdManifestRegistrar;

/**
 * Helper class for registering essential Activities & flags to Android Manifest
 */
public final class MoPubManifestRegistrar {

    /**
     * Entries are recorded under the handle's network name. Callers add entries through manifest,
     * then commit.
     */
    AdManifestRegistrar manifest = null;

    public MoPubManifestRegistrar(AdHandle handle, Context context) {
        manifest = new AdManifestRegistrar(handle.getNetwork().getName(), context);
    }
}
