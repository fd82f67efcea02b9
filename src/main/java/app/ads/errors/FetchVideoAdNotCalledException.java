/*
 * NoMoreCachedAdsException whose errorType is FETCH_VIDEO_AD_NOT_CALLED, under the shared
 * cached-ads errorCode.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.f_2;

public final class FetchVideoAdNotCalledException extends NoMoreCachedAdsException {

    public FetchVideoAdNotCalledException() {
        super(f_2.FETCH_VIDEO_AD_NOT_CALLED);
    }

}
