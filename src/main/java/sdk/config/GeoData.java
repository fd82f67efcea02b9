/*
 * Mutable holder for a location reading plus named numeric extras; it has no logic.
 */
package sdk.config;

import java.util.HashMap;
import java.util.Map;

public final class GeoData {

    public String provider;
    public double longitude;
    public double latitude;
    public double altitude;
    public double bearing;
    public double speed;
    public int zoomLevel;
    public Map<String, Double> extras = new HashMap<>();
}
