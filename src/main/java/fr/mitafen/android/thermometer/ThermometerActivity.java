/*
 * Concrete thermometer screen that names which location and settings activities to launch and sets
 * up billing. initBilling stores a BillingHelper in a static field, with a listener that stops
 * refreshing when settings report any notification. checkBillingReady lets other code check that
 * field before use, and onDestroy detaches and disposes the helper.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.widget.Toast;

public class ThermometerActivity extends ThermometerFreeInAppActivity
{
  private final static String logTag = ThermometerActivity.class.getSimpleName();
  /**
   * Static, so one helper is shared by all instances: each initBilling replaces it, and any
   * instance's onDestroy clears it.
   */
  static public BillingHelper billingHelper;

  @Override
  protected final Class<?> getLocationActivityClass()
  {
    return LocationRootActivity_.class;
  }

  @Override
  protected final Class<?> getSettingsActivityClass()
  {
    return SettingsActivity_.class;
  }

  @Override
  protected final void initBilling()
  {
    billingHelper = new BillingHelper();
    billingHelper.setup(this, new BillingHelper.BillingListener()
        {
          @Override
          public void onSettingsUpdated(ThermometerSettings newSettings)
          {
            // Tests the activity's own settings field, not the newSettings argument.
            if(settings.hasAnyNotification())
            {
              stopRefreshing();
            }
          }

          @Override
          public void onError()
          {
          }
        });
  }

  static protected boolean checkBillingReady(Context context)
  {
    if (billingHelper == null)
    {
      // A null helper gives a long toast to the user and a false result.
      Toast.makeText(context, "Oups! Something went wrong... In-app purchase is temporary disabled..."
          + "Please contact us if it never works: contact@support.example", Toast.LENGTH_LONG).show();
      return false;
    }

    return true;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (billingHelper != null)
    {
      // The listener is cleared before dispose so the helper no longer holds this activity's
      // anonymous listener.
      billingHelper.listener = null;
      billingHelper.dispose();
      billingHelper = null;
    }
  }
}
