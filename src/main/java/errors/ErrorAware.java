/*
 * Single setter through which an object receives its ErrorListener.
 */
package errors;

import app.errors.ErrorListener;

public interface ErrorAware {

    void setErrorListener(ErrorListener listener);
}
