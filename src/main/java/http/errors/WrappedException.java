/*
 * Exception that only wraps another throwable as its cause.
 */
package http.errors;

public final class WrappedException
        extends Exception
{
    public WrappedException(Throwable paramThrowable)
    {
        super(paramThrowable);
    }
}
