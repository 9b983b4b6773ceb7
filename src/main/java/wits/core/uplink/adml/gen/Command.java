package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.EventListener;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * class Command
 * 
 */
public class Command extends wits.core.common.content.Content		implements java.io.Serializable
{


    /**
     * A command with name, time and condition strings, optional ExpansionArguments, and an ordered
     * list of NoteExpression children. Children added through this class get this Command as
     * parent content, and each change made through the setters and list methods notifies the
     * registered listeners.
     */
    private EventListenerList contentChangeListeners;

      //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _name
     */
    private java.lang.String _name;

    /**
     * Field _atTime
     */
    private java.lang.String _atTime;

    /**
     * Field _condition
     */
    private java.lang.String _condition;

    /**
     * Field _expansionArguments
     */
    private ExpansionArguments _expansionArguments;

    /**
     * Field _noteExpressionList
     */
    private java.util.ArrayList _noteExpressionList;


    //----------------/
    //- Constructors -/
    //----------------/

    public Command() 
    {
        super();
         contentChangeListeners = new EventListenerList();
        // Created here and never reassigned, so the note list is never null.
        _noteExpressionList = new ArrayList();
    }

    public void addContentChangeListener(ContentChangeListener l)
	{
	    contentChangeListeners.add(l);
	}

    public void addNoteExpression(NoteExpression vNoteExpression) 
        throws java.lang.IndexOutOfBoundsException 
    {
        _noteExpressionList.add(vNoteExpression);
    	// Null entries are allowed in the list; they simply get no parent link.
    	if(vNoteExpression != null) vNoteExpression.setParentContent(this);
		notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 1, null, vNoteExpression, -1));
    } //-- void addNoteExpression(NoteExpression) 

    /**
     * 
     * 
     * @param index
     * @param vNoteExpression
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addNoteExpression(
            int index, 
            NoteExpression vNoteExpression) 
        throws java.lang.IndexOutOfBoundsException 
    {
        // Valid indexes run from 0 to the current size inclusive. An out-of-range index throws
        // here, before the parent link is set or an event is sent.
        _noteExpressionList.add(index, vNoteExpression);
    	if(vNoteExpression != null) vNoteExpression.setParentContent(this);
		notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 2, null, vNoteExpression, index));
    } //-- void addNoteExpression(int, NoteExpression) 

    /**
     * Method clearNoteExpression
     * 
     */
    public void clearNoteExpression() 
    {
    	// The snapshot is taken before clearing so the event carries every removed note. The event
    	// is sent even when the list was already empty.
    	NoteExpression[] removed = (NoteExpression[])_noteExpressionList.toArray(new NoteExpression[0]);
        Object[] toremove = _noteExpressionList.toArray();
    	for(int i=0; i < toremove.length; i++)
     	{
     		NoteExpression ne = (NoteExpression) toremove[i];
     		// Each note loses its parent link before the list is cleared; null entries are
     		// skipped.
     		if(ne != null) ne.setParentContent(null);
     	}
     	_noteExpressionList.clear();
       	notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 4, removed, null, -1));
    } //-- void clearNoteExpression() 

	/**
     * Method enumerateNoteExpression
     * 
     * 
     * 
     * @return an Enumeration over all NoteExpression elements
     */
    public java.util.Enumeration enumerateNoteExpression() 
    {
        // The enumeration reads the live list; changing the list while enumerating makes the
        // iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_noteExpressionList.iterator());
    } //-- java.util.Enumeration enumerateNoteExpression() 

    /**
     * Method equals
     * 
     * @param obj
     * @return true if the objects are equal.
     */
    public boolean equals(java.lang.Object obj) 
    {
        if ( this == obj ) 
            return true;
        
        // The superclass check runs first, so equal fields are not enough when Content.equals
        // returns false.
        if (super.equals(obj)==false) 
            return false;

        if (obj instanceof Command) 
        {
            Command temp = (Command)obj;
            if (this._name != null) 
            {
                if (temp._name == null) return false;
                else if (!this._name.equals(temp._name))
                    return false;
            }
            else if (temp._name != null)
                return false;
            if (this._atTime != null) 
            {
                if (temp._atTime == null) return false;
                else if (!this._atTime.equals(temp._atTime))
                    return false;
            }
            else if (temp._atTime != null)
                return false;
            if (this._condition != null) 
            {
                if (temp._condition == null) return false;
                else if (!this._condition.equals(temp._condition))
                    return false;
            }
            else if (temp._condition != null)
                return false;
            // Notes are compared in list order, using NoteExpression.equals for each pair of
            // elements.
            if (this._noteExpressionList != null) 
            {
                if (temp._noteExpressionList == null) return false;
                else if (!this._noteExpressionList.equals(temp._noteExpressionList))
                    return false;
            }
            else if (temp._noteExpressionList != null)
                return false;
            if (this._expansionArguments != null) 
            {
                if (temp._expansionArguments == null) return false;
                else if (!this._expansionArguments.equals(temp._expansionArguments))
                    return false;
            }
            else if (temp._expansionArguments != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'atTime'.
     * 
     * @return the value of field 'atTime'.
     */
    public java.lang.String getAtTime() 
    {
        return this._atTime;
    } //-- java.lang.String getAtTime() 
    
    
    /**
     * Returns the value of field 'condition'.
     * 
     * @return the value of field 'condition'.
     */
    public java.lang.String getCondition() 
    {
        return this._condition;
    } //-- java.lang.String getCondition() 



    /**
     * Returns the value of field 'expansionArguments'.
     * 
     * @return the value of field 'expansionArguments'.
     */
    public ExpansionArguments getExpansionArguments() 
    {
        return this._expansionArguments;
    } //-- ExpansionArguments getExpansionArguments() 

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'name'.
     */
    public java.lang.String getName() 
    {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the NoteExpression at the given index
     */
    public NoteExpression getNoteExpression(int index) 
        throws java.lang.IndexOutOfBoundsException 
    {
        return (NoteExpression) _noteExpressionList.get(index);
    } //-- NoteExpression getNoteExpression(int) 

    /**
     * Method getNoteExpression
     * 
     * 
     * 
     * @return this collection as an Array
     */
    public NoteExpression[] getNoteExpression() 
    {
        int size = _noteExpressionList.size();
        // Returns a new array; replacing its entries does not change this Command.
        NoteExpression[] mArray = new NoteExpression[size];
        for (int index = 0; index < size; index++) 
        {
            mArray[index] = (NoteExpression) _noteExpressionList.get(index);
        }
        return mArray;
    } //-- NoteExpression[] getNoteExpression() 

    /**
     * Method getNoteExpressionArrayList
     * 
     * 
     * 
     * @return a reference to the modifiable Collection backing
     * this class
     */
    public java.util.ArrayList getNoteExpressionArrayList() 
    {
        // This is the live backing list. Changes made through it send no events and set no parent
        // links.
        return _noteExpressionList;
    } //-- java.util.ArrayList getNoteExpressionArrayList() 

    /**
     * Method getNoteExpressionCount
     * 
     * 
     * 
     * @return the size of this collection
     */
    public int getNoteExpressionCount() 
    {
        return _noteExpressionList.size();
    } //-- int getNoteExpressionCount() 


     /*
      * Method isValid
      *
      *
      * @return true if this object is valid according to the schema
      */
    public boolean isValid() 
    {
        try 
        {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) 
        {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(java.io.Writer out) 
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(org.xml.sax.ContentHandler handler) 
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    protected void notifyContentChangeListeners(ContentChangeEvent cce)
	{
		EventListener[] listeners = contentChangeListeners.getListenerList();
		for(int i=0; i < listeners.length; i++)
		{
			ContentChangeListener l = (ContentChangeListener)listeners[i];
			// Listeners are called one after another on the calling thread; if one throws, the
			// later ones are not called.
			l.contentChanged(cce);
		}
	}
	
	public boolean removeContentChangeListener(ContentChangeListener l)
	{
		return contentChangeListeners.remove(l);
	}

    public boolean removeNoteExpression(NoteExpression vNoteExpression) 
    {
        // The index is taken before removal, while the note is still present. indexOf and remove
        // both act on the first equal entry, so idx matches the entry that is removed.
        int idx = _noteExpressionList.indexOf(vNoteExpression);
        boolean b = _noteExpressionList.remove(vNoteExpression);
        if(b)
        {
            // Only a note that was actually removed is detached and reported; when nothing is
            // removed, the method returns false and sends no event.
            if(vNoteExpression != null) vNoteExpression.setParentContent(null);
            Object old = Wrapper.wrap(vNoteExpression);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 3, old, null, idx));
        }
        return b;
    } //-- boolean removeNoteExpression(NoteExpression) 

    /**
     * Sets the value of field 'atTime'.
     * 
     * @param atTime the value of field 'atTime'.
     */
    public void setAtTime(java.lang.String atTime) 
    {
        // Acts only on a real change. For example, setAtTime(null) when the field is already null,
        // or setting a string equal to the current one, sends no event.
        if((_atTime != null || atTime != null) && (_atTime == null || !_atTime.equals(atTime)))
		{
			java.lang.String old = _atTime;
	        this._atTime = atTime;
			notifyContentChangeListeners(new ContentChangeEvent(this, "_atTime", 0, old, _atTime, -1));
		}
    } //-- void setAtTime(java.lang.String) 
    
    
    /**
     * Sets the value of field 'condition'.
     * 
     * @param condition the value of field 'condition'.
     */
    public void setCondition(java.lang.String condition) 
    {
        if((_condition != null || condition != null) && (_condition == null || !_condition.equals(condition)))
		{
			java.lang.String old = _condition;
	        this._condition = condition;
			notifyContentChangeListeners(new ContentChangeEvent(this, "_condition", 0, old, _condition, -1));
		}
    } //-- void setCondition(java.lang.String) 

    /**
     * Sets the value of field 'expansionArguments'.
     * 
     * @param expansionArguments the value of field
     * 'expansionArguments'.
     */
    public void setExpansionArguments(ExpansionArguments expansionArguments) 
    {
    	if((_expansionArguments != null || expansionArguments != null) && (_expansionArguments == null || !_expansionArguments.equals(expansionArguments)))
		{
			ExpansionArguments old = _expansionArguments;
	        this._expansionArguments = expansionArguments;
	        // The new arguments object is linked to this Command before listeners are told, so
	        // they can follow it back to its parent.
	        if(_expansionArguments != null)_expansionArguments.setParentContent(this);
			notifyContentChangeListeners(new ContentChangeEvent(this, "_expansionArguments", 0, old, _expansionArguments, -1));
		}
	} //-- void setExpansionArguments(ExpansionArguments) 

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(java.lang.String name) 
    {
        if((_name != null || name != null) && (_name == null || !_name.equals(name)))
		{
			java.lang.String old = _name;
	        this._name = name;
			notifyContentChangeListeners(new ContentChangeEvent(this, "_name", 0, old, _name, -1));
		}
    } //-- void setName(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @param vNoteExpression
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setNoteExpression(
            int index, 
            NoteExpression vNoteExpression) 
        throws java.lang.IndexOutOfBoundsException 
    {
        Object prev = _noteExpressionList.set(index, vNoteExpression);
        if(prev != null) ((NoteExpression)prev).setParentContent(null);
        Object old = Wrapper.wrap(prev);
        if(vNoteExpression != null)
        {
    		// The incoming note is linked to this Command before the event is sent.
    		vNoteExpression.setParentContent(this);
        }
        if(prev != vNoteExpression)
        {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 6,
					old, vNoteExpression, index));
        }
    } //-- void setNoteExpression(int, NoteExpression) 

    /**
     * 
     * 
     * @param vNoteExpression
     */
    public void setNoteExpression(NoteExpression[] vNoteExpression) 
    {
        //-- copy array
    	NoteExpression[] old = (NoteExpression[]) _noteExpressionList.toArray(new NoteExpression[0]);
    	for (int i = 0; i < old.length; i++)
    	{
    		if(old[i] != null) old[i].setParentContent(null);
    	}
        // The previous contents were copied above. The list is then rebuilt from the array in
        // order, and each non-null note is linked to this Command.
        _noteExpressionList.clear();
        for (int i = 0; i < vNoteExpression.length; i++) 
        {
            NoteExpression elem = vNoteExpression[i];
            _noteExpressionList.add(elem);
            if(elem != null)
            {
                elem.setParentContent(this);
            }
        }
        // The caller's array itself is passed as the new value in the event.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_noteExpression", 5, old, vNoteExpression, -1));
    } //-- void setNoteExpression(NoteExpression[]) 

    /**
     * Sets the value of '_noteExpressionList' by copying the given
     * ArrayList.
     * 
     * @param vNoteExpressionList the ArrayList to copy.
     */
    public void setNoteExpressionArrayList(ArrayList vNoteExpressionList) 
    {
        // A null list goes through clearNoteExpression, which also detaches every note. Otherwise
        // the contents are copied, and an element that is not a NoteExpression makes toArray throw
        // ArrayStoreException.
        if(vNoteExpressionList == null)clearNoteExpression();
        else setNoteExpression((NoteExpression[])vNoteExpressionList.toArray(new NoteExpression[vNoteExpressionList.size()]));
    } //-- void setNoteExpressionArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalCommand
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * wits.core.uplink.adml.gen.Command
     */
    public static Command unmarshalCommand(java.io.Reader reader) 
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        // The Class is looked up once and cached in a static field; a race between threads only
        // repeats the lookup.
        return (Command) org.exolab.castor.xml.Unmarshaller.unmarshal((commandClass == null ? (commandClass = classForName("wits.core.uplink.adml.gen.Command")) : commandClass), reader);
    } //-- wits.core.uplink.adml.gen.Command
	
    /**
     * Method validate
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException 
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

        static Class commandClass;
	static Class classForName(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        // Turns the checked ClassNotFoundException into an Error so unmarshalCommand need not
	        // declare it.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
}
