/*
 * Base for the ad errors: holds a c_2 code, an f_2 type and a message as public fields, each null
 * unless a constructor sets it.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public abstract class AdException extends Exception {

    public c_2 errorCode = null;
    public f_2 errorType = null;
    /**
     * Separate from Throwable's detail message, which no constructor passes to super, so
     * getMessage() returns null.
     */
    public String message = null;

    protected AdException(c_2 errorCode) {
        this(errorCode, null);
    }

    protected AdException(c_2 errorCode, f_2 errorType) {
        this(errorCode, errorType, null);
    }

    protected AdException(c_2 errorCode, f_2 errorType, String message) {
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.message = message;
    }

}
