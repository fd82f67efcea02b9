/*
 * Fetches a temperature reading over HTTP as a raw string. The constructor sets up a RestTemplate
 * limited to the string converter. fetchTemperature builds a JSON Accept header and a map of URI
 * variables, then issues a GET whose host and query are filled from that map. Spring runtime
 * exceptions go to the listener set through setErrorListener, and null is returned in that case;
 * with no listener they are rethrown, so callers see either null or an exception depending on
 * whether a listener was set first.
 */
package geocoding;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.errors.ErrorListener;

import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class TemperatureClient implements TemperatureApi {

    private RestTemplate restTemplate;
    private ErrorListener errorListener;
    private String apiKey;

    public TemperatureClient() {
        restTemplate = new RestTemplate();
        apiKey = "";
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    }

    @Override
    public final RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public final void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }
    @Override
    public final String fetchTemperature(int serverId, double lat, double lon, int firstLaunch, int products, int unit, int theme, int style, String london2012)
    {
        HttpHeaders headers;
        HttpEntity entity;
        try {
            headers = new HttpHeaders();
            // Asks the server for JSON, although the string converter still hands the body back as
            // plain text.
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            entity = new HttpEntity<Object>(headers);
            Map<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("london2012", london2012);
            uriVariables.put("unit", unit);
            uriVariables.put("firstLaunch", firstLaunch);
            uriVariables.put("lon", lon);
            uriVariables.put("theme", theme);
            uriVariables.put("style", style);
            uriVariables.put("serverId", serverId);
            uriVariables.put("lat", lat);
            uriVariables.put("products", products);
            // {serverId} is part of the host name, so serverId 3 yields a host containing ".3.".
            // The london2012 value is placed as a bare query segment after the final "&".
            ResponseEntity<String> responseEntity = restTemplate.exchange("http://app.thermometer.{serverId}.example/temperature?ll={lat},{lon}&first={firstLaunch}&prod={products}&unit={unit}&theme={theme}&style={style}&{london2012}", HttpMethod.GET, entity, String.class, uriVariables);
            return responseEntity.getBody();
        } catch (NestedRuntimeException error) {
            // A registered listener takes the failure and null is returned; without one the same
            // exception propagates unchanged.
            if (errorListener != null) {
                errorListener.onError(error);
                return null;
            }
            throw error;
        }
    }
}
