package geocoding;

public interface Geocoder2 {

    String geocode(String location, String language);
    String reverseGeocode(double lat, double lon, String language);

}
