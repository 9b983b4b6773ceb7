package wits.core.uplink.adml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class ExpansionChoice: the choice of an expansion, holding its activities.
 */
public class ExpansionChoice extends Content implements java.io.Serializable {

    /**
     * Field _activities.
     */
    private wits.core.uplink.adml.gen.Activities _activities;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalExpansionChoice, filled on first use.
     */
    static java.lang.Class expansionChoiceClass;

    public ExpansionChoice() {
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
        if (obj instanceof ExpansionChoice) {
            ExpansionChoice temp = (ExpansionChoice) obj;
            if (this._activities != null) {
                if (temp._activities == null) return false;
                else if (!this._activities.equals(temp._activities))
                    return false;
            }
            else if (temp._activities != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'Activities'.
     *
     * @return the value of field 'Activities'.
     */
    public wits.core.uplink.adml.gen.Activities getActivities() {
        return this._activities;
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
     * Sets the value of field 'Activities'. Listeners hear of a real change only.
     *
     * @param activities the value of field 'Activities'.
     */
    public void setActivities(wits.core.uplink.adml.gen.Activities activities) {
        if ((this._activities == null && activities != null)
            || (this._activities != null && !this._activities.equals(activities))) {
            wits.core.uplink.adml.gen.Activities old = this._activities;
            this._activities = activities;
            if (activities != null) {
                activities.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_activities", 0, old, this._activities, -1));
        }
    }

    /**
     * Method unmarshalExpansionChoice.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.ExpansionChoice
     */
    public static wits.core.uplink.adml.gen.ExpansionChoice unmarshalExpansionChoice(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.ExpansionChoice) org.exolab.castor.xml.Unmarshaller.unmarshal(((expansionChoiceClass == null) ? (expansionChoiceClass = loadClass("wits.core.uplink.adml.gen.ExpansionChoice")) : expansionChoiceClass), reader);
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
