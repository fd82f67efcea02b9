/*
 * Shows an HTML ad in a WebView and talks to the page through a JavaScript bridge held by a
 * WebAdController. createWebView builds the WebView and controller, wires the action and URL
 * listeners, and loads the selected creative's HTML. onGlobalLayout, registered in createView,
 * pushes size and visibility changes to the page. On the first layout it also scales the content,
 * sets the DEFAULT state and fires READY. Tracking URLs that the page reports collect in a
 * UrlTracker, and after stop a short timer hands the results to listener.onAdClosed.
 */
package app.interstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import config.DisplayInfo;
import core.ConfigManager;
import core.ResourceLoader;
import device.DisplayInfoProvider;
import model.Ad;
import model.MediaAd;
import report.AdReport;
import resource.Creative;
import resource.ResourceType;
import util.Logger;
import util.MediaSelector;
import util.StreamUtils;
import web.CloseDelayTimer;
import web.JsBridge;
import web.UrlTracker;
import web.WebAdController;
import web.WebEvent;
import web.WebState;

import java.io.IOException;
import java.io.InputStream;

public final class WebInterstitialView extends AdView2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private WebAdController webController;
    /**
     * This timer is static and so shared by every instance; it holds the pending delayed close
     * notification of the last stopped ad.
     */
    private static CountDownTimer closeTimer = null;
    private CloseDelayTimer showTimer;
	private UrlTracker tracker = null;

	@Override
	public final View createView(Activity adActivity, Bundle savedInstanceState,
			Ad callback, String callbackCustomId) {
		
		// A new showing cancels the pending close timer of an earlier ad, so that ad's onAdClosed
		// callback does not run.
		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}

		// Each showing starts with a fresh UrlTracker, so results never mix between ads.
		tracker = new UrlTracker();
		
		View view = super.createView(adActivity, savedInstanceState, callback, callbackCustomId);
		
		// This listener drives onGlobalLayout for the whole content view; onStop removes it.
		adActivity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		this.closeButton.setClosable(true);
		
		// When the config sets closeDelay, the close button stays locked until the delay timer
		// unlocks it. A restored state with canClose true, written by saveState, skips the delay
		// so it does not restart.
		if (ConfigManager.getInstance().getConfig().closeDelay != null) { // prompt a delay until User can close
			if (savedInstanceState == null || !savedInstanceState.getBoolean("canClose", false)) {
				this.closeButton.setClosable(false);
				showTimer = CloseDelayTimer.create(this.closeButton, tracker);
				showTimer.start();
			}
		}
		
		return view;
	}
	
    @Override
    public final void saveState(Bundle savedInstanceState) {
    	// Closing is allowed when no delay timer was made or it has finished.
    	boolean canClose = showTimer == null || showTimer.finished;
    	savedInstanceState.putBoolean("canClose", canClose);
    }
	
	private WebAdController.ActionListener actionListener = new WebAdController.ActionListener() {
		@Override
		public void onOpenUri(Uri url) {
			if (isActive()) { // don't do anything if destroyed
				Intent intent = new Intent(Intent.ACTION_VIEW, url);
				try {
					// A failed start is only logged. The click is still registered and the ad
					// closes when clicks are allowed.
					activity.startActivity(intent);
				} catch (Exception e) {
					Logger.logError();
				}
				if (isClickAllowed()) {
					registerClick();
					closeAfterClick();
				}
			}
		}

		@Override
		public void onPlayVideo(Uri url) {
			if (isActive()) { // don't do anything if destroyed
				Intent intent = new Intent(Intent.ACTION_VIEW, url);
				// Setting the type to video/mp4 lets a video player take the intent instead of a
				// browser.
				intent.setDataAndType(url, "video/mp4");
				try {
					activity.startActivity(intent);
				} catch (Exception e) {
					Logger.logError();
				}
				if (isClickAllowed()) {
					registerClick();
					closeAfterClick();
				}
			}
		}

		@Override
		public void onCloseRequested() {
			close();
		}
	};
	
	private WebAdController.UrlListener urlListener = new WebAdController.UrlListener() {

		@Override
		public void onTrackingUrl(String type, String url) {
			UrlTracker.UrlType urlType = UrlTracker.UrlType.fromString(type);
			// Writes lock the urls map itself. A URL reported again replaces its earlier type.
			synchronized(tracker.urls) {
				tracker.urls.put(url, urlType);
			}
		}
		
	};

	@SuppressLint("NewApi") @Override
	protected final View createWebView() {
		InputStream stream = null;
        WebView wv = new WebView(activity);
		webController = new WebAdController(activity, (MediaAd) ad);
		webController.actionListener = actionListener; 
		webController.urlListener = urlListener;
		WebAdController controller = webController;
		// The controller starts as loading, not ready and not visible, so the first layout sees a
		// change and pushes size, visibility and READY.
		controller.state = WebState.LOADING;
		controller.ready = false;
		controller.visible = false;
		controller.webView = wv;
		wv.setWebViewClient(controller.new Client());
		wv.setWebChromeClient(controller.new ChromeClient());
		WebAdController.configure(wv);
		WebAdController.initWebViews();
		controller.bridge = new JsBridge(wv);
		JsBridge.inject(wv);
		
        // Inline video support is declared to the page only on API level 18 and above.
        if (Build.VERSION.SDK_INT >= 18) {
            controller.bridge.call("_setSupportFor", "inlineVideo", "true");
        }
        
		try {
			WebAdController loader = webController;
			DisplayInfo displayInfo = DisplayInfoProvider.get();
			Creative media = MediaSelector.select(loader.ad, ResourceType.MEDIA, displayInfo);
			try {
				stream = ResourceLoader.open(loader.context, media);
				String content = StreamUtils.readString(stream);
				// Empty or missing content is raised as an IOException and reported through
				// errorReporter; the WebView is still returned.
				if (content == null || content.length() <= 0) {
					throw new IOException("Cannot read ad content from resource.");
				}
				loader.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			} finally {
				// When open threw, stream is null, so close throws here and the catch takes that
				// too.
				try {
					stream.close();
				} catch (Throwable t) {}
			}
		} catch (IOException e) {
            errorReporter.report(e);
        }
        
		return wv;
	}

	@Override
	protected final ViewGroup.LayoutParams createLayoutParams(View adWebView) {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public final void onGlobalLayout() {
		WebAdController controller = webController;
		// A current size of 0 by 0 marks the first layout.
		boolean firstLayout = controller.currentSize.x == 0 && controller.currentSize.y == 0;

		// push the new size to the page when it changed
		DisplayMetrics metrics = controller.getDisplayMetrics();
		Point size = new Point();
		// A fixed ad size in dp is used when both width and height are set. Otherwise the view's
		// pixels are divided by density, so 1080 px at density 2.625 gives 411.
		if (controller.ad.width != null && controller.ad.height != null) {
			size.x = controller.ad.width;
			size.y = controller.ad.height;
		} else {
			size.x = (int) Math.floor(controller.webView.getWidth() / metrics.density);
			size.y = (int) Math.floor(controller.webView.getHeight() / metrics.density);
		}
		// Size is pushed only when it changes, and SIZE_CHANGE fires only once the page is ready.
		if (size.x != controller.currentSize.x || size.y != controller.currentSize.y) {
			controller.bridge.call("_setMaxSize", size.x, size.y);
			controller.bridge.call("_setScreenSize", size.x, size.y);
			if (controller.ready) {
				controller.bridge.fireEvent(WebEvent.SIZE_CHANGE, size.x, size.y);
			}
			controller.currentSize = size;
		}

		// push the visibility to the page when it changed
		boolean visible = controller.webView.getVisibility() == View.VISIBLE;
		if (controller.visible != visible) {
			controller.visible = visible;
			controller.bridge.call("_setVisible", visible);
			if (controller.ready) {
				controller.bridge.fireEvent(WebEvent.VIEWABLE_CHANGE, visible);
			}
		}

		if (firstLayout) {
			// scale the content to fit the view
			if (controller.ad.height != null && controller.ad.width != null) {
				DisplayMetrics displayMetrics = controller.getDisplayMetrics();
				int width = controller.ad.width;
				int height = controller.ad.height;
				// The content is fitted by the tighter axis. A 1080x1920 px view and a 320x480 ad
				// at density 3 give min(1.125, 1.333) = 1.125, so the initial scale is
				// round(1.125*3*100) = 338 percent.
				double scale = Math.min(controller.webView.getWidth() / ((double) width * displayMetrics.density),
						controller.webView.getHeight() / ((double) height * displayMetrics.density));
				controller.webView.setInitialScale((int) Math.round(scale * displayMetrics.density * 100.0));
			}
			controller.setState(WebState.DEFAULT);
			// READY fires at most once per controller.
			if (!controller.ready) {
				controller.ready = true;
				controller.bridge.fireEvent(WebEvent.READY);
			}
		}
	}
		
	@Override
	protected final void onHide() {
		super.onHide();
		webController.setState(WebState.HIDDEN);
		WebAdController controller = webController;
		// The WebView is paused only on API level 11 and above, and the close delay timer is also
		// cancelled on hide.
		if (controller.webView != null && Build.VERSION.SDK_INT >= 11) {
			controller.webView.onPause();
		}
		if (showTimer != null) {
			showTimer.cancel();
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		// The layout listener that createView added ends with the ad; a resume keeps it.
		if (activity != null) {
	        activity.findViewById(android.R.id.content).getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		// After 500 ms the ad is reported closed with the tracker's collected URLs. The timer is
		// kept in the static field so the next createView can cancel it.
		closeTimer = new CountDownTimer(500, 250) {
			
			@Override
			public void onFinish() {
				listener.onAdClosed(ad, customId, tracker.getResults());
			}
			
			@Override
			public void onTick(long millisUntilFinished) {}
		}.start();
	}

	@Override
	public final void onResume() {
	}
	
	@Override
	protected final AdReport createReport() {
		MediaAd adConfig = (MediaAd) ad;
		AdReport delegate = super.createReport();
		if (adConfig.width != null && adConfig.height != null) {
			// The aspect ratio is width over height, so 320 by 480 gives about 0.667.
			delegate.setAspectRatio((double) adConfig.width / adConfig.height);
		}
		return delegate;
	}
}
