package http.errors;

import java.util.Locale;

public final class HttpStatusException
        extends Exception
{
    /**
     * The message is just the code: 404 gives "404". Locale.US keeps the digits ASCII.
     */
    public HttpStatusException(int paramInt)
    {
        super(String.format(Locale.US, "%d", new Object[] { Integer.valueOf(paramInt) }));
    }
}
