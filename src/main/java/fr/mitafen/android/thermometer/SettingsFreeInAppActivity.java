/*
 * Builds the settings screen for the in-app purchase build. The root activity calls
 * loadPreferences, which adds the general, notification, premium and about sections in that order
 * and then fills in the status-bar summary. Changes to status-bar notifications, unit or refresh
 * frequency are written into the shared ThermometerSettings instance. They then reach a service as
 * an intent with an integer "what" extra; a subclass supplies that intent through
 * createServiceIntent. A click on the premium checkbox opens one of two managed dialogs, chosen by
 * whether a subscription is active.
 */
package fr.mitafen.android.thermometer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.solsalor.android.thermometertrial.R;

/**
 * A {@link PreferenceActivity} that presents a set of application settings.
 */
public abstract class SettingsFreeInAppActivity extends SettingsRootActivity
{
  private final static String logTag = SettingsFreeInAppActivity.class.getSimpleName();
  private CheckBoxPreference statusBarPreference;
  private CheckBoxPreference premiumPreference;
  private ListPreference refreshFrequencyPreference;
  protected ThermometerSettings appState;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Set here because loadPreferences runs from onPostCreate, which comes after onCreate, so
    // every preference listener can read appState.
    appState = ThermometerSettings.getInstance(this);
  }

  /**
   * Each command is just an integer in the "what" extra, sent on an intent whose target service
   * class is chosen by the subclass.
   */
  protected final void sendServiceCommand(int what)
  {
    Intent serv = createServiceIntent(this);
    serv.putExtra("what", what);
    startService(serv);
  }

  abstract protected Intent createServiceIntent(Context context);

  /**
   * plugged true sends command 1 and false sends command 4; the unit and frequency listeners pass
   * true to push a refreshed notification.
   */
  final void updateNotifications(boolean plugged)
  {
    if(plugged)
    {
      sendServiceCommand(1);
    }
    else
    {
      sendServiceCommand(4);
    }
  }

  protected final void initNotificationPrefs()
  {
    // A bare PreferenceCategory gives the section a visible title; the XML resource after it is
    // appended to the same screen below it.
    PreferenceCategory fakeHeader = new PreferenceCategory(this);
    fakeHeader.setTitle(R.string.pref_header_notifications);
    getPreferenceScreen().addPreference(fakeHeader);
    addPreferencesFromResource(R.xml.pref_notification);
    // The cast and the listener call below assume the XML defines a CheckBoxPreference with this
    // key; if it is missing, findPreference returns null and the next line throws.
    statusBarPreference = (CheckBoxPreference) findPreference("notificationsStatusBar");
    statusBarPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        // A CheckBoxPreference hands its new state as a Boolean. Returning true lets the framework
        // persist it as well.
        boolean plugged = (Boolean)newValue;
        appState.statusBarNotifications =plugged;
        updateNotifications(plugged);
        return true;
      }
    });

    ListPreference units = (ListPreference) findPreference("unit");
    units.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        // ListPreference values arrive as strings, so an entry value that is not an integer makes
        // parseInt throw NumberFormatException.
        appState.unit = Integer.parseInt(newValue.toString());
        // The notification is only rebuilt while status-bar notifications are on, so it can show
        // the new unit.
        if(appState.statusBarNotifications)
        {
          updateNotifications(true);
        }
        return true;
      }
    });
  }

  protected final void initPremiumPrefs()
  {
    PreferenceCategory fakeHeader = new PreferenceCategory(this);
    fakeHeader.setTitle(R.string.pref_header_premium);
    getPreferenceScreen().addPreference(fakeHeader);
    addPreferencesFromResource(R.xml.pref_premium);
    premiumPreference = (CheckBoxPreference) findPreference("premium");
    // The box mirrors the purchase state in appState rather than the stored preference value.
    premiumPreference.setChecked(appState.hasAdvancedNotification());
    premiumPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
    {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        ((CheckBoxPreference) preference).setChecked(appState.hasAdvancedNotification());
        // The checkbox's own click has already toggled it by the time this listener runs, and the
        // line above undoes that toggle. As a result the box only changes when the purchase state
        // changes. An active subscription gets the cancellation dialog; anything else gets the
        // purchase dialog.
        if (appState.hasAdvancedNotification())
        {
          showDialog(DIALOG_NO_PURCHASE);
        }
        else
        {
          showDialog(DIALOG_PURCHASE);
        }
        return true;
      }
    });

    refreshFrequencyPreference = (ListPreference)findPreference("notificationsRefreshFrequency");
    refreshFrequencyPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        // The stored value is updated only after this returns true, so the summary is built from
        // newValue.
        updateSummaryFor(newValue.toString());
        if(appState.statusBarNotifications)
        {
          updateNotifications(true);
        }
        return true;
      }
    });
  }

  @Override
  protected void loadPreferences()
  {
    addPreferencesFromResource(R.xml.pref_general);
    initNotificationPrefs();
    initPremiumPrefs();
    addAboutPreferences();
    initRefreshFrequency();
  }

  /**
   * Must run after initNotificationPrefs and initPremiumPrefs, because updateSummaryFor uses both
   * the refresh-frequency list and the status-bar checkbox they look up.
   */
  protected final void initRefreshFrequency()
  {
    // Show the stored refresh frequency in the status bar summary.
    updateSummaryFor(appState.preferences.getNotificationsRefreshFrequency().get());
  }

  private void updateSummaryFor(String content)
  {
    // If content matches no entry value, index is -1 and the array access below throws.
    final int index = refreshFrequencyPreference.findIndexOfValue(content);
    // The label at the matching index fills the summary format. For example, a value that is the
    // list's second entry value gives index 1, and entries[1] is inserted.
    setStatusBarSummary(getString(R.string.pref_notifications_status_bar_summary, refreshFrequencyPreference.getEntries()[index]));
  }

  /**
   * setSummaryOn text is shown only while the checkbox is checked.
   */
  protected void setStatusBarSummary(String summary)
  {
    statusBarPreference.setSummaryOn(summary);
  }

  protected abstract void subscribeMonthly();

  /**
   * Lets subclasses resync the box after a purchase; it needs initPremiumPrefs to have run first,
   * or premiumPreference is null.
   */
  protected final void refreshPremiumCheck()
  {
    premiumPreference.setChecked(appState.hasAdvancedNotification());
  }

  /**
   * Dialog ids passed to showDialog and matched in onCreateDialog below.
   */
  private static final int DIALOG_PURCHASE = 6;
  private static final int DIALOG_NO_PURCHASE = 7;

  // Error handling
  private static final int DIALOG_BILLING_ERROR = 9;

  /**
   * With managed dialogs, the activity calls this once per id and reuses the dialog it gets back;
   * unknown ids go to the parent.
   */
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog;
    switch(id)
    {
      case DIALOG_PURCHASE:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(null);
        builder.setTitle(R.string.prefs_premium_title);
        builder.setMessage(R.string.prefs_premium_msg);
        // The neutral button starts the subscription flow, while the empty cancel listener only
        // dismisses.
        builder.setNeutralButton(R.string.premium_monthly, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            subscribeMonthly();
          }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
          }
        });
        dialog = builder.create();

        break;
      case DIALOG_NO_PURCHASE:
        builder = new AlertDialog.Builder(this);

        builder.setIcon(null);
        builder.setTitle(R.string.prefs_premium_title);
        builder.setMessage("The Premium subscription can only be canceled from the Google Play Store app.");
        builder.setPositiveButton("Play Store", new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            String packageName = getPackageName();
            try
            {
              // The market: scheme opens the Play Store app. If no activity handles it, the catch
              // opens the same details page over the web instead.
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
            catch(ActivityNotFoundException anfe)
            {
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
          }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
          }
        });
        dialog = builder.create();

        break;
      case DIALOG_BILLING_ERROR:
        AlertDialog.Builder billingError = new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setTitle(R.string.billing_error_title)
            .setMessage(R.string.billing_error_msg)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null);
        dialog = billingError.create();
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }

    return dialog;
  }
}
