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
 * Class Activities: the activities an expansion choice expands into.
 */
public class Activities extends Content implements java.io.Serializable {

    /**
     * Field _activityList.
     */
    private java.util.ArrayList _activityList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalActivities, filled on first use.
     */
    static java.lang.Class activitiesClass;

    public Activities() {
        super();
        _activityList = new ArrayList();
    }


    /**
     * Method addActivity.
     *
     * @param vActivity
     */
    public void addActivity(wits.core.uplink.adml.gen.Activity vActivity)
        throws java.lang.IndexOutOfBoundsException {
        _activityList.add(vActivity);
        if (vActivity != null) {
            vActivity.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activity", 1, null, vActivity, -1));
    }

    /**
     * Method addActivity.
     *
     * @param index
     * @param vActivity
     */
    public void addActivity(int index, wits.core.uplink.adml.gen.Activity vActivity)
        throws java.lang.IndexOutOfBoundsException {
        _activityList.add(index, vActivity);
        if (vActivity != null) {
            vActivity.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activity", 2, null, vActivity, index));
    }

    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method clearActivity.
     */
    public void clearActivity() {
        wits.core.uplink.adml.gen.Activity[] old = (wits.core.uplink.adml.gen.Activity[]) _activityList.toArray(new wits.core.uplink.adml.gen.Activity[0]);
        for (Iterator iterator = _activityList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _activityList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activity", 4, old, null, -1));
    }

    /**
     * Method enumerateActivity.
     *
     * @return an Enumeration over all wits.core.uplink.adml.gen.Activity elements
     */
    public java.util.Enumeration enumerateActivity() {
        return new org.exolab.castor.util.IteratorEnumeration(_activityList.iterator());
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
        if (obj instanceof Activities) {
            Activities temp = (Activities) obj;
            if (this._activityList != null) {
                if (temp._activityList == null) return false;
                else if (!this._activityList.equals(temp._activityList))
                    return false;
            }
            else if (temp._activityList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getActivity.
     *
     * @param index
     * @return the wits.core.uplink.adml.gen.Activity at the given index
     */
    public wits.core.uplink.adml.gen.Activity getActivity(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.adml.gen.Activity) _activityList.get(index);
    }

    /**
     * Method getActivity.
     *
     * @return a new array of the wits.core.uplink.adml.gen.Activity items
     */
    public wits.core.uplink.adml.gen.Activity[] getActivity() {
        return (wits.core.uplink.adml.gen.Activity[]) _activityList.toArray(new wits.core.uplink.adml.gen.Activity[_activityList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.adml.gen.Activity items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getActivityArrayList() {
        return _activityList;
    }

    /**
     * Method getActivityCount.
     *
     * @return the size of this collection
     */
    public int getActivityCount() {
        return _activityList.size();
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
     * Method removeActivity.
     *
     * @param vActivity
     * @return true if the object was removed from the collection.
     */
    public boolean removeActivity(wits.core.uplink.adml.gen.Activity vActivity) {
        int i = _activityList.indexOf(vActivity);
        boolean removed = _activityList.remove(vActivity);
        if (removed) {
            if (vActivity != null) {
                vActivity.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_activity", 3, Wrapper.wrap(vActivity), null, i));
        }
        return removed;
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Method setActivity.
     *
     * @param index
     * @param vActivity
     */
    public void setActivity(int index, wits.core.uplink.adml.gen.Activity vActivity)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _activityList.set(index, vActivity);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vActivity != null) {
            vActivity.setParentContent(this);
        }
        if (old != vActivity) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_activity", 6, old, vActivity, index));
        }
    }

    /**
     * Method setActivity.
     *
     * @param activityArray
     */
    public void setActivity(wits.core.uplink.adml.gen.Activity[] activityArray) {
        wits.core.uplink.adml.gen.Activity[] old = (wits.core.uplink.adml.gen.Activity[]) _activityList.toArray(new wits.core.uplink.adml.gen.Activity[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _activityList.clear();
        for (int i = 0; i < activityArray.length; i++) {
            _activityList.add(activityArray[i]);
            if (activityArray[i] != null) {
                activityArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_activity", 5, old, activityArray, -1));
    }

    /**
     * Sets the wits.core.uplink.adml.gen.Activity items from the given list, for JDO. A null list clears them.
     *
     * @param activityList
     */
    public void setActivityArrayList(java.util.ArrayList activityList) {
        if (activityList == null) {
            clearActivity();
        }
        else {
            setActivity((wits.core.uplink.adml.gen.Activity[]) activityList.toArray(new wits.core.uplink.adml.gen.Activity[activityList.size()]));
        }
    }

    /**
     * Method unmarshalActivities.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.Activities
     */
    public static wits.core.uplink.adml.gen.Activities unmarshalActivities(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.Activities) org.exolab.castor.xml.Unmarshaller.unmarshal(((activitiesClass == null) ? (activitiesClass = loadClass("wits.core.uplink.adml.gen.Activities")) : activitiesClass), reader);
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
