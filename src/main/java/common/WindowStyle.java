/*
 * Carries an Activity's window look across an Intent. putWindowExtras copies fullscreen, no-title,
 * system UI flags and bar colors from the Activity given at construction into the extras "fs",
 * "wt", "suf", "sbc" and "snc". applyWindowFlags and applySystemUiVisibility apply such a Bundle
 * to their own Activity. Both apply methods dereference the stored Activity, so they need an
 * instance built from an Activity.
 */
package common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * アクティビティのテーマ関連
 * 
 * 全画面テーマ
 * 
 */
public final class WindowStyle {
	private Activity activity = null;

	public final void putWindowExtras(Intent intent) {
		Activity activity = this.activity;

		// フルスクリーン
		final boolean isFullScreen;
		// With no Activity, because a non-Activity Context was given, fullscreen is assumed true
		// and the color extras are left out.
		if (activity instanceof Activity) {
			Window window = activity.getWindow();
			isFullScreen = ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		} else {
			isFullScreen = true;
		}
		intent.putExtra("fs", isFullScreen);

		// タイトルバーなし
		boolean isNoTitle = WindowFlags.isNoTitle(activity);
		intent.putExtra("wt", isNoTitle);

		// SystemUiFlags
		int systemUiFlags = WindowFlags.getSystemUiFlags(activity);
		intent.putExtra("suf", systemUiFlags);

		// StatusBar色
		Integer statusBarColor;
		if (Build.VERSION.SDK_INT >= 21 && activity instanceof Activity) {
			Window window = activity.getWindow();
			statusBarColor = window.getStatusBarColor();
		} else {
			statusBarColor = null;
		}
		// On API 21 and up with an Activity the colors are always put; otherwise the extras are
		// absent and the receiving side skips them.
		if (statusBarColor != null) {
			intent.putExtra("sbc", statusBarColor);
		}

		// NavigationBar色
		Integer navigationBarColor;
		if (Build.VERSION.SDK_INT >= 21 && activity instanceof Activity) {
			Window window = activity.getWindow();
			navigationBarColor = window.getNavigationBarColor();
		} else {
			navigationBarColor = null;
		}
		if (navigationBarColor != null) {
			intent.putExtra("snc", navigationBarColor);
		}

	}

	public WindowStyle(Context context) {
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
	}

	/**
	 * ステータスバーの縦幅を取得する。
	 * 
	 * 
	 * 
	 * 
	 * @return ステータスバーの縦幅
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight;
		try {
			// Reads the platform's "status_bar_height" dimension; the result is 0 when it is not
			// defined or the lookup fails, and the failure is reported through Logger.
			final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			} else {
				statusBarHeight = 0;
			}
		} catch (Throwable e) {
			Logger.logException("ActivityThemeHelper.getStatusBarHeightInPixels",e);
			statusBarHeight = 0;
		}

		return statusBarHeight;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void applyWindowFlags(Bundle bundle) {
		// スクリーンOFFを防ぐ
		final Window window = this.activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// タイトルバーなし
		if (bundle.containsKey("wt") && bundle.getBoolean("wt")) {
			// requestWindowFeature only works before content is set on the window, so this must
			// run before setContentView.
			this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// フルスクリーン
		if (bundle.containsKey("fs") && bundle.getBoolean("fs")) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// ステータスバー色、ナビゲーションバー色
		if (Build.VERSION.SDK_INT >= 21) {
			// Colors set with setStatusBarColor and setNavigationBarColor are drawn only while the
			// window has FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
			if (bundle.containsKey("sbc") || bundle.containsKey("snc")) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}

			if (bundle.containsKey("sbc")) {
				window.setStatusBarColor(bundle.getInt("sbc"));
			}

			if (bundle.containsKey("snc")) {
				window.setNavigationBarColor(bundle.getInt("snc"));
			}
		}
	}

	/**
	 * SystemUiFlagsを適用させる。
	 * 
	 * IMMERSIVEはIMMERSIVE_STICKYに置き換える。
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public final void applySystemUiVisibility(Bundle bundle) {
		// The immersive flags used below exist only from API 19.
		if (Build.VERSION.SDK_INT < 19) {
			return;
		}

		if (bundle.containsKey("suf")) {
			int systemUiFlags = bundle.getInt("suf");

			// Example: flags holding IMMERSIVE and HIDE_NAVIGATION become IMMERSIVE_STICKY and
			// HIDE_NAVIGATION; all other bits are kept.
			if ((systemUiFlags & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0) {
				systemUiFlags = (systemUiFlags & ~View.SYSTEM_UI_FLAG_IMMERSIVE) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}

			this.activity.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
		}
	}
}
