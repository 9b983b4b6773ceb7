package wits.core.common.xmlutil;

import java.util.EventListener;

/**
 * The listener interface for receiving content changes from
 * from class implementing the <code>SettingContent</code> interface.
 * 
 */
public interface SettingChangeListener extends EventListener {

  /**
   * Notify listeners that contente to the indicated setting has changed.
   */
  public void settingChanged(String settingName, JSettingMap source);

  /**
   * Notify listeners that the indicated setting has been removed.
   */
  public void settingRemoved(String settingName, JSettingMap source);
}
