/*
 * Drives the main thermometer screen: it obtains a position (an automatic fix from a
 * single-location finder, or fixed coordinates from settings), fetches a kelvin reading for it and
 * renders it in the theme picked by settings.themeLow and settings.themeHigh. loadTemperature
 * starts each round by incrementing requestId; onLocationFound, fetchTemperature and finishRequest
 * pass an id along, and updateDisplay ignores any id that is no longer current. The kelvin value,
 * the London2012 value and an error code live in static fields guarded by one lock, so the MyImage
 * view can read the reading in onDraw to draw the mercury column. refreshHandler delivers the
 * delayed messages that hide the action bar and that report a missing fix after 15 seconds. Dialog
 * fragments cover first launch, upgrade, missing network and missing location, and their buttons
 * call back into the activity.
 */
package fr.mitafen.android.thermometer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.solsalor.android.thermometer.library.BaseApplication;
import com.solsalor.android.thermometertrial.R;

import conversion.TemperatureConverter;

import fr.mitafen.android.thermometer.model.TemperatureResponse;

import geocoding.LoggingErrorHandler;
import geocoding.TemperatureApi;

import imaging.BitmapUtils;
import imaging.ImageCache;

import location.LocationException;
import location.LocationUtils;
import location.NoProvidersException;

import locationfinder.DefaultSingleLocationFinder;
import locationfinder.SingleLocationFinder;

import network.ConnectivityChecker;

import prefs.PrefsCompat;

import storage.AppSettings;
import storage.StorageException;

import java.util.Random;

public abstract class ThermometerRootActivity extends AppCompatActivity
{
	/**
	 * Posted 15000 ms after an automatic search starts without a fix; onLocationChanged removes
	 * it, so it only fires when no fix arrived in time.
	 */
	private static final int MSG_CHECK_LOCATION_SOURCES	= 1;
	/**
	 * Posted by showActionBar so the bar hides itself later; hideActionBar removes any still
	 * pending.
	 */
	private static final int MSG_HIDE_ACTIONBAR			= 2;
	/**
	 * Flag drawable loaded by setupBackground for soccer sub-modes that name a drawable resource
	 * instead of colour stripes.
	 */
	private static Drawable flagDrawable;
	/**
	 * Built by setupBackground from a colour array; paired entries give flat bands with a blend
	 * between neighbouring pairs.
	 */
	private static GradientDrawable stripeDrawable;
	/**
	 * The drawable shown by ballBackgroundImage, cast to GradientDrawable so setupBackground can
	 * recolour it per team.
	 */
	private static GradientDrawable ballBackgroundDrawable;
	static ImageView ballImage;
	static ImageView ballBackgroundImage;
	static ImageView londonEarthImage;
	static ImageView overlayImage;
	static ImageView spareImage;
	/**
	 * Static, so it is built once per process in onCreate and reused by every later instance of
	 * the activity.
	 */
	public static ImageCache imageCache;
	/**
	 * Sentinel for "no reading"; it is negative, so updateDisplay draws no digits and MyImage
	 * draws no mercury while it is set.
	 */
	public static float NO_TEMPERATURE = -123456f;
	/**
	 * Guards kelvin, london2012Temp and errorCode, which the activity writes and MyImage.onDraw
	 * reads through getKelvin.
	 */
	private static Object lock = new Object();
	private static float kelvin = NO_TEMPERATURE;
	/**
	 * Set from a response only when themeLow is 3; otherwise it stays NO_TEMPERATURE after each
	 * reset.
	 */
	private static float london2012Temp = NO_TEMPERATURE;
	/**
	 * 0 means no error; updateDisplay maps 1, 2 and 3 to their own message strings and any other
	 * non-zero value to a generic one.
	 */
	private static int errorCode = 0;
	/**
	 * True when settings were never configured and no older settings were migrated; it triggers
	 * the help overlay and the welcome dialog.
	 */
	protected boolean firstLaunch;
	protected SingleLocationFinder locationFinder;
	/**
	 * Identifies the current refresh round; loadTemperature increments it before each search so
	 * results tagged with an older id are dropped by updateDisplay.
	 */
	private int requestId;
	RelativeLayout mainLayout;
	ImageView backgroundView;
	View leftPanel;
	View infoPanel;
	View londonPanel;
	TextView londonTemperature;
	TextView londonCity;
	RelativeLayout londonLayout;
	RelativeLayout leftLayout;
	View londonIcon;
	View specialPanel;
	View frogPanel;
	
	View soccerView;
	
	ImageView creatureImage;
	ImageView pointImage;
	ImageView minusImage;
	ImageView hundredsImage;
	ImageView tensImage;
	ImageView unitsImage;
	ImageView tenthsImage;
	/**
	 * Theme values captured by openSettings just before the settings screen is started; -1 until
	 * then.
	 */
	private int savedMode = -1;
	private int savedSubMode = -1;
	/**
	 * Latest automatic fix, or null; the 15 second timeout checks it to decide whether to report
	 * no location.
	 */
	private Location lastLocation;
	protected DefaultThermometerSettings settings;
	private Random random;
	private DisplayMetrics metrics;
	/**
	 * Tells onResumeFragments whether to start a load; kept false while a welcome or upgrade
	 * dialog or a permission request is pending, so that their outcome starts loading instead.
	 */
	private boolean dataReady;
	private boolean googlePlayAvailable;
	/**
	 * Rebound by updateLayout to the frog panel's views or the left panel's views, so updateLayout
	 * must run before any method that writes to them.
	 */
	private TextView temperatureText;
	private TextView statusText;
	
	
	/**
	 * Cleared by stopRefreshing under the instance monitor once a round ends in a reading or an
	 * error.
	 */
	private boolean refreshing;
	/**
	 * The frog or left-panel progress bar, whichever updateLayout selected for the current theme.
	 */
	private View refreshProgress;
	LoggingErrorHandler sourceChecker;
	TemperatureApi weatherService;
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the thread that created
	 * the activity, the same one that touches the views.
	 */
	protected Handler refreshHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_LOCATION_SOURCES:
				// A fix that arrived before the timeout leaves lastLocation set, in which case the
				// message does nothing.
				if (lastLocation == null) {
					locationFinder.stop();
					showNoLocationSources();
				}
				break;
			case MSG_HIDE_ACTIONBAR:
				hideActionBar();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Passed to locationFinder in loadTemperature; only onLocationChanged acts, the provider
	 * callbacks are ignored.
	 */
	protected LocationListener locationListener = new LocationListener()
	{
		@Override
		public final void onProviderDisabled(String provider) {}
		@Override
		public final void onProviderEnabled(String provider) {}
		@Override
		public final void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public final void onLocationChanged(Location location)
		{
			if (location != null) {
				// Cancels the pending timeout first so the no-location dialog cannot appear after
				// a fix has been received.
				refreshHandler.removeMessages(MSG_CHECK_LOCATION_SOURCES);
				lastLocation = location;
				// The id passed is requestId as it stands when the fix arrives, so a fix reaching
				// a newer round is shown under that round.
				onLocationFound(lastLocation.getLatitude(), lastLocation.getLongitude(), requestId);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Checked because the field is static and survives activity recreation; the cache is only
		// built for the first instance.
		if(imageCache == null) {
			final ImageCache.CacheConfig cacheConfig = new ImageCache.CacheConfig();
			// The size is computed in bytes from the memory class in megabytes; a memory class of
			// 48 gives 1024 * 1024 * 48 / 3 = 16777216.
			cacheConfig.maxSize = 1024 * 1024 * BitmapUtils.getMemoryClass(this) / 3; // Limit to 1/3rd of available memory.
			
			imageCache = new ImageCache();
		}
		random = new Random();
		
		// setupActionBar requests a window feature, which the platform only accepts before
		// setContentView, so it must stay ahead of both setContentView calls.
		setupActionBar();
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// The static readings outlive earlier instances, so each new activity starts from no
		// reading and no error.
		setKelvin(NO_TEMPERATURE);
		setLondon2012(NO_TEMPERATURE);
		setError(0);
		
		settings = ThermometerSettings.getInstance(this);
		// Unconfigured settings mean a first launch unless the migration below succeeds and clears
		// the flag.
		firstLaunch = !settings.configured;
		
		if (firstLaunch) {
			// Copy settings saved by an older version into the preferences
			AppSettings oldSettings;
			// When the older storage cannot be read, the migration is skipped: only the Play
			// services check and setContentView run, and firstLaunch stays true.
			try {
				oldSettings = AppSettings.getInstance(this);
			} catch (StorageException e) {
				googlePlayAvailable = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
			    
		        setContentView(R.layout.main);
				
				return;
			}
			
			// Migration requires stored settings whose configured field equals exactly 123456789
			// and whose versionCode is above 71; otherwise firstLaunch stays true.
			if (oldSettings != null && oldSettings.configured == 123456789 && oldSettings.versionCode > 71) {
		        // The unit becomes a decimal string and the theme a "theme,style" pair, so theme 1
		        // with style 2 is stored as "1,2".
		        String loc_def_unit = String.format("%d", oldSettings.unit);
		        String loc_def_theme = String.format("%d,%d", oldSettings.theme, oldSettings.style);
		        
		        int productFlags = oldSettings.productFlags;
				
		        // Each put is followed by a cast back to PreferencesEditor so the next key can be
		        // chained; the inner editor of the final object is what PrefsCompat.apply
		        // receives.
		        PrefsCompat.apply(((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) ((ThermometerPreferences.PreferencesEditor) settings.preferences.edit()
		        		.versionCodeKey().put(oldSettings.versionCode))
		        		.unitKey().put(loc_def_unit))
		        		.themeKey().put(loc_def_theme))
		        		.locAutoKey().put(oldSettings.locAuto))
		        		.locAddressKey().put(oldSettings.locAddress))
		        		.locLatKey().put(oldSettings.locLat))
		        		.locLonKey().put(oldSettings.locLon))
		        		.inappProductsKey().put(productFlags))
		        		.statusBarKey().put(oldSettings.statusBar)).editor);
		        // Reloads so the settings fields reflect the migrated values before
		        // hasAdvancedNotification is checked below.
		        settings.load();
		
		        // with advanced notification, set auto refresh to 15
		        if (settings.hasAdvancedNotification()) {
		            // Stores the refresh frequency as the string "15", matching the string form
		            // used for other migrated keys.
		            PrefsCompat.apply(((ThermometerPreferences.PreferencesEditor) settings.preferences.edit().refreshFrequencyKey().put("15")).editor);
		        }
		        
		        // A migrated user is treated as returning: no help overlay and no welcome dialog.
		        firstLaunch = false;
		    }
		}
		
		// Stored for onCreateOptionsMenu and showNoLocationSources, which show extra entries only
		// when Play services report SUCCESS.
		googlePlayAvailable = (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
		
        setContentView(R.layout.main);
	}
    
    /**
     * Finishes building the screen after onCreate has set the content view, since it looks views
     * up by id: it adds the help overlay on a first launch, runs the onPrepare hook, lays out the
     * panels and background, then decides through dataReady whether onResumeFragments loads at
     * once or a welcome or upgrade dialog starts loading when dismissed.
     */
    final void setupScreen()
    {
		if (firstLaunch) {
			LayoutInflater.from(this).inflate(
					R.layout.help,
					(RelativeLayout)findViewById(R.id.main_root), true);
			final ImageView helpImage = (ImageView)findViewById(R.id.help_tap_img);
			// The help image is half the screen width wide and height * 390 / 320 tall; a 720 px
			// wide screen gives 360 by 360 * 390 / 320 = 438 px after integer division.
			final int height = metrics.widthPixels / 2;
			setSize(
					helpImage,
					metrics.widthPixels / 2,
					height * 390 / 320
			);
			
			// A tap on the overlay shows the action bar, which then hides itself after the delay,
			// and removes the overlay for good.
			findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					showActionBar();
					removeHelp();
				}
			});
		}
		
		// Runs before updateLayout and setupBackground, so anything an override sets up is in
		// place for the first layout pass.
		onPrepare();
		
		updateLayout();
		setupBackground();
		
		// Starts as false; the version checks below set it true only when no dialog is shown.
		dataReady = false;
		
		// dialog box messages
		if (!AppConfig.DEBUG) {
		    PackageManager manager = getPackageManager();
		    int versionCode;
		
		    try {
		        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		        versionCode = info.versionCode;
		    } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		        // When the package cannot be found, the fixed value 75 is used as the version code
		        // instead.
		        versionCode = 75;
		    }
		
		    // A first launch records the current version code and shows a non-cancelable welcome
		    // dialog; its OK button saves settings and calls loadTemperature.
		    if (firstLaunch) {
		        settings.versionCode = versionCode;
		
		        WelcomeDialogFragment dialog = new WelcomeDialogFragment();
		        dialog.setCancelable(false);
		        dialog.show(getSupportFragmentManager(), "WelcomeDialogFragment");
		    } else {
		        // A positive version code that differs from the stored one is recorded and
		        // triggers the non-cancelable upgrade dialog, which also saves and loads on OK.
		        if (versionCode > 0 && versionCode != settings.versionCode) {
		            settings.versionCode = versionCode;
		
		            UpgradeDialogFragment dialog = new UpgradeDialogFragment();
		            dialog.setCancelable(false);
		            dialog.show(getSupportFragmentManager(), "UpgradeDialogFragment");
		        } else {
		            // Same version as stored: no dialog, so the next onResumeFragments loads
		            // directly.
		            dataReady = true;
		        }
		        
		    }
		} else {
			// Debug builds skip the version dialogs entirely and load on resume.
			dataReady = true;
		}
    }
    
    /**
     * Empty hook for subclasses, called by setupScreen before updateLayout.
     */
    protected void onPrepare()
    {
    }

	/**
	 * Uses overlay mode so the bar floats above the content, gives it a black background and
	 * starts it hidden.
	 */
	protected void setupActionBar()
	{
		// Action-bar
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		
		final ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_black));
		ab.hide();
	}
	
	/**
	 * Toggles the bar; showing it also schedules the automatic hide.
	 */
	public void onClickActionBar(View view)
	{
		if (getSupportActionBar().isShowing()) {
			hideActionBar();
		} else {
			showActionBar();
		}
	}
	
	protected void showActionBar()
	{
	    getSupportActionBar().show();
	    // set a delayed event on hide
	    refreshHandler.sendEmptyMessageDelayed(MSG_HIDE_ACTIONBAR, AppConfig.ACTION_BAR_HIDE_DELAY);
	}
	
	protected void hideActionBar()
	{
	    // Removing pending hide messages keeps a stale one from hiding a bar that is shown again
	    // later.
	    refreshHandler.removeMessages(MSG_HIDE_ACTIONBAR);
	    getSupportActionBar().hide();
	}
	
	/**
	 * Detaches the overlay inflated by setupScreen from the main root layout.
	 */
	void removeHelp()
	{
		((RelativeLayout)findViewById(R.id.main_root)).removeView(findViewById(R.id.help));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// Menu item 0 is only forced visible when Play services are available; otherwise it keeps
		// the visibility given by the menu resource.
		if (googlePlayAvailable) {
			menu.getItem(0).setVisible(true);
		}
		
		return true;
	}
    
	/**
	 * Starts the location screen with request code 1, passing the last automatic fix as
	 * loc_auto_lat and loc_auto_lon when there is one.
	 */
	void openLocationSettings()
	{
		Intent intent = new Intent(this, getLocationActivityClass());
		if (lastLocation != null) {
			intent.putExtra("loc_auto_lat", lastLocation.getLatitude());
			intent.putExtra("loc_auto_lon", lastLocation.getLongitude());
		}
	    
	    startActivityForResult(intent, 1);
	}
	
	/**
	 * Remembers the current theme pair, then starts the settings screen with request code 2.
	 */
	void openSettings()
	{
		savedMode = settings.themeLow;
		savedSubMode = settings.themeHigh;
	    
	    startActivityForResult(new Intent(this, getSettingsActivityClass()), 2);
	}
	
	/**
	 * Overridable so a subclass can supply its own location screen; openLocationSettings uses
	 * whatever class this returns.
	 */
	protected Class<?> getLocationActivityClass()
	{
		return LocationRootActivity_.class;
	}
	
	/**
	 * Overridable in the same way for the screen opened by openSettings.
	 */
	protected Class<?> getSettingsActivityClass()
	{
		return SettingsRootActivity_.class;
	}
	
	/**
	 * Only hides the action bar; it does not reload settings or start a new reading.
	 */
	void onLocationResult(int resultCode, Intent data)
	{
	    hideActionBar();
	}
	
	/**
	 * Reloads settings and rebuilds layout and background for a possibly new theme before
	 * redrawing, because updateLayout rebinds the text views that updateDisplay writes to.
	 */
	void onSettingsResult(int resultCode, Intent data)
	{
	    hideActionBar();
	    settings.load();
	    updateLayout();
	    setupBackground();
	    
	    // Uses the current requestId so the stored reading is redrawn in the new theme and not
	    // dropped as stale.
	    updateDisplay(requestId);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		((BaseApplication) getApplication()).trackScreen("ThermometerActivity");
	}
	
	/**
	 * Loads on every resume once dataReady is set; when it is false the first resume only arms it,
	 * so loading waits for a dialog button or a later resume.
	 */
	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		
		if(dataReady) {
			loadTemperature();	
		} else {
			dataReady = true;
		}
	}
	
	/**
	 * Stops location updates, cancels the pending no-fix timeout and dismisses the no-location
	 * dialog, so none of them act on a paused activity.
	 */
	@Override
	protected void onPause()
	{
		if (locationFinder != null) {
			locationFinder.stop();
		}
		refreshHandler.removeMessages(MSG_CHECK_LOCATION_SOURCES);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag("NoLocSourcesDialogFragment");
		if(fragment != null) {
			((DialogFragment) fragment).dismiss();
		}
		
		super.onPause();
	}
	
	/**
	 * Records error 1 and redraws with the current id before offering the dialog; the address
	 * button is only offered when Play services are available.
	 */
	private void showNoLocationSources()
	{
		setError(1);
		updateDisplay(requestId);
		
		final NoLocSourcesDialogFragment dialog = new NoLocSourcesDialogFragment();
		dialog.showAddressButton = googlePlayAvailable;
		dialog.show(getSupportFragmentManager(), "NoLocSourcesDialogFragment");
	}
	
	/**
	 * Alert offering the system location settings, a retry that runs a full loadTemperature, and
	 * optionally a manual address via openLocationSettings.
	 */
	public static final class NoLocSourcesDialogFragment extends DialogFragment {
		/**
		 * Set by showNoLocationSources before show; it decides whether the negative address button
		 * is added.
		 */
		boolean showAddressButton;

		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.dialog_location_title)
					.setMessage(R.string.dialog_location_msg)
					.setPositiveButton(R.string.dialog_location_settings,
							new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog,
														  int which) {
									final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									// The settings screen is started from the fragment with
									// request code 10.
									startActivityForResult(intent, 10);
								}
							}
					).setNeutralButton(R.string.retry, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							((ThermometerRootActivity)getActivity()).loadTemperature();
						}
					});
			if (showAddressButton) {
				builder.setNegativeButton(R.string.dialog_location_address,
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog,
													  int which) {
								((ThermometerRootActivity) getActivity())
										.openLocationSettings();
							}
						}
				);
			}
			return builder.create();
		}
	}
	
	/**
	 * The setters and getters below all synchronize on the same static lock as the fields they
	 * touch.
	 */
	private static void setKelvin(float value)
	{
		synchronized (ThermometerRootActivity.lock) {
			ThermometerRootActivity.kelvin = value;
		}
	}

	/**
	 * Public so MyImage, which has no reference to the activity, can read the reading while
	 * drawing.
	 */
	public static float getKelvin()
	{
		synchronized (ThermometerRootActivity.lock) {
			return kelvin;
		}
	}

	private static void setLondon2012(float value)
	{
		synchronized (ThermometerRootActivity.lock) {
			ThermometerRootActivity.london2012Temp = value;
		}
	}
	
	private static float getLondon2012()
	{
		synchronized (ThermometerRootActivity.lock) {
			return ThermometerRootActivity.london2012Temp;
		}
	}
	
	private static void setError(int value)
	{
		synchronized (ThermometerRootActivity.lock) {
			ThermometerRootActivity.errorCode = value;
		}
	}
	
	private static int getError()
	{
		synchronized (ThermometerRootActivity.lock) {
			return ThermometerRootActivity.errorCode;
		}
	}
	
	/**
	 * Default implementation returns false; subclasses may override it.
	 */
	protected boolean usesSpecialLayout()
	{
		return false;
	}
	
	/**
	 * Synchronized on the activity instance rather than the static lock used for the readings.
	 */
	synchronized void stopRefreshing()
	{
		refreshing = false;
	}
	
	/**
	 * Shows the "getting temperature" status and, in the London2012 theme, the city label, then
	 * fetches for the given coordinates under the given request id.
	 */
	public void onLocationFound(double latitude, double longitude, int reqId)
	{
	    statusText.setText(R.string.main_get_temperature);
	
	    if (settings.themeLow == 3) {
	        String city = getLondonCity();
	        londonCity.setText(city + " ");
	    }
	
	    fetchTemperature(latitude, longitude, reqId);
	}
	
	/**
	 * Gets the response as a direct return value; null sets error 3 and clears both readings
	 * before redrawing, while a response stores kelvin, and the London2012 value only in theme 3,
	 * before finishRequest.
	 */
	public void fetchTemperature(double latitude, double longitude, int reqId)
	{
		final Context context = this;
		TemperatureResponse temperatureResponse = TemperatureClient.fetchTemperatureService(context, weatherService, latitude, longitude, firstLaunch, settings, false);

		if (temperatureResponse == null) {
			setError(3);
			setKelvin(NO_TEMPERATURE);
			setLondon2012(NO_TEMPERATURE);

			updateDisplay(reqId);
		} else {
			float kelvin = temperatureResponse.getKelvin();
			float london2012 = temperatureResponse.getLondon2012();
			setKelvin(kelvin);
			if (settings.themeLow == 3) {
				setLondon2012(london2012);
			}
			finishRequest(reqId);
		}
	}
	
	/**
	 * Overridable end of a successful request; the default just redraws under the given id.
	 */
	protected void finishRequest(int requestId)
	{
		updateDisplay(requestId);
	}
	
	/**
	 * Maps a coordinate on a 320 wide reference screen to pixels; with widthPixels 720, a value of
	 * 55 gives 720 * 55 / 320 = 123.75, truncated to 123.
	 */
	private int scaleWidth(final int value)
	{
		return (int)(metrics.widthPixels * value / 320f);
	}

	/**
	 * Same mapping against a 480 high reference; with heightPixels 1280, 100 gives 266.
	 */
	private int scaleHeight(final int value)
	{
		return (int)(metrics.heightPixels * value / 480f);
	}
	
	/**
	 * Changes the view's existing layout params in place, so the view must already have params, as
	 * inflated views do.
	 */
	private static void setSize(View view, int x, int y)
	{
		view.getLayoutParams().width = x;
		view.getLayoutParams().height = y;
		view.invalidate();
	}
	
	/**
	 * Coordinates and size are in reference units and scaled into new RelativeLayout params; the
	 * cached path decodes the bitmap at the unscaled width and height. On a 720 px wide screen, x
	 * 78 and width 40 become a 175 px margin and 90 px width.
	 */
	private void placeImage(ImageView v, int src, int x, int y, int width, int height, boolean useCache)
	{
		if (useCache) {
			v.setImageBitmap(imageCache.loadBitmap(this, src, width, height));
		} else {
			v.setImageResource(src);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleWidth(width), scaleHeight(height));
		params.leftMargin = scaleWidth(x);
		params.topMargin = scaleHeight(y);
		v.setLayoutParams(params);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Every digit uses the same frog_numbers drawable at top 100 and height 80; the digit value is
	 * passed as the drawable's level.
	 */
	private void setDigit(ImageView v, int digitValue, int x, int width)
	{
		placeImage(v, R.drawable.frog_numbers, x, 100, width, 80, false);
		v.setImageLevel(digitValue);
	}
	
	/**
	 * The size is scaled like a width and applied in pixels; 18 on a 720 px wide screen gives 720
	 * * 18 / 320 = 40.5, so 40 px.
	 */
	private void setTextSizeDp(final TextView view, final int size)
	{
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(size));
	}
	
	/**
	 * Switches between the frog digit images and the plain temperature text; the minus and
	 * hundreds images are handled separately by updateDisplay and loadTemperature.
	 */
	private void setCreatureVisible(boolean value)
	{
		int phase = value ? View.VISIBLE : View.GONE;
		
		tensImage.setVisibility(phase);
		unitsImage.setVisibility(phase);
		pointImage.setVisibility(phase);
		tenthsImage.setVisibility(phase);
		creatureImage.setVisibility(phase);
		
		temperatureText.setVisibility(value ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Chooses the frog or left panel, rebinding temperatureText, statusText and refreshProgress to
	 * it, then sets panel visibility for the theme; it must run before updateDisplay or
	 * loadTemperature after any theme change.
	 */
	protected void updateLayout()
	{
		if (isFrog()) { // frog
			frogPanel.setVisibility(View.VISIBLE);
			leftPanel.setVisibility(View.GONE);
			
			refreshProgress = (ProgressBar) findViewById(R.id.frog_refresh);
			
			temperatureText = (TextView) findViewById(R.id.frog_temperature);
			statusText = (TextView) findViewById(R.id.frog_status);
			
			((RelativeLayout.LayoutParams) refreshProgress.getLayoutParams()).setMargins(0, scaleWidth(10), 0, 0);
			// The frog progress bar is a 55 unit square scaled by width, with a 10 unit top
			// margin.
			setSize(refreshProgress, scaleWidth(55), scaleWidth(55));
		} else {
			frogPanel.setVisibility(View.GONE);
			leftPanel.setVisibility(View.VISIBLE);
			refreshProgress = (ProgressBar) findViewById(R.id.left_refresh);
			((RelativeLayout.LayoutParams) refreshProgress.getLayoutParams()).setMargins(0, 0, 0, scaleWidth(4));
			setSize(refreshProgress, scaleWidth(35), scaleWidth(35));
			
			temperatureText = (TextView) findViewById(R.id.left_temperature);
			statusText = (TextView) findViewById(R.id.left_status);
			
			if (settings.themeLow == 3) {
				((RelativeLayout.LayoutParams) londonIcon.getLayoutParams()).setMargins(0, 0, 0, scaleWidth(4));
				setSize(londonIcon, scaleWidth(20), scaleWidth(20));
				// The London2012 theme gives the left and London layouts equal weights of 1.3;
				// other themes give the left layout 0.6. The -1 values are MATCH_PARENT.
				leftLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.3f));
				londonLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.3f));

				setTextSizeDp(londonCity, 11);
				londonCity.setVisibility(View.VISIBLE);
				londonTemperature.setVisibility(View.INVISIBLE);
			} else {
				leftLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 0.6f));
			}

			// Theme 0 with sub-theme 3 uses the plum colours for text and shadow; every other
			// non-frog theme gets white text with a black shadow.
			if (settings.themeLow == 0
					&& settings.themeHigh == 3) {
				temperatureText.setTextColor(getResources().getColor(R.color.bg_plum));
				statusText.setTextColor(getResources().getColor(R.color.bg_plum));
				temperatureText.setShadowLayer(1.5f, 4f, 4f, getResources().getColor(R.color.shadow_plum));
				statusText.setShadowLayer(1.5f, 4f, 4f, getResources().getColor(R.color.shadow_plum));
			} else {
				temperatureText.setTextColor(0xffffffff);
				statusText.setTextColor(0xffffffff);
				temperatureText.setShadowLayer(1.5f, 4f, 4f, 0xff000000);
				statusText.setShadowLayer(1.5f, 4f, 4f, 0xff000000);
			}
		}
		
		soccerView.setVisibility(settings.themeLow == 2 ? View.VISIBLE : View.GONE);
		
		int phase = settings.themeLow == 3 ? View.VISIBLE : View.GONE;
		londonPanel.setVisibility(phase);
		londonEarthImage.setVisibility(phase);
		
		// The info panel shows only outside the frog theme, the London2012 theme and the theme 0 /
		// sub-theme 3 pair; the special panel shows exactly for that pair.
		phase = !isFrog() && settings.themeLow != 3 &&
        (settings.themeLow != 0 || settings.themeHigh != 3) ?
        View.VISIBLE : View.GONE;
        infoPanel.setVisibility(phase);
		
		phase = settings.themeLow == 0 &&
        settings.themeHigh == 3 ?
        View.VISIBLE : View.GONE;
        specialPanel.setVisibility(phase);
                                 
        
		// Every layout pass ends in the waiting state: status visible at size 18, temperature
		// hidden until updateDisplay fills it.
		setTextSizeDp(statusText, 18);
		statusText.setVisibility(View.VISIBLE);
		temperatureText.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Renders whatever is stored for the round with the given id: an error message when errorCode
	 * is non-zero, frog digits or text in the chosen unit when a non-negative reading exists, and
	 * nothing new while the reading is still NO_TEMPERATURE.
	 */
	public void updateDisplay(int reqId)
	{
		// A result for round 4 arriving after loadTemperature has moved requestId to 5 is ignored
		// here.
		if (reqId != requestId) {
			return; // new request in queue
		}
		
		// fill temperature panel
	    boolean err;
	    int errCode = getError();
	    if (errCode == 0) {
	        err = false;
	    } else {
	        int errId;

	        switch (errCode) {
	            case 1:
	                errId = R.string.err_no_pos;
	                break;
	            case 2:
	                errId = R.string.err_server;
	                break;
	            case 3:
	                errId = R.string.err_phone;
	                break;
	            default:
	                errId = R.string.err_unknown;
	        }

	        // Hides the progress and shows the error text in place of the temperature, at size 20
	        // in the frog theme and 15 otherwise.
	        hideRefresh();
	        statusText.setVisibility(View.INVISIBLE);
	        
	        setTextSizeDp(temperatureText, isFrog() ? 20 : 15);
	        temperatureText.setText(errId);
	        temperatureText.setVisibility(View.VISIBLE);
	        
	        // In the London2012 theme the city label is swapped for a London error message.
	        if (settings.themeLow == 3) {
	            londonCity.setVisibility(View.INVISIBLE);
	            
	            setTextSizeDp(londonTemperature, 15);
	            londonTemperature.setText(R.string.err_london);
	            londonTemperature.setVisibility(View.VISIBLE);
	        }

	        err = true;
	    }
	
	    if (err) {
	        findViewById(R.id.img).invalidate();

	        // stop the animation
	        stopRefreshing();
	    } else {
	        float unit;
	        int image;

	        // Debug builds replace the reading with a fixed Celsius value converted to kelvin.
	        final float temperature = AppConfig.DEBUG ? 273.15f + AppConfig.DEBUG_CELSIUS : getKelvin();
	        // NO_TEMPERATURE lands here, so a round still waiting for data draws nothing and
	        // leaves the progress indicator as it was.
	        if (temperature < 0) {
	            findViewById(R.id.img).invalidate();

	            // stop the animation
	            stopRefreshing();
	        } else {
	            hideRefresh();
	
	            if (isFrog()) { // FROG
	                // In the frog theme unit 1 means Fahrenheit and every other value Celsius,
	                // each through its frog-specific converter.
	                switch (settings.unit) {
	                    default:
	                        unit = TemperatureConverter.toCelsiusFrog(temperature);
	                        image = R.drawable.frog_c;
	                        break;
	                    case 1:
	                        unit = TemperatureConverter.toFahrenheitFrog(temperature);
	                        image = R.drawable.frog_f;
	                        break;
	                }
	
	                float value = unit;
	
	                // positive or negative?
	                if (value >= 0) {
	                    minusImage.setVisibility(View.INVISIBLE);
	                } else {
	                    placeImage(minusImage, R.drawable.frog_minus, 5, 140, 23, 13, false);
	                    value = -value;
	                    minusImage.setVisibility(View.VISIBLE);
	                }
	
	                // positive value
	                boolean hundredsDisplayed = false;
	                // For 104.37, hundreds is 1 and value becomes about 4.37, giving tens 0, units
	                // 4 and tenths (int)43.7 % 10 = 3; tenths are truncated, so 23.58 shows 5
	                // tenths.
	                int hundreds = (int) (value / 100f);
	                if (hundreds != 0) {
	                    value -= hundreds * 100;
	                    hundredsDisplayed = true;
	                    setDigit(hundredsImage, hundreds, 33, 30); // visible
	                }
	
	                int tens = (int) (value / 10f);
	                int units = (int) value % 10;
	                int tenths = (int)(value * 10f) % 10;
	
	                // With a hundreds digit five narrower 30 unit slots start at x 33; without it
	                // four 40 unit slots start at x 32 and the creature image is larger. A hidden
	                // hundreds image stays hidden, as loadTemperature hid it.
	                if (hundredsDisplayed) {
	                    setDigit(tensImage, tens, 66, 30);
	                    setDigit(unitsImage, units, 100, 30);
	
	                    placeImage(pointImage, R.drawable.frog_point, 134, 165, 14, 15, false);
	
	                    setDigit(tenthsImage, tenths, 152, 30);
	
	                    placeImage(creatureImage, image, 186, 100, 26, 25, false);
	                } else {
	                    setDigit(tensImage, tens, 32, 40);
	                    setDigit(unitsImage, units, 78, 40);
	
	                    placeImage(pointImage, R.drawable.frog_point, 123, 165, 14, 15, false);

	                    setDigit(tenthsImage, tenths, 142, 40);
	
	                    placeImage(creatureImage, image, 188, 100, 31, 30, false);
	                }
	
	                // Shows the digit images and hides the plain temperature text.
	                setCreatureVisible(true);
	                
	                setTextSizeDp(statusText, 12);
	            } else {
	                setCreatureVisible(false);
	
	                String unitSymbol;
	                float faren_celcius;
	                float faren_celcius_london2012;
	
	                // Debug builds use a fixed London2012 reading as well.
	                float l2012 = AppConfig.DEBUG ? 297.35f : getLondon2012();
	                // Here unit 2 means Celsius and every other value, 0 and 1 included, means
	                // Fahrenheit, which differs from the frog branch's mapping.
	                switch (settings.unit) {
	                    case 2:
	                        faren_celcius = temperature - 273.15f;
	                        faren_celcius_london2012 = l2012 - 273.15f;
	                        unitSymbol = "\u00B0C";
	                        break;
	                    default:
	                        // 293.15 K gives 293.15 * 9 / 5 - 459.67 = 527.67 - 459.67 = 68.0
	                        // degrees.
	                        faren_celcius = (temperature * 9f / 5f) - 459.67f;
	                        faren_celcius_london2012 = (l2012 * 9f / 5f) - 459.67f;
	                        unitSymbol = "\u00B0F";
	                        break;
	                }

	                // Rounds to one decimal, e.g. 21.46 becomes 21.5. The text then always
	                // prints at least one decimal, e.g. "20.0".
	                float faren_celcius_1dec = Math.round(faren_celcius * 10) / 10f;
	                temperatureText.setText(faren_celcius_1dec + unitSymbol);
	                setTextSizeDp(temperatureText, 35);
	                
	                setTextSizeDp(statusText, 11);
	                
	                // The London2012 reading is converted and rounded the same way, and its
	                // waiting icon is hidden once the value shows.
	                if (settings.themeLow == 3) {
	                    float faren_celcius_london2012_1dec =
	                        Math.round(faren_celcius_london2012 * 10) / 10f;
	                    londonTemperature.setText(faren_celcius_london2012_1dec + unitSymbol);
	                    
	                    setTextSizeDp(londonTemperature, 26);
	                    londonTemperature.setVisibility(View.VISIBLE);
	                    londonIcon.setVisibility(View.INVISIBLE);
	                }
	            }
	            
	            // refresh finished, ok
	            refreshProgress.setVisibility(View.INVISIBLE);
	
	            // The "outside" label is set in italic; loadTemperature switches back to normal
	            // style for the next round.
	            Typeface face = statusText.getTypeface();
	            statusText.setTypeface(face, Typeface.ITALIC);
	            statusText.setText(getString(R.string.main_temperature_outside) + " ");

	            // Invalidating the image view makes MyImage redraw the mercury with the new
	            // reading.
	            findViewById(R.id.img).invalidate();
	
	            stopRefreshing();
	        }
	    }
	}
	
	/**
	 * Hides the progress indicator and, in the London2012 theme, the London waiting icon when it
	 * exists.
	 */
	private void hideRefresh()
	{
		refreshProgress.setVisibility(View.INVISIBLE);
		
		if (settings.themeLow == 3) {
			if (londonIcon != null) {
				londonIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * themeLow picks a background family and themeHigh a variant: the default family indexes four
	 * drawables and family 1 three, so themeHigh must be in 0 to 3 or 0 to 2 there or the array
	 * lookup throws. Family 2 builds the soccer background and family 3 the London2012 one; the
	 * chosen frame is then loaded at screen size.
	 */
	private void setupBackground()
	{
		int mode = settings.themeLow;
		int submode = settings.themeHigh;
		Resources res = getResources();
		int layoutId;
		
		switch (mode) {
		default:
			layoutId = new int[] {
				R.drawable.thermo_bw,
				R.drawable.thermo_wood,
				R.drawable.thermo_frog,
				R.drawable.thermo_plum
			}[submode];
			break;
		case 1:
			layoutId = new int[] {
				R.drawable.thermo_bw_xmas,
				R.drawable.thermo_wood_xmas,
				R.drawable.thermo_frog_xmas
			}[submode];
			break;
		case 2:
			// 640 x 960
			final int coffee = Color.rgb(78, 139, 87);
			final int grape = Color.rgb(201, 77, 77);
			final int peach = Color.rgb(221, 220, 94);
			final int blueberry = Color.rgb(77, 99, 146);
			
			// The ball backing is placed from a drawable that must be a GradientDrawable, because
			// its drawable is cast so its colour can be set per team.
			placeImage(ballBackgroundImage, R.drawable.soccer_ball_bkg,
			        171, 358, 81, 81, false);
			placeImage(ballImage, R.drawable.soccer_ball,
			                            75, 305, 640, 960, true);
			ballBackgroundDrawable = (GradientDrawable) ballBackgroundImage.getDrawable();
			
			int bkgColor = grape;
			
			int[] colorStripes = null;
			boolean customHorizontal = false;
			final int england_blue = Color.rgb(1, 47, 143);
			final int argentina_blue = Color.rgb(19, 104, 184);
			final int brazil_green = Color.rgb(0, 127, 21);
			final int brazil_orange = Color.rgb(255, 156, 1);
			
			// each team gets either color stripes or a flag drawable
			int resLayoutId = 0;
			// Each sub-mode sets either colorStripes or a flag resource, plus the ball backing
			// colour; sub-modes 8 and 14 share one entry, 22 and 25 share one, and any value not
			// listed, 0 included, uses the default green and white stripes.
			switch (submode) {
			case 1: {
				final int sky_blue = Color.rgb(114, 173, 223);
				colorStripes = new int[] {
                        sky_blue, sky_blue,
                        Color.WHITE, Color.WHITE,
                        sky_blue, sky_blue
                    };
				bkgColor = blueberry;
				break;
			}
			case 2:
				resLayoutId = R.drawable.soccer_australia;
				bkgColor = grape;
				break;
			case 3:
				colorStripes = new int[] {
                        Color.BLACK, Color.BLACK,
                        Color.YELLOW, Color.YELLOW,
                        Color.RED, Color.RED
                    };
                // Stripe sets flagged customHorizontal are laid out left to right; the rest run
                // top to bottom.
                customHorizontal = true;
				bkgColor = grape;
				break;
			case 4:
				resLayoutId = R.drawable.soccer_bosnia;
				bkgColor = blueberry;
				break;
			case 5:
                resLayoutId = R.drawable.soccer_brazil;
				bkgColor = peach;
				break;
			case 6:
                colorStripes = new int[] {
                        brazil_green, brazil_green,
                        Color.RED, Color.RED,
                        Color.YELLOW, Color.YELLOW
                    };
                customHorizontal = true;
				bkgColor = coffee;
				break;
			case 7:
				resLayoutId = R.drawable.soccer_chile;
				bkgColor = blueberry;
				break;
			case 8:
			case 14:
                colorStripes = new int[] {
                        Color.YELLOW, Color.YELLOW,
                        Color.YELLOW, Color.YELLOW,
                        england_blue, england_blue,
                        Color.RED, Color.RED
                    };
				bkgColor = peach;
				break;
			case 9:
				colorStripes = new int[] {
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        Color.RED, Color.RED,
                        Color.RED, Color.RED,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue
                    };
				bkgColor = grape;
				break;
			case 10:
                colorStripes = new int[] {
                        brazil_orange, brazil_orange,
                        Color.WHITE, Color.WHITE,
                        brazil_green, brazil_green
                    };
                customHorizontal = true;
				bkgColor = brazil_orange;
				break;
			case 11:
                colorStripes = new int[] {
                        Color.RED, Color.RED,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue
                    };
				bkgColor = grape;
				break;
			case 12:
				resLayoutId = R.drawable.soccer_czech_republic;
				bkgColor = blueberry;
				break;
			case 13:
				resLayoutId = R.drawable.soccer_denmark;
				bkgColor = grape;
				break;
			case 15:
				resLayoutId = R.drawable.soccer_england;
				bkgColor = grape;
				break;
			case 16:
                colorStripes = new int[] {
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        Color.RED, Color.RED
                    };
                customHorizontal = true;
				bkgColor = blueberry;
				break;
			case 17:
                colorStripes = new int[] {
                        Color.RED, Color.RED,
                        Color.YELLOW, Color.YELLOW,
                        brazil_green, brazil_green
                    };
				bkgColor = grape;
				break;
			case 18:
                colorStripes = new int[] {
                        Color.BLACK, Color.BLACK,
                        Color.RED, Color.RED,
                        Color.YELLOW, Color.YELLOW
                    };
				bkgColor = grape;
				break;
			case 19:
                colorStripes = new int[] {
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue
                    };
				bkgColor = blueberry;
				break;
			case 20:
                colorStripes = new int[] {england_blue, england_blue, Color.WHITE, Color.WHITE, england_blue, england_blue};
				bkgColor = blueberry;
				break;
			case 21:
                colorStripes = new int[] {brazil_green, brazil_green, Color.WHITE, Color.WHITE, Color.RED, Color.RED};
				bkgColor = coffee;
				break;
			case 22:
			case 25:
                colorStripes = new int[] {brazil_green, brazil_green, Color.WHITE, Color.WHITE, Color.RED, Color.RED};
                customHorizontal = true;
				bkgColor = coffee;
				break;
			case 23:
				// Sub-mode 23 only shows the overlay image and sets neither stripes nor a flag, so
				// it reaches the plain colour branch below.
				overlayImage.setVisibility(View.VISIBLE);
				bkgColor = grape;
				break;
			case 24:
				resLayoutId = R.drawable.soccer_korea;
				bkgColor = grape;
				break;
			case 26:
                colorStripes = new int[] {Color.RED, Color.RED, Color.WHITE, Color.WHITE, england_blue, england_blue};
				bkgColor = grape;
				break;
			case 27:
                colorStripes = new int[] {brazil_green, brazil_green, Color.WHITE, Color.WHITE, brazil_green, brazil_green};
                customHorizontal = true;
				bkgColor = coffee;
				break;
			case 28:
                colorStripes = new int[] {Color.WHITE, Color.WHITE, Color.RED, Color.RED};
				bkgColor = grape;
				break;
			case 29:
                colorStripes = new int[] {brazil_green, brazil_green, Color.RED, Color.RED, Color.RED};
                customHorizontal = true;
				bkgColor = coffee;
				break;
			case 30:
                colorStripes = new int[] {brazil_green, brazil_green, Color.WHITE, Color.WHITE, brazil_orange, brazil_orange};
                customHorizontal = true;
				bkgColor = coffee;
				break;
			case 31:
                colorStripes = new int[] {Color.WHITE, Color.WHITE, england_blue, england_blue, Color.RED, Color.RED};
				bkgColor = blueberry;
				break;
			case 32:
                colorStripes = new int[] {Color.RED, Color.RED, Color.YELLOW, Color.YELLOW, Color.YELLOW, Color.YELLOW, Color.RED, Color.RED};
				bkgColor = peach;
				break;
			case 33:
				resLayoutId = R.drawable.soccer_sweden;
				bkgColor = peach;
				break;
			case 34:
				resLayoutId = R.drawable.soccer_switzerland;
				bkgColor = grape;
				break;
			case 35:
                colorStripes = new int[] {argentina_blue, argentina_blue, Color.YELLOW, Color.YELLOW};
				bkgColor = blueberry;
				break;
			case 36:
                colorStripes = new int[] {
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE,
                        england_blue, england_blue,
                        Color.WHITE, Color.WHITE
                    };
				bkgColor = blueberry;
				break;
			case 37:
                resLayoutId = R.drawable.soccer_usa;
                bkgColor = blueberry;
				break;
			default:
                colorStripes = new int[] {brazil_green, brazil_green, Color.WHITE, Color.WHITE};
                customHorizontal = true;
				bkgColor = coffee;
				break;
			}
			
			// Stripes take priority over a flag resource; only when neither was set does the plain
			// colour branch run.
			if (colorStripes != null) {
                stripeDrawable = new GradientDrawable(customHorizontal ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM, colorStripes);
                backgroundView.setBackgroundDrawable(stripeDrawable);
            } else if (resLayoutId != 0) {
                flagDrawable = res.getDrawable(resLayoutId);
                backgroundView.setBackgroundDrawable(flagDrawable);
            } else {
                backgroundView.setBackgroundColor(0xffffff);
            }
			// The ball backing drawable is a static field, so its colour stays as last set until
			// setupBackground runs again.
			ballBackgroundDrawable.setColor(bkgColor);
			
			layoutId = R.drawable.soccer_thermo;
			break;
			
		case 3:
			// The London2012 earth image goes through the cache at its 960 by 1146 reference size
			// and is positioned in scaled units.
			placeImage(londonEarthImage, R.drawable.london2012_earth, 0, 85, 960, 1146, true);
			layoutId = R.drawable.thermo_london2012;
			break;
		}
		
		// The frame drawable chosen above is decoded through the cache at the full screen size in
		// pixels.
		Bitmap bkg = imageCache.loadBitmap(this, layoutId, metrics.widthPixels, metrics.heightPixels);
		backgroundView.setImageBitmap(bkg);
	}
	
	/**
	 * Image view that draws the mercury column on top of the thermometer image; it reads the theme
	 * from ThermometerSettings.instance and the reading from the static getKelvin, since it holds
	 * no reference to the activity.
	 */
	public static final class MyImage extends ImageView
	{
	    public MyImage(Context context)
	    {
	        super(context);
	    }
	
	    public MyImage(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	    }
	
	    public MyImage(Context context, AttributeSet attrs, int defStyle)
	    {
	        super(context, attrs, defStyle);
	    }
	
	    @Override
	    protected final void onDraw(Canvas canvas)
	    {
	        super.onDraw(canvas);

	        final int mode = ThermometerSettings.instance.themeLow;
	        final int submode = ThermometerSettings.instance.themeHigh;
	        Resources res = getResources();

	        // draw lines (mode thermo)
	        if ((mode == 0 || mode == 1) &&
	            (submode == 0 || submode == 1)
	        ) {
	            int lineId;
	            float max_temperature;
	            float high;
	            int dx, lineStart, baseline;

	            float temperature = getKelvin();
	            // higher limit => max temperature displayed in the thermometer
	            if (temperature > 323.15f)
	                temperature = 323.15f;

	            if (AppConfig.DEBUG)
	                temperature = 273.15f + AppConfig.DEBUG_CELSIUS;

	            switch (submode) {
	                case 1:
                        lineId = R.drawable.line_wood;
                        // Above 282.95 K the wood scale adds 3.14 units per kelvin instead of 3;
                        // 293.15 K gives 49.8 * 3 + 10.2 * 3.14 = 181.4 units, so the top sits
                        // near 395 - 181.4 = 213.6.
                        max_temperature = 282.94998f;

                        float more = 0;
                        if (temperature > max_temperature) {
	                        more = (temperature - max_temperature) * 3.14f;
	                        temperature = max_temperature;
                        }

	                    high = ((temperature - 233.15f) * 3) + more;
	                    lineStart = 395;
	                    baseline = 99;
	                    dx = 5;
	                    break;
	                default:
                        lineId = R.drawable.line;
	                    // The default scale gives 293.15 K a height of 62.78 * 1.8 * 1.65 = 186.45
	                    // units, putting the top near 355 - 186.45 = 168.55.
	                    high = (temperature - 230.37222f) * 1.8f * 1.65f;
	                    lineStart = 355;
	                    baseline = 87;
	                    dx = 18;
	                    break;
	            }

                // compute scaling factor for line sprite
	            float scaleX = getWidth() / 320f;
	            float scaleY = getHeight() / 480f;

	            // draw the line
	            final int top = Math.round((lineStart - high) * scaleY);
	            final int bottom = Math.round(lineStart * scaleY);
	            int left = Math.round(baseline * scaleX);
	            // The wood column starts one pixel further left than the scaled baseline.
	            if (submode == 1) {
	                left--;
	            }
	            final int right = (int) Math.floor((baseline + dx) * scaleX);
	            // A positive height is required; a reading low enough to put top at or below
	            // bottom draws nothing.
	            if (top < bottom) {
	                final Drawable drawable = res.getDrawable(lineId);

	                // split the line in two because mercury is hidden behind the frame (containing the digits)
	                if (submode == 1) {
	                    // Reference rows 375 to 378 are left undrawn; the upper part is only drawn
	                    // when the column reaches at least row 375.
	                    final int max = Math.round(375 * scaleY);
	                    final int min = Math.round(378 * scaleY);
	                    if (top < min) {
	                        // draw a part of the mercury
	                        if (top <= max) {
	                            drawable.setBounds(left, top, right, max);
	                            drawable.draw(canvas);
	                        }

	                        // draw the rest of the mercury
	                        drawable.setBounds(left, min, right, bottom);
	                        drawable.draw(canvas);
	                    } else {
	                        // draw whole mercury
	                        drawable.setBounds(left, top, right, bottom);
	                        drawable.draw(canvas);
	                    }
	                } else if (submode == 0) {
	                    // draw whole mercury
	                    drawable.setBounds(left, top, right, bottom);
	                    drawable.draw(canvas);
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Picks the London2012 city label by themeHigh, falling back to the first entry when themeHigh
	 * is past the end of the array.
	 */
	private String getLondonCity()
	{
	    Resources res = getResources();
	    String[] london2012_array = res.getStringArray(R.array.london2012_cities);
	    String london2012 = london2012_array[0];
	
	    int submode = settings.themeHigh;
	    if (submode < london2012_array.length) {
	        london2012 = london2012_array[submode];
	    }
	
	    return london2012;
	}
	
	/**
	 * Frog means theme 0 or 1 with sub-theme 2, the same index that selects the frog frame in
	 * setupBackground.
	 */
	private boolean isFrog()
	{
		int mode = settings.themeLow;
		return ((mode == 0 || mode == 1)
			&& settings.themeHigh == 2);
	}
	
	/**
	 * Starts a refresh round: it resets the display to the waiting state, then either requests the
	 * fine location permission or clears the reading, checks the network, increments requestId and
	 * obtains a position, automatic or from settings.
	 */
	public final void loadTemperature()
	{
		dataReady = true;
		
		temperatureText.setVisibility(View.INVISIBLE);
		setTextSizeDp(statusText, 18);
		Typeface face = statusText.getTypeface();
		statusText.setTypeface(face, Typeface.NORMAL);
		statusText.setVisibility(View.VISIBLE);
		
		if (isFrog()) {
			minusImage.setVisibility(View.INVISIBLE);
			hundredsImage.setVisibility(View.INVISIBLE);
			tensImage.setVisibility(View.INVISIBLE);
			unitsImage.setVisibility(View.INVISIBLE);
			pointImage.setVisibility(View.INVISIBLE);
			tenthsImage.setVisibility(View.INVISIBLE);
			creatureImage.setVisibility(View.INVISIBLE);
		} else if (settings.themeLow == 3) {
			londonTemperature.setVisibility(View.INVISIBLE);
			londonCity.setVisibility(View.VISIBLE);
		}
		
		// The permission is needed only for automatic location; fixed coordinates skip the check.
		if (!settings.locationAuto || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			setKelvin(ThermometerRootActivity.NO_TEMPERATURE);
			setError(0);
			
			statusText.setText(R.string.main_get_location);
			
			if (settings.themeLow == 3) {
				setLondon2012(ThermometerRootActivity.NO_TEMPERATURE);
				
				String london2012City = getLondonCity();
				londonCity.setText(london2012City + " ");
			}
			// With the reading cleared and error 0, this redraw shows nothing and leaves the
			// waiting status visible.
			updateDisplay(requestId);
			
			// Without a network a non-cancelable dialog appears whose only button finishes the
			// activity; requestId is not incremented and no position is sought.
			if (!ConnectivityChecker.isConnected(this)) {
				((BaseApplication) getApplication()).trackEvent(
						"network", "dialog", "ko");
				NetworkDialogFragment dialog = new NetworkDialogFragment();
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "NoNetworkDialogFragment");
			} else {
				// Incremented before the search so every response of this round carries the new id
				// and older ones are filtered out.
				requestId++;
				
				boolean locationFound = false;
				
				if (settings.locationAuto) {
					try {
						// Built with the short timeout and a cut-off time of now minus
						// LocationUtils.maxAgeMs; the listener receives a fix that arrives later.
						locationFinder = new DefaultSingleLocationFinder(this,
								LocationUtils.shortTimeoutMs, System.currentTimeMillis() - LocationUtils.maxAgeMs);
						locationFinder.setListener(locationListener);
						lastLocation = locationFinder.findLocation();
					} catch (LocationException | NoProvidersException e) {
						// Missing providers or a location failure set error 1 and show the dialog,
						// returning before the progress indicator is shown.
						showNoLocationSources();
						return;
					}
					if (AppConfig.DEBUG) {
						// Debug builds use a new network Location, whose latitude and longitude
						// are 0.
						lastLocation = new Location(LocationManager.NETWORK_PROVIDER);
					}
					if (lastLocation != null) {
						locationFound = true;
					}

					if (locationFound) {
						onLocationFound(
								lastLocation.getLatitude(),
								lastLocation.getLongitude(),
								requestId
						);
					} else {
						// No immediate fix: the timeout message reports missing location sources
						// after 15000 ms unless onLocationChanged cancels it first.
						refreshHandler.sendEmptyMessageDelayed(MSG_CHECK_LOCATION_SOURCES, 15000);
					}
				} else {
					// Manual mode uses the latitude and longitude stored in settings with the
					// current id.
					onLocationFound(settings.latitude, settings.longitude, requestId);
				}
				
				refreshProgress.setVisibility(View.VISIBLE);
				if (settings.themeLow == 3) {
					londonIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// While the permission request is outstanding onResumeFragments must not load; a grant
			// sets dataReady again.
			dataReady = false;
			ActivityCompat.requestPermissions(this,
					new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		}
	}

	/**
	 * For request code 1, a single granted result re-arms dataReady so the next onResumeFragments
	 * loads; a denial or an empty result shows error 1. Other codes are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
	    switch (requestCode) {
		    case 1: {
		    	// If request is cancelled, the result arrays are empty.
			    if (grantResults.length == 1
					    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				    dataReady = true;
			    } else {
			    	setError(1);
				    updateDisplay(requestId);
			    }
			    return;
		    }
	    }
    }
	
	/**
	 * Non-cancelable alert whose only button finishes the activity; it offers no retry.
	 */
	public static final class NetworkDialogFragment extends DialogFragment {
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(android.R.drawable.ic_dialog_alert)
			       .setTitle(R.string.dialog_network_title)
				   .setMessage(R.string.dialog_network_msg)
				   .setCancelable(false)
			       .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface d, int i) {
							((ThermometerRootActivity) getActivity()).finish();
						}
					}
			);
			return builder.create();
		}
	}
	
	/**
	 * Shown by setupScreen when the version code changed; OK saves settings, which now hold the
	 * new version code, then starts loading.
	 */
	public static final class UpgradeDialogFragment extends DialogFragment {
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.dialog_upgrade_title)
                    .setMessage(R.string.dialog_upgrade_msg).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            ((ThermometerRootActivity) getActivity()).settings.save();

                            ((ThermometerRootActivity) getActivity()).loadTemperature();
                        }
                    });
			return builder.create();
		}
	}
	
	/**
	 * Shown on a first launch; OK saves settings, including the version code setupScreen stored,
	 * then starts the first load.
	 */
	public static final class WelcomeDialogFragment extends DialogFragment {
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(R.mipmap.ic_launcher)
			       .setTitle(R.string.dialog_welcome_title)
				   .setMessage(R.string.dialog_welcome_msg)
				   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							((ThermometerRootActivity) getActivity()).settings.save();

						    ((ThermometerRootActivity) getActivity()).loadTemperature();
						}
					});
			return builder.create();
		}
	}
}
