/*
 * Adds view injection and the about link to the root settings screen. During onCreate its own
 * ViewInjector is made current and the previous one is restored afterwards. Each setContentView
 * overload dispatches the injector against this activity once the content exists. After any
 * preference resource is added, the about preference, if present, gets a click handler that opens
 * the about screen.
 */
package fr.mitafen.android.thermometer;

import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;

import app.injection.ViewFinder;
import app.injection.ViewInjector;

import com.solsalor.android.thermometertrial.R;

public final class SettingsRootActivity_ extends SettingsRootActivity
  implements ViewFinder
{
  private final ViewInjector viewBinder = new ViewInjector();

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Swapping around super.onCreate makes this injector current only while the parent's creation
    // code runs.
    ViewInjector previous = ViewInjector.swapCurrent(viewBinder);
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
  public final void addPreferencesFromResource(final int prefResId)
  {
    super.addPreferencesFromResource(prefResId);
    // findPreference searches the whole screen, so once the about entry exists, its listener is
    // set again after every later resource.
    final Preference aboutPreference = findPreference(getString(R.string.about_key));
    if (aboutPreference != null)
    {
      aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
      {
        @Override
        public boolean onPreferenceClick(final Preference pref)
        {
          openAbout();
          return true;
        }
      });
    }
  }
}
