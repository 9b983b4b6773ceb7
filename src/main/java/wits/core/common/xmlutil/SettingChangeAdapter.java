package wits.core.common.xmlutil;

/**
 * This is a null adapter implementation of the
 * <code>SettingChangeListener</code> interface.
 * This implementation does nothing and is
 * intended as a convenience for subclasses
 * so that they can selectively override on
 * the change events they care about.
 * 
 */
public class SettingChangeAdapter implements SettingChangeListener
{
    /**
     * Every listener method is empty. A subclass overrides only the events it needs and silently
     * ignores the rest.
     */
    public SettingChangeAdapter()
    {
    }

    /**
     * Notify listeners that the indicated setting has changed.
     */
    public void settingChanged(String settingName, JSettingMap source)
    {
    }


    /**
     * Notify listeners that the indicated setting has been removed of it's value.
     */
    public void settingRemoved(String settingName, JSettingMap source)
    {
    }
}
