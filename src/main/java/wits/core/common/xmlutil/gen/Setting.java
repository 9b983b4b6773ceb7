/*
 * Models one named, typed setting that holds an ordered list of string values, as a Content object
 * that Castor can marshal to and unmarshal from XML. Each mutator that changes something first
 * updates the field or list, then calls notifyContentChangeListeners. The ContentChangeEvent names
 * the field ("_name", "_type" or "_value") and carries a numeric code that differs per kind of
 * change, the old and new values, and an index, or -1 when no single position applies. getValue
 * returns copies, but getValueArrayList exposes the live list, and changes made through it send no
 * event. equals compares name, type and the value list in order.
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

public class Setting extends Content 
implements java.io.Serializable
{
    /**
     * The value list is created here and afterwards only cleared or refilled, never replaced with
     * null, so the other methods use it without a null check.
     */
    public Setting() 
    {
        super();
        _valueList = new ArrayList();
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
     * @param vValue
     */
    public void addValue(final String vValue)
    throws IndexOutOfBoundsException
    {
        // The value is appended, null included; the event carries code 1, no old value and index
        // -1.
        _valueList.add(vValue);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 1, null, vValue, -1));
    }

    /**
     * 
     * 
     * @param index
     * @param vValue
     */
    public void addValue(final int index, final String vValue)
    throws IndexOutOfBoundsException
    {
        // ArrayList accepts indexes 0 through size. On a two-value list, index 2 appends and index
        // 3 throws IndexOutOfBoundsException before any event is sent. The event uses code 2 and
        // the given index.
        _valueList.add(index, vValue);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 2, null, vValue, index));
    }

    /**
     * Method clearValue
     */
    public void clearValue()
    {
        int size = _valueList.size();
        // Values are copied out before clearing so the event, code 4, can report them. On an empty
        // list an empty array is sent and listeners are still called.
        String[] oldValues = (String[])_valueList.toArray(new String[size]);
        _valueList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 4, oldValues, null, -1));
    }

    /**
     * Method enumerateValue
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateValue()
    {
        // Wraps an iterator over the live list, not over a copy.
        return new IteratorEnumeration(_valueList.iterator());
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
        
        if ( obj instanceof Setting ) {
            
            Setting temp = (Setting)obj;
            // Name, type and value list are each compared null-safely. ArrayList.equals compares
            // values pairwise in order, so settings holding ["a","b"] and ["b","a"] are unequal.
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name))) 
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._type != null) {
                if (temp._type == null) return false;
                else if (!(this._type.equals(temp._type))) 
                    return false;
            }
            else if (temp._type != null)
                return false;
            if (this._valueList != null) {
                if (temp._valueList == null) return false;
                else if (!(this._valueList.equals(temp._valueList))) 
                    return false;
            }
            else if (temp._valueList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'name'. The field 'name' has the
     * following description: the name of the Setting
     * 
     * 
     * @return String
     */
    public String getName()
    {
        return this._name;
    }

    /**
     * Returns the value of field 'type'. The field 'type' has the
     * following description: the type of the Setting
     * 
     * 
     * @return String
     */
    public String getType()
    {
        return this._type;
    }

    /**
     * Method getValue
     * 
     * 
     * @param index
     * 
     * @return String
     */
    public String getValue(final int index)
    throws IndexOutOfBoundsException
    {
        return (String) _valueList.get(index);
    }

    /**
     * Method getValue
     * 
     * 
     * @return String
     */
    public String[] getValue()
    {
        int size = _valueList.size();
        String[] values = new String[size];
        for (int index = 0; index < size; index++)
        {
            // Copies into a new array, so changing the returned array leaves the setting
            // untouched.
            values[index] = (String)_valueList.get(index);
        }
        return values;
    }

    /**
     * Field getValueArrayList
     * 
     * 
     * @return ArrayList
     */
    public ArrayList getValueArrayList()
    {
        // Returns the list itself: changes made through it are seen by this setting but send no
        // ContentChangeEvent.
        return this._valueList;
    }

    /**
     * Method getValueCount
     * 
     * 
     * @return int
     */
    public int getValueCount()
    {
        return _valueList.size();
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
        // Listeners are called one by one on the caller's thread, in the order the list returns
        // them; an exception from one skips those after it.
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
     * @param vValue
     */
    public boolean removeValue(final String vValue)
    {
        boolean removed = false;
        // The index is read before removal because ArrayList.remove drops the first element equal
        // to vValue. For ["a","b","a"], removing "a" reports index 0 and leaves ["b","a"]. No
        // event is sent when nothing matched.
        int i = _valueList.indexOf(vValue);
        if ((removed = _valueList.remove(vValue)))
        {
            String old = Wrapper.wrap(vValue);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 3, old, null, i));
        }
        return removed;
    }

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: the name of the Setting
     * 
     * 
     * @param name
     */
    public void setName(final String name)
    {
        // Fires only on a real change (null to value, value to null, or two unequal strings), with
        // field "_name" and code 0.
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
     * Sets the value of field 'type'. The field 'type' has the
     * following description: the type of the Setting
     * 
     * 
     * @param type
     */
    public void setType(final String type)
    {
        // Same change rule as setName, reported under "_type".
        if ( ((this._type != null)&&(type == null))
        ||   ((this._type == null)&&(type != null))
        ||   ((this._type != null)&&(type != null)&&(!this._type.equals(type))) )
        {
            String oldValue = this._type;
            this._type = type;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_type", 0, oldValue, this._type, -1));
        }
    }

    /**
     * 
     * 
     * @param index
     * @param vValue
     */
    public void setValue(final int index, final String vValue)
    throws IndexOutOfBoundsException
    {
        // ArrayList.set returns the replaced element and throws for an index outside 0 to size-1
        // before any event. The event, code 6, is sent only when the wrapped old value is a
        // different reference from vValue.
        Object old = Wrapper.wrap(_valueList.set(index, vValue));
        if (old != vValue)
        {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 6, old, vValue, index));
        }
    }

    /**
     * 
     * 
     * @param vValueArray
     */
    public void setValue(final String[] vValueArray)
    {
        //-- copy array
        int size = _valueList.size();
        // If vValueArray is null, the list is already cleared when the loop throws
        // NullPointerException, and no event is sent. Otherwise the event, code 5, reports the
        // captured old values.
        String[] oldValues = (String[])_valueList.toArray(new String[size]);
        _valueList.clear();
        for (int i = 0; i < vValueArray.length; i++)
        {
            // Elements are copied into the list, so later edits to the caller's array do not
            // change the setting, even though the event carries that same array as its new value.
            _valueList.add(vValueArray[i]);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_value", 5, oldValues, vValueArray, -1));
    }

    /**
     * Field setValueArrayList
     * 
     * 
     * @param valueArrayList
     */
    public void setValueArrayList(final ArrayList valueArrayList)
    {
        // A null list clears the values. Otherwise its elements are copied through setValue, and
        // toArray into a String[] throws ArrayStoreException if any element is not a String.
        if (valueArrayList == null)
        {
            clearValue();
        } else {
            setValue((String[])valueArrayList.toArray(new String[valueArrayList.size()]));
        }
    }

    /**
     * Method unmarshalSetting
     * 
     * 
     * @param reader
     * 
     * @return Setting
     */
    public static Setting unmarshalSetting(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class is looked up on the first call and kept in settingClass for later calls.
        return (Setting) Unmarshaller.unmarshal(((settingClass == null) ? (settingClass = classForName("wits.core.common.xmlutil.gen.Setting")) : (settingClass)), reader);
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

    private String _type;

    private ArrayList _valueList;

    /**
     * Field contentChangeListeners
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Field settingClass
     */
    static Class settingClass;

    /**
     * Turns a missing class into NoClassDefFoundError, so unmarshalSetting declares no extra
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
