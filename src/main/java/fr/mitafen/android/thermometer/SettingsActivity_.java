/*
 * Wraps the settings screen with an injector that is current only during onCreate and is
 * dispatched after every setContentView. It routes activity results with request code 10009 to
 * onPurchaseResult. After each preference resource is loaded, it attaches a click handler to the
 * about preference.
 */
package fr.mitafen.android.thermometer;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;

import com.solsalor.android.thermometertrial.R;
import app.injection.ViewFinder;
import app.injection.ViewInjector;

public final class SettingsActivity_ extends SettingsActivity
    implements ViewFinder {

  private final ViewInjector viewBinder = new ViewInjector();

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    ViewInjector previous = ViewInjector.swapCurrent(viewBinder);
    super.onCreate(savedInstanceState);
    ViewInjector.swapCurrent(previous);
  }

  @Override
  public final void setContentView(final int layoutResID) {
    super.setContentView(layoutResID);
    viewBinder.dispatch(this);
  }

  @Override
  public final void setContentView(final View view,
    final ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewBinder.dispatch(this);
  }

  @Override
  public final void setContentView(final View view) {
    super.setContentView(view);
    viewBinder.dispatch(this);
  }

  @Override
  public final void onActivityResult(final int requestCode,
      final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the purchase request code is handled, and every result reaches the parent first.
    switch (requestCode) {
      case 10009:
        onPurchaseResult(resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override
  public final void addPreferencesFromResource(final int preferencesResId) {
    super.addPreferencesFromResource(preferencesResId);
    // Runs after every resource load, so the about preference is found in whichever resource
    // declares it. If it is absent, nothing is attached. A click opens the about screen and
    // returns true to consume the click.
    Preference v = findPreference(getString(R.string.about_key));
    if (v != null) {
      v.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
        @Override
        public final boolean onPreferenceClick(final Preference preference) {
          openAbout();
          return true;
        }
      });
    }

  }

}
