/*
 * Ads error naming the banner size label and the handle's config name; a null handle or size type
 * throws NullPointerException while building the message.
 */
package ads.errors;

import banner.AdSizeType;
import mediation.AdHandle;

public final class UnsupportedBannerFormatException
        extends AdsException
{
    public UnsupportedBannerFormatException(AdHandle paramAdHandle, AdSizeType paramAdSizeType)
    {
        super(String.format("Trying to load unsupported '%s' banner format for %s", new Object[] { paramAdSizeType.label, paramAdHandle.getConfig().getName() }));
    }
}
