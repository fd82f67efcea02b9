/*
 * Obtains one location fix. findLocation returns the best cached fix at once and, if none
 * qualifies and a listener or pending intent is set, registers for updates from every enabled
 * provider matching the criteria. The shared listener takes the first update that is fresh and
 * accurate enough, unregisters itself, then notifies the listener and fires the pending intent.
 * The finished flag, guarded by a lock shared across all instances, makes later callbacks of the
 * same search do nothing; stop cancels updates early.
 */
package locationfinder;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import location.LocationException;
import location.NoProvidersException;

import java.util.List;

public final class DefaultSingleLocationFinder extends SingleLocationFinder {

	protected static String TAG = "DefaultSingleLocationFinder";

	/**
	 * Static, so callbacks of all finder instances are serialized on this one lock.
	 */
	private static Object LOCK = new Object();
	private boolean finished = false;

	public DefaultSingleLocationFinder(Context context, int accuracyThreshold, long freshThreshold) {
		super(context, accuracyThreshold, freshThreshold);
	}
	
	protected LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
        synchronized (LOCK) {
            if (!finished) {
                // Null updates and those stamped before minTime, an absolute time in milliseconds,
                // are ignored; accuracy must not exceed the threshold.
                if (location != null && location.getTime() >= minTime) {
                    if (location.getAccuracy() <= accuracyThreshold) {
                        finished = true;
                        // Unregistered before notifying, so no provider delivers further updates
                        // to this listener.
                        locationManager.removeUpdates(locationListener);
                        if (listener != null) {
                            listener.onLocationChanged(location);
                        }
                        if (pendingIntent != null) {
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
};

	@Override
	public final Location findLocation() throws NoProvidersException, LocationException {
		Location lastLocation = getBestLastKnownLocation();
		// With nobody to notify, no updates are requested and the cached fix, possibly null, is
		// simply returned.
		if (listener != null || pendingIntent != null) {
			if (lastLocation == null) {
				List<String> providers = locationManager.getProviders(criteria, true);
				if(providers == null || providers.size() == 0)
					throw new NoProvidersException();
				// Reset so the listener accepts updates again when a new search follows one that
				// already finished.
				finished = false;
				for(String provider : providers) {
					// Zero time and distance ask for updates as often as possible; passing the
					// main looper makes the callbacks run on the main thread.
					locationManager.requestLocationUpdates(provider, 0, 0, locationListener, context.getMainLooper());
				}
			}
		}
		return lastLocation;
	}

	@Override
	public final void stop() {
		// Cancels any running search; the finished flag is left as it is.
		locationManager.removeUpdates(locationListener);
	}
}
