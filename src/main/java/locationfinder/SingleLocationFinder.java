/*
 * Base for finders that produce one location. The constructor stores the accuracy limit and the
 * minimum fix time, gets the system location manager and sets coarse accuracy criteria that
 * subclasses use when picking providers. getBestLastKnownLocation scans cached fixes, while
 * subclasses implement findLocation and stop and read the listener and pending intent fields to
 * decide whether to wait for updates.
 */
package locationfinder;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import location.LocationException;
import location.LocationUtils;
import location.NoProvidersException;

public abstract class SingleLocationFinder  {
	protected int accuracyThreshold;
	/**
	 * Holds freshThreshold as an absolute time in milliseconds; fixes stamped earlier are
	 * rejected.
	 */
	protected long minTime;
	protected LocationManager locationManager;
	protected Criteria criteria;
	protected LocationListener listener;
	protected  PendingIntent pendingIntent;
	protected Context context;

	public SingleLocationFinder(Context context, int accuracyThreshold, long freshThreshold) {
		this.context = context;
		this.accuracyThreshold = accuracyThreshold;
		this.minTime = freshThreshold;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
	}
	public abstract Location findLocation() throws NoProvidersException, LocationException;
	public abstract void stop();

	public final Location getBestLastKnownLocation() throws LocationException {
		Location bestLocation = null;
		// Scans every provider the manager knows, not only enabled ones matching the criteria.
		for(String provider : locationManager.getAllProviders()){
			Location lastKnown = null;
			try {
				lastKnown = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// A missing permission aborts the whole scan rather than skipping that provider.
				throw new LocationException(e);
			}
			if(lastKnown != null) {
				// A fix without accuracy is treated as one metre inside the threshold, such as 99
				// for a threshold of 100, so it always passes the limit check.
				float accuracy = lastKnown.hasAccuracy() ? lastKnown.getAccuracy() : (accuracyThreshold - 1);
				if(lastKnown.getTime() >= minTime) {
					// Among qualifying fixes isBetterLocation decides, and the first qualifying
					// one always wins against the initial null.
					boolean better = (accuracy <= accuracyThreshold) && (LocationUtils.isBetterLocation(lastKnown,  bestLocation));
					if(better) {
						bestLocation = lastKnown;
					}
				}
			}
		}
		return bestLocation;
	}
	public final void setListener(LocationListener listener) {
		this.listener = listener;
	}
}
