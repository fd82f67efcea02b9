package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.LevelListDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsalor.android.thermometertrial.R;

import fr.mitafen.android.thermometer.ThermometerActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.StoreBillingService;
import stubs.StubServer;

/**
 * Starts the app in its host, Robolectric: the stub servers behind the JVM's proxy settings, a
 * location fix and the location permission, the store's billing service bound in; then the
 * launcher screen, driven until the reading arrives. Prints what the screen shows and writes
 * target/thermometer.png. Run: mvn -B test -Dtest=ThermometerStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThermometerStart {

    public static void main(String[] args) {
        // Lets the same test run without Maven; the exit status is 0 only when every test in the
        // class passed.
        System.exit(JUnitCore.runClasses(ThermometerStart.class).wasSuccessful() ? 0 : 1);
    }

    /** What a phone and Google Play would give the app: a fix, the permission, the billing service. */
    public static StoreBillingService setUpHost(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the app's first permission check already
        // succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        // Stamped with the current time so the fix is fresh when the app reads the last known
        // location.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The shadow hands store to bindService only for an intent equal to this one, so action
        // and package must match what the app binds with.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        StoreBillingService store = new StoreBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    /** Runs the main looper, its clock included, until the condition holds or 20 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock 100 ms, so 200 rounds give 20 s of app time, while
        // the 20 ms real sleep lets background threads, such as HTTP calls to the stub server,
        // finish; a condition already true runs no round.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The texts that the screen shows, and the frog theme's digits (their drawable levels). */
    public static String shownTexts(View view) {
        // GONE and INVISIBLE views give an empty string, which hides their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        } else if (view instanceof ImageView && view.getId() != View.NO_ID && ((ImageView) view).getDrawable() instanceof LevelListDrawable) {
            texts.append('[').append(((ImageView) view).getDrawable().getLevel()).append(']');
        } else if (view instanceof ViewGroup) {
            // Children are visited in order, so their texts join in layout order, for example
            // [text][2][1].
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void start() throws Exception {
        // Two weather servers, ids 0 and 1, both answering; the proxy is set before the app makes
        // any request.
        StubServer server = new StubServer(2, new HashSet<Integer>(Arrays.asList(0, 1))).useAsProxy();
        try {
            setUpHost(48.85, 2.35);
            ActivityController<ThermometerActivity_> controller = Robolectric.buildActivity(ThermometerActivity_.class).setup();
            ThermometerActivity_ activity = controller.get();
            // Runs posted work so that a dialog the activity shows from a posted task exists
            // before getLatestDialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Null when no dialog was shown; a latest dialog that is not an AlertDialog would
            // throw ClassCastException here.
            AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
            if (welcome != null && welcome.isShowing()) {
                System.out.println("Dialog: " + shadowOf(welcome).getTitle());
                welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            final View screen = activity.findViewById(R.id.main_root);
            final String outside = activity.getString(R.string.main_temperature_outside);
            // If the text never appears, all 200 rounds run and shown is false; this is printed
            // rather than failing the test.
            boolean shown = idleUntil(() -> shownTexts(screen).contains(outside));
            System.out.println("Screen shows: " + shownTexts(screen) + (shown ? "" : " (no reading arrived)"));
            // At least 1 by 1, because createBitmap throws for a zero width or height, as with a
            // view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target", "thermometer.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
