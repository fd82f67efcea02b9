/*
 * Direct AdException, not AdCodeException, with errorCode and errorType both fixed to
 * UNSUPPORTED_ANDROID_SDK.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class UnsupportedAndroidSdkException extends AdException {

    public UnsupportedAndroidSdkException() {
        super(c_2.UNSUPPORTED_ANDROID_SDK, f_2.UNSUPPORTED_ANDROID_SDK);
    }

}
