/*
 * Extends AdException directly, not AdCodeException, with both fields set to
 * NO_MORE_AVAILABLE_ADS; catching AdCodeException misses it.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class NoMoreAvailableAdsException extends AdException {

    public NoMoreAvailableAdsException() {
        super(c_2.NO_MORE_AVAILABLE_ADS, f_2.NO_MORE_AVAILABLE_ADS);
    }

}
