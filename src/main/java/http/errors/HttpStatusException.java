/*
 * Exception whose message is only the status code, so 404 becomes "404".
 */
package http.errors;

import java.util.Locale;

public final class HttpStatusException
        extends Exception
{
    public HttpStatusException(int statusCode)
    {
        super(String.format(Locale.US, "%d", statusCode));
    }
}
