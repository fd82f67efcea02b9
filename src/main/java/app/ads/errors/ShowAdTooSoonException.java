/*
 * Direct AdException with errorCode and errorType both SHOW_AD_CALLS_TOO_CLOSE; the message stays
 * null.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class ShowAdTooSoonException extends AdException {

    public ShowAdTooSoonException() {
        super(c_2.SHOW_AD_CALLS_TOO_CLOSE, f_2.SHOW_AD_CALLS_TOO_CLOSE);
    }

}
