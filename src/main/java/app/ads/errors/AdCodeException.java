/*
 * Non-final AdException that passes any c_2 and f_2 pair through unchanged; the fixed-code config,
 * network and publisher-key exceptions extend it.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public class AdCodeException extends AdException {

    public AdCodeException(c_2 errorCode, f_2 errorType) {
        super(errorCode, errorType);
    }

}
