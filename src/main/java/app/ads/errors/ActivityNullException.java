/*
 * AdException subclass whose constructor takes no arguments and sets both errorCode and errorType
 * to ACTIVITY_PARAMETER_IS_NULL.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;
import com.purplebrain.adbuddiz.sdk.f_2;

public final class ActivityNullException extends AdException {

    public ActivityNullException() {
        super(c_2.ACTIVITY_PARAMETER_IS_NULL, f_2.ACTIVITY_PARAMETER_IS_NULL);
    }

}
