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
 * Class Features: the features of a plan or a session.
 */
public class Features extends Content implements java.io.Serializable {

    /**
     * Field _featureList.
     */
    private java.util.ArrayList _featureList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalFeatures, filled on first use.
     */
    static java.lang.Class featuresClass;

    public Features() {
        super();
        _featureList = new ArrayList();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method addFeature.
     *
     * @param vFeature
     */
    public void addFeature(wits.core.uplink.wuml.gen.Feature vFeature)
        throws java.lang.IndexOutOfBoundsException {
        _featureList.add(vFeature);
        if (vFeature != null) {
            vFeature.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_feature", 1, null, vFeature, -1));
    }

    /**
     * Method addFeature.
     *
     * @param index
     * @param vFeature
     */
    public void addFeature(int index, wits.core.uplink.wuml.gen.Feature vFeature)
        throws java.lang.IndexOutOfBoundsException {
        _featureList.add(index, vFeature);
        if (vFeature != null) {
            vFeature.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_feature", 2, null, vFeature, index));
    }

    /**
     * Method clearFeature.
     */
    public void clearFeature() {
        wits.core.uplink.wuml.gen.Feature[] old = (wits.core.uplink.wuml.gen.Feature[]) _featureList.toArray(new wits.core.uplink.wuml.gen.Feature[0]);
        for (Iterator iterator = _featureList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _featureList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_feature", 4, old, null, -1));
    }

    /**
     * Method enumerateFeature.
     *
     * @return an Enumeration over all wits.core.uplink.wuml.gen.Feature elements
     */
    public java.util.Enumeration enumerateFeature() {
        return new org.exolab.castor.util.IteratorEnumeration(_featureList.iterator());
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
        if (obj instanceof Features) {
            Features temp = (Features) obj;
            if (this._featureList != null) {
                if (temp._featureList == null) return false;
                else if (!this._featureList.equals(temp._featureList))
                    return false;
            }
            else if (temp._featureList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getFeature.
     *
     * @param index
     * @return the wits.core.uplink.wuml.gen.Feature at the given index
     */
    public wits.core.uplink.wuml.gen.Feature getFeature(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.wuml.gen.Feature) _featureList.get(index);
    }

    /**
     * Method getFeature.
     *
     * @return a new array of the wits.core.uplink.wuml.gen.Feature items
     */
    public wits.core.uplink.wuml.gen.Feature[] getFeature() {
        return (wits.core.uplink.wuml.gen.Feature[]) _featureList.toArray(new wits.core.uplink.wuml.gen.Feature[_featureList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.wuml.gen.Feature items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getFeatureArrayList() {
        return _featureList;
    }

    /**
     * Method getFeatureCount.
     *
     * @return the size of this collection
     */
    public int getFeatureCount() {
        return _featureList.size();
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
     * Method removeFeature.
     *
     * @param vFeature
     * @return true if the object was removed from the collection.
     */
    public boolean removeFeature(wits.core.uplink.wuml.gen.Feature vFeature) {
        int i = _featureList.indexOf(vFeature);
        boolean removed = _featureList.remove(vFeature);
        if (removed) {
            if (vFeature != null) {
                vFeature.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_feature", 3, Wrapper.wrap(vFeature), null, i));
        }
        return removed;
    }

    /**
     * Method setFeature.
     *
     * @param index
     * @param vFeature
     */
    public void setFeature(int index, wits.core.uplink.wuml.gen.Feature vFeature)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _featureList.set(index, vFeature);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vFeature != null) {
            vFeature.setParentContent(this);
        }
        if (old != vFeature) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_feature", 6, old, vFeature, index));
        }
    }

    /**
     * Method setFeature.
     *
     * @param featureArray
     */
    public void setFeature(wits.core.uplink.wuml.gen.Feature[] featureArray) {
        wits.core.uplink.wuml.gen.Feature[] old = (wits.core.uplink.wuml.gen.Feature[]) _featureList.toArray(new wits.core.uplink.wuml.gen.Feature[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _featureList.clear();
        for (int i = 0; i < featureArray.length; i++) {
            _featureList.add(featureArray[i]);
            if (featureArray[i] != null) {
                featureArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_feature", 5, old, featureArray, -1));
    }

    /**
     * Sets the wits.core.uplink.wuml.gen.Feature items from the given list, for JDO. A null list clears them.
     *
     * @param featureList
     */
    public void setFeatureArrayList(java.util.ArrayList featureList) {
        if (featureList == null) {
            clearFeature();
        }
        else {
            setFeature((wits.core.uplink.wuml.gen.Feature[]) featureList.toArray(new wits.core.uplink.wuml.gen.Feature[featureList.size()]));
        }
    }

    /**
     * Method unmarshalFeatures.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Features
     */
    public static wits.core.uplink.wuml.gen.Features unmarshalFeatures(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Features) org.exolab.castor.xml.Unmarshaller.unmarshal(((featuresClass == null) ? (featuresClass = loadClass("wits.core.uplink.wuml.gen.Features")) : featuresClass), reader);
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
