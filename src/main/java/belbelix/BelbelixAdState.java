/*
 * Holds the owning ad handle and the load listener that BelbelixInterstitialAd stores through
 * setLoadListener.
 */
package belbelix;

import ads.AdEventListener2;
import ads.AdHandle;

public final class BelbelixAdState {

	private AdHandle owner = null;

	AdEventListener2 loadListener = null;

	public BelbelixAdState(AdHandle owner) {
		this.owner = owner;
	}
}
