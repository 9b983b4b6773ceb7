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
 * Class ActivityDefs: the activity definitions of an activity dictionary.
 */
public class ActivityDefs extends Content implements java.io.Serializable {

    /**
     * Field _activityDefList.
     */
    private java.util.ArrayList _activityDefList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalActivityDefs, filled on first use.
     */
    static java.lang.Class activityDefsClass;

    public ActivityDefs() {
        super();
        _activityDefList = new ArrayList();
    }


    /**
     * Method addActivityDef.
     *
     * @param vActivityDef
     */
    public void addActivityDef(wits.core.uplink.adml.gen.ActivityDef vActivityDef)
        throws java.lang.IndexOutOfBoundsException {
        _activityDefList.add(vActivityDef);
        if (vActivityDef != null) {
            vActivityDef.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activityDef", 1, null, vActivityDef, -1));
    }

    /**
     * Method addActivityDef.
     *
     * @param index
     * @param vActivityDef
     */
    public void addActivityDef(int index, wits.core.uplink.adml.gen.ActivityDef vActivityDef)
        throws java.lang.IndexOutOfBoundsException {
        _activityDefList.add(index, vActivityDef);
        if (vActivityDef != null) {
            vActivityDef.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activityDef", 2, null, vActivityDef, index));
    }

    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method clearActivityDef.
     */
    public void clearActivityDef() {
        wits.core.uplink.adml.gen.ActivityDef[] old = (wits.core.uplink.adml.gen.ActivityDef[]) _activityDefList.toArray(new wits.core.uplink.adml.gen.ActivityDef[0]);
        for (Iterator iterator = _activityDefList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _activityDefList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activityDef", 4, old, null, -1));
    }

    /**
     * Method enumerateActivityDef.
     *
     * @return an Enumeration over all wits.core.uplink.adml.gen.ActivityDef elements
     */
    public java.util.Enumeration enumerateActivityDef() {
        return new org.exolab.castor.util.IteratorEnumeration(_activityDefList.iterator());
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
        if (obj instanceof ActivityDefs) {
            ActivityDefs temp = (ActivityDefs) obj;
            if (this._activityDefList != null) {
                if (temp._activityDefList == null) return false;
                else if (!this._activityDefList.equals(temp._activityDefList))
                    return false;
            }
            else if (temp._activityDefList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getActivityDef.
     *
     * @param index
     * @return the wits.core.uplink.adml.gen.ActivityDef at the given index
     */
    public wits.core.uplink.adml.gen.ActivityDef getActivityDef(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.adml.gen.ActivityDef) _activityDefList.get(index);
    }

    /**
     * Method getActivityDef.
     *
     * @return a new array of the wits.core.uplink.adml.gen.ActivityDef items
     */
    public wits.core.uplink.adml.gen.ActivityDef[] getActivityDef() {
        return (wits.core.uplink.adml.gen.ActivityDef[]) _activityDefList.toArray(new wits.core.uplink.adml.gen.ActivityDef[_activityDefList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.adml.gen.ActivityDef items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getActivityDefArrayList() {
        return _activityDefList;
    }

    /**
     * Method getActivityDefCount.
     *
     * @return the size of this collection
     */
    public int getActivityDefCount() {
        return _activityDefList.size();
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
     * Method removeActivityDef.
     *
     * @param vActivityDef
     * @return true if the object was removed from the collection.
     */
    public boolean removeActivityDef(wits.core.uplink.adml.gen.ActivityDef vActivityDef) {
        int i = _activityDefList.indexOf(vActivityDef);
        boolean removed = _activityDefList.remove(vActivityDef);
        if (removed) {
            if (vActivityDef != null) {
                vActivityDef.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_activityDef", 3, Wrapper.wrap(vActivityDef), null, i));
        }
        return removed;
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Method setActivityDef.
     *
     * @param index
     * @param vActivityDef
     */
    public void setActivityDef(int index, wits.core.uplink.adml.gen.ActivityDef vActivityDef)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _activityDefList.set(index, vActivityDef);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vActivityDef != null) {
            vActivityDef.setParentContent(this);
        }
        if (old != vActivityDef) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_activityDef", 6, old, vActivityDef, index));
        }
    }

    /**
     * Method setActivityDef.
     *
     * @param activityDefArray
     */
    public void setActivityDef(wits.core.uplink.adml.gen.ActivityDef[] activityDefArray) {
        wits.core.uplink.adml.gen.ActivityDef[] old = (wits.core.uplink.adml.gen.ActivityDef[]) _activityDefList.toArray(new wits.core.uplink.adml.gen.ActivityDef[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _activityDefList.clear();
        for (int i = 0; i < activityDefArray.length; i++) {
            _activityDefList.add(activityDefArray[i]);
            if (activityDefArray[i] != null) {
                activityDefArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activityDef", 5, old, activityDefArray, -1));
    }

    /**
     * Sets the wits.core.uplink.adml.gen.ActivityDef items from the given list, for JDO. A null list clears them.
     *
     * @param activityDefList
     */
    public void setActivityDefArrayList(java.util.ArrayList activityDefList) {
        if (activityDefList == null) {
            clearActivityDef();
        }
        else {
            setActivityDef((wits.core.uplink.adml.gen.ActivityDef[]) activityDefList.toArray(new wits.core.uplink.adml.gen.ActivityDef[activityDefList.size()]));
        }
    }

    /**
     * Method unmarshalActivityDefs.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.ActivityDefs
     */
    public static wits.core.uplink.adml.gen.ActivityDefs unmarshalActivityDefs(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.ActivityDefs) org.exolab.castor.xml.Unmarshaller.unmarshal(((activityDefsClass == null) ? (activityDefsClass = loadClass("wits.core.uplink.adml.gen.ActivityDefs")) : activityDefsClass), reader);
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
