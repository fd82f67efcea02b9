/*
 * Network-config error whose cause is a new Exception stating that the dynamic config was null.
 */
package ads.errors;

public final class NullDynamicConfigException
        extends NetworkConfigException
{
    public NullDynamicConfigException(String paramString)
    {
        super(paramString, new Exception("Dynamic config was expected non null but was null."));
    }
}
