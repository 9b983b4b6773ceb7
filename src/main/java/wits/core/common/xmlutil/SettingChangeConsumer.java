package wits.core.common.xmlutil;

import java.util.EventListener;

/**
 * This interface implements a very lightweight mechanism for receiving
 * and acting on events emitted from objects that implement SettingChangeProducer interface.
 * Producers indicate that they will emit an event for a specific setting.
 * Consumers are notified when and only when a setting with the 
 * specified name changes.
 * 
 */
public interface SettingChangeConsumer extends EventListener
{
    /**
     * This method is called by implementations of the SettingChangeProducer interface
     * when a setting of the specified name changes.
     */
    public abstract void settingChanged(String settingName, SettingChangeProducer src);
}
