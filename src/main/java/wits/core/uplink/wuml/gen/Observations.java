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
 * Class Observations: the observations of a plan.
 */
public class Observations extends Content implements java.io.Serializable {

    /**
     * Field _observationList.
     */
    private java.util.ArrayList _observationList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalObservations, filled on first use.
     */
    static java.lang.Class observationsClass;

    public Observations() {
        super();
        _observationList = new ArrayList();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method addObservation.
     *
     * @param vObservation
     */
    public void addObservation(wits.core.uplink.wuml.gen.Observation vObservation)
        throws java.lang.IndexOutOfBoundsException {
        _observationList.add(vObservation);
        if (vObservation != null) {
            vObservation.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_observation", 1, null, vObservation, -1));
    }

    /**
     * Method addObservation.
     *
     * @param index
     * @param vObservation
     */
    public void addObservation(int index, wits.core.uplink.wuml.gen.Observation vObservation)
        throws java.lang.IndexOutOfBoundsException {
        _observationList.add(index, vObservation);
        if (vObservation != null) {
            vObservation.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_observation", 2, null, vObservation, index));
    }

    /**
     * Method clearObservation.
     */
    public void clearObservation() {
        wits.core.uplink.wuml.gen.Observation[] old = (wits.core.uplink.wuml.gen.Observation[]) _observationList.toArray(new wits.core.uplink.wuml.gen.Observation[0]);
        for (Iterator iterator = _observationList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _observationList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_observation", 4, old, null, -1));
    }

    /**
     * Method enumerateObservation.
     *
     * @return an Enumeration over all wits.core.uplink.wuml.gen.Observation elements
     */
    public java.util.Enumeration enumerateObservation() {
        return new org.exolab.castor.util.IteratorEnumeration(_observationList.iterator());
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
        if (obj instanceof Observations) {
            Observations temp = (Observations) obj;
            if (this._observationList != null) {
                if (temp._observationList == null) return false;
                else if (!this._observationList.equals(temp._observationList))
                    return false;
            }
            else if (temp._observationList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getObservation.
     *
     * @param index
     * @return the wits.core.uplink.wuml.gen.Observation at the given index
     */
    public wits.core.uplink.wuml.gen.Observation getObservation(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.wuml.gen.Observation) _observationList.get(index);
    }

    /**
     * Method getObservation.
     *
     * @return a new array of the wits.core.uplink.wuml.gen.Observation items
     */
    public wits.core.uplink.wuml.gen.Observation[] getObservation() {
        return (wits.core.uplink.wuml.gen.Observation[]) _observationList.toArray(new wits.core.uplink.wuml.gen.Observation[_observationList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.wuml.gen.Observation items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getObservationArrayList() {
        return _observationList;
    }

    /**
     * Method getObservationCount.
     *
     * @return the size of this collection
     */
    public int getObservationCount() {
        return _observationList.size();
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
     * Method removeObservation.
     *
     * @param vObservation
     * @return true if the object was removed from the collection.
     */
    public boolean removeObservation(wits.core.uplink.wuml.gen.Observation vObservation) {
        int i = _observationList.indexOf(vObservation);
        boolean removed = _observationList.remove(vObservation);
        if (removed) {
            if (vObservation != null) {
                vObservation.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_observation", 3, Wrapper.wrap(vObservation), null, i));
        }
        return removed;
    }

    /**
     * Method setObservation.
     *
     * @param index
     * @param vObservation
     */
    public void setObservation(int index, wits.core.uplink.wuml.gen.Observation vObservation)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _observationList.set(index, vObservation);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vObservation != null) {
            vObservation.setParentContent(this);
        }
        if (old != vObservation) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_observation", 6, old, vObservation, index));
        }
    }

    /**
     * Method setObservation.
     *
     * @param observationArray
     */
    public void setObservation(wits.core.uplink.wuml.gen.Observation[] observationArray) {
        wits.core.uplink.wuml.gen.Observation[] old = (wits.core.uplink.wuml.gen.Observation[]) _observationList.toArray(new wits.core.uplink.wuml.gen.Observation[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _observationList.clear();
        for (int i = 0; i < observationArray.length; i++) {
            _observationList.add(observationArray[i]);
            if (observationArray[i] != null) {
                observationArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_observation", 5, old, observationArray, -1));
    }

    /**
     * Sets the wits.core.uplink.wuml.gen.Observation items from the given list, for JDO. A null list clears them.
     *
     * @param observationList
     */
    public void setObservationArrayList(java.util.ArrayList observationList) {
        if (observationList == null) {
            clearObservation();
        }
        else {
            setObservation((wits.core.uplink.wuml.gen.Observation[]) observationList.toArray(new wits.core.uplink.wuml.gen.Observation[observationList.size()]));
        }
    }

    /**
     * Method unmarshalObservations.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Observations
     */
    public static wits.core.uplink.wuml.gen.Observations unmarshalObservations(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Observations) org.exolab.castor.xml.Unmarshaller.unmarshal(((observationsClass == null) ? (observationsClass = loadClass("wits.core.uplink.wuml.gen.Observations")) : observationsClass), reader);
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
