/*
 * Public static entry that sets ThermometerSettings.instance back to null, so the next getInstance
 * loads again.
 */
package fr.mitafen.android.thermometer;

/** Lets tests in other packages start from unloaded settings. */
public final class ThermometerSettingsAccess {

    public static void reset() {
        ThermometerSettings.instance = null;
    }
}
