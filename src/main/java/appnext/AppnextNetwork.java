/*
 * Registers AppNext as a mediation network that needs no initialization. configure parses the
 * network JSON into an AppnextConfig, and createInterstitialAdapter hands out adapters that read
 * that config when they load. Banner placements are not offered, and the network is enabled by
 * default.
 */
package appnext;

import ads.AdConfig;
import ads.AdNetwork;

import ads.errors.NetworkConfigReadException;

import ads.mediation.AdPlacement;

import android.app.Activity;
import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import adsize.AdSizeType;

public final class AppnextNetwork implements AdNetwork {
	AppnextConfig config = null;

	public AppnextNetwork() {
		// Resolves the SDK class; throws NoClassDefFoundError if the library is absent.
		Interstitial.class.getSimpleName();
	}

	@Override
	public final void initialize(Context context) {
		// No initialization needed.
	}

	@Override
	public final void configure(Context context, JSONObject dynamicConfig)
			throws NetworkConfigReadException {
		// A parse failure throws before the assignment, so any earlier config stays in place and
		// isConfigured keeps its previous answer.
		this.config = new AppnextConfig(dynamicConfig);
	}

	@Override
	public final boolean isConfigured() {
		return this.config != null;
	}

	@Override
	public final AdConfig getConfig() {
		return this.config;
	}

	@Override
	public final String getSdkVersion(Context context) {
		// The reported version is a fixed string and is not read from the SDK.
		return "1.7.7";
	}

	@Override
	public final String getName() {
		return "AppNext";
	}

	@Override
	public final boolean isEnabledByDefault() {
		return true;
	}

	@Override
	public final AdPlacement createPlacement(Context context,
			AdSizeType adSize, boolean alwaysValidate) {
		// No placement needed.
		return null;
	}

	@Override
	public final InterstitialAdapter createInterstitialAdapter(Activity activity) {
		AppnextInterstitialAd e = new AppnextInterstitialAd(this);
		// The package-private field is set directly, so registerManifest and loadAd have an
		// activity without a setActivity call.
		e.activity = activity;
		return e;
	}
}
