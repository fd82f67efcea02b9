package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps (a map is a renderer, and the served versions need AndroidX fragments):
 * makes camera moves.
 */
public final class CameraUpdateFactory {

    /**
     * Works without any map set up, unlike Google Maps, whose factory throws until a map or
     * MapsInitializer has initialized it.
     */
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target);
    }
}
