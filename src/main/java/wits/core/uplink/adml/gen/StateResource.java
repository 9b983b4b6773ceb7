/*
 * Holds a state resource's name, allowed states and description as a content node that Castor can
 * write to XML, read back and validate. Each setter stores a value only when it differs from the
 * current one, then tells every registered ContentChangeListener the field name and its old and
 * new values. An AllowedStates value that is set also gets this object as its parent content.
 * Listeners live in a list owned by each instance, so listeners on one resource never see changes
 * made to another.
 */
package wits.core.uplink.adml.gen;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.EventListener;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class StateResource extends Content implements Serializable {
    private java.lang.String _name;

    private AllowedStates _allowedStates;

    private java.lang.String _description;

    /**
     * Each instance gets its own list; only the add and remove methods below change it.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    public StateResource() {
        super();
    }

    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Equal only if the superclass equality holds and all three fields match, with two nulls
     * counting as equal.
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj) return true;
        // When the inherited state differs, the result is false even before the type is checked.
        if (!super.equals(obj)) return false;
        if (obj instanceof StateResource) {
            StateResource temp = (StateResource) obj;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name))) return false;
            } else if (temp._name != null) return false;
            if (this._allowedStates != null) {
                if (temp._allowedStates == null) return false;
                else if (!(this._allowedStates.equals(temp._allowedStates))) return false;
            } else if (temp._allowedStates != null) return false;
            if (this._description != null) {
                if (temp._description == null) return false;
                else if (!(this._description.equals(temp._description))) return false;
            } else if (temp._description != null) return false;
            return true;
        }
        return false;
    }

    public AllowedStates getAllowedStates() {
        return this._allowedStates;
    }

    public java.lang.String getDescription() {
        return this._description;
    }

    public java.lang.String getName() {
        return this._name;
    }


    /**
     * Runs the full Castor validation and turns its exception into false, so callers get a yes/no
     * answer without the failure details.
     */
    public boolean isValid() {
        try {
            this.validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Listeners run synchronously in list order on the caller's thread; if one throws, the
     * remaining listeners are skipped and the exception reaches the setter's caller.
     */
    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        EventListener[] listeners = contentChangeListeners.getListenerList();

        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    public void setAllowedStates(AllowedStates _allowedStates) {
        // The update is skipped when both values are null or when they are equal. With old null
        // and new X, the second clause is true at once; with old X and new null, X.equals(null) is
        // false, so the change is stored and reported.
        if ((this._allowedStates != null || _allowedStates != null) &&
                (this._allowedStates == null || !this._allowedStates.equals(_allowedStates))) {
            AllowedStates old = this._allowedStates;
            this._allowedStates = _allowedStates;
            // A non-null new value is linked back to this resource as its parent before listeners
            // hear about the change.
            if (_allowedStates != null) _allowedStates.setParentContent(this);
            notifyContentChangeListeners(
                    new ContentChangeEvent(this, "_allowedStates", 0, old, this._allowedStates, -1));
        }
    }

    public void setDescription(java.lang.String _description) {
        // Same change test as setAllowedStates, so setting the same description again fires no
        // event.
        if ((this._description != null || _description != null) &&
                (this._description == null || !this._description.equals(_description))) {
            java.lang.String old = this._description;
            this._description = _description;
            notifyContentChangeListeners(
                    new ContentChangeEvent(this, "_description", 0, old, this._description, -1));
        }
    }

    public void setName(java.lang.String _name) {
        // A name that equals the current one, or null replacing null, produces no event.
        if ((this._name != null || _name != null) &&
                (this._name == null || !this._name.equals(_name))) {
            java.lang.String old = this._name;
            this._name = _name;
            notifyContentChangeListeners(
                    new ContentChangeEvent(this, "_name", 0, old, this._name, -1));
        }
    }

    public static StateResource unmarshalStateResource(Reader reader) throws MarshalException, ValidationException {
        // Castor builds a new StateResource from the reader; the class object is looked up once
        // and then cached.
        return (StateResource) Unmarshaller.unmarshal(stateResourceClass == null ? (stateResourceClass = loadClass("wits.core.uplink.adml.gen.StateResource")) : stateResourceClass, reader);
    }

    public void validate() throws ValidationException {
        // A new Validator is created on every call, so separate validations share no state.
        Validator validator = new Validator();
        validator.validate(this);
    }

    static java.lang.Class stateResourceClass;

    /**
     * Same lookup helper as the descriptor's: a missing class becomes NoClassDefFoundError with
     * the original message.
     */
    static java.lang.Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
