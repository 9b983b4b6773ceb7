package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Plan: the features and observations of a plan.
 */
public class Plan extends Content implements java.io.Serializable {

    /**
     * Field _features.
     */
    private wits.core.uplink.wuml.gen.Features _features;

    /**
     * Field _observations.
     */
    private wits.core.uplink.wuml.gen.Observations _observations;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalPlan, filled on first use.
     */
    static java.lang.Class planClass;

    public Plan() {
        super();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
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
        if (obj instanceof Plan) {
            Plan temp = (Plan) obj;
            if (this._features != null) {
                if (temp._features == null) return false;
                else if (!this._features.equals(temp._features))
                    return false;
            }
            else if (temp._features != null)
                return false;
            if (this._observations != null) {
                if (temp._observations == null) return false;
                else if (!this._observations.equals(temp._observations))
                    return false;
            }
            else if (temp._observations != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'Features'.
     *
     * @return the value of field 'Features'.
     */
    public wits.core.uplink.wuml.gen.Features getFeatures() {
        return this._features;
    }

    /**
     * Returns the value of field 'Observations'.
     *
     * @return the value of field 'Observations'.
     */
    public wits.core.uplink.wuml.gen.Observations getObservations() {
        return this._observations;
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
     * Sets the value of field 'Features'. Listeners hear of a real change only.
     *
     * @param features the value of field 'Features'.
     */
    public void setFeatures(wits.core.uplink.wuml.gen.Features features) {
        if ((this._features == null && features != null)
            || (this._features != null && !this._features.equals(features))) {
            wits.core.uplink.wuml.gen.Features old = this._features;
            this._features = features;
            if (features != null) {
                features.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_features", 0, old, this._features, -1));
        }
    }

    /**
     * Sets the value of field 'Observations'. Listeners hear of a real change only.
     *
     * @param observations the value of field 'Observations'.
     */
    public void setObservations(wits.core.uplink.wuml.gen.Observations observations) {
        if ((this._observations == null && observations != null)
            || (this._observations != null && !this._observations.equals(observations))) {
            wits.core.uplink.wuml.gen.Observations old = this._observations;
            this._observations = observations;
            if (observations != null) {
                observations.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_observations", 0, old, this._observations, -1));
        }
    }

    /**
     * Method unmarshalPlan.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Plan
     */
    public static wits.core.uplink.wuml.gen.Plan unmarshalPlan(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Plan) org.exolab.castor.xml.Unmarshaller.unmarshal(((planClass == null) ? (planClass = loadClass("wits.core.uplink.wuml.gen.Plan")) : planClass), reader);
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
