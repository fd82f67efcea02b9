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
     * Sets 5000 ms connect and read timeouts. Any request factory other than the two handled types
     * raises AssertionError.
     */
    public static void configureClient(TemperatureApi paramTemperatureApi, LoggingErrorHandler paramLoggingErrorHandler)
    {

        paramTemperatureApi.setErrorListener(paramLoggingErrorHandler);
        // Below API 14 the factory is swapped for the HttpComponents one before the timeouts are
        // set.
        if (Build.VERSION.SDK_INT < 14) {
            paramTemperatureApi.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());
        }
        ClientHttpRequestFactory requestFactory = paramTemperatureApi.getRestTemplate().getRequestFactory();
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
            throw new AssertionError();
        }
    }

    /**
     * Returns the first response with status "OK". Returns null when offline, when every server
     * fails, or on a SecurityException.
     */
    public static TemperatureResponse fetchTemperatureService(Context paramContext, TemperatureApi paramTemperatureApi, double paramDouble1, double paramDouble2, boolean paramBoolean1, ThermometerSettings paramThermometerSettings, boolean paramBoolean2) {
        // Starting at 4, the loop sleeps at most four times, about 8 s in all.
        int i = 4;
        // Wait a few times for a network connection
        while ((!ConnectivityChecker.isConnected(paramContext)) &&
                (i-- > 0)) {
            try {
                // An interrupt ends the waiting and stays set for the caller.
                Thread.sleep(2000L);
            } catch (InterruptedException   localInterruptedException) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (ConnectivityChecker.isConnected(paramContext))
        {
            // Stored unit 2 is sent as 1.
            int j = paramThermometerSettings.unit - 1;
            int k = paramThermometerSettings.inappProducts;
            // Copied because pickServer zeroes entries. The settings' weights change only after an
            // OK response.
            int[] arrayOfInt = Arrays.copyOf(paramThermometerSettings.loadValues, paramThermometerSettings.loadValues.length);
            // When paramBoolean2 is set, both theme values go out as -1.
            int m = paramBoolean2 ? -1 : paramThermometerSettings.themeLow;


            int n = paramBoolean2 ? -1 : paramThermometerSettings.themeHigh;
            String str = "";
            // The extra string is non-empty only for themeLow 3.
            if (m == 3) {
                str = str + "london2012";
            }
            TemperatureResponse localObject = null;
            Integer localInteger;
            // Try the servers one after another, weighted by load, until one answers with status OK
            do
            {
                // Each pick zeroes that server's weight, so every server is tried at most once.
                // The loop ends when pickServer returns null.
                localInteger = pickServer(arrayOfInt);
                if (localInteger != null)
                {
                    new StringBuilder("serveur choisi: ").append(localInteger);
                    String s;
                    try
                    {
                        s = paramTemperatureApi.fetchTemperature(localInteger.intValue(), paramDouble1, paramDouble2, paramBoolean1 ? 1 : 0, k, j, m, n, str);
                    }
                    catch (SecurityException   localSecurityException)
                    {
                        // Returns at once without trying the remaining servers.
                        return null;
                    }
                    if (s != null)
                    {
                        Type localType = new TypeToken<TemperatureResponse>()
                        {}.getType();
                        try
                        {
                            localObject = (TemperatureResponse)new GsonBuilder().create().fromJson(s, localType);
                        }
                        catch (JsonSyntaxException localJsonSyntaxException)
                        {
                            localObject = null;
                        }
                        // Null, unparsable or non-OK responses fall through to the next server.
                        if ((localObject != null) && (localObject.getStatus().equalsIgnoreCase("OK")))
                        {
                            int[] arrayOfInt2 = localObject.getLoad();
                            // An empty load array keeps the current weights.
                            if (arrayOfInt2.length != 0) {
                                paramThermometerSettings.loadValues = Arrays.copyOf(arrayOfInt2, arrayOfInt2.length);
                            }
                            paramThermometerSettings.save();
                        }
                        else
                        {
                            localObject = null;
                        }
                    }
                }
            } while ((localInteger != null) && (localObject == null));
            return localObject;
        }
        return null;
    }

    // Picks a server index at random, weighted by the load values, and clears its weight
    private static Integer pickServer(int[] arrayOfInt)
    {
        Integer localInteger = null;
        int i = 0;
        for (int k : arrayOfInt) {
            i += k;
        }
        // A zero sum, including an empty array, returns null and ends the caller's loop.
        if (i > 0)
        {
            // m is in [0, i).
            int m = new Random().nextInt(i);
            new StringBuilder("random=").append(m).append(" / mSum=").append(i);
            // Walks cumulative sums until one exceeds m. For [50, 30, 20] and m = 65 the sums are
            // 50 then 80, so index 1 is chosen. Zero-weight entries are never chosen.
            int n = -1;
            i = 0;
            do
                i += arrayOfInt[(++n)];
                while ((n < -1 + arrayOfInt.length) && (m >= i));
            localInteger = Integer.valueOf(n);
            // Modifies the caller's array in place.
            arrayOfInt[n] = 0;
        }
        return localInteger;
    }
}
