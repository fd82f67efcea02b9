/*
 * Contract for geocoding a place name and reverse-geocoding coordinates, each answering as a
 * String in the given language.
 */
package geocoding;

public interface GeocodingClient {

    String geocode(String location, String language);
    String reverseGeocode(double lat, double lon, String language);

}
