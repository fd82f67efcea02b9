/*
 * Exception whose message is exactly the given string, with no cause.
 */
package http.errors;

public final class ErrorMessageException
        extends Exception
{
    public ErrorMessageException(String paramString)
    {
        super(paramString);
    }
}
