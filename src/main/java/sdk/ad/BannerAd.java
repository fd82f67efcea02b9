/*
 * A banner ad whose parsing and serialization all come from BaseAd; it only fixes the reported
 * format to BANNER.
 */
package sdk.ad;

import ads.errors.NetworkConfigException;
import format.AdFormat;

import org.json.JSONObject;

public final class BannerAd extends BaseAd {

    public BannerAd(JSONObject json) throws NetworkConfigException {
        super(json);
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.BANNER;
    }
}
