/*
 * Contract for a client that fetches a temperature response as a string for a position and display
 * options, exposes its RestTemplate, and takes an error listener through ErrorAware.
 */
package geocoding;

import errors.ErrorAware;

import org.springframework.web.client.RestTemplate;

public interface TemperatureApi extends ErrorAware {

    public String fetchTemperature(int serverId, double lat, double lon, int firstLaunch, int products, int unit, int theme, int style, String london2012);
    public RestTemplate getRestTemplate();

}
