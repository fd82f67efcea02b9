/*
 * Base ads error that forwards a message alone, a message with a cause, or a message with a list
 * of strings to BaseException.
 */
package ads.errors;

import core.BaseException;

import java.util.List;

public class AdsException
        extends BaseException
{
    public AdsException(String paramString)
    {
        super(paramString);
    }

    public AdsException(String paramString, Throwable paramThrowable)
    {
        super(paramString, paramThrowable);
    }

    public AdsException(String paramString, List<String> paramList)
    {
        super(paramString, paramList);
    }
}
