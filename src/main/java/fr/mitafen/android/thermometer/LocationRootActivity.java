/*
 * Lets the user pick the thermometer's location, either automatically from coordinates given to
 * the activity or by searching an address, and shows it as a marker on a map. A search arrives
 * through onNewIntent and is geocoded with the device Geocoder. If that throws IOException, the
 * injected GeocodingClient is used instead and its JSON is parsed with Gson. The result is
 * applied, saved to ThermometerSettings and drawn. The fields loaded from settings in onCreate are
 * the state shared by the menu, the search box and the map. Nothing is drawn until onMapReady
 * stores the map, so initMap must run after the layout holding the map fragment is set.
 */
package fr.mitafen.android.thermometer;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solsalor.android.thermometer.library.BaseApplication;
import com.solsalor.android.thermometertrial.R;

import fr.mitafen.android.thermometer.model.ResultsGoogle;

import geocoding.GeocodingClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class LocationRootActivity extends AppCompatActivity implements OnMapReadyCallback {

	/**
	 * Coordinates for automatic mode. They stay null unless set from outside this class, and then
	 * showCurrentLocation only shows a toast.
	 */
	Double autoLatitude;
	Double autoLongitude;

	private Context context;

	/**
	 * Settings store, read in onCreate and written by saveSettings.
	 */
	protected ThermometerSettings settings;

	private SearchView searchView;
	private boolean autoLocation;
	/**
	 * The chosen location as text and coordinates. The coordinates are Double here but are stored
	 * as float in settings.
	 */
	private String address;
	private Double latitude;
	private Double longitude;

	private GoogleMap map;
	/**
	 * Marker placed by the last showLocation call. It is null until the map is ready and a
	 * location has been shown.
	 */
	private Marker marker;
	private String markerSnippet;
	/**
	 * Client for the web geocoding fallback. This class never creates it, so it must be assigned
	 * before any Google geocoding call.
	 */
	GeocodingClient geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result stays RESULT_CANCELED unless saveSettings runs, so the caller sees RESULT_OK
		// only after a location was saved.
		setResult(RESULT_CANCELED);
		this.context = this;
		settings = ThermometerSettings.getInstance(this);
		autoLocation = settings.locationAuto;
		address = settings.locationAddress;
		latitude = (double) settings.latitude;
		longitude = (double) settings.longitude;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((BaseApplication) this.getApplication()).trackScreen("LocationActivity");
	}

	/**
	 * Requests the map asynchronously, and onMapReady receives it. The fragment with id map must
	 * already be in the content view.
	 */
	final void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public final void onMapReady(final GoogleMap googleMap) {
		map = googleMap;

		// In automatic mode the given coordinates are shown and reverse geocoded; otherwise the
		// saved address and coordinates are drawn.
		if (autoLocation) {
			showCurrentLocation();
		} else {
			refreshView();
		}
	}

    private void saveSettings() {
        settings.locationAuto = autoLocation;
        settings.locationAddress = address;
        // Coordinates are narrowed to float for storage, so a location reloaded in onCreate can
        // differ slightly from the geocoded one.
        settings.latitude = latitude.floatValue();
        settings.longitude = longitude.floatValue();
		settings.save();

        // Hook for subclasses. It runs after the settings are written and before the result is
        // set.
        onSaved();
		setResult(RESULT_OK);
	}

    protected void onSaved() {
        // empty
    }

	/**
	 * The search view exists only after onCreateOptionsMenu, so earlier calls are ignored.
	 */
	private void setSearchQuery(String query) {
		if (searchView != null) {
			searchView.setQuery(query, false);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem autoLocation = menu.findItem(R.id.menu_location_auto);
		// The icon mirrors auto mode. setAutoLocation invalidates the menu, so this runs again
		// after each change.
		if (this.autoLocation) {
			autoLocation.setIcon(R.drawable.loc_auto_on);
		} else {
			autoLocation.setIcon(R.drawable.loc_auto_off);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// The menu containing menu_location_search must be inflated before this runs.
		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_location_search));

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);
		SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(android.support.design.R.id.search_src_text);
		searchAutoComplete.setTextColor(Color.WHITE);
		// Pre-fills the search box with the saved address.
		setSearchQuery(address);

		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("unused")
	void reverseGeocodeDevice(Double latitude, Double longitude) {
		Geocoder geocoder = new Geocoder(context);
		List<Address> addresses;
		try {
			// Asks for at most one result. An IOException hands the lookup to the web geocoder
			// instead.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			((BaseApplication) this.getApplication()).trackEvent("geocoding", "reverse_geocoding_device", "exception");
			// Problem, try with the geo API
			reverseGeocodeGoogle(latitude, longitude);
			return;
		}

		// A null or empty result shows the unknown-address text as the snippet.
		String address = (addresses != null && addresses.size() > 0) ? formatAddress(addresses.get(0)) : getString(R.string.loc_unknown_address);
		setMarkerText(getString(R.string.loc_current), address);
	}

    /**
     * Joins the first two address lines with a comma: lines "A" and "B" give "A, B", a lone "A"
     * gives "A", and a missing first line gives an empty string even if a second line exists.
     */
    private static String formatAddress(Address address) {
        String addressText;
        StringBuilder addressBuilder = new StringBuilder();
        String line0 = address.getAddressLine(0);
        if (line0 == null) {
            addressText = "";
        } else {
            addressBuilder.append(line0);
            String line1 = address.getAddressLine(1);
            if (line1 != null) {
                addressBuilder.append(", ").append(line1);
            }
            addressText = addressBuilder.toString();
        }
        return addressText;
    }

    @SuppressWarnings("unused")
	void reverseGeocodeGoogle(Double latitude, Double longitude) {
		ResultsGoogle results;
		try {
			String jsonGeocoding = geocoder.reverseGeocode(latitude, longitude, Locale.getDefault().toString());
			// The TypeToken gives Gson the target type for the whole response object.
			Type listType = new TypeToken<ResultsGoogle>() {
			}.getType();
			results = new GsonBuilder().create().fromJson(jsonGeocoding, listType);
		} catch (JsonSyntaxException e) {
			((BaseApplication) this.getApplication()).trackEvent("geocoding", "reverse_geocoding_google", "exception");
			showLongToast(getString(R.string.err_internet_connection));
			return;
		}

        String status = (results != null && results.status != null) ? results.status : "<none>";
        ((BaseApplication) this.getApplication()).trackEvent("geocoding", "reverse_geocoding_google_status", status);

        // Only an OK status supplies an address; any other status shows the unknown-address text.
        String address = (results != null && results.status.equals("OK")) ? results.getAdress() : getString(R.string.loc_unknown_address);
        setMarkerText(getString(R.string.loc_current), address);
    }

    /**
     * The snippet is remembered even while no marker exists.
     */
    void setMarkerText(String title, String address) {
        markerSnippet = address;
        // Title and snippet reach the map only when a marker exists, and the info window is opened
        // to show them.
        if (marker != null) {
            marker.setTitle(title);
            marker.setSnippet(markerSnippet);
            marker.showInfoWindow();
        }
    }

    @SuppressWarnings("unused")
	void geocodeDevice(String location) {
		Geocoder geocoder = new Geocoder(context);
		List<Address> addresses;
		try {
			// Asks for at most one match. An IOException falls back to the web geocoder, and an
			// empty result shows a short toast.
			addresses = geocoder.getFromLocationName(location, 1);
		} catch (IOException e) {
			((BaseApplication) this.getApplication()).trackEvent("geocoding", "geocoding_device", "exception");
			// Problem, try with the geo API
			geocodeGoogle(location);
			return;
		}

		if (addresses != null && addresses.size() > 0) {
			applyAddress(addresses.get(0));
		} else {
			showToast(getString(R.string.loc_unknown_address));
		}
	}

    /**
     * The first matched address supplies the formatted text and the coordinates. Then automatic
     * mode is turned off, settings are saved and the map is redrawn.
     */
    void applyAddress(Address address) {
        this.address = formatAddress(address);
        latitude = address.getLatitude();
        longitude = address.getLongitude();
        setAutoLocation(false);
        saveSettings();
        refreshView();
    }

    @SuppressWarnings("unused")
	void geocodeGoogle(String location) {
		ResultsGoogle results;
		try {
			String jsonGeocoding = geocoder.geocode(location, Locale.getDefault().toString());
			Type listType = new TypeToken<ResultsGoogle>() {
			}.getType();
			results = new GsonBuilder().create().fromJson(jsonGeocoding, listType);
		} catch (JsonSyntaxException e) {
			((BaseApplication) this.getApplication()).trackEvent("geocoding", "geocoding_google", "exception");
			showLongToast(getString(R.string.err_internet_connection));
			return;
		}

		String status = (results != null && results.status != null) ? results.status : "<none>";
		((BaseApplication) this.getApplication()).trackEvent("geocoding", "geocoding_google_status", status);

		// An OK status applies the parsed address and coordinates; anything else shows the
		// unknown-address toast.
		if (results != null && results.status.equals("OK")) {
			applyLocation(results.getAdress(), results.getLat(), results.getLng());
		} else {
			showToast(getString(R.string.loc_unknown_address));
		}
	}

    /**
     * Same sequence as applyAddress, but with the values already extracted: leave auto mode, save,
     * then redraw.
     */
    void applyLocation(String address, Double latitude, Double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        setAutoLocation(false);
        saveSettings();
        refreshView();
    }

	/**
	 * Redraws the search text, then the marker at the stored coordinates, then the marker's title
	 * and snippet. The last step needs the marker that showLocation creates.
	 */
	private void refreshView() {
		setSearchQuery(address);
		showLocation(latitude, longitude);
		setMarkerText(getString(R.string.loc_address), address);
	}

	@SuppressLint("NewApi")
	private void setAutoLocation(boolean locationAuto) {
		this.autoLocation = locationAuto;
		invalidateOptionsMenu();
	}

	/**
	 * Up closes the screen only when the search box is collapsed. Otherwise it collapses the box
	 * and restores the saved address.
	 */
	final void handleHomeUp() {
		if (searchView.isIconified()) {
			finish();
		} else {
			restoreSearch();
		}
	}

	/**
	 * Turning auto mode on saves at once and shows the given position. If auto mode is already on,
	 * nothing happens.
	 */
	final void enableAutoLocation() {
		if (!autoLocation) {
			setAutoLocation(true);
			saveSettings();
			showCurrentLocation();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		String action = intent.getAction();
		// Only search intents are handled: the box collapses showing the query, and geocoding
		// starts.
		if (Intent.ACTION_SEARCH.equals(action)) {
			Toast.makeText(this, R.string.loc_search_progress, Toast.LENGTH_LONG).show();
			String query = intent.getStringExtra(SearchManager.QUERY);
			collapseSearch(query);
			geocodeDevice(query);
		}
	}

	private void showCurrentLocation() {
		// Both coordinates are needed. Without them, only a toast with the current-location label
		// appears.
		if (autoLatitude != null && autoLongitude != null) {
			showLocation(autoLatitude, autoLongitude);
			reverseGeocodeDevice(autoLatitude, autoLongitude);
		} else {
			showToast(getString(R.string.loc_current));
		}
	}

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void showLocation(double lat, double lng) {
		if (map != null) {
			// Clearing removes the previous marker, so at most one marker is on the map. Before
			// the map is ready nothing is drawn and marker stays null.
			map.clear();
			LatLng latLng = new LatLng(lat, lng);

			MarkerOptions opts = new MarkerOptions();
			opts.position(latLng);
			marker = map.addMarker(opts);

			// Moves the camera instantly to the point without changing the zoom.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
			map.moveCamera(cameraUpdate);
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves only when no search box exists or it is collapsed. An expanded search is
		// instead collapsed and reset to the saved address.
		if (searchView == null || searchView.isIconified()) {
			super.onBackPressed();
		} else {
			restoreSearch();
		}
	}

	private void restoreSearch() {
		collapseSearch(address);
	}

	private void collapseSearch(String query) {
		searchView.setIconified(true);
		searchView.setIconified(true);
		setSearchQuery(query);
	}

}
