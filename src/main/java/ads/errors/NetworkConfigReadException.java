/*
 * Final ads error with the same message text as NetworkConfigException, naming the network and
 * keeping the given cause.
 */
package ads.errors;

import java.util.Locale;

public final class NetworkConfigReadException
        extends AdsException
{
    public NetworkConfigReadException(String paramString, Throwable paramThrowable)
    {
        super(String.format(Locale.US, "Cannot read configuration for network '%s'.", new Object[] { paramString }), paramThrowable);
    }
}
