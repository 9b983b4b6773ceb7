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
import wits.core.uplink.adml.gen.types.MERSubsystem;
import wits.core.uplink.adml.gen.types.StatusType;

/**
 * A definition of an activity including its duration and resource
 *  usage.
 * 
 * 
 */
public class ActivityDef extends Content
implements java.io.Serializable
{


      //----------------/
     //- Member Data -/
    //---------------/

    /**
     * The ID is either a namespace qualified path name or an
     *  object UUID and is unique within the message
     */
    private java.lang.String _ID;

    /**
     * This is the current command built status of the activity
     */
    private StatusType _status;

    /**
     * Names the system or experiment instrument that processes or
     *  measures the results of this activity event
     */
    private MERSubsystem _instrument;

    /**
     * Provides a property for a comment or note
     */
    private java.lang.String _description;

    /**
     * Defines the set of command executution flags.
     */
    private Flags _flags;

    /**
     * The definition of the set of named activity command arguments,
     *  the argument values used when the activity is expanded, or both
     */
    private Arguments _arguments;

    /**
     * Specifies the onset of the activity duration if the simple
     *  duration is used or the activity duration if this is the method chosen.
     */
    private InfixExpression _duration;

    /**
     * Specifies the onset of the activity duration if any of the
     *  conditional duration inputs are used or is the activity duration itself
     *  if that is the method chosen
     */
    private java.util.ArrayList _conditionalDurationList;

    /**
     * The resource usage definitions for the activity
     */
    private Resources _resources;

    /**
     * Provides the field to indicate the source of the activity
     *  expansion and controls the use of the expansion query
     */
    private Expansion _expansion;

    /**
     * The definitions of start constraints in an activity that
     *  allows the implementation of their logic
     */
    private ConstraintList _constraints;

    /**
     * The definition of additional information that may be
     *  needed for the interpretation of the activity and may vary with the
     *  specific instrument or spacecraft subsystem being commanded
     */
    private java.lang.String _specialInstructions;

    /**
     * The author information.  Basic fields are required and
     *  the user-defined fields are for specific applications
     */
    private AuthorInformation _authorInformation;

    /**
     * Listeners are held per instance and take no part in equals. Every mutator below reports to
     * them only after its change has been applied, so a listener always sees the new state.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();



      //----------------/
     //- Constructors -/
    //----------------/

    public ActivityDef() {
        super();
        // The conditional duration list is created here, and the shown code never assigns null to
        // it. Nothing in this class ties it to the single duration field, so both may be set at
        // once.
        this._conditionalDurationList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    
    /**
     * 
     * 
     * @param vConditionalDuration
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addConditionalDuration(final ConditionalDuration vConditionalDuration)
        throws java.lang.IndexOutOfBoundsException
    {
        // A null element is accepted and stored. Only non-null elements get their parent link set,
        // and the event then carries null as the new value.
        this._conditionalDurationList.add(vConditionalDuration);
        
        if (vConditionalDuration != null) {
            vConditionalDuration.setParentContent(this);
        }
        Content content = (Content)vConditionalDuration;
        // Kind 1 with index -1 is what every append in this file sends: there is no old value, and
        // the new element is the new value.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_conditionalDuration", 1, null, content, -1));
    }

    /**
     * 
     * 
     * @param index
     * @param vConditionalDuration
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addConditionalDuration(final int index, final ConditionalDuration vConditionalDuration)
        throws java.lang.IndexOutOfBoundsException
    {
        // Valid positions run from 0 to the current size inclusive. With two entries, index 2
        // appends, while index 3 throws before any link is set or event fires.
        this._conditionalDurationList.add(index, vConditionalDuration);
        
        if (vConditionalDuration != null) {
            vConditionalDuration.setParentContent(this);
        }
        Content content = (Content)vConditionalDuration;
        // Inserts send kind 2 with the requested index so listeners can place the element.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_conditionalDuration", 2, null, content, index));
    }

    /**
     * Method addContentChangeListener
     * 
     * 
     * 
     * @param aContentChangeListener
     */
    public void addContentChangeListener(final ContentChangeListener aContentChangeListener)
    {
      // Only changes to this definition reach these listeners. Changes inside children such as
      // Flags or Resources are not forwarded here.
      contentChangeListeners.add(aContentChangeListener);
    }

    /**
     * Removes all conditional durations and detaches them from this definition.
     */
    public void clearConditionalDuration()
    {
        // The snapshot is taken before clearing so the event still holds the removed entries. An
        // already empty list still fires, with a zero-length array as the old value.
        ConditionalDuration[] oldArray = (ConditionalDuration[])_conditionalDurationList.toArray(new ConditionalDuration[0]);
        
        // Parents are detached before the clear, because afterwards the elements can no longer be
        // reached through the list.
        for (ConditionalDuration item : (ArrayList<ConditionalDuration>)_conditionalDurationList) {
            //-- check for item being null
            if (item != null) {
                item.setParentContent(null);
            }
        }
        this._conditionalDurationList.clear();
        Object oldProperty = (Object)oldArray;
        Object newProperty = (Object)null;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_conditionalDuration", 4, oldProperty, newProperty, -1));
    }

    /**
     * Method enumerateConditionalDuration
     * 
     * 
     * 
     * @return an Enumeration over all
     * possible elements of this collection
     */
    public java.util.Enumeration enumerateConditionalDuration()
    {
        // The enumeration walks the live list. A structural change while enumerating makes the
        // underlying ArrayList iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(this._conditionalDurationList.iterator());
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
        
        // The inherited state must match before any of the thirteen fields of this class is
        // compared.
        if (super.equals(obj) == false) {
            return false;
        }
        
        // Fields are compared null-safely in declaration order, from ID through authorInformation,
        // returning at the first mismatch. Conditional durations compare element by element, so
        // the same entries in another order are unequal.
        if (obj instanceof ActivityDef) {
        
            ActivityDef temp = (ActivityDef)obj;
            if (this._ID != null) {
                if (temp._ID == null) return false;
                else if (!(this._ID.equals(temp._ID))) {
                    return false;
                }
            }
            else if (temp._ID != null) {
                return false;
            }
            if (this._status != null) {
                if (temp._status == null) return false;
                else if (!(this._status.equals(temp._status))) {
                    return false;
                }
            }
            else if (temp._status != null) {
                return false;
            }
            if (this._instrument != null) {
                if (temp._instrument == null) return false;
                else if (!(this._instrument.equals(temp._instrument))) {
                    return false;
                }
            }
            else if (temp._instrument != null) {
                return false;
            }
            if (this._description != null) {
                if (temp._description == null) return false;
                else if (!(this._description.equals(temp._description))) {
                    return false;
                }
            }
            else if (temp._description != null) {
                return false;
            }
            if (this._flags != null) {
                if (temp._flags == null) return false;
                else if (!(this._flags.equals(temp._flags))) {
                    return false;
                }
            }
            else if (temp._flags != null) {
                return false;
            }
            if (this._arguments != null) {
                if (temp._arguments == null) return false;
                else if (!(this._arguments.equals(temp._arguments))) {
                    return false;
                }
            }
            else if (temp._arguments != null) {
                return false;
            }
            if (this._duration != null) {
                if (temp._duration == null) return false;
                else if (!(this._duration.equals(temp._duration))) {
                    return false;
                }
            }
            else if (temp._duration != null) {
                return false;
            }
            if (this._conditionalDurationList != null) {
                if (temp._conditionalDurationList == null) return false;
                else if (!(this._conditionalDurationList.equals(temp._conditionalDurationList))) {
                    return false;
                }
            }
            else if (temp._conditionalDurationList != null) {
                return false;
            }
            if (this._resources != null) {
                if (temp._resources == null) return false;
                else if (!(this._resources.equals(temp._resources))) {
                    return false;
                }
            }
            else if (temp._resources != null) {
                return false;
            }
            if (this._expansion != null) {
                if (temp._expansion == null) return false;
                else if (!(this._expansion.equals(temp._expansion))) {
                    return false;
                }
            }
            else if (temp._expansion != null) {
                return false;
            }
            if (this._constraints != null) {
                if (temp._constraints == null) return false;
                else if (!(this._constraints.equals(temp._constraints))) {
                    return false;
                }
            }
            else if (temp._constraints != null) {
                return false;
            }
            if (this._specialInstructions != null) {
                if (temp._specialInstructions == null) return false;
                else if (!(this._specialInstructions.equals(temp._specialInstructions))) {
                    return false;
                }
            }
            else if (temp._specialInstructions != null) {
                return false;
            }
            if (this._authorInformation != null) {
                if (temp._authorInformation == null) return false;
                else if (!(this._authorInformation.equals(temp._authorInformation))) {
                    return false;
                }
            }
            else if (temp._authorInformation != null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'arguments'. The field
     * 'arguments' has the following description: The definition
     * of the set of named activity command arguments,
     *  the argument values used when the activity is expanded, or
     * both
     * 
     * @return the value of field 'Arguments'.
     */
    public Arguments getArguments()
    {
        return this._arguments;
    }

    /**
     * Returns the value of field 'authorInformation'. The field
     * 'authorInformation' has the following description: The
     * author information.  Basic fields are required and
     *  the user-defined fields are for specific applications
     * 
     * @return the value of field 'AuthorInformation'.
     */
    public AuthorInformation getAuthorInformation()
    {
        return this._authorInformation;
    }

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public ConditionalDuration getConditionalDuration(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        // The stored element is returned as is. An index outside 0 to size-1 throws.
        return (ConditionalDuration) _conditionalDurationList.get(index);
    }

    /**
     * Method getConditionalDuration
     * 
     * 
     * 
     * @return ConditionalDuration[]
     */
    public ConditionalDuration[] getConditionalDuration()
    {
        int size = this._conditionalDurationList.size();
        // The array is new, so changing its slots leaves this definition unchanged, though the
        // ConditionalDuration objects themselves are shared.
        ConditionalDuration[] mArray = new ConditionalDuration[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ConditionalDuration) this._conditionalDurationList.get(index);
        }
        return mArray;
    }

    /**
     * Method getConditionalDurationArrayList
     * 
     * Returns a reference to the actual backing collection.
     * 
     * @return ArrayList
     */
    public ArrayList getConditionalDurationArrayList()
    {
        // Edits through this reference bypass both parent linking and change events, so listeners
        // and children's parent links can fall out of step with the list.
        return this._conditionalDurationList;
    }

    /**
     * Method getConditionalDurationCount
     * 
     * 
     * 
     * @return int
     */
    public int getConditionalDurationCount()
    {
        return this._conditionalDurationList.size();
    }

    /**
     * Returns the value of field 'constraints'. The field
     * 'constraints' has the following description: The
     * definitions of start constraints in an activity that
     * allows the implementation of their logic
     * 
     * @return the value of field 'Constraints'.
     */
    public ConstraintList getConstraints()
    {
        return this._constraints;
    }

    /**
     * Returns the value of field 'description'. The field
     * 'description' has the following description: Provides a
     * property for a comment or note
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription()
    {
        return this._description;
    }

    /**
     * Returns the value of field 'duration'. The field 'duration'
     * has the following description: Specifies the onset of the
     * activity duration if the simple
     *  duration is used or the activity duration if this is the
     * method chosen.
     * 
     * @return the value of field 'Duration'.
     */
    public InfixExpression getDuration()
    {
        return this._duration;
    }

    /**
     * Returns the value of field 'expansion'. The field
     * 'expansion' has the following description: Provides the
     * field to indicate the source of the activity
     *  expansion and controls the use of the expansion query
     * 
     * @return the value of field 'Expansion'.
     */
    public Expansion getExpansion()
    {
        return this._expansion;
    }

    /**
     * Returns the value of field 'flags'. The field 'flags' has
     * the following description: Defines the set of command
     * executution flags.
     * 
     * @return the value of field 'Flags'.
     */
    public Flags getFlags()
    {
        return this._flags;
    }

    /**
     * Returns the value of field 'ID'. The field 'ID' has the
     * following description: The ID is either a namespace
     * qualified path name or an
     *  object UUID and is unique within the message
     * 
     * @return the value of field 'ID'.
     */
    public java.lang.String getID()
    {
        return this._ID;
    }

    /**
     * Returns the value of field 'instrument'. The field
     * 'instrument' has the following description: Names the
     * system or experiment instrument that processes or
     *  measures the results of this activity event
     * 
     * @return the value of field 'Instrument'.
     */
    public MERSubsystem getInstrument()
    {
        return this._instrument;
    }

    /**
     * Returns the value of field 'resources'. The field
     * 'resources' has the following description: The resource
     * usage definitions for the activity
     * 
     * @return the value of field 'Resources'.
     */
    public Resources getResources()
    {
        return this._resources;
    }

    /**
     * Returns the value of field 'specialInstructions'. The field
     * 'specialInstructions' has the following description: The
     * definition of additional information that may be
     *  needed for the interpretation of the activity and may vary
     * with the
     *  specific instrument or spacecraft subsystem being
     * commanded
     * 
     * @return the value of field 'SpecialInstructions'.
     */
    public java.lang.String getSpecialInstructions()
    {
        return this._specialInstructions;
    }

    /**
     * Returns the value of field 'status'. The field 'status' has
     * the following description: This is the current command
     * built status of the activity
     * 
     * @return the value of field 'Status'.
     */
    public StatusType getStatus()
    {
        return this._status;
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
            // propagates to the caller.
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
        // Marshalling writes the current field values; listeners are neither consulted nor
        // notified.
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
     * 
     * 
     * @param vConditionalDuration
     * @return true if the object was removed from the collection.
     */
    public boolean removeConditionalDuration(final ConditionalDuration vConditionalDuration)
    {
        // The position must be read before removal, since afterwards indexOf would find a later
        // equal element or -1. Removal uses equals and takes the first match, which is the same
        // element indexOf reports.
        int fireIndex = this._conditionalDurationList.indexOf(vConditionalDuration);
        boolean removed = _conditionalDurationList.remove(vConditionalDuration);
        Object oldProperty = null;
        Object newProperty = null;
        // When nothing matched, no event is sent and false is returned. A null argument can match
        // and remove a stored null entry.
        if (removed) {
            if (vConditionalDuration != null) {
                vConditionalDuration.setParentContent(null);
            }
            oldProperty = Wrapper.wrap(vConditionalDuration);
            newProperty = null;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_conditionalDuration", 3, oldProperty, newProperty, fireIndex));
        }
        return removed;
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
     * Sets the value of field 'arguments'. The field 'arguments'
     * has the following description: The definition of the set of
     * named activity command arguments,
     *  the argument values used when the activity is expanded, or
     * both
     * 
     * @param arguments the value of field 'arguments'.
     */
    public void setArguments(final Arguments arguments)
    {
        // Equal or both-null values return early so listeners hear only of real changes. Equality
        // here is the child's equals, so an equal but separate Arguments object is not stored and
        // does not get its parent link.
        if ( (this._arguments == null && arguments == null) || 
                ((this._arguments != null && arguments != null) && (this._arguments.equals(arguments) == true)) ){
            return;
        }
            
        Arguments oldProperty = _arguments;
        this._arguments = arguments;
        
        // The new child is linked to this definition only after the field holds it. A null
        // argument just clears the field.
        if (arguments != null) {
            arguments.setParentContent(this);
        }
        // Kind 0 with index -1 is what every single-valued property change in this file sends,
        // with the previous and current values.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_arguments", 0, oldProperty, _arguments, -1));
    }

    /**
     * Sets the value of field 'authorInformation'. The field
     * 'authorInformation' has the following description: The
     * author information.  Basic fields are required and
     *  the user-defined fields are for specific applications
     * 
     * @param authorInformation the value of field
     * 'authorInformation'.
     */
    public void setAuthorInformation(final AuthorInformation authorInformation)
    {
        if ( (this._authorInformation == null && authorInformation == null) || 
                ((this._authorInformation != null && authorInformation != null) && (this._authorInformation.equals(authorInformation) == true)) ){
            return;
        }
            
        AuthorInformation oldProperty = _authorInformation;
        this._authorInformation = authorInformation;
        
        // Same order as the other object setters: store first, then link the parent, then notify.
        if (authorInformation != null) {
            authorInformation.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_authorInformation", 0, oldProperty, _authorInformation, -1));
    }

    /**
     * 
     * 
     * @param index
     * @param vConditionalDuration
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setConditionalDuration(final int index, final ConditionalDuration vConditionalDuration)
        throws java.lang.IndexOutOfBoundsException
    {
        // set replaces in place and throws for an index outside 0 to size-1 before any link or
        // event. Unlike the indexed add, an index equal to the size is rejected here.
        Object oldElement = this._conditionalDurationList.set(index, vConditionalDuration);
        if (oldElement != null) {
            ((Content)oldElement).setParentContent(null);
        }
        Object oldProperty = Wrapper.wrap(oldElement);
        
        if (vConditionalDuration != null) {
            vConditionalDuration.setParentContent(this);
        }
        if (oldElement != vConditionalDuration) {
            Content content = (Content)vConditionalDuration;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_conditionalDuration", 6, oldProperty, content, index));
        }
    }

    /**
     * 
     * 
     * @param vConditionalDurationArray
     */
    public void setConditionalDuration(final ConditionalDuration[] vConditionalDurationArray)
    {
        //-- copy array
        ConditionalDuration[] oldArray = (ConditionalDuration[])_conditionalDurationList.toArray(new ConditionalDuration[0]);
        for (int i = 0; i < oldArray.length; i++) {
            if (oldArray[i] != null) {
                oldArray[i].setParentContent(null);
            }
        }
        
        // Callers must pass a non-null array. setConditionalDurationArrayList routes null to
        // clearConditionalDuration instead.
        this._conditionalDurationList.clear();
        
        // Entries are stored in array order, null slots included, and only non-null entries get
        // their parent link set.
        for (int i = 0; i < vConditionalDurationArray.length; i++) {
                this._conditionalDurationList.add(vConditionalDurationArray[i]);
            
            if (vConditionalDurationArray[i] != null) {
                vConditionalDurationArray[i].setParentContent(this);
            }
        }
        
        Object oldProperty = (Object)oldArray;
        // The caller's array itself, not a copy, is sent as the new value.
        Object newProperty = (Object)vConditionalDurationArray;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_conditionalDuration", 5, oldProperty, newProperty, -1));
    }

    /**
     * Method setConditionalDurationArrayList
     * 
     * 
     * 
     * @param vConditionalDurationList ArrayList of
     * ConditionalDuration objects to copy
     */
    public void setConditionalDurationArrayList(final ArrayList vConditionalDurationList)
    {
        // A null list means no conditional durations at all and is handled by clearing, which
        // fires kind 4 rather than kind 5.
        if (vConditionalDurationList == null) {
            clearConditionalDuration();
        }
        else {
            // The elements are copied into a new array, so later edits to the caller's list do not
            // reach this definition. A non-null element of another type makes toArray throw
            // ArrayStoreException.
            setConditionalDuration((ConditionalDuration[])vConditionalDurationList.toArray(new ConditionalDuration[vConditionalDurationList.size()]));
        }
    }

    /**
     * Sets the value of field 'constraints'. The field
     * 'constraints' has the following description: The
     * definitions of start constraints in an activity that
     * allows the implementation of their logic
     * 
     * @param constraints the value of field 'constraints'.
     */
    public void setConstraints(final ConstraintList constraints)
    {
        // Equal or both-null values return early, so re-setting an equal ConstraintList neither
        // relinks it nor fires an event.
        if ( (this._constraints == null && constraints == null) || 
                ((this._constraints != null && constraints != null) && (this._constraints.equals(constraints) == true)) ){
            return;
        }
            
        ConstraintList oldProperty = _constraints;
        this._constraints = constraints;
        
        if (constraints != null) {
            constraints.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_constraints", 0, oldProperty, _constraints, -1));
    }

    /**
     * Sets the value of field 'description'. The field
     * 'description' has the following description: Provides a
     * property for a comment or note
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(final java.lang.String description)
    {
        if ( (this._description == null && description == null) || 
                ((this._description != null && description != null) && (this._description.equals(description) == true)) ){
            return;
        }
            
        java.lang.String oldProperty = _description;
        this._description = description;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_description", 0, oldProperty, _description, -1));
    }

    /**
     * Sets the value of field 'duration'. The field 'duration'
     * has the following description: Specifies the onset of the
     * activity duration if the simple
     *  duration is used or the activity duration if this is the
     * method chosen.
     * 
     * @param duration the value of field 'duration'.
     */
    public void setDuration(final InfixExpression duration)
    {
        // The duration expression is independent of the conditional duration list, and setting one
        // never changes the other.
        if ( (this._duration == null && duration == null) || 
                ((this._duration != null && duration != null) && (this._duration.equals(duration) == true)) ){
            return;
        }
            
        InfixExpression oldProperty = _duration;
        this._duration = duration;
        
        if (duration != null) {
            duration.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_duration", 0, oldProperty, _duration, -1));
    }

    /**
     * Sets the value of field 'expansion'. The field 'expansion'
     * has the following description: Provides the field to
     * indicate the source of the activity
     *  expansion and controls the use of the expansion query
     * 
     * @param expansion the value of field 'expansion'.
     */
    public void setExpansion(final Expansion expansion)
    {
        if ( (this._expansion == null && expansion == null) || 
                ((this._expansion != null && expansion != null) && (this._expansion.equals(expansion) == true)) ){
            return;
        }
            
        Expansion oldProperty = _expansion;
        this._expansion = expansion;
        
        if (expansion != null) {
            expansion.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_expansion", 0, oldProperty, _expansion, -1));
    }

    /**
     * Sets the value of field 'flags'. The field 'flags' has the
     * following description: Defines the set of command
     * executution flags.
     * 
     * @param flags the value of field 'flags'.
     */
    public void setFlags(final Flags flags)
    {
        if ( (this._flags == null && flags == null) || 
                ((this._flags != null && flags != null) && (this._flags.equals(flags) == true)) ){
            return;
        }
            
        Flags oldProperty = _flags;
        this._flags = flags;
        
        if (flags != null) {
            flags.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_flags", 0, oldProperty, _flags, -1));
    }

    /**
     * Sets the value of field 'ID'. The field 'ID' has the
     * following description: The ID is either a namespace
     * qualified path name or an
     *  object UUID and is unique within the message
     * 
     * @param ID the value of field 'ID'.
     */
    public void setID(final java.lang.String ID)
    {
        // Unlike the other setters, this tests identity, so an equal but separate String still
        // counts as a change and fires an event. Only the same reference, or null twice, returns
        // early.
        if (this._ID == ID) {
            return;
        }
            
        java.lang.String oldProperty = _ID;
        this._ID = ID;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_ID", 0, oldProperty, _ID, -1));
    }

    /**
     * Sets the value of field 'instrument'. The field 'instrument'
     * has the following description: Names the system or
     * experiment instrument that processes or
     *  measures the results of this activity event
     * 
     * @param instrument the value of field 'instrument'.
     */
    public void setInstrument(final MERSubsystem instrument)
    {
        // No parent link is set for the instrument, unlike the object-valued setters that call
        // setParentContent.
        if ( (this._instrument == null && instrument == null) || 
                ((this._instrument != null && instrument != null) && (this._instrument.equals(instrument) == true)) ){
            return;
        }
            
        MERSubsystem oldProperty = _instrument;
        this._instrument = instrument;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_instrument", 0, oldProperty, _instrument, -1));
    }

    /**
     * Sets the value of field 'resources'. The field 'resources'
     * has the following description: The resource usage
     * definitions for the activity
     * 
     * @param resources the value of field 'resources'.
     */
    public void setResources(final Resources resources)
    {
        if ( (this._resources == null && resources == null) || 
                ((this._resources != null && resources != null) && (this._resources.equals(resources) == true)) ){
            return;
        }
            
        Resources oldProperty = _resources;
        this._resources = resources;
        
        if (resources != null) {
            resources.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_resources", 0, oldProperty, _resources, -1));
    }

    /**
     * Sets the value of field 'specialInstructions'. The field
     * 'specialInstructions' has the following description: The
     * definition of additional information that may be
     *  needed for the interpretation of the activity and may vary
     * with the
     *  specific instrument or spacecraft subsystem being
     * commanded
     * 
     * @param specialInstructions the value of field
     * 'specialInstructions'.
     */
    public void setSpecialInstructions(final java.lang.String specialInstructions)
    {
        if ( (this._specialInstructions == null && specialInstructions == null) || 
                ((this._specialInstructions != null && specialInstructions != null) && (this._specialInstructions.equals(specialInstructions) == true)) ){
            return;
        }
            
        java.lang.String oldProperty = _specialInstructions;
        this._specialInstructions = specialInstructions;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_specialInstructions", 0, oldProperty, _specialInstructions, -1));
    }

    /**
     * Sets the value of field 'status'. The field 'status' has the
     * following description: This is the current command built
     * status of the activity
     * 
     * @param status the value of field 'status'.
     */
    public void setStatus(final StatusType status)
    {
        // As with instrument, no parent link is set for the status value; only the field and the
        // event change.
        if ( (this._status == null && status == null) || 
                ((this._status != null && status != null) && (this._status.equals(status) == true)) ){
            return;
        }
            
        StatusType oldProperty = _status;
        this._status = status;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_status", 0, oldProperty, _status, -1));
    }

    /**
     * Method unmarshalActivityDef
     * 
     * 
     * 
     * @param reader
     * @return ActivityDef
     */
    public static wits.core.uplink.adml.gen.ActivityDef unmarshalActivityDef(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class is looked up once and cached in a static field. Two first calls at the same
        // time may both look it up, and both get the same Class.
        return (wits.core.uplink.adml.gen.ActivityDef) Unmarshaller.unmarshal((activityDefClass == null)?(activityDefClass = classForName("wits.core.uplink.adml.gen.ActivityDef")):activityDefClass, reader);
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

    static java.lang.Class activityDefClass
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
