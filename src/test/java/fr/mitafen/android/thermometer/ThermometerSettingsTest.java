/*
 * Tests that ThermometerSettings reads defaults, parses unit and theme strings, and saves and
 * reloads its fields; each test nulls the singleton so getInstance loads from preferences.
 */
package fr.mitafen.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThermometerSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ThermometerSettings.instance = null;
    }

    @Test
    public void saveThenLoadRoundTrip() {
        ThermometerSettings settings = ThermometerSettings.getInstance(context);
        // Defaults with empty preferences: not configured, unit 2, theme low 0 and high 2.
        assertFalse(settings.configured);
        assertEquals(2, settings.unit);
        assertEquals(0, settings.themeLow);
        assertEquals(2, settings.themeHigh);
        settings.locationAuto = false;
        settings.locationAddress = "Oslo, Norway";
        settings.latitude = 59.91f;
        settings.longitude = 10.75f;
        settings.inappProducts = 4;
        // save() also stores configured as true, as the reload shows, even though the test never
        // set it.
        settings.save();

        ThermometerSettings.instance = null;
        // Clearing the instance first makes this a real read back from preferences, not the object
        // just saved.
        ThermometerSettings loaded = ThermometerSettings.getInstance(context);
        assertTrue(loaded.configured);
        assertFalse(loaded.locationAuto);
        assertEquals("Oslo, Norway", loaded.locationAddress);
        assertEquals(59.91f, loaded.latitude, 0f);
        assertEquals(10.75f, loaded.longitude, 0f);
        // A product mask of 4 enables the advanced notification.
        assertTrue(loaded.hasAdvancedNotification());
    }

    @Test
    public void unitAndThemeAreReadFromTheirStrings() {
        // The theme string "3,1" splits into low 3 and high 1; with these values
        // getRefreshFrequency gives 720.
        new ThermometerPreferences(context).edit().unitKey().put("1").themeKey().put("3,1").editor.commit();
        ThermometerSettings settings = ThermometerSettings.getInstance(context);
        assertEquals(1, settings.unit);
        assertEquals(3, settings.themeLow);
        assertEquals(1, settings.themeHigh);
        assertEquals(720, settings.getRefreshFrequency());
    }
}
