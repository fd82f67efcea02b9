package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps (a map is a renderer, and the served versions need AndroidX fragments):
 * what a new marker is made of.
 */
public final class MarkerOptions {

    /**
     * Only the position can be set; the title, snippet and icon options of Google Maps are absent.
     */
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
