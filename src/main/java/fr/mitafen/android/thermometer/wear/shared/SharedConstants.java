/*
 * Data-layer path and data-map key that the listener matches and reads.
 */
package fr.mitafen.android.thermometer.wear.shared;

public class SharedConstants {
    public static final String PATH_NOTIFICATION = "/ongoingnotification";
    public static final String KEY_TITLE = "title";
}
