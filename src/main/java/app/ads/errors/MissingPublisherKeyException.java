/*
 * AdCodeException whose errorCode and errorType are both fixed to MISSING_PUBLISHER_KEY; the
 * message stays null.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class MissingPublisherKeyException extends AdCodeException {

    public MissingPublisherKeyException() {
        super(c_2.MISSING_PUBLISHER_KEY, f_2.MISSING_PUBLISHER_KEY);
    }

}
