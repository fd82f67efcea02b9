/*
 * A MoPub banner view that registers itself as its own banner listener in both constructors and
 * records, under the instance lock, whether a banner has loaded, so callers can poll isLoaded.
 */
package fr.mitafen.android.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

public class MoPubBannerView extends MoPubView implements BannerAdListener {

	private static final String TAG = MoPubBannerView.class.getSimpleName();
	/**
	 * Only setLoaded writes this, and only to true, so once a banner loads isLoaded stays true.
	 */
	private boolean loaded = false;

	public MoPubBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This registration lets onBannerLoaded set the flag; without it isLoaded would stay
		// false.
		this.setBannerAdListener(this);

	}

	public MoPubBannerView(Context context) {
		super(context);
		this.setBannerAdListener(this);
	}

	/**
	 * Whether the ad view is loaded.
	 **/
	public final synchronized boolean isLoaded() {
		return (loaded);
	}

	/**
	 * Sets the view loaded.
	 */
	private synchronized void setLoaded() {
		this.loaded = true;
	}

	@Override
	public void onBannerLoaded(MoPubView view) {
		// Going through the synchronized setter lets a thread calling isLoaded see the change.
		this.setLoaded();

	}

	@Override
	public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
		StringBuilder sBuilder = new StringBuilder();
		StringBuilder append = sBuilder
				.append("MoPub - onBannerFailed: errorCode = ");
		append.append(errorCode.name());

	}

	@Override
	public void onBannerClicked(MoPubView view) {

	}

	@Override
	public void onBannerExpanded(MoPubView view) {

	}

	@Override
	public void onBannerCollapsed(MoPubView view) {

	}

}
