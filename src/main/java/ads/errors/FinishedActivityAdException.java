/*
 * Ads error that quotes the given string and says an ad cannot be shown with a finishing or
 * finished activity.
 */
package ads.errors;

public final class FinishedActivityAdException
        extends AdsException
{
    public FinishedActivityAdException(String paramString)
    {
        super(String.format("'%s' cannot display an ad with a finishing or finished activity.", new Object[] { paramString }));
    }
}
