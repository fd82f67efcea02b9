/*
 * Wraps an AdManifestRegistrar named after the handle's network and built for the given context;
 * AppNext adapters add their manifest entries through its field.
 */
package appnext;

import android.content.Context;

import ads.AdHandle;

import manifest.AdManifestRegistrar;

public final class AppnextManifestRegistrar {

	AdManifestRegistrar manifest = null;

	public AppnextManifestRegistrar(AdHandle ah, Context context) {
		manifest = new AdManifestRegistrar(ah.getNetwork().getName(), context);
	}
}
