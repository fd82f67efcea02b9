/*
 * Adapts Amazon's InterstitialAd to the InterstitialAdapter interface. setActivity must come
 * before load or checkManifest, because both use the stored activity. Each load creates a fresh
 * SDK ad wired to the single shared AdListener. That listener reports load success and failure
 * through the AmazonEventForwarder, and dismissal through the InterstitialCallback. show displays
 * the current ad.
 */
package network.amazon;

import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import ads.errors.AdInitException;

import android.app.Activity;

import manifest.AdManifestRegistrar;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.InterstitialAd;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class AmazonInterstitialAd implements InterstitialAdapter {

  public AmazonInterstitialAd (AmazonAdNetwork adNetwork) {
    network = adNetwork;
  }

  @Override
  public AdNetworkExtras getExtras () {
    return null;
  }

  @Override
  public void configure (JSONObject json) {
    // irrelevant
  }

  @Override
  public void load () {
    // Each load() replaces the previous InterstitialAd, whose listener is detached first so its
    // late callbacks don't count as this load's result.
    if (interstitialAd != null) interstitialAd.setListener(null);
    interstitialAd = new InterstitialAd(activity);
    interstitialAd.setListener(this.adListener);
    interstitialAd.loadAd();
  }

  @Override
  public boolean supportsFormat (int format) {
    return false;
  }

  @Override
  public void show() {
    // Requires a load with no destroy since; otherwise interstitialAd is null and this call
    // throws.
    interstitialAd.showAd();
    // notifyReady is sent once showAd has been requested, not when loading finishes.
    if (listener != null) {
      listener.notifyReady();
    }
  }

  @Override
  public boolean isReady () {
    return (interstitialAd != null && interstitialAd.isReady());
  }

  @Override
  public void destroy () {
    // Detaching the listener keeps a late load or dismiss callback from reaching the forwarder or
    // callback after destroy.
    if (interstitialAd != null) interstitialAd.setListener(null);
    interstitialAd = null;
  }

  @Override
  public void setListener (InterstitialCallback listener_) {
    listener = listener_;
  }

  @Override
  public void checkManifest() throws AdInitException {
    // The registrar is told to require the INTERNET permission and the SDK's AdActivity with these
    // configChanges. verify then checks them against the manifest of the stored activity.
    AdManifestRegistrar reg = new AdManifestRegistrar(network.getName(), activity);
    reg.requirePermission("android.permission.INTERNET");
    HashMap<String, String> args = new HashMap<String, String>();
    args.put("android:configChanges", "keyboardHidden|orientation|screenSize");
    reg.requireActivity("com.amazon.device.ads.AdActivity", args);
    reg.verify();
  }

  @Override
  public void setActivity (Activity activity_) {
    activity = activity_;
  }

  private AmazonAdNetwork network = null;
  /*package*/ Activity activity = null;

  private com.amazon.device.ads.InterstitialAd interstitialAd = null;

  /*package*/ AmazonEventForwarder forwarder = new AmazonEventForwarder(this);
  /*package*/ InterstitialCallback listener = null;

  /**
   * Load outcomes go to the event forwarder, while dismissal goes to the separate
   * InterstitialCallback; expand and collapse are ignored.
   */
  private AdListener adListener = new AdListener() {

    @Override
    public void onAdLoaded (Ad ad, AdProperties adProperties) {
      forwarder.notifyLoaded();
    }

    @Override
    public void onAdFailedToLoad (Ad ad, AdError adError) {
      forwarder.notifyError(adError);
    }

    @Override
    public void onAdExpanded (Ad ad) {
      // irrelevant
    }

    @Override
    public void onAdCollapsed (Ad ad) {
      // irrelevant
    }

    @Override
    public void onAdDismissed (Ad ad) {
      if (listener != null) {
        // The callback receives the adapter itself, so it can tell which interstitial was closed.
        listener.notifyDismissed(AmazonInterstitialAd.this);
      }
    }

  };

  @Override
  public void setEventListener (AdEventListener2 eventListener) {
    forwarder.listener = eventListener;
  }

  @Override
  public void handleEvent (AdEvent event) {
    // irrelevant
  }

  @Override
  public AdNetwork getNetwork () {
    return network;
  }

}
