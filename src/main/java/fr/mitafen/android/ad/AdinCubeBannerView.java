/*
 * FrameLayout that creates the SDK banner in its constructor, registers itself as the banner's
 * listener and adds the banner as its only child. Inflating this view from XML therefore places a
 * banner. onLoaded sets the loaded flag, onFailed ignores the error, and destroy forwards to the
 * banner.
 */
package fr.mitafen.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.adincube.sdk.BannerView;

public class AdinCubeBannerView extends FrameLayout implements BannerView.Listener {

	private static final String TAG = AdinCubeBannerView.class.getSimpleName();
	public final BannerView banner;
	/**
	 * Only ever goes from false to true: a later failure never clears it. Reads and writes hold
	 * the instance lock, so other threads see the update.
	 */
	private boolean loaded = false;

	public AdinCubeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The banner uses the same context as this layout.
		banner = new BannerView(context);
		banner.setListener(this);
		addView(banner);
	}

	/**
	 * Whether the ad view is loaded.
	 **/
	public final synchronized boolean isLoaded() {
		return (loaded);
	}

	private synchronized void setLoaded() {
		this.loaded = true;
	}

	public final void destroy() {
		banner.destroy();
	}

	@Override
	public void onLoaded() {
		this.setLoaded();
	}

	@Override
	public void onFailed(String error) {
	}
}
