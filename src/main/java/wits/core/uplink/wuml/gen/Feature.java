package wits.core.uplink.wuml.gen;

import java.util.ArrayList;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.lang.Wrapper;

/**
 * Class Feature: a target that holds targets of its own.
 */
public class Feature extends wits.core.uplink.wuml.gen.Target implements java.io.Serializable {

    /**
     * Field _targetList.
     */
    private java.util.ArrayList _targetList;

    /**
     * Cache for unmarshalFeature, filled on first use.
     */
    static java.lang.Class featureClass;

    public Feature() {
        super();
        _targetList = new ArrayList();
    }


    /**
     * Method addTarget.
     *
     * @param vTarget
     */
    public void addTarget(wits.core.uplink.wuml.gen.Target vTarget)
        throws java.lang.IndexOutOfBoundsException {
        _targetList.add(vTarget);
        if (vTarget != null) {
            vTarget.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_target", 1, null, vTarget, -1));
    }

    /**
     * Method addTarget.
     *
     * @param index
     * @param vTarget
     */
    public void addTarget(int index, wits.core.uplink.wuml.gen.Target vTarget)
        throws java.lang.IndexOutOfBoundsException {
        _targetList.add(index, vTarget);
        if (vTarget != null) {
            vTarget.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_target", 2, null, vTarget, index));
    }

    /**
     * Method clearTarget.
     */
    public void clearTarget() {
        wits.core.uplink.wuml.gen.Target[] old = (wits.core.uplink.wuml.gen.Target[]) _targetList.toArray(new wits.core.uplink.wuml.gen.Target[0]);
        for (Iterator iterator = _targetList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _targetList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_target", 4, old, null, -1));
    }

    /**
     * Method enumerateTarget.
     *
     * @return an Enumeration over all wits.core.uplink.wuml.gen.Target elements
     */
    public java.util.Enumeration enumerateTarget() {
        return new org.exolab.castor.util.IteratorEnumeration(_targetList.iterator());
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
        if (obj instanceof Feature) {
            Feature temp = (Feature) obj;
            if (this._targetList != null) {
                if (temp._targetList == null) return false;
                else if (!this._targetList.equals(temp._targetList))
                    return false;
            }
            else if (temp._targetList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getTarget.
     *
     * @param index
     * @return the wits.core.uplink.wuml.gen.Target at the given index
     */
    public wits.core.uplink.wuml.gen.Target getTarget(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.wuml.gen.Target) _targetList.get(index);
    }

    /**
     * Method getTarget.
     *
     * @return a new array of the wits.core.uplink.wuml.gen.Target items
     */
    public wits.core.uplink.wuml.gen.Target[] getTarget() {
        return (wits.core.uplink.wuml.gen.Target[]) _targetList.toArray(new wits.core.uplink.wuml.gen.Target[_targetList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.wuml.gen.Target items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getTargetArrayList() {
        return _targetList;
    }

    /**
     * Method getTargetCount.
     *
     * @return the size of this collection
     */
    public int getTargetCount() {
        return _targetList.size();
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

    /**
     * Method removeTarget.
     *
     * @param vTarget
     * @return true if the object was removed from the collection.
     */
    public boolean removeTarget(wits.core.uplink.wuml.gen.Target vTarget) {
        int i = _targetList.indexOf(vTarget);
        boolean removed = _targetList.remove(vTarget);
        if (removed) {
            if (vTarget != null) {
                vTarget.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_target", 3, Wrapper.wrap(vTarget), null, i));
        }
        return removed;
    }

    /**
     * Method setTarget.
     *
     * @param index
     * @param vTarget
     */
    public void setTarget(int index, wits.core.uplink.wuml.gen.Target vTarget)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _targetList.set(index, vTarget);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vTarget != null) {
            vTarget.setParentContent(this);
        }
        if (old != vTarget) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_target", 6, old, vTarget, index));
        }
    }

    /**
     * Method setTarget.
     *
     * @param targetArray
     */
    public void setTarget(wits.core.uplink.wuml.gen.Target[] targetArray) {
        wits.core.uplink.wuml.gen.Target[] old = (wits.core.uplink.wuml.gen.Target[]) _targetList.toArray(new wits.core.uplink.wuml.gen.Target[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _targetList.clear();
        for (int i = 0; i < targetArray.length; i++) {
            _targetList.add(targetArray[i]);
            if (targetArray[i] != null) {
                targetArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_target", 5, old, targetArray, -1));
    }

    /**
     * Sets the wits.core.uplink.wuml.gen.Target items from the given list, for JDO. A null list clears them.
     *
     * @param targetList
     */
    public void setTargetArrayList(java.util.ArrayList targetList) {
        if (targetList == null) {
            clearTarget();
        }
        else {
            setTarget((wits.core.uplink.wuml.gen.Target[]) targetList.toArray(new wits.core.uplink.wuml.gen.Target[targetList.size()]));
        }
    }

    /**
     * Method unmarshalFeature.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Feature
     */
    public static wits.core.uplink.wuml.gen.Feature unmarshalFeature(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Feature) org.exolab.castor.xml.Unmarshaller.unmarshal(((featureClass == null) ? (featureClass = loadClass("wits.core.uplink.wuml.gen.Feature")) : featureClass), reader);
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
