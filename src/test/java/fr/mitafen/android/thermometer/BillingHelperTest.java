/*
 * Robolectric tests of in-app billing setup. The first test stores a purchase mask of 4, then runs
 * BillingHelper.setup against a plain activity. It checks that the listener receives the shared
 * settings with the mask cleared, both in memory and in "MyPrefs". The second test checks
 * ThermometerActivity.checkBillingReady: it is false and shows a toast before the main screen
 * exists and after that screen is destroyed, and true while the screen lives.
 */
package fr.mitafen.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ThermometerStart.setUpHost;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both statics outlive a single test in the same JVM, so they are cleared here; otherwise
        // getInstance would hand back settings cached by an earlier test.
        ThermometerSettings.instance = null;
        ThermometerActivity.billingHelper = null;
        setUpHost(59.91, 10.75);
    }

    /**
     * Reads the mask straight from "MyPrefs"; -1 means the key was never written.
     */
    private int storedProducts() {
        return context.getSharedPreferences("MyPrefs", 0).getInt("inappProducts", -1);
    }

    @Test
    public void setupWithNothingOwnedClearsThePurchasesAndTellsTheListener() {
        // A nonzero mask is stored first, so the zero asserted below can only come from setup
        // clearing it.
        new ThermometerPreferences(context).edit().inappProductsKey().put(4).editor.commit();
        // A one-element array lets the anonymous listener pass the settings it received back to
        // the test.
        final ThermometerSettings[] updated = new ThermometerSettings[1];
        new BillingHelper().setup(Robolectric.buildActivity(Activity.class).setup().get(), new BillingHelper.BillingListener() {
            @Override
            public void onSettingsUpdated(ThermometerSettings settings) {
                updated[0] = settings;
            }

            @Override
            public void onError() {
            }
        });
        // Runs the main-looper tasks queued by setup, which is where the listener gets called.
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the listener to receive the singleton itself, not an equal object.
        assertSame(ThermometerSettings.getInstance(context), updated[0]);
        assertEquals(0, updated[0].inappProducts);
        assertEquals(0, storedProducts());
    }

    @Test
    public void billingIsNotReadyBeforeSetupNorAfterTheScreenIsDestroyed() {
        assertFalse(ThermometerActivity.checkBillingReady(context));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("In-app purchase is temporary disabled"));
        ActivityController<ThermometerActivity_> main = Robolectric.buildActivity(ThermometerActivity_.class).setup();
        assertTrue(ThermometerActivity.checkBillingReady(context));
        // After destroy, the check below must fail again, so the screen's teardown has to leave
        // billing not ready.
        main.pause().stop().destroy();
        // Drops the earlier toast so the assertion below can only pass on a new one.
        ShadowToast.reset();
        assertFalse(ThermometerActivity.checkBillingReady(context));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("In-app purchase is temporary disabled"));
    }
}
