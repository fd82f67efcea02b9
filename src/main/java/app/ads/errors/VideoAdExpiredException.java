/*
 * NoMoreCachedAdsException with errorType VIDEO_AD_EXPIRED under the shared cached-ads errorCode.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.f_2;

public final class VideoAdExpiredException extends NoMoreCachedAdsException {

    public VideoAdExpiredException() {
        super(f_2.VIDEO_AD_EXPIRED);
    }

}
