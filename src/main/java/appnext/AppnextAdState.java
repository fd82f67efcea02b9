/*
 * Holds the owning ad handle, the load and display listeners, and a loaded flag that
 * AppnextInterstitialAd's SDK callbacks read to decide which listener gets an error.
 */
package appnext;

import ads.AdEventListener2;
import ads.AdHandle;

import adapterconfig.InterstitialAdapterConfiguration;

import interstitial.InterstitialCallback;

public final class AppnextAdState {

	AdHandle owner = null;

	AdEventListener2 loadListener = null;
	boolean loaded = false;

	InterstitialCallback listener = null;
	InterstitialAdapterConfiguration callback = null;

	public AppnextAdState(AdHandle owner) {
		this.owner = owner;
	}
}
