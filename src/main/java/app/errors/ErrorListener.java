/*
 * Callback interface receiving one NestedRuntimeException for each reported error.
 */
package app.errors;

import org.springframework.core.NestedRuntimeException;

public interface ErrorListener {

    void onError(NestedRuntimeException error);
}
