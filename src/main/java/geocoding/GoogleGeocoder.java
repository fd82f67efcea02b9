/*
 * Forward and reverse geocoding over HTTP. Each call fills a map of URI template variables,
 * expands it into a maps geocode JSON URL and returns the raw response body as a string. One
 * RestTemplate, set up once in the constructor, serves every call. No errors are caught here, so
 * client and server failures reach the caller as Spring runtime exceptions.
 */
package geocoding;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class GoogleGeocoder implements GeocodingClient {

    private RestTemplate restTemplate = new RestTemplate();
    private String baseUrl = "http://maps.googleapis.com";

    public GoogleGeocoder() {
        // Only the string converter is kept, so responses come back as unparsed text whatever
        // their content type, and callers must parse the JSON themselves.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }
    
    @Override
    public String geocode(String location, String language) {
        Map<String, Object> uri = new HashMap<String, Object>();
        uri.put("address", location);
        uri.put("lang", language);
        // RestTemplate expands and encodes {address} and {lang} from the map, so a location such
        // as "Main St, Paris" is sent percent-encoded rather than breaking the query.
        return restTemplate.exchange(baseUrl.concat("/maps/api/geocode/json?address={address}&sensor=false&language={lang}"), HttpMethod.GET, null, String.class, uri).getBody();
    }

    @Override
    public String reverseGeocode(double lat, double lon, String language) {
        Map<String, Object> uri = new HashMap<String, Object>();
        uri.put("lng", lon);
        uri.put("lang", language);
        // Variables are matched by name, not insertion order, so lat 48.85 and lon 2.35 give
        // latlng=48.85,2.35.
        uri.put("lat", lat);
        return restTemplate.exchange(baseUrl.concat("/maps/api/geocode/json?latlng={lat},{lng}&sensor=false&language={lang}"), HttpMethod.GET, null, String.class, uri).getBody();
    }
}
