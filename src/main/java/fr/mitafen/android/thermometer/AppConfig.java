/*
 * A holder of fixed constants with no state: the debug switch, its Celsius reading, and a 3000 ms
 * hide delay.
 */
package fr.mitafen.android.thermometer;

public final class AppConfig {

    /** Debug builds show a fixed reading and unlock every purchase; this build is not one. */
    public static final boolean DEBUG = false;
    /** Celsius shown in debug builds. */
    public static final float DEBUG_CELSIUS = 21.5f;
    /** Milliseconds before the action bar hides itself again. */
    public static final long ACTION_BAR_HIDE_DELAY = 3000;
}
