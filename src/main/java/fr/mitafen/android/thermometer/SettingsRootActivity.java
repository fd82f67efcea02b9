/*
 * Base preference screen. In onPostCreate it points the PreferenceManager at the file named by
 * prefsName and then calls loadPreferences, which subclasses override to build their own sections;
 * the base version shows the general and about sections. Below Lollipop, onCreateView inflates
 * AppCompat versions of common form widgets so they take AppCompat styling. Each resume reports a
 * screen view to the application.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;

import com.solsalor.android.thermometer.library.BaseApplication;
import com.solsalor.android.thermometertrial.R;

import fr.mitafen.android.library.preference.AppCompatPreferenceActivity;

public class SettingsRootActivity extends AppCompatPreferenceActivity
{
  /**
   * Public and mutable, but it only takes effect if changed before onPostCreate sets the file
   * name.
   */
  public static String prefsName = "MyPrefs";

  protected final void addAboutPreferences()
  {
    PreferenceCategory fakeHeader = new PreferenceCategory(this);
    fakeHeader.setTitle(R.string.app_name);
    getPreferenceScreen().addPreference(fakeHeader);
    addPreferencesFromResource(R.xml.pref_about);
  }

  final void openAbout()
  {
    AboutActivity_.intentBuilder(this).start();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    // Store preference values in a separately named file.
    getPreferenceManager().setSharedPreferencesName(prefsName);
    // Runs after the file name is set, so the preferences added here read and write that file. It
    // also runs after the subclass's onCreate, so fields set there are ready.
    loadPreferences();
  }

  @Nullable
  @Override
  public View onCreateView(String name, Context context, AttributeSet attrs)
  {
    // Widgets the parent already creates are used as they are; the AppCompat fallbacks below apply
    // only when it returns null.
    View v = super.onCreateView(name, context, attrs);
    if (v != null)
    {
      return v;
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
    {
      switch (name)
      {
        case "EditText":
          return new AppCompatEditText(this, attrs);
        case "Spinner":
          return new AppCompatSpinner(this, attrs);
        case "CheckBox":
          return new AppCompatCheckBox(this, attrs);
        case "RadioButton":
          return new AppCompatRadioButton(this, attrs);
        case "CheckedTextView":
          return new AppCompatCheckedTextView(this, attrs);
      }
    }

    // Returning null leaves the view to the default inflater.
    return null;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    ((BaseApplication)getApplication()).trackScreen("SettingsActivity");
  }

  protected void loadPreferences()
  {
    addPreferencesFromResource(R.xml.pref_general);
    addAboutPreferences();
  }
}
