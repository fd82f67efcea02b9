/*
 * AdCodeException whose errorCode and errorType are both fixed to
 * MISSING_INTERNET_PERMISSION_IN_MANIFEST; takes no arguments and leaves the message null.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class MissingInternetPermissionException extends AdCodeException {

    public MissingInternetPermissionException() {
        super(c_2.MISSING_INTERNET_PERMISSION_IN_MANIFEST, f_2.MISSING_INTERNET_PERMISSION_IN_MANIFEST);
    }

}
