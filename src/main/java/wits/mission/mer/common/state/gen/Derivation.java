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
 * Class Derivation.
 */
public class Derivation extends wits.core.common.content.Content implements java.io.Serializable {
    // ----------------/
    // - Class/Member Variables -/
    // ----------------/

    /**
     * The Solution_id field.
     */
    private java.lang.String _solution_id;

    /**
     * The Reference_frame field.
     */
    private Reference_frame _reference_frame;

    /**
     * The Offset field.
     */
    private Offset _offset;

    /**
     * The Orientation field.
     */
    private Orientation _orientation;

    /**
     * List of Listeners registered to receive
     * ContentChangeEvents.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Derivation() {
        // All four fields start null. Setters attach Content children to this object and notify
        // listeners of each real change.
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
        if (this == obj) return true;

        // Content-level equality is checked first, and a mismatch there decides the result.
        if (!super.equals(obj)) return false;

        // An object that passes the Content check but is not a Derivation is still unequal.
        if (obj instanceof Derivation) {

            Derivation temp = (Derivation) obj;
            // solution_id compares as a case-sensitive String, and null matches only null.
            if (this._solution_id != null) {
                if (temp._solution_id == null) return false;
                else if (!(this._solution_id.equals(temp._solution_id))) return false;
            }
            else if (temp._solution_id != null) return false;
            // The children compare by their own equals, null-safely, in the same way for offset
            // and orientation.
            if (this._reference_frame != null) {
                if (temp._reference_frame == null) return false;
                else if (!(this._reference_frame.equals(temp._reference_frame))) return false;
            }
            else if (temp._reference_frame != null) return false;
            if (this._offset != null) {
                if (temp._offset == null) return false;
                else if (!(this._offset.equals(temp._offset))) return false;
            }
            else if (temp._offset != null) return false;
            if (this._orientation != null) {
                if (temp._orientation == null) return false;
                else if (!(this._orientation.equals(temp._orientation))) return false;
            }
            else if (temp._orientation != null) return false;

            return true;
        }
        return false;
    }  // -- boolean equals(Object)

    /**
     * Returns the value of field 'offset'.
     * 
     * @return the value of field 'offset'.
     */
    public Offset getOffset() {
        return this._offset;
    }  // -- Offset getOffset()

    /**
     * Returns the value of field 'orientation'.
     * 
     * @return the value of field 'orientation'.
     */
    public Orientation getOrientation() {
        return this._orientation;
    }  // -- Orientation getOrientation()

    /**
     * Returns the value of field 'reference_frame'.
     * 
     * @return the value of field 'reference_frame'.
     */
    public Reference_frame getReference_frame() {
        return this._reference_frame;
    }  // -- Reference_frame getReference_frame()

    /**
     * Returns the value of field 'solution_id'.
     * 
     * @return the value of field 'solution_id'.
     */
    public java.lang.String getSolution_id() {
        return this._solution_id;
    }  // -- java.lang.String getSolution_id()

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
     * Sets the value of field 'offset'.
     * 
     * @param _offset the value of field 'offset'.
     */
    public void setOffset(final Offset _offset) {

        // No event fires when both values are null or the new one is equal, so listeners hear only
        // real changes.
        if ((this._offset != null) || (_offset != null))
            if ((this._offset == null) || !this._offset.equals(_offset)) {

                Offset oldValue = this._offset;
                this._offset = _offset;
                // Only the incoming child gets this as its parent; a replaced or cleared child
                // keeps its old parent link.
                if (_offset != null) _offset.setParentContent(this);
                // The event names the field "_offset" and carries both the previous and the
                // current value.
                notifyContentChangeListeners(new ContentChangeEvent(this, "_offset",
                        0, oldValue, this._offset,
                        -1));
            }
    }  // -- void setOffset(Offset)

    /**
     * Sets the value of field 'orientation'.
     * 
     * @param _orientation the value of field 'orientation'.
     */
    public void setOrientation(final Orientation _orientation) {

        // Same change rules as setOffset: no event for an equal or still-null value, and the new
        // child is attached to this object.
        if ((this._orientation != null) || (_orientation != null))
            if ((this._orientation == null) || !this._orientation.equals(_orientation)) {

                Orientation oldValue = this._orientation;
                this._orientation = _orientation;
                if (_orientation != null) _orientation.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this, "_orientation",
                        0, oldValue, this._orientation,
                        -1));
            }
    }  // -- void setOrientation(Orientation)

    /**
     * Sets the value of field 'reference_frame'.
     * 
     * @param _reference_frame the value of field 'reference_frame'
     */
    public void setReference_frame(final Reference_frame _reference_frame) {

        // Same change rules as setOffset: no event for an equal or still-null value, and the new
        // child is attached to this object.
        if ((this._reference_frame != null) || (_reference_frame != null))
            if ((this._reference_frame == null) || !this._reference_frame.equals(_reference_frame)) {

                Reference_frame oldValue = this._reference_frame;
                this._reference_frame = _reference_frame;
                if (_reference_frame != null) _reference_frame.setParentContent(this);
                notifyContentChangeListeners(new ContentChangeEvent(this, "_reference_frame",
                        0, oldValue, this._reference_frame,
                        -1));
            }
    }  // -- void setReference_frame(Reference_frame)

    /**
     * Sets the value of field 'solution_id'.
     * 
     * @param _solution_id the value of field 'solution_id'.
     */
    public void setSolution_id(final java.lang.String _solution_id) {

        // A String has no parent link, so only the change event is sent. The comparison is
        // case-sensitive.
        if ((this._solution_id != null) || (_solution_id != null))
            if ((this._solution_id == null) || !this._solution_id.equals(_solution_id)) {

                java.lang.String oldValue = this._solution_id;
                this._solution_id = _solution_id;
                notifyContentChangeListeners(new ContentChangeEvent(this, "_solution_id",
                        0, oldValue, this._solution_id,
                        -1));
            }
    }  // -- void setSolution_id(java.lang.String)

    /**
     * Method unmarshalDerivation
     * 
     * 
     * 
     * @param reader
     */
    public static wits.mission.mer.common.state.gen.Derivation unmarshalDerivation(
            final java.io.Reader reader) throws MarshalException, ValidationException {
        // The Class is resolved once and cached in a static field. A missing class becomes
        // NoClassDefFoundError.
        return (wits.mission.mer.common.state.gen.Derivation) Unmarshaller.unmarshal((derivationClass == null ? (derivationClass = classForName("wits.mission.mer.common.state.gen.Derivation"))
                : derivationClass), reader);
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
        // descriptor.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();

        validator.validate(this);

    }

    private static Class derivationClass;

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
