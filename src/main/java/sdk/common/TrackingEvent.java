/*
 * Three tracking event kinds; getAll returns values().
 */
package sdk.common;

public enum TrackingEvent {
    LoadingStatus,
    FillRate,
    Event;

    public static TrackingEvent[] getAll() {
        return TrackingEvent.values();
    }
}
