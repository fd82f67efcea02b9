/*
 * Ad-supported thermometer screen. usesSpecialLayout returns true here, so onCreate starts a
 * 6-second timeout, and on any launch but the first it creates an interstitial and marks it
 * pending. onPrepare inflates the banner container into the main root and loads the banner.
 * finishRequest keeps the temperature and polls every 100 ms until the banner loads or the timeout
 * passes, then shows it 2 s later. The pending interstitial is offered on return from the location
 * or settings screens. The banner container's top margin follows the action bar as it shows or
 * hides.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsalor.android.thermometertrial.R;

import fr.mitafen.android.ad.AdinCubeBannerView;
import fr.mitafen.android.ad.AdinCubeInterstitial;

/**
 * Thermometer screen of the ad-supported version.
 */
public abstract class ThermometerFreeActivity extends ThermometerRootActivity
{
  private final static String logTag = ThermometerFreeActivity.class.getSimpleName();
  /**
   * True from onCreate until the interstitial has been shown once.
   */
  private boolean adPending;
  /**
   * Set 6000 ms after onCreate and never reset, so after that the display stops waiting for the
   * banner.
   */
  private boolean timeoutReached;
  private int pendingTemperature;
  protected RelativeLayout adContainer;
  private RelativeLayout mainRoot;
  private AdinCubeBannerView bannerView;
  private AdinCubeInterstitial interstitialAd;
  private int menuOpenCount;
  private int actionBarHeight;

  Runnable waitForAdRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      // Example: finishRequest at 1 s after onCreate with a banner that never loads polls until
      // the 6 s timeout, then shows the temperature at about 8 s. A banner loaded by 1.3 s gives
      // display at about 3.3 s.
      if(timeoutReached || (bannerView != null && bannerView.isLoaded()))
      {
        refreshHandler.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            updateDisplay(pendingTemperature);
          }
        }, 2000);
        return;
      }

      // Reposts itself until the condition holds; onDestroy removes it.
      refreshHandler.postDelayed(waitForAdRunnable, 100);
    }
  };

  Runnable timeoutRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      timeoutReached = true;
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    if(usesSpecialLayout())
    {
      // On the first launch no interstitial is prepared, so adPending stays false.
      if(usesSpecialLayout() && !firstLaunch)
      {
        adPending = true;
        if(interstitialAd == null)
        {
          interstitialAd = new AdinCubeInterstitial(this);
        }
      }
      // The timeout starts whether or not an interstitial was prepared.
      refreshHandler.postDelayed(timeoutRunnable, 6000);
    }
  }

  @Override
  protected final void onPrepare()
  {
    super.onPrepare();

    if(usesSpecialLayout())
    {
      getLondon2012();
    }
  }

  @Override
  protected final void finishRequest(int temp)
  {
    if(!usesSpecialLayout())
    {
      super.finishRequest(temp);
      return;
    }

    // Only the latest temperature is kept. Each call posts its own poller, and each poller shows
    // pendingTemperature as it is when it fires.
    pendingTemperature = temp;
    refreshHandler.post(waitForAdRunnable);
  }

  @Override
  protected final void setupActionBar()
  {
    super.setupActionBar();

    TypedValue tv = new TypedValue();
    // Resolves the theme's action bar size attribute to its dimension resource and converts it to
    // pixels for the ad container margin.
    getTheme().resolveAttribute(android.support.design.R.attr.actionBarSize, tv, true);
    actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
  }

  private void setError(int top)
  {
    // The container is inflated on demand; if it is still null, the margin is left alone.
    if(adContainer == null)
    {
      getLondon2012();
      if(adContainer == null)
      {
        return;
      }
    }
    // The cast holds because adding the container to the RelativeLayout root gives it
    // RelativeLayout parameters.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
    params.setMargins(0, top, 0, 0);
    adContainer.setLayoutParams(params);
  }

  @Override
  protected final void showActionBar()
  {
    super.showActionBar();

    if(usesSpecialLayout())
    {
      setError(actionBarHeight);
    }
  }

  @Override
  protected final void hideActionBar()
  {
    super.hideActionBar();

    if(usesSpecialLayout())
    {
      setError(0);
    }
  }

  @Override
  final void openLocationSettings()
  {
    menuOpenCount++;

    super.openLocationSettings();
  }

  @Override
  final void openSettings()
  {
    menuOpenCount++;

    super.openSettings();
  }

  private void showNoLocationSources()
  {
    if(!usesSpecialLayout())
    {
      return;
    }

    // The && stops interstitialAd from being touched unless adPending is true, and the two are set
    // together in onCreate. If the ad is not ready, it stays pending for the next return.
    if(adPending && interstitialAd.showIfReady())
    {
      adPending = false;
    }
  }

  @Override
  final void onLocationResult(int resultCode, Intent data)
  {
    // The interstitial is offered before the parent handles a location result, but after it
    // handles a settings result.
    showNoLocationSources();
    super.onLocationResult(resultCode, data);
  }

  @Override
  void onSettingsResult(int resultCode, Intent data)
  {
    super.onSettingsResult(resultCode, data);

    showNoLocationSources();
  }

  @Override
  protected void onDestroy()
  {
    // Removing both runnables stops polling and the timeout once the activity is destroyed.
    refreshHandler.removeCallbacks(waitForAdRunnable);
    refreshHandler.removeCallbacks(timeoutRunnable);

    if(bannerView != null)
    {
      bannerView.destroy();
      bannerView = null;
    }

    super.onDestroy();
  }

  @Override
  protected boolean usesSpecialLayout()
  {
    return true;
  }

  protected void getLondon2012()
  {
    // Each call inflates and adds a new container; only the first call, while bannerView is null,
    // finds the banner and starts its load.
    adContainer = (RelativeLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_front_layout, null);
    mainRoot = (RelativeLayout) findViewById(R.id.main_root);
    mainRoot.addView(adContainer);

    if(bannerView == null)
    {
      bannerView = (AdinCubeBannerView) findViewById(R.id.ad_banner_view);
      adContainer.setVisibility(View.VISIBLE);
      bannerView.banner.load();
    }
  }
}
