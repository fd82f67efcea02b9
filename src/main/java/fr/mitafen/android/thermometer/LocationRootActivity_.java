/*
 * Adds wiring to the location screen: it reads the automatic coordinates from the launch intent,
 * supplies the web geocoding client, inflates the menu, routes menu clicks and starts the map once
 * views are injected. Its overrides run the four geocoding methods as background tasks. The
 * methods that change the UI or settings are passed to TaskScheduler with zero delay, so a lookup
 * and the handling of its result run through different executors. The base class calls these
 * methods through ordinary virtual dispatch, so a fallback from device to web geocoding also
 * starts a new background task.
 */
package fr.mitafen.android.thermometer;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solsalor.android.thermometertrial.R;
import geocoding.GoogleGeocoder;
import app.injection.InjectionListener;
import app.injection.ViewFinder;
import app.injection.ViewInjector;
import threading.BackgroundRunner;
import threading.TaskScheduler;

@SuppressWarnings("deprecation")
public final class LocationRootActivity_ extends LocationRootActivity
		implements ViewFinder, InjectionListener {

	private final ViewInjector viewBinder = new ViewInjector();

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		// The activity's own injector is current only while the base onCreate runs; afterwards the
		// previous one is restored.
		ViewInjector previous = ViewInjector.swapCurrent(viewBinder);
		readExtras();
		ViewInjector.register(this);
		// Supplies the client that the base class uses for its web geocoding fallback.
		geocoder = new GoogleGeocoder();
		super.onCreate(savedInstanceState);
		ViewInjector.swapCurrent(previous);
		// Setting the content view dispatches to onViewsInjected, which calls initMap. The layout
		// must therefore contain the map fragment.
		setContentView(R.layout.location);
	}

	@Override
	public final void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		// Every content view change dispatches injection, which ends in onViewsInjected.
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
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// The menu is inflated before the base call, because the base looks up the search item in
		// it.
		getMenuInflater().inflate(R.menu.location, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;
		final int itemId = item.getItemId();
		// Home and auto-location clicks are consumed here; all other items go to the default
		// handling.
		if (itemId == android.R.id.home) {
			handleHomeUp();
		} else if (itemId == R.id.menu_location_auto) {
			enableAutoLocation();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	private void readExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each coordinate is read only when its key is present, so a missing key keeps the
			// previous value. The extras must hold Double values for the casts.
			if (extras.containsKey("loc_auto_lat")) {
				autoLatitude = (Double) extras.getSerializable("loc_auto_lat");
			}
			if (extras.containsKey("loc_auto_lon")) {
				autoLongitude = (Double) extras.getSerializable("loc_auto_lon");
			}
		}
	}

	@Override
	public final void setIntent(final Intent intent) {
		// Re-reads the extras so that a replacement intent updates the automatic coordinates.
		super.setIntent(intent);
		readExtras();
	}

	@Override
	public final void onViewsInjected(final ViewFinder finder) {
		initMap();
	}

	/**
	 * Runs {@link LocationRootActivity#setMarkerText(String, String)} on the UI thread.
	 */
	@Override
	final void setMarkerText(final String label, final String address) {
		// Wraps the base call in a Runnable handed to TaskScheduler with zero delay. applyAddress,
		// applyLocation and the two toast methods follow the same pattern.
		TaskScheduler.schedule("",
				new Runnable() {
					@Override
					public final void run() {
						LocationRootActivity_.super.setMarkerText(label, address);
					}
				},
				0);
	}

	/**
	 * Runs {@link LocationRootActivity#applyAddress(Address)} on the UI thread.
	 */
	@Override
	final void applyAddress(final Address address) {
		TaskScheduler.schedule("",
				new Runnable() {
					@Override
					public final void run() {
						LocationRootActivity_.super.applyAddress(address);
					}
				},
				0);
	}

	/**
	 * Runs {@link LocationRootActivity#applyLocation(String, Double, Double)} on the UI thread.
	 */
	@Override
	final void applyLocation(final String address,
			final Double lat,
			final Double lng) {
		TaskScheduler.schedule("",
				new Runnable() {
					@Override
					public final void run() {
						LocationRootActivity_.super.applyLocation(address, lat, lng);
					}
				},
				0);
	}

	/**
	 * Runs {@link LocationRootActivity#showToast(String)} on the UI thread.
	 */
	@Override
	final void showToast(final String message) {
		TaskScheduler.schedule("",
				new Runnable() {
					@Override
					public final void run() {
						LocationRootActivity_.super.showToast(message);
					}
				},
				0);
	}

	/**
	 * Runs {@link LocationRootActivity#showLongToast(String)} on the UI thread.
	 */
	@Override
	final void showLongToast(final String message) {
		TaskScheduler.schedule("",
				new Runnable() {
					@Override
					public final void run() {
						LocationRootActivity_.super.showLongToast(message);
					}
				},
				0);
	}

	/**
	 * Runs {@link LocationRootActivity#reverseGeocodeDevice(Double, Double)} on a background thread.
	 */
	@Override
	final void reverseGeocodeDevice(final Double latitude, final Double longitude) {
		// The base lookup runs inside a BackgroundRunner task. Any Throwable, including a runtime
		// exception from parsing, goes to the default uncaught-exception handler. The other three
		// geocoding overrides follow the same pattern.
		BackgroundRunner.execute(new BackgroundRunner.BackgroundTask("", "") {
			@Override
			public final void execute() {
				try {
					LocationRootActivity_.super.reverseGeocodeDevice(latitude, longitude);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Runs {@link LocationRootActivity#reverseGeocodeGoogle(Double, Double)} on a background thread.
	 */
	@Override
	final void reverseGeocodeGoogle(final Double latitude, final Double longitude) {
		BackgroundRunner.execute(new BackgroundRunner.BackgroundTask("", "") {
			@Override
			public final void execute() {
				try {
					LocationRootActivity_.super.reverseGeocodeGoogle(latitude, longitude);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Runs {@link LocationRootActivity#geocodeDevice(String)} on a background thread.
	 */
	@Override
	final void geocodeDevice(final String location) {
		BackgroundRunner.execute(new BackgroundRunner.BackgroundTask("", "") {
			@Override
			public final void execute() {
				try {
					LocationRootActivity_.super.geocodeDevice(location);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Runs {@link LocationRootActivity#geocodeGoogle(String)} on a background thread.
	 */
	@Override
	final void geocodeGoogle(final String location) {
		BackgroundRunner.execute(new BackgroundRunner.BackgroundTask("", "") {
			@Override
			public final void execute() {
				try {
					LocationRootActivity_.super.geocodeGoogle(location);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
