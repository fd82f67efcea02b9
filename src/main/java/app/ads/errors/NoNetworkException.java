/*
 * AdCodeException whose errorCode and errorType are both fixed to NO_NETWORK_AVAILABLE; no message
 * is set.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class NoNetworkException extends AdCodeException {

    public NoNetworkException() {
        super(c_2.NO_NETWORK_AVAILABLE, f_2.NO_NETWORK_AVAILABLE);
    }

}
