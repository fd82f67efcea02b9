/*
 * Fixes errorCode to NO_MORE_AVAILABLE_CACHED_ADS and lets each subclass or caller choose the f_2
 * errorType.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public class NoMoreCachedAdsException extends AdException {

    public NoMoreCachedAdsException(f_2 errorType) {
        super(c_2.NO_MORE_AVAILABLE_CACHED_ADS, errorType);
    }

}
