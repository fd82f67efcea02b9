/*
 * Shared location settings held in mutable static fields, plus a rule for choosing between two
 * fixes. The defaults copy the base values when the class loads, so later changes to
 * shortTimeoutMs or maxAgeMs do not alter defaultTimeoutMs or defaultMaxAgeMs.
 */
package location;

import android.location.Location;

public final class LocationUtils {
    
    public static int timeoutMs = 10000;
    public static int shortTimeoutMs = 5000;
    public static long maxAgeMs = 10 * 60 * 1000;
    public static int  defaultTimeoutMs = shortTimeoutMs;
    public static long defaultMaxAgeMs = maxAgeMs;
    public static boolean locationsEnabled = true;
    public static boolean debug = false;
    
    // Returns true if location should replace currentBestLocation
    public static boolean isBetterLocation(Location location, Location currentBestLocation) 
    {
        if (currentBestLocation == null) {
            return true;
        }
        boolean isNewer = location.getTime() > currentBestLocation.getTime();
        // The float difference is truncated toward zero, so a fix 0.9 m worse counts as equally
        // accurate.
        int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isMuchLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider;
        String locationProvider = location.getProvider();
        String currentBestLocationProvider = currentBestLocation.getProvider();
        if (locationProvider == null) {
            isFromSameProvider = currentBestLocationProvider == null;
        } else {
            isFromSameProvider = locationProvider.equals(currentBestLocationProvider);
        }
        // A fix is accepted if it is more accurate; otherwise it must be newer and either equally
        // accurate, or from the same provider and at most 200 m worse. Example: newer, same
        // provider, accuracy 150 against 50 gives delta 100, so it is accepted.
        if (!isMoreAccurate && (!isNewer || isLessAccurate) && (!isNewer || isMuchLessAccurate || !isFromSameProvider)) {
            return false;
        }
        return true;
    }
}
