package wits.core.uplink.adml.gen;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * The most basic schedule item defines an activity to be performed and
 *  optionally provides start time and one or more note expressions.
 * 
 * 
 */
public class Activity extends Content
implements java.io.Serializable
{


      //----------------/
     //- Member Data -/
    //---------------/

    private java.lang.String _IDREF;

    /**
     * SCET or Spacecraft time in colon-separated octets.
     *  This attribute is inherited by other elements but may be
     *  overridden.
     */
    private java.lang.String _atTime;

    /**
     * The activity condition expression value to be evaluated at
     *  SCDU uplink
     */
    private java.lang.String _condition;

    /**
     The note expression describes the scheduling of a note to be sent
     * to the mission operations team (MOT).
     */
    private java.util.ArrayList _noteExpressionList;

    /**
     * The source and set of argument values used when the activity
     *  is expanded
     */
    private ExpansionArguments _expansionArguments;

    /**
     * Listeners are held per instance and take no part in equals. Every mutator below reports to
     * them only after its change has been applied.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();



      //----------------/
     //- Constructors -/
    //----------------/

    public Activity() {
        super();
        // The list is created here, and the shown code never assigns null to it, so the collection
        // accessors need no null checks.
        this._noteExpressionList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    
    /**
     * Method addContentChangeListener
     * 
     * 
     * 
     * @param aContentChangeListener
     */
    public void addContentChangeListener(final ContentChangeListener aContentChangeListener)
    {
      // Only changes to this activity reach these listeners. Changes made inside a child such as a
      // NoteExpression are not forwarded here.
      contentChangeListeners.add(aContentChangeListener);
    }

    /**
     * 
     * 
     * @param vNoteExpression
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addNoteExpression(final NoteExpression vNoteExpression)
        throws java.lang.IndexOutOfBoundsException
    {
        // A null element is accepted and stored. Only non-null elements get their parent link set.
        this._noteExpressionList.add(vNoteExpression);
        
        if (vNoteExpression != null) {
            vNoteExpression.setParentContent(this);
        }
        Content content = (Content)vNoteExpression;
        // Kind 1 with index -1 is what every append in this file sends: there is no old value, and
        // the new element is the new value.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 1, null, content, -1));
    }

    /**
     * 
     * 
     * @param index
     * @param vNoteExpression
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addNoteExpression(final int index, final NoteExpression vNoteExpression)
        throws java.lang.IndexOutOfBoundsException
    {
        // Valid positions run from 0 to the current size inclusive. With three notes, index 3
        // appends, while index 4 throws before any link is set or event fires.
        this._noteExpressionList.add(index, vNoteExpression);
        
        if (vNoteExpression != null) {
            vNoteExpression.setParentContent(this);
        }
        Content content = (Content)vNoteExpression;
        // Inserts send kind 2 with the requested index so listeners can place the element.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 2, null, content, index));
    }

    /**
     * Removes all note expressions and detaches them from this activity.
     */
    public void clearNoteExpression()
    {
        // The snapshot is taken before clearing so the event still holds the removed notes. An
        // already empty list still fires, with a zero-length array as the old value.
        NoteExpression[] oldArray = (NoteExpression[])_noteExpressionList.toArray(new NoteExpression[0]);
        
        // Parents are detached before the clear, because afterwards the elements can no longer be
        // reached through the list.
        for (NoteExpression item : (ArrayList<NoteExpression>)_noteExpressionList) {
            //-- check for item being null
            if (item != null) {
                item.setParentContent(null);
            }
        }
        this._noteExpressionList.clear();
        Object oldProperty = (Object)oldArray;
        Object newProperty = (Object)null;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 4, oldProperty, newProperty, -1));
    }

    /**
     * Method enumerateNoteExpression
     * 
     * 
     * 
     * @return an Enumeration over all
     * possible elements of this collection
     */
    public java.util.Enumeration enumerateNoteExpression()
    {
        // The enumeration walks the live list. A structural change while enumerating makes the
        // underlying ArrayList iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(this._noteExpressionList.iterator());
    }

    /**
     * Method equals
     * 
     * 
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(final java.lang.Object obj)
    {
        if (this == obj) {
            return true;
        }
        
        // The inherited state must match before any field of this class is compared.
        if (super.equals(obj) == false) {
            return false;
        }
        
        // Fields are compared null-safely in declaration order, returning at the first mismatch.
        // Notes compare element by element, so the same notes in another order are unequal.
        if (obj instanceof Activity) {
        
            Activity temp = (Activity)obj;
            if (this._IDREF != null) {
                if (temp._IDREF == null) return false;
                else if (!(this._IDREF.equals(temp._IDREF))) {
                    return false;
                }
            }
            else if (temp._IDREF != null) {
                return false;
            }
            if (this._atTime != null) {
                if (temp._atTime == null) return false;
                else if (!(this._atTime.equals(temp._atTime))) {
                    return false;
                }
            }
            else if (temp._atTime != null) {
                return false;
            }
            if (this._condition != null) {
                if (temp._condition == null) return false;
                else if (!(this._condition.equals(temp._condition))) {
                    return false;
                }
            }
            else if (temp._condition != null) {
                return false;
            }
            if (this._noteExpressionList != null) {
                if (temp._noteExpressionList == null) return false;
                else if (!(this._noteExpressionList.equals(temp._noteExpressionList))) {
                    return false;
                }
            }
            else if (temp._noteExpressionList != null) {
                return false;
            }
            if (this._expansionArguments != null) {
                if (temp._expansionArguments == null) return false;
                else if (!(this._expansionArguments.equals(temp._expansionArguments))) {
                    return false;
                }
            }
            else if (temp._expansionArguments != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'atTime'. The field 'atTime' has
     * the following description: SCET or Spacecraft time in
     * colon-separated octets.
     *  This attribute is inherited by other elements but may be
     *  overridden.
     * 
     * @return the value of field 'AtTime'.
     */
    public java.lang.String getAtTime()
    {
        return this._atTime;
    }

    /**
     * Returns the value of field 'condition'. The field
     * 'condition' has the following description: The activity
     * condition expression value to be evaluated at
     *  SCDU uplink
     * 
     * @return the value of field 'Condition'.
     */
    public java.lang.String getCondition()
    {
        return this._condition;
    }

    /**
     * Returns the value of field 'expansionArguments'. The field
     * 'expansionArguments' has the following description: The
     * source and set of argument values used when the activity
     * is expanded
     * 
     * @return the value of field 'ExpansionArguments'.
     */
    public ExpansionArguments getExpansionArguments()
    {
        return this._expansionArguments;
    }

    /**
     * Returns the value of field 'IDREF'.
     * 
     * @return the value of field 'IDREF'.
     */
    public java.lang.String getIDREF()
    {
        return this._IDREF;
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public NoteExpression getNoteExpression(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // The stored element is returned as is. An index outside 0 to size-1 throws.
        return (NoteExpression) _noteExpressionList.get(index);
    }

    /**
     * Method getNoteExpression
     * 
     * 
     * 
     * @return NoteExpression[]
     */
    public NoteExpression[] getNoteExpression()
    {
        int size = this._noteExpressionList.size();
        // The array is new, so changing its slots leaves this activity unchanged, though the
        // NoteExpression objects themselves are shared.
        NoteExpression[] mArray = new NoteExpression[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (NoteExpression) this._noteExpressionList.get(index);
        }
        return mArray;
    }

    /**
     * Method getNoteExpressionArrayList
     * 
     * Returns a reference to the actual backing collection.
     * 
     * @return ArrayList
     */
    public ArrayList getNoteExpressionArrayList()
    {
        // Edits through this reference bypass both parent linking and change events.
        return this._noteExpressionList;
    }

    /**
     * Method getNoteExpressionCount
     * 
     * 
     * 
     * @return int
     */
    public int getNoteExpressionCount()
    {
        return this._noteExpressionList.size();
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException becomes false. Any other exception thrown during validation
            // propagates.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * 
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * 
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    /**
     * Method notifyContentChangeListeners
     * 
     * 
     * 
     * @param anEvent
     */
    protected void notifyContentChangeListeners(final wits.core.common.content.ContentChangeEvent anEvent)
    {
      // Listeners run synchronously in array order. One that throws stops the rest, and the
      // mutator's change stays applied because notification always comes last.
      Object[] listeners = contentChangeListeners.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
        ((ContentChangeListener)listeners[i]).contentChanged(anEvent);
      }
    }

    /**
     * Method removeContentChangeListener
     * 
     * 
     * 
     * @param aContentChangeListener
     * @return boolean
     */
    public boolean removeContentChangeListener(final ContentChangeListener aContentChangeListener)
    {
      return contentChangeListeners.remove(aContentChangeListener);
    }

    /**
     * 
     * 
     * @param vNoteExpression
     * @return true if the object was removed from the collection.
     */
    public boolean removeNoteExpression(final NoteExpression vNoteExpression)
    {
        // The position must be read before removal, since afterwards indexOf would find a later
        // equal element or -1. Removal uses equals and takes the first match, which is the same
        // element indexOf reports.
        int fireIndex = this._noteExpressionList.indexOf(vNoteExpression);
        boolean removed = _noteExpressionList.remove(vNoteExpression);
        Object oldProperty = null;
        Object newProperty = null;
        // When nothing matched, no event is sent and false is returned.
        if (removed) {
            if (vNoteExpression != null) {
                vNoteExpression.setParentContent(null);
            }
            oldProperty = Wrapper.wrap(vNoteExpression);
            newProperty = null;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 3, oldProperty, newProperty, fireIndex));
        }
        return removed;
    }

    /**
     * Sets the value of field 'atTime'. The field 'atTime' has
     * the following description: SCET or Spacecraft time in
     * colon-separated octets.
     *  This attribute is inherited by other elements but may be
     *  overridden.
     * 
     * @param atTime the value of field 'atTime'.
     */
    public void setAtTime(final java.lang.String atTime)
    {
        // Equal or both-null values return early so listeners hear only of real changes. The other
        // setters in this file use the same guard.
        if ( (this._atTime == null && atTime == null) || 
                ((this._atTime != null && atTime != null) && (this._atTime.equals(atTime) == true)) ){
            return;
        }
            
        java.lang.String oldProperty = _atTime;
        this._atTime = atTime;
        // Kind 0 with index -1 is what every single-valued property change in this file sends.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_atTime", 0, oldProperty, _atTime, -1));
    }

    /**
     * Sets the value of field 'condition'. The field 'condition'
     * has the following description: The activity condition
     * expression value to be evaluated at
     *  SCDU uplink
     * 
     * @param condition the value of field 'condition'.
     */
    public void setCondition(final java.lang.String condition)
    {
        if ( (this._condition == null && condition == null) || 
                ((this._condition != null && condition != null) && (this._condition.equals(condition) == true)) ){
            return;
        }
            
        java.lang.String oldProperty = _condition;
        this._condition = condition;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_condition", 0, oldProperty, _condition, -1));
    }

    /**
     * Sets the value of field 'expansionArguments'. The field
     * 'expansionArguments' has the following description: The
     * source and set of argument values used when the activity
     * is expanded
     * 
     * @param expansionArguments the value of field
     * 'expansionArguments'.
     */
    public void setExpansionArguments(final ExpansionArguments expansionArguments)
    {
        if ( (this._expansionArguments == null && expansionArguments == null) || 
                ((this._expansionArguments != null && expansionArguments != null) && (this._expansionArguments.equals(expansionArguments) == true)) ){
            return;
        }
            
        ExpansionArguments oldProperty = _expansionArguments;
        this._expansionArguments = expansionArguments;
        
        // The new child is linked to this activity only after the field holds it. A null argument
        // just clears the field.
        if (expansionArguments != null) {
            expansionArguments.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArguments", 0, oldProperty, _expansionArguments, -1));
    }

    /**
     * Sets the value of field 'IDREF'.
     * 
     * @param IDREF the value of field 'IDREF'.
     */
    public void setIDREF(final java.lang.String IDREF)
    {
        if ( (this._IDREF == null && IDREF == null) || 
                ((this._IDREF != null && IDREF != null) && (this._IDREF.equals(IDREF) == true)) ){
            return;
        }
            
        java.lang.String oldProperty = _IDREF;
        this._IDREF = IDREF;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_IDREF", 0, oldProperty, _IDREF, -1));
    }

    /**
     * 
     * 
     * @param index
     * @param vNoteExpression
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setNoteExpression(final int index, final NoteExpression vNoteExpression)
        throws java.lang.IndexOutOfBoundsException
    {
        // set replaces in place and throws for an index outside 0 to size-1 before any link or
        // event. Unlike the indexed add, an index equal to the size is rejected here.
        Object oldElement = this._noteExpressionList.set(index, vNoteExpression);
        if (oldElement != null) {
            ((Content)oldElement).setParentContent(null);
        }
        Object oldProperty = Wrapper.wrap(oldElement);
        
        if (vNoteExpression != null) {
            vNoteExpression.setParentContent(this);
        }
        if (vNoteExpression != oldElement) {
            Content content = (Content)vNoteExpression;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 6, oldProperty, content, index));
        }
    }

    /**
     * 
     * 
     * @param vNoteExpressionArray
     */
    public void setNoteExpression(final NoteExpression[] vNoteExpressionArray)
    {
        //-- copy array
        NoteExpression[] oldArray = (NoteExpression[])_noteExpressionList.toArray(new NoteExpression[0]);
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] != null) {
                oldArray[i].setParentContent(null);
            }
        }
        
        // Callers must pass a non-null array. setNoteExpressionArrayList routes null to
        // clearNoteExpression instead.
        this._noteExpressionList.clear();
        
        for (int i = 0; i < vNoteExpressionArray.length; i++) {
                this._noteExpressionList.add(vNoteExpressionArray[i]);
            
            if (vNoteExpressionArray[i] != null) {
                vNoteExpressionArray[i].setParentContent(this);
            }
        }
        
        Object oldProperty = (Object)oldArray;
        // The caller's array itself, not a copy, is sent as the new value.
        Object newProperty = (Object)vNoteExpressionArray;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 5, oldProperty, newProperty, -1));
    }

    /**
     * Method setNoteExpressionArrayList
     * 
     * 
     * 
     * @param vNoteExpressionList ArrayList of
     * NoteExpression objects to copy
     */
    public void setNoteExpressionArrayList(final ArrayList vNoteExpressionList)
    {
        if (vNoteExpressionList == null) {
            clearNoteExpression();
        }
        else {
            // The elements are copied into a new array, so later edits to the caller's list do not
            // reach this activity. A non-null element of another type makes toArray throw
            // ArrayStoreException.
            setNoteExpression((NoteExpression[])vNoteExpressionList.toArray(new NoteExpression[vNoteExpressionList.size()]));
        }
    }

    /**
     * Method unmarshalActivity
     * 
     * 
     * 
     * @param reader
     * @return Activity
     */
    public static wits.core.uplink.adml.gen.Activity unmarshalActivity(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class is looked up once and cached in a static field. Two first calls at the same
        // time may both look it up, and both get the same Class.
        return (wits.core.uplink.adml.gen.Activity) Unmarshaller.unmarshal((activityClass == null)?(activityClass = classForName("wits.core.uplink.adml.gen.Activity")):activityClass, reader);
    }

    /**
     * Method validate
     * 
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        Validator validator = new Validator();
        // A new Validator is made on every call, and any failure is reported as
        // ValidationException.
        validator.validate(this);
    }

    static java.lang.Class activityClass
        ; static java.lang.Class classForName(final java.lang.String name) {
                try {
                        return (java.lang.Class.forName(name));
                } catch (java.lang.ClassNotFoundException e) {
                        // A missing class surfaces as NoClassDefFoundError, an Error that catch
                        // blocks for Exception do not see.
                        throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
        }

}
