/*
 * Keeps one target record and moves it to and from XML through Castor's Marshaller and
 * Unmarshaller. The record is nine string fields, such as id, name, notes and a time index, plus
 * three nested Content children for position, direction and image. Each setter stores a value only
 * when it differs by equals from the current one. It then sends a ContentChangeEvent with the
 * field name, old value and new value to every registered listener. The three child setters also
 * link the new child back to this Target with setParentContent before listeners hear of it. equals
 * compares all twelve fields; validate and isValid delegate to Castor's Validator.
 */
package wits.core.uplink.wuml.gen;

import java.util.EventListener;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.event.EventListenerList;

public class Target extends wits.core.common.content.Content implements java.io.Serializable {

    /**
     * All twelve value fields start as null and stay null until a setter or unmarshalling fills
     * them.
     */
    private java.lang.String _id;
    private java.lang.String _name;
    private java.lang.String _custodian;
    private java.lang.String _notes;
    /**
     * Stored as plain text; nothing here parses or checks its format.
     */
    private java.lang.String _creationDate;
    private java.lang.String _source;
    private java.lang.String _motionCounter;
    private java.lang.String _frame;
    /**
     * The three children are held by reference, not copied; the setters below also make this
     * Target their parent content.
     */
    private wits.core.uplink.wuml.gen.Position _position;
    private wits.core.uplink.wuml.gen.Direction _direction;
    private wits.core.uplink.wuml.gen.Image _image;
    private java.lang.String _timeIndex;
    /**
     * Each Target has its own listener list; add and remove below are the only ways to change it.
     */
    private EventListenerList contentChangeListeners =
            new EventListenerList();

    public void addContentChangeListener(wits.core.common.content.ContentChangeListener x) {
        contentChangeListeners.add(x);
    } 

    /**
     * Needs the base Content state to match first, then checks the twelve fields in declaration
     * order and stops at the first mismatch; two nulls count as equal, null against a value does
     * not, and listener lists take no part.
     */
    public boolean equals(
            java.lang.Object obj) {
        if ( this == obj )
               return true;
        
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof Target) {
        
            Target temp = (Target)obj;
            if (this._id != null) {
                if (temp._id == null) return false;
                else if (!(this._id.equals(temp._id)))
                    return false;
            }
            else if (temp._id != null)
                return false;
            if (this._name != null) {
                if (temp._name == null) return false;
                else if (!(this._name.equals(temp._name)))
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._custodian != null) {
                if (temp._custodian == null) return false;
                else if (!(this._custodian.equals(temp._custodian)))
                    return false;
            }
            else if (temp._custodian != null)
                return false;
            if (this._notes != null) {
                if (temp._notes == null) return false;
                else if (!(this._notes.equals(temp._notes)))
                    return false;
            }
            else if (temp._notes != null)
                return false;
            if (this._creationDate != null) {
                if (temp._creationDate == null) return false;
                else if (!(this._creationDate.equals(temp._creationDate)))
                    return false;
            }
            else if (temp._creationDate != null)
                return false;
            if (this._source != null) {
                if (temp._source == null) return false;
                else if (!(this._source.equals(temp._source)))
                    return false;
            }
            else if (temp._source != null)
                return false;
            if (this._motionCounter != null) {
                if (temp._motionCounter == null) return false;
                else if (!(this._motionCounter.equals(temp._motionCounter)))
                    return false;
            }
            else if (temp._motionCounter != null)
                return false;
            if (this._frame != null) {
                if (temp._frame == null) return false;
                else if (!(this._frame.equals(temp._frame)))
                    return false;
            }
            else if (temp._frame != null)
                return false;
            // Children are compared with their own equals, so whether this is a deep or an
            // identity comparison depends on Position, Direction and Image.
            if (this._position != null) {
                if (temp._position == null) return false;
                else if (!(this._position.equals(temp._position)))
                    return false;
            }
            else if (temp._position != null)
                return false;
            if (this._direction != null) {
                if (temp._direction == null) return false;
                else if (!(this._direction.equals(temp._direction)))
                    return false;
            }
            else if (temp._direction != null)
                return false;
            if (this._image != null) {
                if (temp._image == null) return false;
                else if (!(this._image.equals(temp._image)))
                    return false;
            }
            else if (temp._image != null)
                return false;
            if (this._timeIndex != null) {
                if (temp._timeIndex == null) return false;
                else if (!(this._timeIndex.equals(temp._timeIndex)))
                    return false;
            }
            else if (temp._timeIndex != null)
                return false;
            // Reached only when every field has matched.
            return true;
        }
        // Objects of another class are unequal even when the base Content comparison passed.
        return false;
    }

    public java.lang.String getCreationDate(
    ) {
        return this._creationDate;
    } 

    public java.lang.String getCustodian(
    ) {
        return this._custodian;
    } 

    public wits.core.uplink.wuml.gen.Direction getDirection(
    ) {
        return this._direction;
    } 

    public java.lang.String getFrame(
    ) {
        return this._frame;
    } 

    public java.lang.String getId(
    ) {
        return this._id;
    } 

    public wits.core.uplink.wuml.gen.Image getImage(
    ) {
        return this._image;
    } 

    public java.lang.String getMotionCounter(
    ) {
        return this._motionCounter;
    } 

    public java.lang.String getName(
    ) {
        return this._name;
    } 

    public java.lang.String getNotes(
    ) {
        return this._notes;
    } 

    public wits.core.uplink.wuml.gen.Position getPosition(
    ) {
        return this._position;
    } 

    public java.lang.String getSource(
    ) {
        return this._source;
    } 

    public java.lang.String getTimeIndex(
    ) {
        return this._timeIndex;
    } 

    /**
     * A ValidationException becomes false and its message is dropped; call validate to learn which
     * rule failed.
     */
    public boolean isValid(
    ) {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } 

    /**
     * Writes this Target as XML text to the given Writer using Castor's default Marshaller
     * settings.
     */
    public void marshal(
            java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } 

    /**
     * Same content, delivered as SAX events to the handler instead of as text.
     */
    public void marshal(
            org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } 
    /**
     * Runs every listener in list order on the calling thread; if one throws, later listeners are
     * skipped and the exception leaves the setter after the field was already updated.
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent e) {
      EventListener listeners[] = contentChangeListeners.getListenerList();
      for (int i=0; i<listeners.length; i++) {
        ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(e);
      }
    } 
    /**
     * Passes back the boolean from the listener list's remove.
     */
    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener x) {
        return contentChangeListeners.remove(x);
    } 
    /**
     * Any string is stored unchecked; null clears the field, firing an event only if a value was
     * there before.
     */
    public void setCreationDate(
            java.lang.String _creationDate) {
        if (( this._creationDate == null && _creationDate != null)
        || ( this._creationDate != null && (!(this._creationDate.equals(_creationDate))) ))
        {
            java.lang.String _oldCreationDate = this._creationDate;
            this._creationDate = _creationDate;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_creationDate", 
            0,_oldCreationDate,this._creationDate,-1));
        }
    }

    public void setCustodian(
            java.lang.String _custodian) {
        if (( this._custodian == null && _custodian != null)
        || ( this._custodian != null && (!(this._custodian.equals(_custodian))) ))
        {
            java.lang.String _oldCustodian = this._custodian;
            this._custodian = _custodian;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_custodian", 
            0,_oldCustodian,this._custodian,-1));
        }
    }

    /**
     * The test uses Direction.equals, so passing an object equal to the current one changes
     * nothing: it is neither stored nor linked to this Target. A real change stores the new
     * object, links it with setParentContent unless it is null, and only then notifies, so
     * listeners already see the link.
     */
    public void setDirection(
            wits.core.uplink.wuml.gen.Direction _direction) {
        if (( this._direction == null && _direction != null)
        || ( this._direction != null && (!(this._direction.equals(_direction))) ))
        {
            wits.core.uplink.wuml.gen.Direction _oldDirection = this._direction;
            this._direction = _direction;
            if (_direction!=null) _direction.setParentContent(this);
            notifyContentChangeListeners(new ContentChangeEvent(this,"_direction", 
            0,_oldDirection,this._direction,-1));
        }
    }

    public void setFrame(
            java.lang.String _frame) {
        if (( this._frame == null && _frame != null)
        || ( this._frame != null && (!(this._frame.equals(_frame))) ))
        {
            java.lang.String _oldFrame = this._frame;
            this._frame = _frame;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_frame", 
            0,_oldFrame,this._frame,-1));
        }
    }

    /**
     * Changing the id fires the same kind of event as any other field; nothing here keeps ids
     * unique or fixed.
     */
    public void setId(
            java.lang.String _id) {
        if (( this._id == null && _id != null)
        || ( this._id != null && (!(this._id.equals(_id))) ))
        {
            java.lang.String _oldId = this._id;
            this._id = _id;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_id", 
            0,_oldId,this._id,-1));
        }
    }

    /**
     * Same order as setDirection: store, link a non-null image to this Target, then notify;
     * setImage(null) on a Target holding an image fires an event whose new value is null.
     */
    public void setImage(
            wits.core.uplink.wuml.gen.Image _image) {
        if (( this._image == null && _image != null)
        || ( this._image != null && (!(this._image.equals(_image))) ))
        {
            wits.core.uplink.wuml.gen.Image _oldImage = this._image;
            this._image = _image;
            if (_image!=null) _image.setParentContent(this);
            notifyContentChangeListeners(new ContentChangeEvent(this,"_image", 
            0,_oldImage,this._image,-1));
        }
    }

    /**
     * The counter is compared as a string, so "10" and "010" count as different values and
     * switching between them fires an event.
     */
    public void setMotionCounter(
            java.lang.String _motionCounter) {
        if (( this._motionCounter == null && _motionCounter != null)
        || ( this._motionCounter != null && (!(this._motionCounter.equals(_motionCounter))) ))
        {
            java.lang.String _oldMotionCounter = this._motionCounter;
            this._motionCounter = _motionCounter;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_motionCounter", 
            0,_oldMotionCounter,this._motionCounter,-1));
        }
    }

    public void setName(
            java.lang.String _name) {
        if (( this._name == null && _name != null)
        || ( this._name != null && (!(this._name.equals(_name))) ))
        {
            java.lang.String _oldName = this._name;
            this._name = _name;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_name", 
            0,_oldName,this._name,-1));
        }
    }

    /**
     * Example: notes "x" set again to "x" fires nothing; then "y" fires one event with old "x" and
     * new "y".
     */
    public void setNotes(
            java.lang.String _notes) {
        if (( this._notes == null && _notes != null)
        || ( this._notes != null && (!(this._notes.equals(_notes))) ))
        {
            java.lang.String _oldNotes = this._notes;
            this._notes = _notes;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_notes", 
            0,_oldNotes,this._notes,-1));
        }
    }

    /**
     * Follows the setDirection pattern; a Position equal to the current one is neither stored nor
     * linked.
     */
    public void setPosition(
            wits.core.uplink.wuml.gen.Position _position) {
        if (( this._position == null && _position != null)
        || ( this._position != null && (!(this._position.equals(_position))) ))
        {
            wits.core.uplink.wuml.gen.Position _oldPosition = this._position;
            this._position = _position;
            if (_position!=null) _position.setParentContent(this);
            notifyContentChangeListeners(new ContentChangeEvent(this,"_position", 
            0,_oldPosition,this._position,-1));
        }
    }

    public void setSource(
            java.lang.String _source) {
        if (( this._source == null && _source != null)
        || ( this._source != null && (!(this._source.equals(_source))) ))
        {
            java.lang.String _oldSource = this._source;
            this._source = _source;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_source", 
            0,_oldSource,this._source,-1));
        }
    }

    /**
     * Comparison is by String.equals, so "5" and "5.0" are different time indices and each switch
     * fires an event.
     */
    public void setTimeIndex(
            java.lang.String _timeIndex) {
        if (( this._timeIndex == null && _timeIndex != null)
        || ( this._timeIndex != null && (!(this._timeIndex.equals(_timeIndex))) ))
        {
            java.lang.String _oldTimeIndex = this._timeIndex;
            this._timeIndex = _timeIndex;
            notifyContentChangeListeners(new ContentChangeEvent(this,"_timeIndex", 
            0,_oldTimeIndex,this._timeIndex,-1));
        }
    }

    /**
     * Builds a new Target from the XML read from reader; the cast holds because Castor is asked
     * for Target.class. The fresh Target has no listeners yet, so nothing is notified of the
     * values it is filled with.
     */
    public static wits.core.uplink.wuml.gen.Target unmarshalTarget(
            java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Target) org.exolab.castor.xml.Unmarshaller.unmarshal(
        wits.core.uplink.wuml.gen.Target.class, reader);
    } 

    /**
     * Builds a fresh Castor Validator on each call and checks this object against the rules Castor
     * holds for Target; a failure surfaces as ValidationException.
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } 
}
