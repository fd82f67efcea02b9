/*
 * Robolectric tests of the main screen against a two-server stub whose OK-answering ids each test
 * chooses, with the host fix in Oslo. start() commits the theme, unit and configured flag before
 * the activity is built, then lets its start-up work run. The tests wait with idleUntilShown for
 * the displayed reading, then check several behaviours. These are the welcome flow, Celsius versus
 * Fahrenheit, the frog theme's digit images, and error texts. They also cover a stale location
 * result being dropped, the no-location dialog and the share action.
 */
package fr.mitafen.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ThermometerStart.idleUntil;
import static start.ThermometerStart.setUpHost;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalor.android.thermometertrial.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThermometerActivityTest {

    private static final double OSLO_LAT = 59.91;
    private static final double OSLO_LON = 10.75;

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ThermometerActivity_ activity;

    @Before
    public void setUp() {
        ThermometerSettings.instance = null;
        ThermometerActivity.billingHelper = null;
        setUpHost(OSLO_LAT, OSLO_LON);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The preferences are committed before buildActivity, so the screen finds them already stored
     * when it is created.
     */
    private void start(Set<Integer> servedIds, String theme, String unit, boolean configured) throws Exception {
        server = new StubServer(2, servedIds).useAsProxy();
        new ThermometerPreferences(context).edit().themeKey().put(theme).unitKey().put(unit)
                .configuredKey().put(configured).versionCodeKey().put(75).editor.commit();
        activity = Robolectric.buildActivity(ThermometerActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private boolean idleUntilShown(final int id, final String text) throws InterruptedException {
        // Passes only when the text matches and the view is VISIBLE; matching text alone is not
        // enough.
        return idleUntil(() -> text.contentEquals(text(id).getText()) && text(id).getVisibility() == View.VISIBLE);
    }

    /**
     * The drawable level selects which digit image a digit view draws.
     */
    private int level(int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getLevel();
    }

    @Test
    public void firstLaunchShowsTheReadingAtTheFixOnceWelcomed() throws Exception {
        // Unit "2" shows Celsius, and configured false brings up the welcome dialog. The reading
        // appears only after its positive button is pressed, and the flag is then saved as true.
        start(new HashSet<Integer>(Arrays.asList(0, 1)), "0,0", "2", false);
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_welcome_title), shadowOf(welcome).getTitle());
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntilShown(R.id.left_temperature, "-3.4\u00B0C"));
        assertTrue(ThermometerSettings.getInstance(context).configured);
    }

    @Test
    public void fahrenheitThenCelsiusAfterTheSettingsChange() throws Exception {
        start(Collections.singleton(0), "0,1", "1", true);
        // Unit "1" shows Fahrenheit: -3.4 × 1.8 + 32 = 25.88, shown as 25.9.
        assertTrue(idleUntilShown(R.id.left_temperature, "25.9\u00B0F"));
        new ThermometerPreferences(context).edit().unitKey().put("2").editor.commit();
        // Reports the settings screen closing, after which the same reading is shown as -3.4°C.
        activity.onSettingsResult(0, null);
        assertTrue(idleUntilShown(R.id.left_temperature, "-3.4\u00B0C"));
    }

    @Test
    public void frogThemeDrawsTheDigitsAndTheMinusSign() throws Exception {
        start(Collections.singleton(0), "0,2", "2", true);
        assertTrue(idleUntil(() -> activity.findViewById(R.id.nb1View).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.minusSignView).getVisibility());
        // -3.4 is drawn as a minus sign plus tens 0, ones 3 and tenths 4.
        assertEquals(0, level(R.id.nb10View));
        assertEquals(3, level(R.id.nb1View));
        assertEquals(4, level(R.id.nb01View));
    }

    @Test
    public void serverFailureAndRefusedPermissionShowTheirErrors() throws Exception {
        start(Collections.<Integer>emptySet(), "0,0", "2", true);
        // No server answers OK, so err_phone is shown; a denied location permission for request 1
        // then replaces it with err_no_pos.
        assertTrue(idleUntilShown(R.id.left_temperature, context.getString(R.string.err_phone)));
        activity.onRequestPermissionsResult(1, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(idleUntilShown(R.id.left_temperature, context.getString(R.string.err_no_pos)));
    }

    @Test
    public void lateResultOfAnOlderRequestIsDropped() throws Exception {
        start(Collections.singleton(0), "0,0", "2", true);
        assertTrue(idleUntilShown(R.id.left_temperature, "-3.4\u00B0C"));
        // Madrid, for a request that is not the current one
        activity.onLocationFound(40.42, -3.70, -1);
        assertTrue(idleUntil(() -> Math.abs(ThermometerRootActivity.getKelvin() - (24.1f + 273.15f)) < 0.01f));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("-3.4\u00B0C", text(R.id.left_temperature).getText().toString());
    }

    @Test
    public void noLocationSourceDialogOpensTheLocationScreenFromItsAddressButton() throws Exception {
        // No last fix and location turned off make the screen show the location dialog instead of
        // fetching.
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(context.getSystemService(LocationManager.class)).setLocationEnabled(false);
        start(Collections.singleton(0), "0,0", "2", true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_location_title), shadowOf(dialog).getTitle());
        assertEquals(context.getString(R.string.dialog_location_address), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationRootActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheScreenshotAndLeavesTheViewsOwnDrawingCache() throws Exception {
        start(Collections.singleton(0), "0,0", "2", true);
        assertTrue(idleUntilShown(R.id.left_temperature, "-3.4\u00B0C"));
        View thermometer = activity.findViewById(R.id.thermometerView);
        // The view's own drawing cache is built first, so the last assertion can show that sharing
        // left it unrecycled.
        thermometer.setDrawingCacheEnabled(true);
        thermometer.buildDrawingCache();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.menu_share);
        assertTrue(share.isVisible());
        assertTrue(activity.onOptionsItemSelected(share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The screenshot is written under files/share, and the chooser wraps an ACTION_SEND
        // intent.
        assertTrue(new File(context.getFilesDir(), "share/Thermometer_screenshot.png").length() > 0);
        assertFalse(thermometer.getDrawingCache().isRecycled());
    }
}
