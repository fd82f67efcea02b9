package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (a map is a renderer, and the served versions need AndroidX fragments):
 * a point on the map.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Stores both values as given, whereas Google Maps' LatLng clamps latitude to -90..90 and
     * wraps longitude into -180..180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
