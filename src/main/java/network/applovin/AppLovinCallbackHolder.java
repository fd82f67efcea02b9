/*
 * Pairs an AdHandle with a package-visible AdEventListener2 slot that stays null until something
 * assigns it.
 */
package network.applovin;

import ads.AdEventListener2;
import ads.AdHandle;

public final class AppLovinCallbackHolder {

  public AppLovinCallbackHolder (AdHandle context_) {
    context = context_;
  }

  /*package*/ AdHandle context = null;
  /*package*/ AdEventListener2 listener = null;

}
