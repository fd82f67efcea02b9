/*
 * Returns the newest cached location across all providers, or null. Nothing is read unless a
 * config is loaded, it allows Geolocation, and the app holds coarse or fine location permission.
 * No new fix is requested; only last-known fixes are compared.
 */
package device.info;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import config.ConfigManager;

import model.DeviceDataType;
import model.SdkConfig;

public final class LocationHelper {

    public static Location getLastKnownLocation(Context ctx) {
        // Retrieve last known locations from different providers
        // Keep the most recent location
        Location result = null;

        // We should get a location only if the Geolocation is enabled in the SDK configuration
        SdkConfig sdkConfig = ConfigManager.getInstance().getConfig();
        if (sdkConfig != null && sdkConfig.isAllowed(DeviceDataType.Geolocation)) {
            boolean hasCoarsePermission = PermissionUtil.hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean hasFinePermission = PermissionUtil.hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION);
            // Either permission is enough to try. A provider the granted permission does not cover
            // throws SecurityException and is skipped on its own.
            if (hasCoarsePermission || hasFinePermission) {
                LocationManager locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : locationManager.getAllProviders()) {
                    try {
                        Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                        if (lastKnownLocation != null) {
                            if (result == null) {
                                result = lastKnownLocation;
                            } else {
                                // Compare the location time
                                if (lastKnownLocation.getTime() > result.getTime()) {
                                    result = lastKnownLocation;
                                }
                            }
                        }
                    } catch (SecurityException ex) {
                        // Ignore
                    }
                }
            }
        }
        return result;
    }

}
