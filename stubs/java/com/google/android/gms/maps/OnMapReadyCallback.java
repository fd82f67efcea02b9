package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps (a map is a renderer, and the served versions need AndroidX fragments):
 * told when the map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
