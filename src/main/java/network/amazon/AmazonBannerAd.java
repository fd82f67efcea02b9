/*
 * Shows an Amazon banner as an AdPlacement. load maps the requested AdSizeType to an SDK size,
 * replaces any previous AdLayout, sizes the view, and starts the request. The SDK's callbacks set
 * the loaded flag and pass results to the AmazonEventForwarder, which only reaches the caller once
 * setEventListener has been called. getView exposes the current layout, and destroy releases it.
 */
package network.amazon;

import ads.AdEvent;
import ads.AdEventListener2;
import ads.AdNetwork;
import ads.AdNetworkExtras;

import ads.errors.UnsupportedBannerFormatException;
import ads.mediation.AdPlacementListener;
import ads.mediation.AdPlacement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import util.DisplayUtil;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;

import org.json.JSONObject;

import sizes.AdSizeType;

public final class AmazonBannerAd implements AdPlacement {

  private AmazonAdNetwork network = null;

  private Context context = null;
  private AdSizeType size = null;

  private AdLayout layout = null;

  private boolean enabled;
  /*package*/ boolean loaded = false;

  /*package*/ AmazonEventForwarder forwarder = new AmazonEventForwarder(this);

  /**
   * Shared by every layout this placement creates. A successful load sets loaded and notifies the
   * forwarder, and a failure passes the SDK error on for translation. Expand, collapse and dismiss
   * events are ignored.
   */
  private AdListener adListener = new AdListener() {

    @Override
    public void onAdLoaded (Ad ad, AdProperties adProperties) {
      loaded = true;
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
      // irrelevant
    }

  };

  public AmazonBannerAd (AmazonAdNetwork network_, Context context_, AdSizeType size_, boolean enabled_) {
    network = network_;
    context = context_;
    size = size_;
    enabled = enabled_;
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
  public void load () throws UnsupportedBannerFormatException {
    // This first switch rejects unsupported sizes before anything is torn down, so a failed load
    // leaves the previous layout and its loaded state intact.
    AdSize adSize;
    switch (size) {
      case BANNER_AUTO:    adSize = AdSize.SIZE_AUTO_NO_SCALE; break;
      case BANNER_320x50:  adSize = AdSize.SIZE_320x50;        break;
      case BANNER_300x250: adSize = AdSize.SIZE_300x250;       break;
      case BANNER_728x90:  adSize = AdSize.SIZE_728x90;        break;
      default:
        throw new UnsupportedBannerFormatException(this, size);
    }
    // The previous layout is destroyed, and the new one is not loaded until its callback says so.
    if (layout != null) layout.destroy();
    loaded = false;
    layout = new AdLayout(context, adSize);
    layout.setListener(adListener);
    // Gives the view the same dimensions as the chosen format, each passed through
    // DisplayUtil.dpToPx. The auto size instead fills the parent's width and wraps its height.
    switch (size) {
      case BANNER_AUTO:
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        break;
      case BANNER_320x50:
        layout.setLayoutParams(
            new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 320), DisplayUtil.dpToPx(context, 50)));
        break;
      case BANNER_300x250:
        layout.setLayoutParams(
            new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 300), DisplayUtil.dpToPx(context, 250)));
        break;
      case BANNER_728x90:
        layout.setLayoutParams(
            new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context, 728), DisplayUtil.dpToPx(context, 90)));
        break;
      default:
        throw new UnsupportedBannerFormatException(this, size);
    }
    layout.enableAutoShow();
    layout.loadAd();
  }

  @Override
  public boolean supportsFormat (int format) {
    return false;
  }

  @Override
  public View getView () {
    return layout;
  }

  @Override
  public void setListener (AdPlacementListener listener) {
    // irrelevant
  }

  @Override
  public void onResume () {
    // irrelevant
  }

  @Override
  public boolean isLoaded () {
    // Both conditions are needed: loaded is not reset by destroy, so the null check is what makes
    // a destroyed placement report false.
    return (layout != null && loaded);
  }

  @Override
  public void setEventListener (AdEventListener2 eventListener) {
    // Load results go only through the forwarder, so callbacks that arrive before a listener is
    // set are dropped.
    forwarder.listener = eventListener;
  }

  @Override
  public void handleEvent (AdEvent event) {
    // irrelevant
  }

  @Override
  public void destroy () {
    if (layout != null) layout.destroy();
    // Clearing the reference makes getView return null and keeps a later load from destroying the
    // same layout twice.
    layout = null;
  }

  @Override
  public AdNetwork getNetwork () {
    return network;
  }

}
