/*
 * Holds a named, ordered list of Setting objects as a Content object that Castor can marshal to
 * and unmarshal from XML. It also keeps each stored setting's parent link in step with membership.
 * Adding or storing a setting links it with setParentContent(this); clearing, removing or
 * overwriting one unlinks it with setParentContent(null). After each change to the name or the
 * list, every registered listener receives, in order, a ContentChangeEvent with "_name" or
 * "_setting", a per-operation code, the old and new values and an index. getSettingArrayList
 * exposes the live list, so changes through it skip both the parent links and the events.
 */
package wits.core.common.xmlutil.gen;

import java.util.ArrayList;

import org.exolab.castor.util.IteratorEnumeration;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

public class SettingMap extends Content 
implements java.io.Serializable
{
    /**
     * The list is created here and later only cleared or refilled, so the other methods use it
     * without a null check.
     */
    public SettingMap() 
    {
        super();
        _settingList = new ArrayList();
    }

    /**
     * Method addContentChangeListener
     * 
     * 
     * @param listener
     */
    public void addContentChangeListener(final ContentChangeListener listener)
    {
        contentChangeListeners.add(listener);
    }

    /**
     * 
     * 
     * @param vSetting
     */
    public void addSetting(final Setting vSetting)
    throws IndexOutOfBoundsException
    {
        // A null setting is stored and reported but gets no parent link; the event carries code 1
        // and index -1.
        _settingList.add(vSetting);
        if(vSetting != null) vSetting.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_setting", 1, null, vSetting, -1));
    }

    /**
     * 
     * 
     * @param index
     * @param vSetting
     */
    public void addSetting(final int index, final Setting vSetting)
    throws IndexOutOfBoundsException
    {
        // The index must be 0 through size. An out-of-range index throws from ArrayList before the
        // parent link or the event, so a failed insert leaves the setting unlinked.
        _settingList.add(index, vSetting);
        if(vSetting != null) vSetting.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_setting", 2, null, vSetting, index));
    }

    /**
     * Method clearSetting
     */
    public void clearSetting()
    {
        int size = _settingList.size();
        Setting[] oldSettings = (Setting[])_settingList.toArray(new Setting[size]);
        // Every stored setting is unlinked before the list is emptied, and null entries are
        // skipped. The event, code 4, carries the array captured beforehand, which is empty when
        // the map had no settings.
        for (java.util.Iterator setCi = _settingList.iterator(); setCi.hasNext(); )
        {
            Content setC = (Content) setCi.next();
            if(setC != null) setC.setParentContent( null );
        }
        _settingList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_setting", 4, oldSettings, null, -1));
    }

    /**
     * Method enumerateSetting
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateSetting()
    {
        return new IteratorEnumeration(_settingList.iterator());
    }

    /**
     * Method equals
     * 
     * 
     * @param obj
     * 
     * @return boolean
     */
    public boolean equals(final java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        
        if (!super.equals(obj))
            return false;
        
        if ( obj instanceof SettingMap ) {
            
            SettingMap temp = (SettingMap)obj;
            // Compared null-safely: name first, then the settings pairwise in order through
            // Setting.equals, which looks at each setting's name, type and values rather than its
            // identity.
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name))) 
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._settingList != null) {
                if (temp._settingList == null) return false;
                else if (!(this._settingList.equals(temp._settingList))) 
                    return false;
            }
            else if (temp._settingList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'name'. The field 'name' has the
     * following description: the name of the setting
     * 
     * 
     * @return String
     */
    public String getName()
    {
        return this._name;
    }

    /**
     * Method getSetting
     * 
     * 
     * @param index
     * 
     * @return Setting
     */
    public Setting getSetting(final int index)
    throws IndexOutOfBoundsException
    {
        return (Setting) _settingList.get(index);
    }

    /**
     * Method getSetting
     * 
     * 
     * @return Setting
     */
    public Setting[] getSetting()
    {
        int size = _settingList.size();
        Setting[] settings = new Setting[size];
        // Builds a new array each call, so replacing its entries does not touch the map; the
        // Setting objects inside are the stored ones.
        for (int index = 0; index < size; index++)
        {
            settings[index] = (Setting)_settingList.get(index);
        }
        return settings;
    }

    /**
     * Field getSettingArrayList
     * 
     * 
     * @return ArrayList
     */
    public ArrayList getSettingArrayList()
    {
        // Live list: adding or removing through it sets no parent links and sends no event.
        return this._settingList;
    }

    /**
     * Method getSettingCount
     * 
     * 
     * @return int
     */
    public int getSettingCount()
    {
        return _settingList.size();
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method notifyContentChangeListeners
     * 
     * 
     * @param evt
     */
    protected void notifyContentChangeListeners(final ContentChangeEvent evt)
    {
        // Listeners run synchronously in list order, and each element is cast to
        // ContentChangeListener, so the list must hold only such listeners. An exception from one
        // skips the rest.
        Object[] listeners = contentChangeListeners.getListenerList();
        
        for (int i = 0; i < listeners.length; i++)
        {
            ((ContentChangeListener)listeners[i]).contentChanged(evt);
        }
    }

    /**
     * Method removeContentChangeListener
     * 
     * 
     * @param listener
     */
    public boolean removeContentChangeListener(final ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    }

    /**
     * 
     * 
     * @param vSetting
     */
    public boolean removeSetting(final Setting vSetting)
    {
        boolean removed = false;
        // indexOf and remove both match by Setting.equals, so the first stored setting equal in
        // name, type and values is removed and its position reported. The parent link is then
        // cleared on vSetting, the argument. Nothing is unlinked or reported when no element
        // matched.
        int i = _settingList.indexOf(vSetting);
        if ((removed = _settingList.remove(vSetting)))
        {
            if(vSetting != null) vSetting.setParentContent( null );
            Object old = Wrapper.wrap(vSetting);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_setting", 3, old, null, i));
        }
        return removed;
    }

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: the name of the setting
     * 
     * 
     * @param name
     */
    public void setName(final String name)
    {
        // Only a real change of name fires an event, with field "_name" and code 0.
        if ( ((this._name != null)&&(name == null))
        ||   ((this._name == null)&&(name != null))
        ||   ((this._name != null)&&(name != null)&&(!this._name.equals(name))) )
        {
            String oldValue = this._name;
            this._name = name;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_name", 0, oldValue, this._name, -1));
        }
    }

    /**
     * Method setSetting
     * 
     * 
     * @param index
     * @param vSetting
     */
    public void setSetting(final int index, final Setting vSetting)
    throws IndexOutOfBoundsException
    {
        // ArrayList.set throws for an index outside 0 to size-1 before anything else runs.
        // vSetting is linked last, so it ends with this map as parent even when it was already
        // stored at that position. The event, code 6, is sent only when old is a different
        // reference.
        Object old = Wrapper.wrap(_settingList.set(index, vSetting));
        if(old != null) ((Content) old).setParentContent( null );
        if(vSetting != null) vSetting.setParentContent(this);
        if (old != vSetting)
        {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_setting", 6, old, vSetting, index));
        }
    }

    /**
     * Method setSetting
     * 
     * 
     * @param vSettingArray
     */
    public void setSetting(final Setting[] vSettingArray)
    {
        //-- copy array
        int size = _settingList.size();
        // Old settings are copied before clearing so the event can report them, and are unlinked
        // from this map.
        Setting[] oldSettings = (Setting[])_settingList.toArray(new Setting[size]);
        for (int i = 0; i < oldSettings.length; i++)
        {
            if(oldSettings[i] != null) oldSettings[i].setParentContent( null );
        }
        _settingList.clear();
        // Linking starts only after every old setting is unlinked, so a setting present in both
        // arrays ends linked to this map. Null entries are stored but not linked. A null
        // vSettingArray throws NullPointerException here, after the unlinking and clearing, and
        // sends no event.
        for (int i = 0; i < vSettingArray.length; i++)
        {
            _settingList.add(vSettingArray[i]);
            if(vSettingArray[i] != null) vSettingArray[i].setParentContent(this);
        }
        // The event, code 5, carries the captured old settings and the caller's array itself as
        // the new value.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_setting", 5, oldSettings, vSettingArray, -1));
    }

    /**
     * Field setSettingArrayList
     * 
     * 
     * @param settingArrayList
     */
    public void setSettingArrayList(final ArrayList settingArrayList)
    {
        // A null list clears the map. Otherwise its elements go through setSetting, and toArray
        // into a Setting[] throws ArrayStoreException if any element is not a Setting.
        if (settingArrayList == null)
        {
            clearSetting();
        } else {
            setSetting((Setting[])settingArrayList.toArray(new Setting[settingArrayList.size()]));
        }
    }

    /**
     * Method unmarshalSettingMap
     * 
     * 
     * @param reader
     * 
     * @return SettingMap
     */
    public static SettingMap unmarshalSettingMap(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class is looked up on the first call and kept in settingMapClass for later calls.
        return (SettingMap) Unmarshaller.unmarshal(((settingMapClass == null) ? (settingMapClass = classForName("wits.core.common.xmlutil.gen.SettingMap")) : (settingMapClass)), reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    private String _name;

    private ArrayList _settingList;

    /**
     * Field contentChangeListeners
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Field settingMapClass
     */
    static Class settingMapClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so unmarshalSettingMap declares no extra
     * checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
