/*
 * AdCodeException whose errorCode and errorType are both fixed to CONFIG_EXPIRED; no message is
 * set.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class ConfigExpiredException extends AdCodeException {

    public ConfigExpiredException() {
        super(c_2.CONFIG_EXPIRED, f_2.CONFIG_EXPIRED);
    }

}
