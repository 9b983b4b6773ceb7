package wits.core.common.field.gen;

import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class CollectionElement.
 */
public class CollectionElement extends wits.core.common.content.Content implements java.io.Serializable { 


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.lang.String _string;

    /**
     * Field _float
     */
    private float _float;

    /**
     * keeps track of state for field: _float
     */
    private boolean _has_float;

    private EventListenerList contentChangeListeners = new EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public CollectionElement() {
        super();
    } //-- CollectionElement()


      //-----------/
     //- Methods -/
    //-----------/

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
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(java.lang.Object obj) {
        // Identity short-cut. Otherwise the inherited Content comparison must pass before the
        // local fields are compared.
        if ( this == obj )
            return true;
        
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof CollectionElement) {
        
            CollectionElement temp = (CollectionElement)obj;
            if (this._string != null) {
                if (temp._string == null) return false;
                else if (!(this._string.equals(temp._string))) 
                    return false;
            }
            else if (temp._string != null)
                return false;
            // Compared with !=, so NaN never equals itself and two elements holding NaN compare
            // unequal.
            if (this._float != temp._float)
                return false;
            // The has-flag counts too. An element whose float was never set differs from one set
            // to 0.0, although both hold 0.0.
            if (this._has_float != temp._has_float)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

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
     * Returns the value of field 'string'.
     * 
     * @return String
     * @return the value of field 'string'.
     */
    public java.lang.String getString() {
        return this._string;
    } //-- java.lang.String getString() 

    /**
     * Method hasFloat
     */
    public boolean hasFloat() {
        return this._has_float;
    } //-- boolean hasFloat() 

    /**
     * Method isValid
     */
    public boolean isValid() {
        // Validation failures become false; any other exception from the validator still
        // propagates. The descriptor marks both string and float as required, so a new element
        // stays invalid until setString and setFloat have both been called.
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
        // Listeners run in registration order on the caller's thread. One that throws stops the
        // rest, and by then the setter has already changed the field.
        EventListener[] eListeners = contentChangeListeners.getListenerList();

        for (int i=0; i<eListeners.length; i++)
        {
            ((ContentChangeListener)eListeners[i]).contentChanged(event);
        }           
        return;
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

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
     * Sets the value of field 'float'.
     * 
     * @param _float the value of field 'float'.
     */
    public void setFloat(float _float) {
        // An event fires only on a real change, but the has-flag is set on every call. So
        // setFloat(0) on a new element fires nothing, yet hasFloat becomes true.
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
     * Sets the value of field 'string'.
     * 
     * @param _string the value of field 'string'.
     */
    public void setString(java.lang.String _string) {

        // Null to null is a no-op; null to a value and a value to null both notify. No has-flag is
        // kept for the string, so null means absent.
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
    public static wits.core.common.field.gen.CollectionElement unmarshalCollectionElement(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.common.field.gen.CollectionElement) Unmarshaller.unmarshal(CollectionElement.class, reader);
    } //-- wits.core.common.field.gen.CollectionElement unmarshalCollectionElement(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
