/*
 * Wires this thermometer screen to view injection and to the threading helpers. onCreate makes its
 * injector current, builds and configures the error handler and temperature client, and then runs
 * the parent's onCreate. Once setContentView dispatches the injector, onViewsInjected binds every
 * view field and calls setupScreen. The options menu opens location or settings, or shares a
 * screenshot through a FileProvider. Request codes 1 and 2 go back to the location and settings
 * handlers. removeHelp, onLocationFound and updateDisplay pass their parent versions to
 * TaskScheduler, and fetchTemperature runs its parent version on BackgroundRunner.
 */
package fr.mitafen.android.thermometer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.injection.InjectionListener;
import app.injection.ViewFinder;
import app.injection.ViewInjector;
import threading.BackgroundRunner;
import threading.TaskScheduler;
import geocoding.ContextErrorHandler;
import geocoding.TemperatureClient;
import imaging.ViewCapture;
import share.ShareHelper;

import com.solsalor.android.thermometer.library.BaseApplication;
import com.solsalor.android.thermometertrial.R;

import java.io.File;
import java.io.IOException;

public final class ThermometerActivity_ extends ThermometerActivity
  implements ViewFinder, InjectionListener
{
  private final ViewInjector viewBinder = new ViewInjector();

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    ViewInjector previous = ViewInjector.swapCurrent(viewBinder);
    ViewInjector.register(this);
    // These are created before super.onCreate so they already exist while the parent's onCreate
    // runs.
    sourceChecker = ContextErrorHandler.create(this);
    weatherService = new TemperatureClient();
    // The full name is needed because the imported geocoding TemperatureClient hides the
    // same-named class in this package.
    fr.mitafen.android.thermometer.TemperatureClient.configureClient(weatherService, sourceChecker);
    super.onCreate(savedInstanceState);
    ViewInjector.swapCurrent(previous);
  }

  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    viewBinder.dispatch(this);
  }

  @Override
  public final void setContentView(View view,
                                   ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    viewBinder.dispatch(this);
  }

  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    viewBinder.dispatch(this);
  }

  @Override
  public final void onViewsInjected(ViewFinder viewFinder)
  {
    // The casts assume the layout's view types; an id absent from the layout leaves its field
    // null.
    backgroundView = (ImageView) viewFinder.findViewById(R.id.thermo_bg);
    leftPanel = viewFinder.findViewById(R.id.default_infos);
    infoPanel = viewFinder.findViewById(R.id.empty_left_container);
    londonPanel = viewFinder.findViewById(R.id.right_infos);
    londonIcon = viewFinder.findViewById(R.id.right_refresh);
    londonTemperature = (TextView) viewFinder.findViewById(R.id.right_temperature);
    londonCity = (TextView) viewFinder.findViewById(R.id.right_status);
    londonLayout = (RelativeLayout) viewFinder.findViewById(R.id.right_relative);
    leftLayout = (RelativeLayout) viewFinder.findViewById(R.id.left_relative);
    specialPanel = viewFinder.findViewById(R.id.empty_right_container);
    frogPanel = viewFinder.findViewById(R.id.frog_infos);
    creatureImage = (ImageView) viewFinder.findViewById(R.id.degreeUnitView);
    pointImage = (ImageView) viewFinder.findViewById(R.id.pointView);
    minusImage = (ImageView) viewFinder.findViewById(R.id.minusSignView);
    hundredsImage = (ImageView) viewFinder.findViewById(R.id.nb100View);
    tensImage = (ImageView) viewFinder.findViewById(R.id.nb10View);
    unitsImage = (ImageView) viewFinder.findViewById(R.id.nb1View);
    tenthsImage = (ImageView) viewFinder.findViewById(R.id.nb01View);
    soccerView = viewFinder.findViewById(R.id.soccer_ball_layout);
    overlayImage = (ImageView) viewFinder.findViewById(R.id.soccer_flag_japan);
    ballBackgroundImage = (ImageView) viewFinder.findViewById(R.id.soccer_ball_bkg);
    ballImage = (ImageView) viewFinder.findViewById(R.id.soccer_ball);
    mainLayout = (RelativeLayout) viewFinder.findViewById(R.id.frog_temprefresh);
    londonEarthImage = (ImageView) viewFinder.findViewById(R.id.london2012_earth);
    spareImage = (ImageView) viewFinder.findViewById(R.id.plum);
    // Called only after every field above is assigned.
    setupScreen();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    final int viewId = item.getItemId();
    boolean result;
    if (viewId == R.id.menu_location)
    {
      openLocationSettings();
      result = true;
    }
    else if (viewId == R.id.menu_settings)
    {
      openSettings();
      result = true;
    }
    else if (viewId == R.id.menu_share)
    {
      // record the event
      ((BaseApplication)getApplication()).trackEvent("ui_action", "button_press", "menu_share_button");

      // The screenshot goes under the app's internal files directory in a share folder.
      File shareDir = new File(getFilesDir(), "share");
      File screenshot = ViewCapture.captureView(this, findViewById(R.id.thermometerView)
          , shareDir, "Thermometer_screenshot.png", R.drawable.sharemsg);
      // A null result means the capture failed; the user sees a toast and nothing is shared.
      if (screenshot == null)
      {
        Toast.makeText(this, "Error while taking screenshot !", Toast.LENGTH_SHORT).show();
      }
      else
      {
        // Use the FileProvider to get a content URI
        Uri fileUri = FileProvider.getUriForFile(this, "fr.mitafen.android.thermometer.fileprovider", screenshot);

        try
        {
          ShareHelper.shareFile(this, fileUri, getResources().getText(R.string.share));
        }
        catch (IOException e)
        {
          // A failed share is only printed, and the item still counts as handled.
          e.printStackTrace();
        }
      }
      result = true;
    }
    else if (viewId == R.id.menu_location)
    {
      openLocationSettings();
      result = true;
    }
    else if (viewId == R.id.menu_settings)
    {
      openSettings();
      result = true;
    }
    else
    {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode,
                                     Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Codes other than 1 and 2 are left to the parent call above.
    switch (requestCode)
    {
      case 1:
        ThermometerActivity_.this.onLocationResult(resultCode, data);
        break;
      case 2:
        ThermometerActivity_.this.onSettingsResult(resultCode, data);
        break;
    }
  }

  @Override
  final void removeHelp()
  {
    // Help removal is delayed by 800 ms through TaskScheduler.
    TaskScheduler.schedule("", new Runnable()
    {
      @Override
      public void run()
      {
        ThermometerActivity_.super.removeHelp();
      }
    }, 800L);
  }

  @Override
  public final void onLocationFound(final double latitude,
                                    final double longitude, final int whichFix)
  {
    // The parent call is passed to TaskScheduler with zero delay instead of running inline; the
    // parameters are final so the runnable can capture them.
    TaskScheduler.schedule("", new Runnable()
    {
      @Override
      public void run()
      {
        ThermometerActivity_.super.onLocationFound(latitude, longitude, whichFix);
      }
    }, 0L);
  }

  @Override
  public final void updateDisplay(final int temp)
  {
    TaskScheduler.schedule("", new Runnable()
    {
      @Override
      public void run()
      {
        ThermometerActivity_.super.updateDisplay(temp);
      }
    }, 0L);
  }

  @Override
  public final void fetchTemperature(final double latitude,
                                     final double longitude, final int whichFix)
  {
    // The parent fetch runs as a BackgroundRunner task. Any Throwable it raises is handed to the
    // thread's default uncaught-exception handler.
    BackgroundRunner.execute(new BackgroundRunner.BackgroundTask("", "")
    {
      @Override
      public void execute()
      {
        try
        {
          ThermometerActivity_.super.fetchTemperature(latitude, longitude, whichFix);
        }
        catch (Throwable e)
        {
          Thread.getDefaultUncaughtExceptionHandler()
              .uncaughtException(
                  Thread.currentThread(), e);
        }
      }
    });
  }
}
