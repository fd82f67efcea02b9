/*
 * Ads error for an unreadable network configuration that names the network in a US-locale message
 * and keeps the cause.
 */
package ads.errors;

import java.util.Locale;

public class NetworkConfigException
        extends AdsException
{
    public NetworkConfigException(String paramString, Throwable paramThrowable)
    {
        super(String.format(Locale.US, "Cannot read configuration for network '%s'.", new Object[] { paramString }), paramThrowable);
    }
}
