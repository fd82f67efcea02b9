/*
 * Static holder for the application Context and the latest Activity passed to init, plus
 * null-tolerant checks on whether an Activity can still be used.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public final class AppContext {

	private static Activity currentActivity = null;
	
	private static Context appContext = null;
	
	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * Each call with an Activity replaces the current one, but the application context is set by
	 * the first call and then kept; a null context on that first call throws NullPointerException.
	 */
	public static synchronized void init(Context context) {
		if(context instanceof Activity) {
			currentActivity = (Activity) context;
		}

		if(appContext == null) {
			appContext = context.getApplicationContext();	
		}
	}
	
	public static boolean isDestroyed(Activity activity) {
		boolean isDestroyed = false;
		if (activity != null && Build.VERSION.SDK_INT >= 17) {
			isDestroyed = activity.isDestroyed();
		}
		// Build.VERSION.SDK_INT <= 16の場合、isDestroyedは常にfalseとする。
		return isDestroyed;
	}
	
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static boolean isFinishing(Activity activity) {
		boolean isFinishing = false;
		if (activity != null) {
			isFinishing = activity.isFinishing();
		}
		return isFinishing;
	}
	
	/**
	 * A null activity counts as available, because both checks return false for null.
	 */
	public static boolean isUnavailable(Activity activity) {
		boolean isUnavailable = false;
		if (isFinishing(activity)) {
			isUnavailable = true;
		} else if (isDestroyed(activity)) {
			isUnavailable = true;
		}
		return isUnavailable;
	}
	
}
