/*
 * Registers Belbelix as a mediation network that needs no initialization and is disabled by
 * default. configure parses the network JSON into a BelbelixConfig, and createInterstitialAdapter
 * hands out adapters that read its API key when they load. The SDK version is taken from the SDK
 * itself, and banner placements are not offered.
 */
package belbelix;

import ads.AdConfig;
import ads.AdNetwork;

import ads.errors.NetworkConfigReadException;

import ads.mediation.AdPlacement;

import android.app.Activity;
import android.content.Context;

import com.belbelix.androidsdk.Belbelix;

import interstitial.InterstitialAdapter;

import org.json.JSONObject;

import adsize.AdSizeType;

public final class BelbelixNetwork implements AdNetwork {
	BelbelixConfig config = null;

	public BelbelixNetwork() {
		// Resolves the SDK class; throws NoClassDefFoundError if the library is absent.
		Belbelix.class.getSimpleName();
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
		this.config = new BelbelixConfig(dynamicConfig);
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
		return Belbelix.getSDKVersion();
	}

	@Override
	public final String getName() {
		return "Belbelix";
	}

	@Override
	public final boolean isEnabledByDefault() {
		// Returning false means this network stays off unless it is turned on elsewhere.
		return false;
	}

	@Override
	public final AdPlacement createPlacement(Context context,
			AdSizeType adSize, boolean alwaysValidate) {
		// No placement needed.
		return null;
	}

	@Override
	public final InterstitialAdapter createInterstitialAdapter(
			Activity activity) {
		BelbelixInterstitialAd e = new BelbelixInterstitialAd(this);
		// The package-private field is set directly, so registerManifest, loadAd and showAd have
		// an activity without a setActivity call.
		e.activity = activity;
		return e;
	}
}
