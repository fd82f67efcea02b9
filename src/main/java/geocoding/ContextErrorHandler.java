/*
 * A logging error listener built only through its static factory, which stores the given Android
 * context.
 */
package geocoding;

import android.content.Context;

public final class ContextErrorHandler extends LoggingErrorHandler {

    private Context context;

    private ContextErrorHandler(Context context) {
        this.context = context;
    }

    public static ContextErrorHandler create(Context context) {
        return new ContextErrorHandler(context);
    }
}
