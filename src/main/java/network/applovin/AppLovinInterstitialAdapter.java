/*
 * Fits AppLovin interstitials to InterstitialAdapter. load() asks the SDK for an ad, and
 * loadListener stores that ad in the field ad. It reports success or failure to the event listener
 * held in forwarder. show() builds a new dialog for the stored ad and attaches displayListener and
 * clickListener. These report to the InterstitialCallback given to setListener. Load results
 * therefore go through setEventListener, while display, dismissal and click go through
 * setListener.
 */
package network.applovin;

import ads.AdError2;
import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import ads.errors.AdInitException;
import ads.errors.AdsException;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

import interstitial.InterstitialAdapter;
import interstitial.InterstitialCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * AppLovin interstitial adapter. setActivity() must run before show() and checkManifest(). An ad
 * is kept from a successful load until destroy() or a failed load.
 */
public final class AppLovinInterstitialAdapter implements InterstitialAdapter {

  /**
   * network must not be null: load(), show() and getNetwork() all use it without checking.
   */
  public AppLovinInterstitialAdapter (AppLovinAdNetwork network_) {
    network = network_;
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
  public void load ()
      throws AdsException
  {
    // Checked first, so a missing service surfaces as AdsException rather than
    // NullPointerException.
    if (network.sdk.d() == null) {
      throw new AdsException("AppLovinAdService must not be null.");
    }
    // loadListener goes with the request, and its adReceived or failedToReceiveAd later sets or
    // clears ad.
    network.sdk.d().a(AppLovinAdSize.c, loadListener);
  }

  @Override
  public boolean supportsFormat (int format) {
    return false;
  }

  @Override
  public void show () {
    AppLovinAdNetworkSettings settings = network.settings;
    // settings.enabled is written to the SDK on every show(), before the dialog is created.
    network.sdk.b().g = settings.enabled;
    // A new dialog is created on every show(), bound to the activity last given to setActivity().
    dialog = AppLovinInterstitialAd.create(network.sdk, activity);
    dialog.setAdDisplayListener(displayListener);
    dialog.setAdClickListener(clickListener);
    // This shows the ad from the last successful load. show() does not clear ad, so isReady()
    // stays true after showing.
    dialog.showAndRender(ad);
  }

  @Override
  public boolean isReady () {
    // True from adReceived until destroy() or a failed load.
    return (ad != null);
  }

  @Override
  public void destroy () {
    // Clears ad as well, so isReady() is false after destroy().
    if (dialog != null) dialog.b();
    ad = null;
    dialog = null;
  }

  @Override
  public void setListener (InterstitialCallback listener_) {
    listener = listener_;
  }

  @Override
  public void checkManifest ()
      throws AdInitException
  {
    // The registrar is built from this adapter and the current activity, so setActivity() must
    // already have run.
    AppLovinActivityRegistrar registrar = new AppLovinActivityRegistrar(this, activity);
    registrar.registrar.requirePermission("android.permission.INTERNET");
    Map<String, String> params = null;
    // params is null, so no parameters go with the activity requirement.
    registrar.registrar.requireActivity("com.applovin.adview.AppLovinInterstitialActivity", params);
    // Runs after both requirements have been added, so it sees all of them.
    registrar.registrar.verify();
  }

  @Override
  public void setActivity (Activity activity_) {
    activity = activity_;
  }

  /**
   * Set once by the constructor and never changed afterwards.
   */
  private AppLovinAdNetwork network = null;

  /*package*/ Activity activity;
  /*package*/ InterstitialCallback listener;

  AppLovinAd ad;
  private AppLovinInterstitialAdDialog dialog;

  /*package*/ AppLovinCallbackHolder forwarder = new AppLovinCallbackHolder(this);

  /**
   * Created along with each adapter, so the callbacks always write to this instance's ad field.
   */
  private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener () {

    @Override
    public void adReceived (AppLovinAd ad_) {
      ad = ad_;
      // The ad is stored before this check, so isReady() turns true even when no event listener is
      // set.
      if (forwarder.listener != null) {
        forwarder.listener.onLoaded();
      }
    }

    @Override
    public void failedToReceiveAd (int code) {
      // A failure discards any earlier ad, so isReady() turns false.
      ad = null;
      if (forwarder.listener != null) {
        // map the AppLovin error code to an error type
        AdError2.AdErrorType errorType = AdError2.AdErrorType.UNKNOWN;
        // 204 maps to NO_MORE_INVENTORY, and -102 and -103 map to NETWORK. -6 and every other code
        // stay UNKNOWN.
        switch (code) {
          case 204:
            errorType = AdError2.AdErrorType.NO_MORE_INVENTORY;
            break;
          case -103:
          case -102:
            errorType = AdError2.AdErrorType.NETWORK;
            break;
          case -6:
            errorType = AdError2.AdErrorType.UNKNOWN;
            break;
          default:
            break;
        }
        // The message is only the numeric code, for example "-103".
        AdError2 adError = new AdError2(forwarder.context, errorType, Integer.toString(code));
        forwarder.listener.onFailed(adError);
      }
    }

  };

  private final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener () {

    // Callback a only passes notifyReady to the callback, so readiness is reported from the
    // display listener and not from the load result.
    @Override
    public void a (AppLovinAd ad) {
      if (listener != null) {
        listener.notifyReady();
      }
    }

    // Callback b passes this adapter to notifyDismissed, so the callback can tell which adapter
    // closed.
    @Override
    public void b (AppLovinAd ad) {
      if (listener != null) {
        listener.notifyDismissed(AppLovinInterstitialAdapter.this);
      }
    }

  };

  private final AppLovinAdClickListener clickListener = new AppLovinAdClickListener () {

    @Override
    public void adClicked (AppLovinAd ad) {
      if (listener != null) {
        // A click hands this adapter to the callback through setAdapter().
        listener.setAdapter(AppLovinInterstitialAdapter.this);
      }
    }

  };

  /**
   * Replaces the listener that loadListener reports to; null stops load reports, since both
   * branches check for it first.
   */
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
