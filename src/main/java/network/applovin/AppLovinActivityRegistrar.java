/*
 * Creates an AdManifestRegistrar labelled with the handle's network name and keeps it in a
 * package-visible field; this needs the handle's getNetwork to return a non-null value.
 */
package network.applovin;

import ads.AdHandle;

import android.content.Context;

import manifest.AdManifestRegistrar;

public final class AppLovinActivityRegistrar {

  public AppLovinActivityRegistrar (AdHandle context, Context androidContext) {
    registrar = new AdManifestRegistrar(context.getNetwork().getName(), androidContext);
  }

  /*package*/ AdManifestRegistrar registrar = null;

}
