/*
 * Subclass of DefaultAppNameProvider that declares its own static name pair and overrides
 * getDefaultAppName, so a call on this instance returns this pair.
 */
package wits.core.common.settings;

public class DefaultAppNameProviderPublicFlavor extends DefaultAppNameProvider
{
    private static final String cvsid =
        "$Id: DefaultAppNameProviderPublicFlavor.java,v 1.1.2.1 2003/12/23 03:22:21 akeller Exp $";
    
    public static final String[] DEFAULT_APP_NAME = {
        "Maestro", "Maestro"
    };

    public String[] getDefaultAppName()
    {
        return DEFAULT_APP_NAME;
    }
}
