package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class Constants: the named constants of an activity dictionary.
 */
public class Constants extends Content implements java.io.Serializable {

    /**
     * Field _constantList.
     */
    private java.util.ArrayList _constantList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalConstants, filled on first use.
     */
    static java.lang.Class constantsClass;

    public Constants() {
        super();
        _constantList = new ArrayList();
    }


    /**
     * Method addConstant.
     *
     * @param vConstant
     */
    public void addConstant(wits.core.uplink.adml.gen.Constant vConstant)
        throws java.lang.IndexOutOfBoundsException {
        _constantList.add(vConstant);
        if (vConstant != null) {
            vConstant.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_constant", 1, null, vConstant, -1));
    }

    /**
     * Method addConstant.
     *
     * @param index
     * @param vConstant
     */
    public void addConstant(int index, wits.core.uplink.adml.gen.Constant vConstant)
        throws java.lang.IndexOutOfBoundsException {
        _constantList.add(index, vConstant);
        if (vConstant != null) {
            vConstant.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_constant", 2, null, vConstant, index));
    }

    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method clearConstant.
     */
    public void clearConstant() {
        wits.core.uplink.adml.gen.Constant[] old = (wits.core.uplink.adml.gen.Constant[]) _constantList.toArray(new wits.core.uplink.adml.gen.Constant[0]);
        for (Iterator iterator = _constantList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _constantList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_constant", 4, old, null, -1));
    }

    /**
     * Method enumerateConstant.
     *
     * @return an Enumeration over all wits.core.uplink.adml.gen.Constant elements
     */
    public java.util.Enumeration enumerateConstant() {
        return new org.exolab.castor.util.IteratorEnumeration(_constantList.iterator());
    }

    /**
     * Method equals.
     *
     * @param obj
     * @return true if the objects are equal
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj)
            return true;
        if (super.equals(obj) == false)
            return false;
        if (obj instanceof Constants) {
            Constants temp = (Constants) obj;
            if (this._constantList != null) {
                if (temp._constantList == null) return false;
                else if (!this._constantList.equals(temp._constantList))
                    return false;
            }
            else if (temp._constantList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getConstant.
     *
     * @param index
     * @return the wits.core.uplink.adml.gen.Constant at the given index
     */
    public wits.core.uplink.adml.gen.Constant getConstant(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.adml.gen.Constant) _constantList.get(index);
    }

    /**
     * Method getConstant.
     *
     * @return a new array of the wits.core.uplink.adml.gen.Constant items
     */
    public wits.core.uplink.adml.gen.Constant[] getConstant() {
        return (wits.core.uplink.adml.gen.Constant[]) _constantList.toArray(new wits.core.uplink.adml.gen.Constant[_constantList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.adml.gen.Constant items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getConstantArrayList() {
        return _constantList;
    }

    /**
     * Method getConstantCount.
     *
     * @return the size of this collection
     */
    public int getConstantCount() {
        return _constantList.size();
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Listeners run in array order, after the change is made.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    /**
     * Method removeConstant.
     *
     * @param vConstant
     * @return true if the object was removed from the collection.
     */
    public boolean removeConstant(wits.core.uplink.adml.gen.Constant vConstant) {
        int i = _constantList.indexOf(vConstant);
        boolean removed = _constantList.remove(vConstant);
        if (removed) {
            if (vConstant != null) {
                vConstant.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_constant", 3, Wrapper.wrap(vConstant), null, i));
        }
        return removed;
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Method setConstant.
     *
     * @param index
     * @param vConstant
     */
    public void setConstant(int index, wits.core.uplink.adml.gen.Constant vConstant)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _constantList.set(index, vConstant);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vConstant != null) {
            vConstant.setParentContent(this);
        }
        if (old != vConstant) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_constant", 6, old, vConstant, index));
        }
    }

    /**
     * Method setConstant.
     *
     * @param constantArray
     */
    public void setConstant(wits.core.uplink.adml.gen.Constant[] constantArray) {
        wits.core.uplink.adml.gen.Constant[] old = (wits.core.uplink.adml.gen.Constant[]) _constantList.toArray(new wits.core.uplink.adml.gen.Constant[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _constantList.clear();
        for (int i = 0; i < constantArray.length; i++) {
            _constantList.add(constantArray[i]);
            if (constantArray[i] != null) {
                constantArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_constant", 5, old, constantArray, -1));
    }

    /**
     * Sets the wits.core.uplink.adml.gen.Constant items from the given list, for JDO. A null list clears them.
     *
     * @param constantList
     */
    public void setConstantArrayList(java.util.ArrayList constantList) {
        if (constantList == null) {
            clearConstant();
        }
        else {
            setConstant((wits.core.uplink.adml.gen.Constant[]) constantList.toArray(new wits.core.uplink.adml.gen.Constant[constantList.size()]));
        }
    }

    /**
     * Method unmarshalConstants.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.Constants
     */
    public static wits.core.uplink.adml.gen.Constants unmarshalConstants(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.Constants) org.exolab.castor.xml.Unmarshaller.unmarshal(((constantsClass == null) ? (constantsClass = loadClass("wits.core.uplink.adml.gen.Constants")) : constantsClass), reader);
    }

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
