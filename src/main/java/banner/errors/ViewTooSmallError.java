/*
 * Builds the VIEW_TOO_SMALL SDK error, with messages chosen by banner size type. A fixed size gets
 * one line naming its minimum width in dp. For BANNER_AUTO the layout params are checked, width
 * before height, and only the first mismatch is reported. If both are right, the message compares
 * the banner width with the screen width, each converted from pixels to dp.
 */
package banner.errors;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import display.DisplayUtil;

import com.adincube.sdk.BannerView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import adsize.AdSizeType;

public final class ViewTooSmallError extends core.SdkError
{
	public ViewTooSmallError(BannerView bannerView, AdSizeType adSizeType)
	{
		super("VIEW_TOO_SMALL", getMessages(bannerView, adSizeType));
	}

	private static List<String> getMessages(BannerView bannerView, AdSizeType adSizeType)
	{
		List<String> result;

		// Every size other than BANNER_AUTO has its own minWidthDp, so no measuring is needed.
		if (adSizeType != AdSizeType.BANNER_AUTO)
		{
			result = Arrays.asList(String.format(Locale.US, "Banner view must measure at least %ddp wide.",
				adSizeType.minWidthDp
			));
		}
		else
		{
			ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
			// Only one layout problem is reported at a time, so a wrong width hides a wrong
			// height.
			if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT)
			{
				result = Arrays.asList(String.format(Locale.US, "BannerView layout_width must be set to \"match_parent\"."));
			}
			else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
			{
				result = Arrays.asList(String.format(Locale.US, "BannerView layout_height must be set to \"wrap_content\"."));
			}
			else
			{
				Context context = bannerView.getContext();

				// Measure the container view and the screen
				int viewWidth = bannerView.getWidth();
				// getWidth is 0 until the view has been laid out, so the measured width is used
				// instead.
				if (bannerView.getWidth() == 0) viewWidth = bannerView.getMeasuredWidth();
				int screenWidth = 0;
				// Without an Activity there is no content view, so the display metrics width is
				// the only source.
				if (!(context instanceof Activity))
				{
					// Try to get the screen width from the display metrics
					screenWidth = DisplayUtil.getDisplayMetrics(context).widthPixels;
				}
				else
				{
					// Try to get the screen width by measuring the activity's content view
					Activity activity = (Activity) context;
					// The content root is tried first. If its laid-out and measured widths are
					// both 0, it has not been sized yet and the display metrics width is used.
					View xmlRoot = activity.findViewById(android.R.id.content);
					if (xmlRoot != null)
					{
						screenWidth = xmlRoot.getWidth();
						if (screenWidth == 0) screenWidth = xmlRoot.getMeasuredWidth();
					}
					if (screenWidth == 0)
					{
						screenWidth = DisplayUtil.getDisplayMetrics(context).widthPixels;
					}
				}

				result = Arrays.asList(
					"BannerView width must be equals to the screen width.",
					"Check that you do not have any padding or margin arround the BannerView.",
					String.format(Locale.US, "BannerView width: %ddp, Screen width: %ddp",
						DisplayUtil.pxToDp(context, viewWidth),
						DisplayUtil.pxToDp(context, screenWidth)
					)
				);
			}
		}
		return result;
	}
}
