/*
 * Robolectric shadow of Geocoder: both lookups ignore their arguments and share one static answer,
 * so a test fills answer or sets fails before the app geocodes. With fails set, every call throws
 * IOException instead.
 */
package start;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder as the host gives it: it answers with the addresses set here, or fails
 * with an IOException as a phone without a geocoding backend does.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * Handed out itself, not a copy, and maxResults never trims it, so callers see later changes
     * to it.
     */
    public static final List<Address> answer = new ArrayList<Address>();
    public static boolean fails;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        return answer();
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        return answer();
    }

    private static List<Address> answer() throws IOException {
        if (fails) {
            throw new IOException("Service not Available");
        }
        return answer;
    }
}
