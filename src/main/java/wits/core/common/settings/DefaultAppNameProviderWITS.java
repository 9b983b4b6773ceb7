/*
 * Subclass of DefaultAppNameProvider that declares its own static name pair and overrides
 * getDefaultAppName, so a call on this instance returns this pair.
 */
package wits.core.common.settings;

public class DefaultAppNameProviderWITS extends DefaultAppNameProvider
{
    private static final String cvsid =
        "$Id: DefaultAppNameProviderWITS.java,v 1.1 2003/05/02 23:51:03 jsmith Exp $";
    
    public static final String[] DEFAULT_APP_NAME = {
        "WITS", "Web Interface for TeleScience"
    };

    public String[] getDefaultAppName()
    {
        return DEFAULT_APP_NAME;
    }
}
