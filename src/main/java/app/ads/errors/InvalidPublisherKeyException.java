/*
 * AdCodeException whose errorCode and errorType are both fixed to INVALID_PUBLISHER_KEY; the
 * message stays null.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class InvalidPublisherKeyException extends AdCodeException {

    public InvalidPublisherKeyException() {
        super(c_2.INVALID_PUBLISHER_KEY, f_2.INVALID_PUBLISHER_KEY);
    }

}
