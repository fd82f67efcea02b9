/*
 * Tests of TemperatureClient.fetchTemperatureService for a Paris position against a stub server
 * set as proxy; the set passed to the stub names which of its server ids answer OK. The tests
 * check that a reading of 12.5 °C comes back in Kelvin, and that a server giving a non-OK answer
 * is skipped. They also check that the updated load values are saved to "loadArray" and reload,
 * and that the result is null when no server answers OK or nothing listens.
 */
package fr.mitafen.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import fr.mitafen.android.thermometer.model.TemperatureResponse;

import geocoding.ContextErrorHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TemperatureClientTest {

    private static final double PARIS_LAT = 48.85;
    private static final double PARIS_LON = 2.35;

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ThermometerSettings settings;
    private geocoding.TemperatureClient api;

    @Before
    public void setUp() {
        ThermometerSettings.instance = null;
        settings = ThermometerSettings.getInstance(context);
        api = new geocoding.TemperatureClient();
        // The client is configured with an error handler bound to the application context before
        // every fetch.
        TemperatureClient.configureClient(api, ContextErrorHandler.create(context));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TemperatureResponse fetch() {
        return TemperatureClient.fetchTemperatureService(context, api, PARIS_LAT, PARIS_LON, false, settings, false);
    }

    @Test
    public void readingOfTheNearestPlaceComesBack() throws Exception {
        server = new StubServer(2, new HashSet<Integer>(Arrays.asList(0, 1))).useAsProxy();
        TemperatureResponse response = fetch();
        assertEquals("OK", response.getStatus());
        // The stub's 12.5 °C is returned in Kelvin, hence the added 273.15.
        assertEquals(12.5f + 273.15f, response.getKelvin(), 0.01f);
    }

    @Test
    public void nonOkServerIsSkippedAndNewLoadIsSaved() throws Exception {
        server = new StubServer(2, Collections.singleton(1)).useAsProxy();
        // Server 0, which answers a non-OK status, is all but sure to be tried first.
        settings.loadValues = new int[] {1000000, 1};
        TemperatureResponse response = fetch();
        assertEquals(12.5f + 273.15f, response.getKelvin(), 0.01f);
        // The loads are saved comma-terminated: {0, 100} becomes "0,100,".
        assertEquals("0,100,", context.getSharedPreferences("MyPrefs", 0).getString("loadArray", null));
        // Clearing the singleton makes getInstance parse "loadArray" again, which proves the saved
        // string reloads as {0, 100}.
        ThermometerSettings.instance = null;
        assertEquals(Arrays.toString(new int[] {0, 100}), Arrays.toString(ThermometerSettings.getInstance(context).loadValues));
    }

    @Test
    public void nullWhenEveryServerFails() throws Exception {
        server = new StubServer(2, Collections.<Integer>emptySet()).useAsProxy();
        // An empty set means no server answers OK, so the fetch returns null.
        assertNull(fetch());
        // Nothing listens any more: each request fails to connect.
        server.stop();
        assertNull(fetch());
    }
}
