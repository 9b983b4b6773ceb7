package wits.core.common.xmlutil;

/**
 * This interface implements a very lightweight
 * mechanism for emitting events for changes in settings from XML files
 * This is intended to provide functionality similar to
 * the <code>ContentChangeListener/ContentChangeProducer</code> interfaces
 * but optimized to a single event type and receipient based on the specific value that changed.
 * Prducers indicate that they will emit an event on a specific setting.
 * Consumers are notified when and only when a setting with the
 * specified name changes.
 */
public interface SettingChangeProducer
{
    /**
     * Receipt pattern registration.
     * The consumer is only notified of events related to
     * the specific setting name.
     * @param scc the interested listener.
     * @param settingName the specific setting that the consumer is interested in.
     */
    public abstract void addSettingChangeConsumer( SettingChangeConsumer scc, String settingName);

    /**
     * Prducers must support ability to remove a previous receipt registration.
     * @return true
     */
    public abstract boolean removeSettingChangeConsumer(SettingChangeConsumer scc);

    /**
     * Convenience method for direct access to <code>boolean</code> settings.
     * This is intended to allow direct access to primitive types rather than requiring
     * the caller to deal with lang.Wrapper, but is very much like <code>JSetting.getBoolean</code>.
     * Note that default settings for this value must be included in the <code>JDB.xml</code> file
     * or a set is guaranteed to return false.
     * @see JSettingMap#getBoolean
     * @param settingName the Setting in the ".settings" file
     * @return The value contained by the indicated setting or "false"
     * if no value is provided or if no setting is found (note that missing settings will be set to false).
     */
    public abstract boolean getBoolean(String settingName);

    /**
     * Convenience method for direct access to <code>int-ed</code> settings.
     * This is intended to allow direct access to primitive types rather than requiring
     * the caller to deal with lang.Wrapper, but is very much like <code>JSetting.getInt</code>.
     * @see #getBoolean
     * @see JSettingMap#getInt
     * @param settingName the Setting in the ".settings" file
     * @return The value contained by the indicated setting or 0
     * if no value is provided or if no setting is found.
     */
    public abstract int getInt(String settingName);

    /**
     * Convenience method for direct access to <code>long</code> settings.
     * This is intended to allow direct access to primitive types rather than requiring
     * the caller to deal with lang.Wrapper, but is very much like <code>JSetting.getLong</code>.
     * @see #getBoolean
     * @see JSettingMap#getLong
     * @param settingName the Setting in the ".settings" file
     * @return The value contained by the indicated setting or 0
     * if no value is provided or if no setting is found.
     */
    public abstract long getLong(String settingName);

    /**
     * Convenience method for direct access to <code>float</code> settings.
     * This is intended to allow direct access to primitive types rather than requiring
     * the caller to deal with lang.Wrapper, but is very much like <code>JSetting.getFloat</code>.
     * @see #getBoolean
     * @see JSettingMap#getFloat
     * @param settingName the Setting in the ".settings" file
     * @return The value contained by the indicated setting or 0.0f
     * if no value is provided or if no setting is found.
     */
    public abstract float getFloat(String settingName);

    /**
     * Convenience method for direct access to <code>double</code> settings.
     * This is intended to allow direct access to primitive types rather than requiring
     * the caller to deal with lang.Wrapper, but is very much like <code>JSetting.getDouble</code>.
     * @see #getBoolean
     * @see JSettingMap#getDouble
     * @param settingName the Setting in the ".settings" file
     * @return The value contained by the indicated setting or 0.0d
     * if no value is provided or if no setting is found.
     */
    public abstract double getDouble(String settingName);

    /**
     * Convenience method for direct access to String settings.
     * This is intended to allow direct access to primitive types rather than requiring
     * the caller to deal with lang.Wrapper, but is very much like <code>JSetting.getString</code>.
     * @see #getBoolean
     * @see JSettingMap#getString
     * @param settingName the Setting in the ".settings" file
     * @return The value contained by the indicated setting or null if no value is provided
     * by the setting or if no setting is found.
     */
    public abstract String getString(String settingName);

}
