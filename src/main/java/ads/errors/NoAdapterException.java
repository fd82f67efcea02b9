/*
 * Ads error saying no adapter is available for the named network, formatted with US locale.
 */
package ads.errors;

import java.util.Locale;

public final class NoAdapterException
        extends AdsException
{
    public NoAdapterException(String paramString)
    {
        super(String.format(Locale.US, "No adapter is available for network '%s'.", new Object[] { paramString }));
    }
}
