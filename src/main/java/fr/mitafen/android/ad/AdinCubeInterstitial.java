/*
 * Wraps one interstitial made for the given activity. showIfReady checks readiness first and calls
 * show only when the SDK reports it is ready.
 */
package fr.mitafen.android.ad;

import android.app.Activity;

import com.adincube.sdk.Interstitial;

public class AdinCubeInterstitial {

	private final Interstitial interstitial;

	public AdinCubeInterstitial(Activity activity) {
		interstitial = new Interstitial(activity);
	}

	/**
	 * Shows the interstitial if it is ready; false when it is not.
	 */
	public final boolean showIfReady() {
		if (!interstitial.isReady()) {
			return false;
		}
		interstitial.show();
		return true;
	}
}
