/*
 * Builds the UNSUPPORTED_BANNER_SIZE SDK error, whose message lines list each accepted banner
 * height: wrap_content plus every height AdSizeType reports.
 */
package banner.errors;

import java.util.ArrayList;
import java.util.List;

import adsize.AdSizeType;

public final class UnsupportedBannerSizeError extends core.SdkError
{
	public UnsupportedBannerSizeError()
	{
		super("UNSUPPORTED_BANNER_SIZE", getMessages());
	}

	private static List<String> getMessages()
	{
		List<String> result = new ArrayList<String>();

		result.add("Banner view height must be one the following value: ");
		result.add("\t- wrap_content");
		// Each height is written in dp, so a height of 50 gives a tab-indented "- 50dp" line.
		for (Integer height : AdSizeType.getHeights())
		{
			result.add("\t- " + height + "dp");
		}
		return result;
	}
}
