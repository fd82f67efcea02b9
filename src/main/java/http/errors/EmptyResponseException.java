/*
 * Exception carrying the fixed message "Empty response" and no cause.
 */
package http.errors;

public final class EmptyResponseException
        extends Exception
{
    public EmptyResponseException()
    {
        super("Empty response");
    }
}
