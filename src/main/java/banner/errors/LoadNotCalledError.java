/*
 * Fixed SDK error, code LOAD_NOT_CALLED, whose two messages tell the caller to load the BannerView
 * before use.
 */
package banner.errors;

import java.util.Arrays;

public final class LoadNotCalledError extends core.SdkError
{
	public LoadNotCalledError()
	{
		super("LOAD_NOT_CALLED", Arrays.asList(
			"BannerView must be loaded.",
			"Call to AdinCube.Banner.load(bannerView) to initialize your BannerView."
		));
	}
}
