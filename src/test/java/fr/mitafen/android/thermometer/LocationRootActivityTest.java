/*
 * Robolectric tests of the location screen reached through the main screen's menu. HostGeocoder
 * shadows the device geocoder, and each test sets its static answers and fails flag. A stub server
 * set as proxy stands behind the fallback geocoding. open() launches the screen with the exact
 * intent the menu item started, and search() delivers ACTION_SEARCH intents to the running screen.
 * Results are read from the "MyPrefs" keys locAuto, locAddress, locLat and locLon, from the
 * activity result code and from the first map marker. Each assertion polls with idleUntil until
 * the expected state appears.
 */
package fr.mitafen.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ThermometerStart.idleUntil;
import static start.ThermometerStart.setUpHost;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Looper;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.solsalor.android.thermometertrial.R;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import start.HostGeocoder;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class LocationRootActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same "MyPrefs" file the app writes, read directly to see what the screen saved.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("MyPrefs", 0);
    private StubServer server;
    private ActivityController<LocationRootActivity_> controller;

    @Before
    public void setUp() throws Exception {
        ThermometerSettings.instance = null;
        ThermometerActivity.billingHelper = null;
        // HostGeocoder keeps static state, so its answers and fails flag are reset here or one
        // test's replies would reach the next.
        HostGeocoder.answer.clear();
        HostGeocoder.fails = false;
        // A fresh stub server is started for each test and stopped in tearDown.
        server = new StubServer(1, Collections.singleton(0)).useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen through the main screen's Location menu item, with the device's last fix in Oslo. */
    private LocationRootActivity_ open() {
        setUpHost(59.91, 10.75);
        // Marking the app configured lets the main screen start without the welcome dialog that an
        // unconfigured launch shows.
        new ThermometerPreferences(context).edit().configuredKey().put(true).versionCodeKey().put(75).editor.commit();
        ThermometerActivity_ main = Robolectric.buildActivity(ThermometerActivity_.class).setup().get();
        // Lets the main screen finish its queued start-up work before its menu is built.
        shadowOf(Looper.getMainLooper()).idle();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem location = menu.findItem(R.id.menu_location);
        assertTrue(location.isVisible());
        main.onOptionsItemSelected(location);
        // The intent is taken from what the menu item started rather than built here, so the
        // extras the main screen sends are covered; the longitude check confirms the Oslo fix went
        // along as loc_auto_lon.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(10.75, intent.getDoubleExtra("loc_auto_lon", 0), 1e-9);
        controller = Robolectric.buildActivity(LocationRootActivity_.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void search(String query) {
        // newIntent hands the query to the already running screen, as a search from its own search
        // widget would.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    private Marker marker() {
        SupportMapFragment fragment = (SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map);
        final GoogleMap[] map = new GoogleMap[1];
        // map[0] is read right after this call, so the callback must already have run; otherwise
        // the next line throws a NullPointerException. The method returns the first marker, or
        // null when there is none.
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        return map[0].getMarkers().isEmpty() ? null : map[0].getMarkers().get(0);
    }

    /**
     * Two address lines: the screen saves them joined with ", ", as "Gran Via 1, Madrid" shows.
     */
    private static Address address(String line0, String line1, double latitude, double longitude) {
        Address address = new Address(Locale.ROOT);
        address.setAddressLine(0, line0);
        address.setAddressLine(1, line1);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    @Test
    public void searchedAddressIsSavedAsTheFixedLocation() throws Exception {
        HostGeocoder.answer.add(address("Gran Via 1", "Madrid", 40.42, -3.70));
        open();
        search("Gran Via Madrid");
        // locAuto turns false when the searched address is saved, so waiting on it waits for the
        // save.
        assertTrue(idleUntil(() -> !prefs.getBoolean("locAuto", true)));
        assertEquals("Gran Via 1, Madrid", prefs.getString("locAddress", null));
        assertEquals(40.42f, prefs.getFloat("locLat", 0), 0.0001f);
        assertEquals(-3.70f, prefs.getFloat("locLon", 0), 0.0001f);
        // The screen also reports RESULT_OK to the activity that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("Gran Via 1, Madrid", marker().getSnippet());
    }

    @Test
    public void failingDeviceGeocoderFallsBackToTheGeocodingServer() throws Exception {
        // With the device geocoder failing, the stub server answers instead: the Oslo fix becomes
        // "Oslo, Norway", and "Madrid" becomes "Madrid, Spain" at 40.4168.
        HostGeocoder.fails = true;
        open();
        assertTrue(idleUntil(() -> marker() != null && "Oslo, Norway".equals(marker().getSnippet())));
        search("Madrid");
        assertTrue(idleUntil(() -> !prefs.getBoolean("locAuto", true)));
        assertEquals("Madrid, Spain", prefs.getString("locAddress", null));
        assertEquals(40.4168f, prefs.getFloat("locLat", 0), 0.0001f);
    }

    @Test
    public void addressThatNothingKnowsIsReported() throws Exception {
        HostGeocoder.fails = true;
        open();
        search("Atlantis");
        // Neither geocoder knows the query, so only the loc_unknown_address toast appears and
        // locAuto keeps its default of true.
        assertTrue(idleUntil(() -> context.getString(R.string.loc_unknown_address).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(prefs.getBoolean("locAuto", true));
    }

    @Test
    public void autoLocationIsRestoredAndSaved() throws Exception {
        HostGeocoder.answer.add(address("Gran Via 1", "Madrid", 40.42, -3.70));
        LocationRootActivity_ activity = open();
        search("Gran Via Madrid");
        assertTrue(idleUntil(() -> !prefs.getBoolean("locAuto", true)));
        // Turning auto location back on stores locAuto as true and moves the marker back to the
        // device fix at 59.91, titled loc_current.
        activity.enableAutoLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("locAuto", false));
        assertTrue(idleUntil(() -> marker() != null && context.getString(R.string.loc_current).equals(marker().getTitle())));
        assertEquals(59.91, marker().getPosition().latitude, 0.0001);
    }
}
