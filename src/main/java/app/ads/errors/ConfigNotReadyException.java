/*
 * AdCodeException whose errorCode and errorType are both fixed to CONFIG_NOT_READY; no message is
 * set.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class ConfigNotReadyException extends AdCodeException {

    public ConfigNotReadyException() {
        super(c_2.CONFIG_NOT_READY, f_2.CONFIG_NOT_READY);
    }

}
