package wits.core.uplink.wuml.gen;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class ActivityGroup: a plan unit with an id, a name, notes and its own plan units.
 */
public class ActivityGroup extends wits.core.uplink.wuml.gen.PlanUnit implements java.io.Serializable {

    /**
     * Field _id.
     */
    private java.lang.String _id;

    /**
     * Field _name.
     */
    private java.lang.String _name;

    /**
     * Field _notes.
     */
    private java.lang.String _notes;

    /**
     * Field _planUnitList.
     */
    private java.util.ArrayList _planUnitList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalActivityGroup, filled on first use.
     */
    static java.lang.Class activityGroupClass;

    public ActivityGroup() {
        super();
        _planUnitList = new ArrayList();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method addPlanUnit.
     *
     * @param vPlanUnit
     */
    public void addPlanUnit(wits.core.uplink.wuml.gen.PlanUnit vPlanUnit)
        throws java.lang.IndexOutOfBoundsException {
        _planUnitList.add(vPlanUnit);
        if (vPlanUnit != null) {
            vPlanUnit.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_planUnit", 1, null, vPlanUnit, -1));
    }

    /**
     * Method addPlanUnit.
     *
     * @param index
     * @param vPlanUnit
     */
    public void addPlanUnit(int index, wits.core.uplink.wuml.gen.PlanUnit vPlanUnit)
        throws java.lang.IndexOutOfBoundsException {
        _planUnitList.add(index, vPlanUnit);
        if (vPlanUnit != null) {
            vPlanUnit.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_planUnit", 2, null, vPlanUnit, index));
    }

    /**
     * Method clearPlanUnit.
     */
    public void clearPlanUnit() {
        wits.core.uplink.wuml.gen.PlanUnit[] old = (wits.core.uplink.wuml.gen.PlanUnit[]) _planUnitList.toArray(new wits.core.uplink.wuml.gen.PlanUnit[0]);
        for (Iterator iterator = _planUnitList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _planUnitList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_planUnit", 4, old, null, -1));
    }

    /**
     * Method enumeratePlanUnit.
     *
     * @return an Enumeration over all wits.core.uplink.wuml.gen.PlanUnit elements
     */
    public java.util.Enumeration enumeratePlanUnit() {
        return new org.exolab.castor.util.IteratorEnumeration(_planUnitList.iterator());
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
        if (obj instanceof ActivityGroup) {
            ActivityGroup temp = (ActivityGroup) obj;
            if (this._id != null) {
                if (temp._id == null) return false;
                else if (!this._id.equals(temp._id))
                    return false;
            }
            else if (temp._id != null)
                return false;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!this._name.equals(temp._name))
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._notes != null) {
                if (temp._notes == null) return false;
                else if (!this._notes.equals(temp._notes))
                    return false;
            }
            else if (temp._notes != null)
                return false;
            if (this._planUnitList != null) {
                if (temp._planUnitList == null) return false;
                else if (!this._planUnitList.equals(temp._planUnitList))
                    return false;
            }
            else if (temp._planUnitList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'Id'.
     *
     * @return the value of field 'Id'.
     */
    public java.lang.String getId() {
        return this._id;
    }

    /**
     * Returns the value of field 'Name'.
     *
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'Notes'.
     *
     * @return the value of field 'Notes'.
     */
    public java.lang.String getNotes() {
        return this._notes;
    }

    /**
     * Method getPlanUnit.
     *
     * @param index
     * @return the wits.core.uplink.wuml.gen.PlanUnit at the given index
     */
    public wits.core.uplink.wuml.gen.PlanUnit getPlanUnit(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.wuml.gen.PlanUnit) _planUnitList.get(index);
    }

    /**
     * Method getPlanUnit.
     *
     * @return a new array of the wits.core.uplink.wuml.gen.PlanUnit items
     */
    public wits.core.uplink.wuml.gen.PlanUnit[] getPlanUnit() {
        return (wits.core.uplink.wuml.gen.PlanUnit[]) _planUnitList.toArray(new wits.core.uplink.wuml.gen.PlanUnit[_planUnitList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.wuml.gen.PlanUnit items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getPlanUnitArrayList() {
        return _planUnitList;
    }

    /**
     * Method getPlanUnitCount.
     *
     * @return the size of this collection
     */
    public int getPlanUnitCount() {
        return _planUnitList.size();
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

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Method removePlanUnit.
     *
     * @param vPlanUnit
     * @return true if the object was removed from the collection.
     */
    public boolean removePlanUnit(wits.core.uplink.wuml.gen.PlanUnit vPlanUnit) {
        int i = _planUnitList.indexOf(vPlanUnit);
        boolean removed = _planUnitList.remove(vPlanUnit);
        if (removed) {
            if (vPlanUnit != null) {
                vPlanUnit.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_planUnit", 3, Wrapper.wrap(vPlanUnit), null, i));
        }
        return removed;
    }

    /**
     * Sets the value of field 'Id'. Listeners hear of a real change only.
     *
     * @param id the value of field 'Id'.
     */
    public void setId(java.lang.String id) {
        if ((this._id == null && id != null)
            || (this._id != null && !this._id.equals(id))) {
            java.lang.String old = this._id;
            this._id = id;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_id", 0, old, this._id, -1));
        }
    }

    /**
     * Sets the value of field 'Name'. Listeners hear of a real change only.
     *
     * @param name the value of field 'Name'.
     */
    public void setName(java.lang.String name) {
        if ((this._name == null && name != null)
            || (this._name != null && !this._name.equals(name))) {
            java.lang.String old = this._name;
            this._name = name;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_name", 0, old, this._name, -1));
        }
    }

    /**
     * Sets the value of field 'Notes'. Listeners hear of a real change only.
     *
     * @param notes the value of field 'Notes'.
     */
    public void setNotes(java.lang.String notes) {
        if ((this._notes == null && notes != null)
            || (this._notes != null && !this._notes.equals(notes))) {
            java.lang.String old = this._notes;
            this._notes = notes;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_notes", 0, old, this._notes, -1));
        }
    }

    /**
     * Method setPlanUnit.
     *
     * @param index
     * @param vPlanUnit
     */
    public void setPlanUnit(int index, wits.core.uplink.wuml.gen.PlanUnit vPlanUnit)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _planUnitList.set(index, vPlanUnit);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vPlanUnit != null) {
            vPlanUnit.setParentContent(this);
        }
        if (old != vPlanUnit) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_planUnit", 6, old, vPlanUnit, index));
        }
    }

    /**
     * Method setPlanUnit.
     *
     * @param planUnitArray
     */
    public void setPlanUnit(wits.core.uplink.wuml.gen.PlanUnit[] planUnitArray) {
        wits.core.uplink.wuml.gen.PlanUnit[] old = (wits.core.uplink.wuml.gen.PlanUnit[]) _planUnitList.toArray(new wits.core.uplink.wuml.gen.PlanUnit[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _planUnitList.clear();
        for (int i = 0; i < planUnitArray.length; i++) {
            _planUnitList.add(planUnitArray[i]);
            if (planUnitArray[i] != null) {
                planUnitArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_planUnit", 5, old, planUnitArray, -1));
    }

    /**
     * Sets the wits.core.uplink.wuml.gen.PlanUnit items from the given list, for JDO. A null list clears them.
     *
     * @param planUnitList
     */
    public void setPlanUnitArrayList(java.util.ArrayList planUnitList) {
        if (planUnitList == null) {
            clearPlanUnit();
        }
        else {
            setPlanUnit((wits.core.uplink.wuml.gen.PlanUnit[]) planUnitList.toArray(new wits.core.uplink.wuml.gen.PlanUnit[planUnitList.size()]));
        }
    }

    /**
     * Method unmarshalActivityGroup.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.ActivityGroup
     */
    public static wits.core.uplink.wuml.gen.ActivityGroup unmarshalActivityGroup(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.ActivityGroup) org.exolab.castor.xml.Unmarshaller.unmarshal(((activityGroupClass == null) ? (activityGroupClass = loadClass("wits.core.uplink.wuml.gen.ActivityGroup")) : activityGroupClass), reader);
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
