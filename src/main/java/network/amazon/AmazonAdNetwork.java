/*
 * Connects the Amazon ad SDK to the AdNetwork interface. initialize parses the JSON config into
 * AmazonAdNetworkSettings and then hands its app key to the SDK. The network counts as initialized
 * as soon as those settings exist. It also builds banner placements and interstitial adapters,
 * each holding a reference back to this network.
 */
package network.amazon;

import ads.AdConfig;
import ads.AdNetwork;

import ads.errors.NetworkConfigReadException;
import ads.mediation.AdPlacement;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.AdRegistration;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import sizes.AdSizeType;

public final class AmazonAdNetwork implements AdNetwork {

  public AmazonAdNetwork () {
    // Referring to the SDK class makes construction fail with NoClassDefFoundError when the Amazon
    // SDK is not on the classpath.
    AdRegistration.class.getSimpleName();
  }

  @Override
  public void initialize (Context context, JSONObject config) throws NetworkConfigReadException {
    settings = new AmazonAdNetworkSettings(config);
    configureSdk(context);
  }

  @Override
  public void configureSdk (Context context) {
    // Reads settings, so it needs initialize to have run first; otherwise settings is null.
    AdRegistration.setAppKey(settings.appKey);
  }

  @Override
  public boolean isInitialized () {
    return (settings != null);
  }

  @Override
  public boolean isReusable () {
    return true;
  }

  @Override
  public AdConfig getConfig () {
    return settings;
  }

  @Override
  public String getName () {
    return "Amazon";
  }

  @Override
  public String getVersion (Context context) {
    return AdRegistration.getVersion();
  }

  @Override
  public AdPlacement createAdPlacement (Context context, AdSizeType size, boolean enabled) {
    return new AmazonBannerAd(this, context, size, enabled);
  }

  @Override
  public InterstitialAdapter createInterstitialAdapter (Activity activity) {
    AmazonInterstitialAd adapter = new AmazonInterstitialAd(this);
    adapter.setActivity(activity);
    return adapter;
  }

  private AmazonAdNetworkSettings settings;

}
