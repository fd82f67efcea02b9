/*
 * Fetches a temperature response from one of several servers and keeps the server weights in the
 * settings up to date. configureClient prepares the TemperatureApi with an error listener and 5000
 * ms timeouts. fetchTemperatureService waits briefly for connectivity. It then draws server
 * indexes from a copy of settings.loadValues via pickServer, calls the API and parses the JSON
 * with Gson. The first response whose status is OK ends the loop; its load array replaces
 * settings.loadValues and settings.save() persists it.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.os.Build;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import network.ConnectivityChecker;

import fr.mitafen.android.thermometer.model.TemperatureResponse;

import geocoding.LoggingErrorHandler;
import geocoding.TemperatureApi;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Random;

import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class TemperatureClient
{
    private static final String tag = TemperatureClient.class.getSimpleName();

    /**
     * Call before fetching. Below SDK 14 the request factory is replaced with
     * HttpComponentsClientHttpRequestFactory, and then whichever factory is present gets connect
     * and read timeouts of 5000 ms each.
     */
    public static void configureClient(TemperatureApi api, LoggingErrorHandler errorHandler)
    {

        api.setErrorListener(errorHandler);
        if (Build.VERSION.SDK_INT < 14) {
            api.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());
        }
        ClientHttpRequestFactory requestFactory = api.getRestTemplate().getRequestFactory();
        if (((requestFactory instanceof SimpleClientHttpRequestFactory)) || ((requestFactory instanceof HttpComponentsClientHttpRequestFactory)))
        {
            if ((requestFactory instanceof SimpleClientHttpRequestFactory)) {
                ((SimpleClientHttpRequestFactory)requestFactory).setConnectTimeout(5000);
                ((SimpleClientHttpRequestFactory)requestFactory).setReadTimeout(5000);
            } else if ((requestFactory instanceof HttpComponentsClientHttpRequestFactory)) {
                ((HttpComponentsClientHttpRequestFactory)requestFactory).setConnectTimeout(5000);
                ((HttpComponentsClientHttpRequestFactory)requestFactory).setReadTimeout(5000);
            }
        }
        else {
            // A factory of any other type fails here, so a RestTemplate given a different factory
            // cannot be configured.
            throw new AssertionError();
        }
    }

    /**
     * Returns null when the device stays offline, when the API throws SecurityException, or when
     * every server with a positive weight has been tried without an OK response.
     */
    public static TemperatureResponse fetchTemperatureService(Context context, TemperatureApi api, double latitude, double longitude, boolean firstLaunch, ThermometerSettings settings, boolean withoutTheme) {
        // With 4, the loop sleeps at most four times, about 8 seconds, because retries-- > 0
        // passes for 4, 3, 2 and 1 and fails at 0.
        int retries = 4;
        // Wait a few times for a network connection
        while ((!ConnectivityChecker.isConnected(context)) &&
                (retries-- > 0)) {
            try {
                // An interrupt ends the waiting and stays set for the caller.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (ConnectivityChecker.isConnected(context))
        {
            // The stored unit is one higher than the value sent, so a stored 2 goes out as 1.
            int unit = settings.unit - 1;
            int products = settings.inappProducts;
            // pickServer zeroes each entry it chooses, so it works on a copy and
            // settings.loadValues stays intact when nothing succeeds.
            int[] weights = Arrays.copyOf(settings.loadValues, settings.loadValues.length);
            // When withoutTheme is set, both theme values go out as -1.
            int theme = withoutTheme ? -1 : settings.themeLow;


            int style = withoutTheme ? -1 : settings.themeHigh;
            String london2012 = "";
            // The last API argument stays empty unless themeLow is 3 and withoutTheme is false.
            if (theme == 3) {
                london2012 = london2012 + "london2012";
            }
            TemperatureResponse response = null;
            Integer serverId;
            // Try the servers one after another, weighted by load, until one answers with status OK
            do
            {
                // A null index means every remaining weight is zero, which ends the do-while with
                // response still null.
                serverId = pickServer(weights);
                if (serverId != null)
                {
                    String json;
                    try
                    {
                        json = api.fetchTemperature(serverId, latitude, longitude, firstLaunch ? 1 : 0, products, unit, theme, style, london2012);
                    }
                    catch (SecurityException e)
                    {
                        // A SecurityException abandons the whole search instead of moving on to
                        // the next server.
                        return null;
                    }
                    if (json != null)
                    {
                        Type responseType = new TypeToken<TemperatureResponse>()
                        {}.getType();
                        try
                        {
                            response = new GsonBuilder().create().fromJson(json, responseType);
                        }
                        catch (JsonSyntaxException e)
                        {
                            response = null;
                        }
                        if ((response != null) && (response.getStatus().equalsIgnoreCase("OK")))
                        {
                            int[] load = response.getLoad();
                            // An empty load array keeps the previous weights, but save() still
                            // runs and marks the settings configured.
                            if (load.length != 0) {
                                settings.loadValues = Arrays.copyOf(load, load.length);
                            }
                            settings.save();
                        }
                        else
                        {
                            response = null;
                        }
                    }
                }
            } while ((serverId != null) && (response == null));
            return response;
        }
        return null;
    }

    // Picks a server index at random, weighted by the load values, and clears its weight
    private static Integer pickServer(int[] weights)
    {
        // Stays null when the weights sum to zero or the array is empty, which is how the caller
        // learns that every server has been tried.
        Integer serverId = null;
        int sum = 0;
        for (int weight : weights) {
            sum += weight;
        }
        if (sum > 0)
        {
            // target is in [0, sum).
            int target = new Random().nextInt(sum);
            // Walks cumulative sums until one exceeds target. For [50, 30, 20] and target = 65 the sums are
            // 50 then 80, so index 1 is chosen. Zero-weight entries are never chosen.
            int index = -1;
            sum = 0;
            do
                sum += weights[(++index)];
                while ((index < -1 + weights.length) && (target >= sum));
            serverId = index;
            // Zeroing the weight stops the caller's next draw from returning the same server.
            weights[index] = 0;
        }
        return serverId;
    }
}
