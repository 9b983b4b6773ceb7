/*
 * Holds the default short and long application name pair for the settings code and returns it from
 * getDefaultAppName.
 */
package wits.core.common.settings;

public class DefaultAppNameProvider
{
    private static final String cvsid =
        "$Id: DefaultAppNameProvider.java,v 1.1 2003/05/02 23:51:02 jsmith Exp $";
    
    public static final String[] DEFAULT_APP_NAME = {
        "SAP", "Science Activity Planner"
    };

    public String[] getDefaultAppName()
    {
        return DEFAULT_APP_NAME;
    }
}
