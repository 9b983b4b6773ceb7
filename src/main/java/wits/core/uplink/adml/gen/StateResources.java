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
 * Class StateResources: the state resources of an activity dictionary.
 */
public class StateResources extends Content implements java.io.Serializable {

    /**
     * Field _stateResourceList.
     */
    private java.util.ArrayList _stateResourceList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalStateResources, filled on first use.
     */
    static java.lang.Class stateResourcesClass;

    public StateResources() {
        super();
        _stateResourceList = new ArrayList();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method addStateResource.
     *
     * @param vStateResource
     */
    public void addStateResource(wits.core.uplink.adml.gen.StateResource vStateResource)
        throws java.lang.IndexOutOfBoundsException {
        _stateResourceList.add(vStateResource);
        if (vStateResource != null) {
            vStateResource.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_stateResource", 1, null, vStateResource, -1));
    }

    /**
     * Method addStateResource.
     *
     * @param index
     * @param vStateResource
     */
    public void addStateResource(int index, wits.core.uplink.adml.gen.StateResource vStateResource)
        throws java.lang.IndexOutOfBoundsException {
        _stateResourceList.add(index, vStateResource);
        if (vStateResource != null) {
            vStateResource.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_stateResource", 2, null, vStateResource, index));
    }

    /**
     * Method clearStateResource.
     */
    public void clearStateResource() {
        wits.core.uplink.adml.gen.StateResource[] old = (wits.core.uplink.adml.gen.StateResource[]) _stateResourceList.toArray(new wits.core.uplink.adml.gen.StateResource[0]);
        for (Iterator iterator = _stateResourceList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _stateResourceList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_stateResource", 4, old, null, -1));
    }

    /**
     * Method enumerateStateResource.
     *
     * @return an Enumeration over all wits.core.uplink.adml.gen.StateResource elements
     */
    public java.util.Enumeration enumerateStateResource() {
        return new org.exolab.castor.util.IteratorEnumeration(_stateResourceList.iterator());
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
        if (obj instanceof StateResources) {
            StateResources temp = (StateResources) obj;
            if (this._stateResourceList != null) {
                if (temp._stateResourceList == null) return false;
                else if (!this._stateResourceList.equals(temp._stateResourceList))
                    return false;
            }
            else if (temp._stateResourceList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getStateResource.
     *
     * @param index
     * @return the wits.core.uplink.adml.gen.StateResource at the given index
     */
    public wits.core.uplink.adml.gen.StateResource getStateResource(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.adml.gen.StateResource) _stateResourceList.get(index);
    }

    /**
     * Method getStateResource.
     *
     * @return a new array of the wits.core.uplink.adml.gen.StateResource items
     */
    public wits.core.uplink.adml.gen.StateResource[] getStateResource() {
        return (wits.core.uplink.adml.gen.StateResource[]) _stateResourceList.toArray(new wits.core.uplink.adml.gen.StateResource[_stateResourceList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.adml.gen.StateResource items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getStateResourceArrayList() {
        return _stateResourceList;
    }

    /**
     * Method getStateResourceCount.
     *
     * @return the size of this collection
     */
    public int getStateResourceCount() {
        return _stateResourceList.size();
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
     * Method removeStateResource.
     *
     * @param vStateResource
     * @return true if the object was removed from the collection.
     */
    public boolean removeStateResource(wits.core.uplink.adml.gen.StateResource vStateResource) {
        int i = _stateResourceList.indexOf(vStateResource);
        boolean removed = _stateResourceList.remove(vStateResource);
        if (removed) {
            if (vStateResource != null) {
                vStateResource.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_stateResource", 3, Wrapper.wrap(vStateResource), null, i));
        }
        return removed;
    }

    /**
     * Method setStateResource.
     *
     * @param index
     * @param vStateResource
     */
    public void setStateResource(int index, wits.core.uplink.adml.gen.StateResource vStateResource)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _stateResourceList.set(index, vStateResource);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vStateResource != null) {
            vStateResource.setParentContent(this);
        }
        if (old != vStateResource) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_stateResource", 6, old, vStateResource, index));
        }
    }

    /**
     * Method setStateResource.
     *
     * @param stateResourceArray
     */
    public void setStateResource(wits.core.uplink.adml.gen.StateResource[] stateResourceArray) {
        wits.core.uplink.adml.gen.StateResource[] old = (wits.core.uplink.adml.gen.StateResource[]) _stateResourceList.toArray(new wits.core.uplink.adml.gen.StateResource[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _stateResourceList.clear();
        for (int i = 0; i < stateResourceArray.length; i++) {
            _stateResourceList.add(stateResourceArray[i]);
            if (stateResourceArray[i] != null) {
                stateResourceArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_stateResource", 5, old, stateResourceArray, -1));
    }

    /**
     * Sets the wits.core.uplink.adml.gen.StateResource items from the given list, for JDO. A null list clears them.
     *
     * @param stateResourceList
     */
    public void setStateResourceArrayList(java.util.ArrayList stateResourceList) {
        if (stateResourceList == null) {
            clearStateResource();
        }
        else {
            setStateResource((wits.core.uplink.adml.gen.StateResource[]) stateResourceList.toArray(new wits.core.uplink.adml.gen.StateResource[stateResourceList.size()]));
        }
    }

    /**
     * Method unmarshalStateResources.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.StateResources
     */
    public static wits.core.uplink.adml.gen.StateResources unmarshalStateResources(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.StateResources) org.exolab.castor.xml.Unmarshaller.unmarshal(((stateResourcesClass == null) ? (stateResourcesClass = loadClass("wits.core.uplink.adml.gen.StateResources")) : stateResourcesClass), reader);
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
