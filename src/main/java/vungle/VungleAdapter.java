/*
 * Mediation adapter for Vungle: configure parses VungleConfig and creates one interstitial wrapper
 * and one rewarded wrapper, both holding this adapter. createInterstitialAd returns that same
 * interstitial every time, pointed at the given Activity. Banners are not produced.
 */
package vungle;

import ads.errors.NetworkConfigReadException;
import mediation.NetworkConfig;
import mediation.AdNetwork;
import android.app.Activity;
import android.content.Context;
import banner.BannerAdapter;
import com.vungle.publisher.VunglePub;
import interstitial.InterstitialAdapter;
import org.json.JSONObject;
import adtype.AdSizeType;

public final class VungleAdapter implements AdNetwork {

	private VunglePub vunglePub = null;
	private VungleInterstitial interstitial = null;
	private VungleRewarded rewarded = null;
	VungleConfig config = null;
	
	/**
	 * Referencing VunglePub here makes construction fail with NoClassDefFoundError when the Vungle
	 * SDK is missing.
	 */
	public VungleAdapter() {
		VunglePub.class.getSimpleName();
	}

	@Override
	public String getNetworkName() {
		return "Vungle";
	}

	@Override
	public String getSdkVersion(Context context) {
		return "VungleDroid/4.0.3";
	}

	@Override
	public boolean isDebugEnabled() {
		return false;
	}

	@Override
	public NetworkConfig getConfig() {
		return this.config;
	}

	@Override
	public void configure(Context context, JSONObject secret) throws NetworkConfigReadException {
		this.config = new VungleConfig(secret);
		this.interstitial = new VungleInterstitial(this);
		this.rewarded = new VungleRewarded(this);
		this.vunglePub = VunglePub.getInstance();
	}

	@Override
	public void preload(Context context) {
		
	}

	@Override
	public boolean isConfigured() {
		return this.config != null;
	}

	@Override
	public BannerAdapter createBannerAd(Context context, AdSizeType size, boolean visible) {
		return null;
	}

	@Override
	public InterstitialAdapter createInterstitialAd(Activity activity) {
		// interstitial exists only after configure; a call before that throws
		// NullPointerException.
		this.interstitial.activity = activity;
		return this.interstitial;
	}
}
