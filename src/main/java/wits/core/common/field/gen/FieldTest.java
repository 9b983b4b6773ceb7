package wits.core.common.field.gen;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.field.gen.types.EnumeratedStringType;
import wits.core.common.lang.Wrapper;

/**
 * Class FieldTest.
 */
public class FieldTest extends wits.core.common.content.Content implements java.io.Serializable { 


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _string;

    /**
     * Field _enumeratedString
     */
    private wits.core.common.field.gen.types.EnumeratedStringType _enumeratedString;

    /**
     * Field _integer
     */
    private int _integer;

    /**
     * keeps track of state for field: _integer
     */
    private boolean _has_integer;

    /**
     * Holds an enumerated integer
     */
    private int _enumeratedInteger;

    /**
     * keeps track of state for field: _enumeratedInteger
     */
    private boolean _has_enumeratedInteger;

    /**
     * Field _float
     */
    private float _float;

    /**
     * keeps track of state for field: _float
     */
    private boolean _has_float;

    /**
     * An enumerated float value
     */
    private float _enumeratedFloat;

    /**
     * keeps track of state for field: _enumeratedFloat
     */
    private boolean _has_enumeratedFloat;

    /**
     * Field _date
     */
    private java.util.Date _date;

    /**
     * Field _boolean
     */
    private boolean _boolean;

    /**
     * keeps track of state for field: _boolean
     */
    private boolean _has_boolean;

    /**
     * Field _collectionElementList
     */
    private java.util.ArrayList _collectionElementList;

    private EventListenerList contentChangeListeners = new EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public FieldTest() {
        super();
        // The list is created here and never replaced: setCollectionElementArrayList copies into
        // it instead of swapping it, so the list is never null.
        _collectionElementList = new ArrayList();
    } //-- FieldTest()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vCollectionElement
     */
    public void addCollectionElement(wits.core.common.field.gen.CollectionElement vCollectionElement)
        throws java.lang.IndexOutOfBoundsException
    {
        // Null elements are accepted and stored; only non-null ones get their parent set. Type 1
        // with index -1 marks an append.
        _collectionElementList.add(vCollectionElement);
        
        if (vCollectionElement != null) vCollectionElement.setParentContent(this);
        
        notifyContentChangeListeners(new ContentChangeEvent(this, "_collectionElement",
                                                            1, null,
                                                            vCollectionElement, -1));
    } //-- void addCollectionElement(wits.core.common.field.gen.CollectionElement) 

    /**
     * 
     * 
     * @param index
     * @param vCollectionElement
     */
    public void addCollectionElement(int index, wits.core.common.field.gen.CollectionElement vCollectionElement)
        throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList throws IndexOutOfBoundsException for index < 0 or > size before anything else
        // happens, so no parent is set and no event fires. Type 2 carries the insert position.
        _collectionElementList.add(index, vCollectionElement);
        
        if (vCollectionElement != null) vCollectionElement.setParentContent(this);
        
        notifyContentChangeListeners(new ContentChangeEvent(this, "_collectionElement",
                                                            2, null,
                                                            vCollectionElement, index));
    } //-- void addCollectionElement(int, wits.core.common.field.gen.CollectionElement) 

    /**
     * 
     * 
     * @param contentChangeListener
     */
    public void addContentChangeListener(wits.core.common.content.ContentChangeListener contentChangeListener)
    {
        contentChangeListeners.add(contentChangeListener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Method clearCollectionElement
     */
    public void clearCollectionElement()
    {
        // The snapshot is taken before clearing so the type 4 event carries the removed elements.
        // An empty list still fires the event, with an empty array.
        wits.core.common.field.gen.CollectionElement[] data = (CollectionElement[]) _collectionElementList.toArray(new CollectionElement[0]);
        Iterator iter = _collectionElementList.iterator();
        while (iter.hasNext())
        {
            Content content = (Content) iter.next();
            // Parents are detached before the list is cleared; null entries are skipped.
            if (content != null) content.setParentContent(null);
        }
        _collectionElementList.clear();
        
        notifyContentChangeListeners(new ContentChangeEvent(this, "_collectionElement",
                                                            4,
                                                            data, null, -1));
    } //-- void clearCollectionElement() 

    /**
     * Method enumerateCollectionElement
     */
    public java.util.Enumeration enumerateCollectionElement()
    {
        // Backed by the live list iterator, so changing the list while enumerating makes the next
        // call throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_collectionElementList.iterator());
    } //-- java.util.Enumeration enumerateCollectionElement() 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(java.lang.Object obj) {
        // Identity short-cut first, then the inherited Content comparison, then every local field
        // including the has-flags.
        if ( this == obj )
            return true;
        
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof FieldTest) {
        
            FieldTest temp = (FieldTest)obj;
            if (this._string != null) {
                if (temp._string == null) return false;
                else if (!(this._string.equals(temp._string))) 
                    return false;
            }
            else if (temp._string != null)
                return false;
            if (this._enumeratedString != null) {
                if (temp._enumeratedString == null) return false;
                else if (!(this._enumeratedString.equals(temp._enumeratedString))) 
                    return false;
            }
            else if (temp._enumeratedString != null)
                return false;
            if (this._integer != temp._integer)
                return false;
            if (this._has_integer != temp._has_integer)
                return false;
            if (this._enumeratedInteger != temp._enumeratedInteger)
                return false;
            if (this._has_enumeratedInteger != temp._has_enumeratedInteger)
                return false;
            // NaN compares unequal to itself here, so instances holding a NaN float never compare
            // equal.
            if (this._float != temp._float)
                return false;
            if (this._has_float != temp._has_float)
                return false;
            if (this._enumeratedFloat != temp._enumeratedFloat)
                return false;
            if (this._has_enumeratedFloat != temp._has_enumeratedFloat)
                return false;
            if (this._date != null) {
                if (temp._date == null) return false;
                else if (!(this._date.equals(temp._date))) 
                    return false;
            }
            else if (temp._date != null)
                return false;
            if (this._boolean != temp._boolean)
                return false;
            if (this._has_boolean != temp._has_boolean)
                return false;
            // List equality calls equals on each element in turn, so element order matters.
            if (this._collectionElementList != null) {
                if (temp._collectionElementList == null) return false;
                else if (!(this._collectionElementList.equals(temp._collectionElementList))) 
                    return false;
            }
            else if (temp._collectionElementList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'boolean'.
     * 
     * @return boolean
     * @return the value of field 'boolean'.
     */
    public boolean getBoolean() {
        return this._boolean;
    } //-- boolean getBoolean() 

    /**
     * Method getCollectionElement
     * 
     * @param index
     */
    public wits.core.common.field.gen.CollectionElement getCollectionElement(int index)
        throws java.lang.IndexOutOfBoundsException {
        // Throws IndexOutOfBoundsException for index < 0 or >= size.
        return (wits.core.common.field.gen.CollectionElement) _collectionElementList.get(index);
    } //-- wits.core.common.field.gen.CollectionElement getCollectionElement(int) 

    /**
     * Method getCollectionElement
     */
    public wits.core.common.field.gen.CollectionElement[] getCollectionElement() {
        // Builds a new array on each call; the elements themselves are shared, not copied.
        int size = _collectionElementList.size();
        wits.core.common.field.gen.CollectionElement[] mArray = new wits.core.common.field.gen.CollectionElement[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.common.field.gen.CollectionElement) _collectionElementList.get(index);
        }
        return mArray;
    } //-- wits.core.common.field.gen.CollectionElement[] getCollectionElement() 

    /**
     * Method getCollectionElementArrayList
     */
    public java.util.ArrayList getCollectionElementArrayList() {
        // Returns the live list. Changes made through it set no parent and fire no events.
        return _collectionElementList;
    } //-- java.util.ArrayList getCollectionElementArrayList() 

    /**
     * Method getCollectionElementCount
     */
    public int getCollectionElementCount() {
        return _collectionElementList.size();
    } //-- int getCollectionElementCount() 

    /**
     * Returns the value of field 'date'.
     * 
     * @return Date
     * @return the value of field 'date'.
     */
    public java.util.Date getDate() {
        return this._date;
    } //-- java.util.Date getDate() 

    /**
     * Returns the value of field 'enumeratedFloat'. The field
     * 'enumeratedFloat' has the following description: An
     * enumerated float value
     * 
     * @return float
     * @return the value of field 'enumeratedFloat'.
     */
    public float getEnumeratedFloat() {
        return this._enumeratedFloat;
    } //-- float getEnumeratedFloat() 

    /**
     * Returns the value of field 'enumeratedInteger'. The field
     * 'enumeratedInteger' has the following description: Holds an
     * enumerated integer
     * 
     * @return int
     * @return the value of field 'enumeratedInteger'.
     */
    public int getEnumeratedInteger() {
        return this._enumeratedInteger;
    } //-- int getEnumeratedInteger() 

    /**
     * Returns the value of field 'enumeratedString'.
     * 
     * @return EnumeratedStringType
     * @return the value of field 'enumeratedString'.
     */
    public wits.core.common.field.gen.types.EnumeratedStringType getEnumeratedString() {
        return this._enumeratedString;
    } //-- wits.core.common.field.gen.types.EnumeratedStringType getEnumeratedString() 

    /**
     * Returns the value of field 'float'.
     * 
     * @return float
     * @return the value of field 'float'.
     */
    public float getFloat() {
        return this._float;
    } //-- float getFloat() 

    /**
     * Returns the value of field 'integer'.
     * 
     * @return int
     * @return the value of field 'integer'.
     */
    public int getInteger() {
        return this._integer;
    } //-- int getInteger() 

    /**
     * Returns the value of field 'string'.
     * 
     * @return String
     * @return the value of field 'string'.
     */
    public java.lang.String getString() {
        return this._string;
    } //-- java.lang.String getString() 

    /**
     * Method hasBoolean
     */
    public boolean hasBoolean() {
        return this._has_boolean;
    } //-- boolean hasBoolean() 

    /**
     * Method hasEnumeratedFloat
     */
    public boolean hasEnumeratedFloat() {
        return this._has_enumeratedFloat;
    } //-- boolean hasEnumeratedFloat() 

    /**
     * Method hasEnumeratedInteger
     */
    public boolean hasEnumeratedInteger() {
        return this._has_enumeratedInteger;
    } //-- boolean hasEnumeratedInteger() 

    /**
     * Method hasFloat
     */
    public boolean hasFloat() {
        return this._has_float;
    } //-- boolean hasFloat() 

    /**
     * Method hasInteger
     */
    public boolean hasInteger() {
        return this._has_integer;
    } //-- boolean hasInteger() 

    /**
     * Method isValid
     */
    public boolean isValid() {
        // Only ValidationException becomes false; other exceptions propagate.
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * 
     * 
     * @param event
     */
    protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent event)
    {
        // Listeners run in registration order. One that throws stops the rest, and by then the
        // setter has already changed the field.
        EventListener[] eListeners = contentChangeListeners.getListenerList();

        for (int i=0; i<eListeners.length; i++)
        {
            ((ContentChangeListener)eListeners[i]).contentChanged(event);
        }           
        return;
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    /**
     * Method removeCollectionElement
     * 
     * @param vCollectionElement
     */
    public boolean removeCollectionElement(wits.core.common.field.gen.CollectionElement vCollectionElement)
    {
        // The index is read before removal, because removal shifts later elements. It is the first
        // position whose element equals the argument.
        int i = _collectionElementList.indexOf(vCollectionElement);
        // Removes only the first match. When nothing matches, no parent is touched and no event
        // fires.
        boolean removed = _collectionElementList.remove(vCollectionElement);
        
        if (removed)
        {
            if (vCollectionElement != null) vCollectionElement.setParentContent(null);
            Object oldValue = Wrapper.wrap(vCollectionElement);
            // Type 3 carries the removed element and its former position.
            notifyContentChangeListeners(new ContentChangeEvent(this, "_collectionElement",
                                                                3,
                                                                oldValue, null, i)); 
        }
        return removed;
    } //-- boolean removeCollectionElement(wits.core.common.field.gen.CollectionElement) 

    /**
     * 
     * 
     * @param listener
     */
    public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Sets the value of field 'boolean'.
     * 
     * @param _boolean the value of field 'boolean'.
     */
    public void setBoolean(boolean _boolean) {
        // An event fires only on a real change, but the has-flag is set on every call. So
        // setBoolean(false) on a new instance fires nothing, yet hasBoolean becomes true.
        if (this._boolean != _boolean) {


            Boolean oldValue = new Boolean(this._boolean);

            this._boolean = _boolean;

            notifyContentChangeListeners(new ContentChangeEvent(this, "_boolean", 0,
                                                                oldValue, new Boolean(this._boolean), -1));

        }
        this._has_boolean = true;
    } //-- void setBoolean(boolean) 

    /**
     * 
     * 
     * @param index
     * @param vCollectionElement
     */
    public void setCollectionElement(int index, wits.core.common.field.gen.CollectionElement vCollectionElement)
        throws java.lang.IndexOutOfBoundsException
    {
        // set throws IndexOutOfBoundsException for index < 0 or >= size before anything changes.
        // It returns the replaced element, which is wrapped for the event.
        Object oldElement = _collectionElementList.set(index, vCollectionElement);
        Object oldValue = Wrapper.wrap(oldElement);
        
        if (vCollectionElement != null) vCollectionElement.setParentContent(this);
        
        if (vCollectionElement != oldElement)
        {
            // Type 6 carries the replaced value, the new element and its index.
            notifyContentChangeListeners(new ContentChangeEvent(this, "_collectionElement",
                                                                6,
                                                                oldValue, vCollectionElement, index));
        }
    } //-- void setCollectionElement(int, wits.core.common.field.gen.CollectionElement) 

    /**
     * 
     * 
     * @param vCollectionElementArray
     */
    public void setCollectionElement(wits.core.common.field.gen.CollectionElement[] vCollectionElementArray)
    {
        //-- keep the previous contents for the change event
        wits.core.common.field.gen.CollectionElement[] data = (CollectionElement[]) _collectionElementList.toArray(new CollectionElement[0]);
        // The prior contents were captured in data above. Elements are added in array order; nulls
        // are stored but get no parent.
        _collectionElementList.clear();
        for (int vCollectionElementIndex = 0; vCollectionElementIndex < vCollectionElementArray.length; vCollectionElementIndex++) {
            _collectionElementList.add(vCollectionElementArray[vCollectionElementIndex]);
            
            if (vCollectionElementArray[vCollectionElementIndex] != null) vCollectionElementArray[vCollectionElementIndex].setParentContent(this);
        }
        
        // Type 5 carries the old snapshot and the caller's array itself.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_collectionElement",
                                                            5,
                                                            data, vCollectionElementArray, -1));
    } //-- void setCollectionElement(wits.core.common.field.gen.CollectionElement[]) 

    /**
     * 
     * 
     * @param vCollectionElementList
     */
    public void setCollectionElementArrayList(java.util.ArrayList vCollectionElementList)
    {
        // -- copy list
        if (vCollectionElementList == null)
        {
            // A null list means empty and behaves like clearCollectionElement, including its type
            // 4 event.
            clearCollectionElement();
        }
        else
        {
            // Copies into an array, so later changes to the caller's list do not reach this
            // object. A list holding anything other than CollectionElement makes toArray throw
            // ArrayStoreException.
            setCollectionElement(
              (CollectionElement[]) vCollectionElementList.toArray(new CollectionElement[vCollectionElementList.size()]));
        }
    } //-- void setCollectionElementArrayList(java.util.ArrayList) 

    /**
     * Sets the value of field 'date'.
     * 
     * @param _date the value of field 'date'.
     */
    public void setDate(java.util.Date _date) {

        // Null to null does nothing; null to a date and a date to null both notify. No has-flag is
        // kept, so null means absent.
        if (( this._date != null) || (_date != null)) {
            if (this._date == null || !this._date.equals(_date)) {


                // The Date is stored by reference, so changing it afterwards alters this object
                // without firing an event.
                java.util.Date oldValue = this._date;

                this._date = _date;

                notifyContentChangeListeners(new ContentChangeEvent(this, "_date", 0,
                                                                    oldValue, this._date, -1));
            }
        }
    } //-- void setDate(java.util.Date) 

    /**
     * Sets the value of field 'enumeratedFloat'. The field
     * 'enumeratedFloat' has the following description: An
     * enumerated float value
     * 
     * @param _enumeratedFloat the value of field 'enumeratedFloat'.
     */
    public void setEnumeratedFloat(float _enumeratedFloat) {
        // NaN never equals itself, so setting NaN fires an event on every call, even when the
        // field already holds NaN.
        if (this._enumeratedFloat != _enumeratedFloat) {


            Float oldValue = new Float(this._enumeratedFloat);

            this._enumeratedFloat = _enumeratedFloat;

            notifyContentChangeListeners(new ContentChangeEvent(this, "_enumeratedFloat",
                                                                0, oldValue,
                                                                new Float(this._enumeratedFloat), -1));

        }
        this._has_enumeratedFloat = true;
    } //-- void setEnumeratedFloat(float) 

    /**
     * Sets the value of field 'enumeratedInteger'. The field
     * 'enumeratedInteger' has the following description: Holds an
     * enumerated integer
     * 
     * @param _enumeratedInteger the value of field
     * 'enumeratedInteger'.
     */
    public void setEnumeratedInteger(int _enumeratedInteger) {
        if (this._enumeratedInteger != _enumeratedInteger) {


            Integer oldValue = new Integer(this._enumeratedInteger);

            this._enumeratedInteger = _enumeratedInteger;

            notifyContentChangeListeners(new ContentChangeEvent(this, "_enumeratedInteger",
                                                                0, oldValue,
                                                                new Integer(this._enumeratedInteger), -1));

        }
        this._has_enumeratedInteger = true;
    } //-- void setEnumeratedInteger(int) 

    /**
     * Sets the value of field 'enumeratedString'.
     * 
     * @param _enumeratedString the value of field 'enumeratedString'
     */
    public void setEnumeratedString(wits.core.common.field.gen.types.EnumeratedStringType _enumeratedString) {

        // Compared with equals on EnumeratedStringType, with the same null handling as setString.
        if (( this._enumeratedString != null) || (_enumeratedString != null)) {
            if (this._enumeratedString == null || !this._enumeratedString.equals(_enumeratedString)) {


                EnumeratedStringType oldValue = this._enumeratedString;

                this._enumeratedString = _enumeratedString;

                notifyContentChangeListeners(new ContentChangeEvent(this, "_enumeratedString",
                                                                    0, oldValue,
                                                                    this._enumeratedString, -1));
            }
        }
    } //-- void setEnumeratedString(wits.core.common.field.gen.types.EnumeratedStringType) 

    /**
     * Sets the value of field 'float'.
     * 
     * @param _float the value of field 'float'.
     */
    public void setFloat(float _float) {
        if (this._float != _float) {


            // Boxed before the assignment so the event carries both the old and the new value.
            Float oldValue = new Float(this._float);

            this._float = _float;

            notifyContentChangeListeners(new ContentChangeEvent(this, "_float", 0,
                                                                oldValue, new Float(this._float), -1));

        }
        this._has_float = true;
    } //-- void setFloat(float) 

    /**
     * Sets the value of field 'integer'.
     * 
     * @param _integer the value of field 'integer'.
     */
    public void setInteger(int _integer) {
        // Same rule as setBoolean: setInteger(0) on a new instance fires nothing but makes
        // hasInteger true.
        if (this._integer != _integer) {


            Integer oldValue = new Integer(this._integer);

            this._integer = _integer;

            notifyContentChangeListeners(new ContentChangeEvent(this, "_integer", 0,
                                                                oldValue, new Integer(this._integer), -1));

        }
        this._has_integer = true;
    } //-- void setInteger(int) 

    /**
     * Sets the value of field 'string'.
     * 
     * @param _string the value of field 'string'.
     */
    public void setString(java.lang.String _string) {

        // Null to null is a no-op. No has-flag is kept for the string, so null means absent.
        if (( this._string != null) || (_string != null)) {
            if (this._string == null || !this._string.equals(_string)) {


                java.lang.String oldValue = this._string;

                this._string = _string;

                notifyContentChangeListeners(new ContentChangeEvent(this, "_string", 0,
                                                                    oldValue, this._string, -1));
            }
        }
    } //-- void setString(java.lang.String) 

    /**
     * Method unmarshal
     * 
     * @param reader
     */
    public static wits.core.common.field.gen.FieldTest unmarshalFieldTest(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.common.field.gen.FieldTest) Unmarshaller.unmarshal(FieldTest.class, reader);
    } //-- wits.core.common.field.gen.FieldTest unmarshalFieldTest(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
