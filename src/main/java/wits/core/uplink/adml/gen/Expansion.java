package wits.core.uplink.adml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Expansion: how an activity definition expands into other activities.
 */
public class Expansion extends Content implements java.io.Serializable {

    /**
     * Field _expansionChoice.
     */
    private wits.core.uplink.adml.gen.ExpansionChoice _expansionChoice;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalExpansion, filled on first use.
     */
    static java.lang.Class expansionClass;

    public Expansion() {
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
        if (obj instanceof Expansion) {
            Expansion temp = (Expansion) obj;
            if (this._expansionChoice != null) {
                if (temp._expansionChoice == null) return false;
                else if (!this._expansionChoice.equals(temp._expansionChoice))
                    return false;
            }
            else if (temp._expansionChoice != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'ExpansionChoice'.
     *
     * @return the value of field 'ExpansionChoice'.
     */
    public wits.core.uplink.adml.gen.ExpansionChoice getExpansionChoice() {
        return this._expansionChoice;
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
     * Sets the value of field 'ExpansionChoice'. Listeners hear of a real change only.
     *
     * @param expansionChoice the value of field 'ExpansionChoice'.
     */
    public void setExpansionChoice(wits.core.uplink.adml.gen.ExpansionChoice expansionChoice) {
        if ((this._expansionChoice == null && expansionChoice != null)
            || (this._expansionChoice != null && !this._expansionChoice.equals(expansionChoice))) {
            wits.core.uplink.adml.gen.ExpansionChoice old = this._expansionChoice;
            this._expansionChoice = expansionChoice;
            if (expansionChoice != null) {
                expansionChoice.setParentContent(this);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionChoice", 0, old, this._expansionChoice, -1));
        }
    }

    /**
     * Method unmarshalExpansion.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.Expansion
     */
    public static wits.core.uplink.adml.gen.Expansion unmarshalExpansion(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.Expansion) org.exolab.castor.xml.Unmarshaller.unmarshal(((expansionClass == null) ? (expansionClass = loadClass("wits.core.uplink.adml.gen.Expansion")) : expansionClass), reader);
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
