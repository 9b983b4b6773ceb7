package wits.mission.mer.common.state.gen;

import java.util.EventListener;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Alias.
 */
public class Alias extends wits.core.common.content.Content implements java.io.Serializable {
    // ----------------/
    // - Class/Member Variables -/
    // ----------------/

    private Old _old;

    /**
     * Both children start null. The descriptor marks each as required, so validate fails until
     * both are set.
     */
    private New _new;

    /**
     * List of Listeners registered to receive
     * ContentChangeEvents.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Alias() {
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Adds a ContentChangedListener to this object.
     *
     * @param observer
     *            a listener ContentChangedListener to add
     */
    public void addContentChangeListener(ContentChangeListener observer) {
        contentChangeListeners.add(observer);
    }  // -- void addContentChangeListener(ContentChangeListener)

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(final Object obj) {
        // Content-level equality is checked first, and a mismatch there decides the result before
        // the children are compared.
        if (this == obj) return true;

        if (!super.equals(obj)) return false;

        if (obj instanceof Alias) {

            Alias temp = (Alias) obj;
            // Each child compares null-safely: two nulls count as equal, one null does not.
            if (this._old != null) {
                if (temp._old == null) return false;
                else if (!(this._old.equals(temp._old))) return false;
            }
            else if (temp._old != null) return false;
            if (this._new != null) {
                if (temp._new == null) return false;
                else if (!(this._new.equals(temp._new))) return false;
            }
            else if (temp._new != null) return false;

            return true;
        }
        return false;
    }  // -- boolean equals(Object)

    /**
     * Returns the value of field 'new'.
     * 
     * @return the value of field 'new'.
     */
    public New getNew() {
        return this._new;
    }  // -- New getNew()

    /**
     * Returns the value of field 'old'.
     * 
     * @return the value of field 'old'.
     */
    public Old getOld() {
        return this._old;
    }  // -- Old getOld()

    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is schema valid
     */
    public boolean isValid() {
        // Only a ValidationException becomes false; any other exception from validate still
        // propagates.
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;

    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException,
            MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Notifies all registered ContentChangeListener objects of the
     * given ContentChangeEvent. These changes should include any
     * (possibly cascading) changes in contained Content objects.
     *
     * @param event
     *            a ContentChangeEvent
     */
    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // A listener that throws stops the rest from being notified, and the exception reaches the
        // setter's caller after the field has already changed.
        EventListener[] listenerList = contentChangeListeners.getListenerList();
        for (int i = 0; i < listenerList.length; i++)
            ((ContentChangeListener) listenerList[i]).contentChanged(event);
    }  // void notifyContentChangeListeners(ContentChangeEvent)

    /**
     * Removes a ContentChangedListener from this object.
     *
     * @param observer
     *            a listener ContentChangedListener to remove
     */
    public boolean removeContentChangeListener(ContentChangeListener observer) {
        return contentChangeListeners.remove(observer);
    }  // -- boolean removeContentChangeListener(ContentChangeListener)

    /**
     * Sets the value of field 'new'.
     * 
     * @param _new the value of field 'new'.
     */
    public void setNew(final New _new) {

        // Nothing happens when both values are null or equal by equals, so listeners hear only
        // about real changes.
        if ((this._new != null) || (_new != null))
            if ((this._new == null) || !this._new.equals(_new)) {

                // The previous value is captured before the assignment so the event can report
                // both values.
                New oldValue = this._new;
                this._new = _new;
                // Only the incoming child gets this as its parent; the child being replaced keeps
                // its old parent link.
                if (_new != null) _new.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this, "_new",
                        0, oldValue, this._new,
                        -1));
            }
    }  // -- void setNew(New)

    /**
     * Sets the value of field 'old'.
     * 
     * @param old the value of field 'old'.
     */
    public void setOld(final Old old) {

        // Same rules as setNew: no event for an equal or still-null value.
        if ((this._old != null) || (old != null))
            if ((this._old == null) || !this._old.equals(old)) {

                Old oldValue = this._old;
                this._old = old;
                if (old != null) old.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this, "_old",
                        0, oldValue, this._old,
                        -1));
            }
    }  // -- void setOld(Old)

    /**
     * Method unmarshalAlias
     * 
     * 
     * 
     * @param reader
     */
    public static wits.mission.mer.common.state.gen.Alias unmarshalAlias(final java.io.Reader reader)
            throws MarshalException, ValidationException {
        // The Class is resolved once and cached in a static field. If it cannot be found,
        // NoClassDefFoundError is thrown.
        return (wits.mission.mer.common.state.gen.Alias) Unmarshaller.unmarshal((aliasClass == null ? (aliasClass = classForName("wits.mission.mer.common.state.gen.Alias"))
                : aliasClass), reader);
    }

    /**
     * Method validate
     * 
     * 
     * 
     * @exception ValidationException
     *                if this object is an invalid instance
     *                according to the schema
     */
    public void validate() throws ValidationException {
        // A new Castor Validator is made on each call and applies the rules of this class's
        // descriptor, AliasDescriptor.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();

        validator.validate(this);

    }

    private static Class aliasClass;

    /**
     * Wraps the checked ClassNotFoundException in an Error so the lookup can sit inside a
     * conditional expression.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
