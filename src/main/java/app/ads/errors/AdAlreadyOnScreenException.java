/*
 * Takes no arguments and sets both errorCode and errorType to AD_IS_ALREADY_ON_SCREEN, leaving the
 * message field null.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class AdAlreadyOnScreenException extends AdException {

    public AdAlreadyOnScreenException() {
        super(c_2.AD_IS_ALREADY_ON_SCREEN, f_2.AD_IS_ALREADY_ON_SCREEN);
    }

}
