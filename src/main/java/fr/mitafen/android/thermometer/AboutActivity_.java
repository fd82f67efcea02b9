/*
 * Builds its whole layout in code: a centered TextView showing the app name on one line and, on
 * the next, the version name formatted through about_version. intentBuilder(context).start()
 * starts it with an explicit intent on the given context.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import com.solsalor.android.thermometertrial.R;

/**
 * The About screen: the app's name and version.
 */
public final class AboutActivity_ extends AppCompatActivity
{
  public static IntentBuilder intentBuilder(Context context)
  {
    return new IntentBuilder(context);
  }

  public static final class IntentBuilder
  {
    private final Context context;

    IntentBuilder(Context context)
    {
      this.context = context;
    }

    public void start()
    {
      context.startActivity(new Intent(context, AboutActivity_.class));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String version;
    try
    {
      version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // If the package lookup fails, the version is an empty string, and the screen still shows
      // with about_version formatted around it.
      version = "";
    }
    TextView about = new TextView(this);
    about.setGravity(Gravity.CENTER);
    about.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, version));
    setContentView(about);
  }
}
