/*
 * AdCodeException fixed to FORBIDDEN_RECEIVED_FROM_NETWORK for both errorCode and errorType, with
 * no message set.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class ForbiddenNetworkResponseException extends AdCodeException {

    public ForbiddenNetworkResponseException() {
        super(c_2.FORBIDDEN_RECEIVED_FROM_NETWORK, f_2.FORBIDDEN_RECEIVED_FROM_NETWORK);
    }

}
