/*
 * Error listener that writes every Spring nested runtime exception to the Android error log,
 * tagged with this class's simple name and including the stack trace.
 */
package geocoding;

import android.util.Log;

import app.errors.ErrorListener;

import org.springframework.core.NestedRuntimeException;

public class LoggingErrorHandler implements ErrorListener {

    private static final String TAG = LoggingErrorHandler.class.getSimpleName();

    @Override
    public final void onError(NestedRuntimeException error) {
        Log.e(TAG, error.getMessage(), error);
    }
}
