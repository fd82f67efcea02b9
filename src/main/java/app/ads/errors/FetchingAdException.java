/*
 * NoMoreCachedAdsException carrying errorType FETCHING_AD under the cached-ads errorCode.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.f_2;

public final class FetchingAdException extends NoMoreCachedAdsException {

    public FetchingAdException() {
        super(f_2.FETCHING_AD);
    }

}
