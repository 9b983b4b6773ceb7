package wits.core.uplink.adml.gen;

import java.util.ArrayList;
import java.util.EventListener;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * class Choices
 * 
 */
public class Choices extends wits.core.common.content.Content		implements java.io.Serializable
{


    /**
     * Ordered list of choice strings. Changes made through this class's methods notify listeners.
     * Changes made through the list returned by getChoiceArrayList send no events.
     */
    private EventListenerList contentChangeListeners;

      //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _choiceList
     */
    private java.util.ArrayList _choiceList;


    //----------------/
    //- Constructors -/
    //----------------/

    public Choices() 
    {
        super();
         contentChangeListeners = new EventListenerList();
        // Created once and never reassigned, so _choiceList is never null.
        _choiceList = new ArrayList();
    }


    //-----------/
    //- Methods -/
    //-----------/
	
	
	public void addContentChangeListener(ContentChangeListener l)
	{
	    contentChangeListeners.add(l);
	}

    /**
     * 
     * 
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addChoice(String vChoice) 
        throws java.lang.IndexOutOfBoundsException 
    {
        _choiceList.add(vChoice);
		// Appends to the end. The event carries 1, no old value, the new string, and -1 for the
		// index.
		notifyContentChangeListeners(new ContentChangeEvent(this, "_choice", 1, null, vChoice, -1));
    } //-- void addChoice(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addChoice(
            int index, 
            String vChoice) 
        throws java.lang.IndexOutOfBoundsException 
    {
        // Valid indexes run from 0 to the current size inclusive. An out-of-range index throws
        // here, before any event is sent.
        _choiceList.add(index, vChoice);
		notifyContentChangeListeners(new ContentChangeEvent(this, "_choice", 2, null, vChoice, index));
    } //-- void addChoice(int, java.lang.String) 

    /**
     * Method clearChoice
     * 
     */
    public void clearChoice() 
    {
    	// The snapshot is taken before clearing so the event can carry every removed string. The
    	// event is sent even when the list was already empty, and then carries an empty array.
    	String[] removed = (String[])_choiceList.toArray(new String[0]);
        _choiceList.clear();
       	notifyContentChangeListeners(new ContentChangeEvent(this, "_choice", 4, removed, null, -1));
    } //-- void clearChoice() 

	/**
     * Method enumerateChoice
     * 
     * 
     * 
     * @return an Enumeration over all java.lang.String elements
     */
    public java.util.Enumeration enumerateChoice() 
    {
        // The enumeration reads the live list. Changing the list while enumerating makes the
        // ArrayList iterator throw ConcurrentModificationException on its next step.
        return new org.exolab.castor.util.IteratorEnumeration(_choiceList.iterator());
    } //-- java.util.Enumeration enumerateChoice() 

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
        
        if (super.equals(obj)==false) 
            return false;

        if (obj instanceof Choices) 
        {
            Choices temp = (Choices)obj;
            if (this._choiceList != null) 
            {
                // The lists are compared element by element in order, so the same strings in a
                // different order are unequal.
                if (temp._choiceList == null) return false;
                else if (!this._choiceList.equals(temp._choiceList))
                    return false;
            }
            else if (temp._choiceList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the java.lang.String at the given index
     */
    public String getChoice(int index) 
        throws java.lang.IndexOutOfBoundsException 
    {
        return (String) _choiceList.get(index);
    } //-- java.lang.String getChoice(int) 

    /**
     * Method getChoice
     * 
     * 
     * 
     * @return this collection as an Array
     */
    public String[] getChoice() 
    {
        int size = _choiceList.size();
        // Returns a new array; writing to it does not change this object.
        String[] mArray = new String[size];
        for (int index = 0; index < size; index++) 
        {
            mArray[index] = (String) _choiceList.get(index);
        }
        return mArray;
    } //-- java.lang.String[] getChoice() 

    /**
     * Method getChoiceArrayList
     * 
     * 
     * 
     * @return a reference to the modifiable Collection backing
     * this class
     */
    public java.util.ArrayList getChoiceArrayList() 
    {
        // This is the live backing list: changes made through it bypass listener notification.
        return _choiceList;
    } //-- java.util.ArrayList getChoiceArrayList() 

    /**
     * Method getChoiceCount
     * 
     * 
     * 
     * @return the size of this collection
     */
    public int getChoiceCount() 
    {
        return _choiceList.size();
    } //-- int getChoiceCount() 


    /**
     * Method isValid
     * 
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
			l.contentChanged(cce);
		}
	}
	
	public boolean removeContentChangeListener(ContentChangeListener l)
	{
		return contentChangeListeners.remove(l);
	}

    /**
     * Method removeChoice
     * 
     * @param choice
     * @return true if the object was removed from the collection.
     */
    public boolean removeChoice(String choice) 
    {
        // The index is taken before removal, while the string is still present. indexOf and remove
        // both act on the first equal entry, so with duplicates only that first entry is removed
        // and idx points at it.
        int idx = _choiceList.indexOf(choice);
        boolean b = _choiceList.remove(choice);
        // No event is sent when the string was not present.
        if(b) notifyContentChangeListeners(new ContentChangeEvent(this, "_choice", 3, Wrapper.wrap(choice), null, idx));
        return b;
    } //-- boolean removeChoice(java.lang.String) 

    /**
     * 
     * 
     * @param index
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setChoice(
            int index, 
            String vChoice) 
        throws java.lang.IndexOutOfBoundsException 
    {
        Object prev = _choiceList.set(index, vChoice);
        Object old = Wrapper.wrap(prev);
        if(prev == null ? vChoice != null : !prev.equals(vChoice))
        {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_choice", 6, old, vChoice, index));
        }
    } //-- void setChoice(int, java.lang.String) 

    /**
     * 
     * 
     * @param vChoice
     */
    public void setChoice(String[] vChoice) 
    {
        //-- copy array
        String[] old = (String[]) _choiceList.toArray(new String[0]);
        // The previous contents were copied above, before clearing, so the event can carry both
        // the old strings and the caller's array, which is passed as given.
        _choiceList.clear();
        for (int i = 0; i < vChoice.length; i++) 
        {
            String elem = vChoice[i];
            _choiceList.add(elem);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_choice", 5, old, vChoice, -1));
    } //-- void setChoice(java.lang.String[]) 

    /**
     * Sets the value of '_choiceList' by copying the given
     * ArrayList.
     * 
     * @param vChoiceList the ArrayList to copy.
     */
    public void setChoiceArrayList(ArrayList vChoiceList) 
    {
        // A null list empties this object through clearChoice. Otherwise the contents are copied,
        // so later changes to the given list do not affect this object. A non-String element makes
        // toArray throw ArrayStoreException.
        if(vChoiceList == null)clearChoice();
        else setChoice((String[])vChoiceList.toArray(new String[vChoiceList.size()]));
    } //-- void setChoiceArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalChoices
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * wits.core.uplink.adml.gen.Choices
     */
    public static Choices unmarshalChoices(java.io.Reader reader) 
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException 
    {
        // The Class is looked up once and cached in a static field; a race between threads only
        // repeats the lookup.
        return (Choices) org.exolab.castor.xml.Unmarshaller.unmarshal((choicesClass == null ? (choicesClass = classForName("wits.core.uplink.adml.gen.Choices")) : choicesClass), reader);
    } //-- wits.core.uplink.adml.gen.Choices
	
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

        static Class choicesClass;
	static Class classForName(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        // Turns the checked ClassNotFoundException into an Error so unmarshalChoices need not
	        // declare it.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
}
