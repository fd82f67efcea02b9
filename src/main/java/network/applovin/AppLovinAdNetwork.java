/*
 * Connects the AppLovin SDK to the AdNetwork interface for interstitials only; createAdPlacement
 * returns null, so this network supplies no banners. initialize parses the JSON config and obtains
 * the SDK instance for its key. isInitialized depends on that instance rather than on the
 * settings. configureSdk does nothing, and getVersion reports a fixed string instead of asking the
 * SDK.
 */
package network.applovin;

import ads.AdConfig;
import ads.AdNetwork;

import ads.errors.NetworkConfigReadException;
import ads.mediation.AdPlacement;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import sizes.AdSizeType;

public final class AppLovinAdNetwork implements AdNetwork {

  public AppLovinAdNetwork () {
    // Referring to the SDK class makes construction fail with NoClassDefFoundError when the
    // AppLovin SDK is not on the classpath.
    AppLovinSdk.class.getSimpleName();
  }

  @Override
  public void initialize (Context context, JSONObject config) throws NetworkConfigReadException {
    settings = new AppLovinAdNetworkSettings(config);

    String sdkKey = settings.appKey;

    AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings();
    sdkSettings.f = "NONE";
    sdkSettings.e = "NONE";

    // If parsing the settings throws, this line never runs, so sdk stays null and isInitialized
    // stays false.
    sdk = AppLovinSdk.getInstance(sdkKey, sdkSettings, context);
  }

  @Override
  public void configureSdk (Context context) {
    // irrelevant
  }

  @Override
  public boolean isInitialized () {
    return (sdk != null);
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
    return "AppLovin";
  }

  @Override
  public String getVersion (Context context) {
    return "6.3.2";
  }

  @Override
  public AdPlacement createAdPlacement (Context context, AdSizeType size, boolean enabled) {
    return null;
  }

  @Override
  public InterstitialAdapter createInterstitialAdapter (Activity activity) {
    AppLovinInterstitialAdapter adapter = new AppLovinInterstitialAdapter(this);
    adapter.setActivity(activity);
    return adapter;
  }

  /*package*/ AppLovinAdNetworkSettings settings;
  /*package*/ AppLovinSdk sdk = null;

}
