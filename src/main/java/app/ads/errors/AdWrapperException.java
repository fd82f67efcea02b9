/*
 * Copies errorCode and errorType from an ErrorReport.Details and adds the given message; a null
 * error throws NullPointerException.
 */
package app.ads.errors;

import app.report2.ErrorReport;

public final class AdWrapperException extends AdException {

    public AdWrapperException(ErrorReport.Details error, String message) {
        super(error.errorCode, error.errorType, message);
    }

}
