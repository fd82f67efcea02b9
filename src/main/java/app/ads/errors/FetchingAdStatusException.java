/*
 * Carries the same code and FETCHING_AD type as FetchingAdException, so only its class tells them
 * apart.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.f_2;

public final class FetchingAdStatusException extends NoMoreCachedAdsException {

    public FetchingAdStatusException() {
        super(f_2.FETCHING_AD);
    }

}
