/*
 * Castor-bound XML bean for a CAHV camera model, adding CAHVVectors and OREVectors children to the
 * fields inherited from CameraModel. Each setter stores a child, makes this model the child's
 * parent content and fires a ContentChangeEvent, but only when the value really changes. marshal,
 * unmarshalCAHVCameraModel and validate hand the whole object to Castor, which reads and writes
 * the children through CAHVCameraModelDescriptor's handlers, so unmarshalling goes through the
 * same setters and raises the same events.
 */
package wits.core.downlink.wdml.gen;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.ContentChangeEvent;

public class CAHVCameraModel extends wits.core.downlink.wdml.gen.CameraModel
implements java.io.Serializable
{


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private wits.core.downlink.wdml.gen.CAHVVectors _CAHVVectors;

    private wits.core.downlink.wdml.gen.OREVectors _OREVectors;


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method equals
     * 
     * @param obj 
     * @return boolean
     */
    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;

        // Superclass fields must match first; then each child is compared null-safely, with two
        // nulls counting as equal and a null against a non-null as different.
        if ( !super.equals(obj))
          return false;

        if ( obj instanceof CAHVCameraModel) {

            CAHVCameraModel temp = (CAHVCameraModel)obj;
            if (this._CAHVVectors != null) {
                if (temp._CAHVVectors == null) return false;
                else if (!(this._CAHVVectors.equals(temp._CAHVVectors))) 
                    return false;
            }
            else if (temp._CAHVVectors != null)
                return false;
            if (this._OREVectors != null) {
                if (temp._OREVectors == null) return false;
                else if (!(this._OREVectors.equals(temp._OREVectors))) 
                    return false;
            }
            else if (temp._OREVectors != null)
                return false;
            return true;
        }
        // An object that passes super.equals but is not a CAHVCameraModel is unequal.
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method getCAHVVectors
     * 
     * @return CAHVVectors
     */
    public wits.core.downlink.wdml.gen.CAHVVectors getCAHVVectors()
    {
        return this._CAHVVectors;
    } //-- wits.core.downlink.wdml.gen.CAHVVectors getCAHVVectors() 

    /**
     * Method getOREVectors
     * 
     * @return OREVectors
     */
    public wits.core.downlink.wdml.gen.OREVectors getOREVectors()
    {
        return this._OREVectors;
    } //-- wits.core.downlink.wdml.gen.OREVectors getOREVectors() 

    /**
     * Method isValid
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Turns a validation failure into false; the exception and its message are discarded, so
        // call validate directly to learn which rule failed.
        try {
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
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
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler 
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method setCAHVVectors
     * 
     * @param _CAHVVectors
     */
    public void setCAHVVectors(wits.core.downlink.wdml.gen.CAHVVectors _CAHVVectors)
    {
        // Fires only when the stored value changes: null to a value, or a value to one it does not
        // equal. Setting an equal but distinct CAHVVectors does nothing, so the old instance stays
        // stored and the new one gets no parent.
        if ((this._CAHVVectors == null && _CAHVVectors != null)
            || (this._CAHVVectors != null && !this._CAHVVectors.equals(
            _CAHVVectors)))
        {
            Object oldLeafNode = this._CAHVVectors;
            this._CAHVVectors = _CAHVVectors;
            if (_CAHVVectors != null)
            {
                // The parent link is set before listeners are told, so a listener already sees the
                // child attached to this model.
                _CAHVVectors.setParentContent(this);
            }

            // The event carries the field name and the old and new values; the old child keeps its
            // parent link, since nothing here clears it.
            notifyContentChangeListeners
                (new ContentChangeEvent
                 (this, "_CAHVVectors",
                  0,
                  oldLeafNode, this._CAHVVectors, -1));
        }
    } //-- void setCAHVVectors(wits.core.downlink.wdml.gen.CAHVVectors) 

    /**
     * Method setOREVectors
     * 
     * @param _OREVectors
     */
    public void setOREVectors(wits.core.downlink.wdml.gen.OREVectors _OREVectors)
    {
        // Same change rule as setCAHVVectors: an equal value is ignored and the earlier instance
        // is kept.
        if ((this._OREVectors == null && _OREVectors != null)
            || (this._OREVectors != null && !this._OREVectors.equals(
            _OREVectors)))
        {
            Object oldLeafNode = this._OREVectors;
            this._OREVectors = _OREVectors;
            if (_OREVectors != null)
            {
                _OREVectors.setParentContent(this);
            }

            notifyContentChangeListeners
                (new ContentChangeEvent
                 (this, "_OREVectors",
                  0,
                  oldLeafNode, this._OREVectors, -1));
        }
    } //-- void setOREVectors(wits.core.downlink.wdml.gen.OREVectors) 

    /**
     * Method unmarshalCAHVCameraModel
     * 
     * @param reader 
     * @return CAHVCameraModel
     */
    public static wits.core.downlink.wdml.gen.CAHVCameraModel unmarshalCAHVCameraModel(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class object is looked up once and kept in cahvCameraModelClass; Castor's result is
        // then cast to CAHVCameraModel.
        return (wits.core.downlink.wdml.gen.CAHVCameraModel) Unmarshaller.unmarshal(
      (cahvCameraModelClass != null ? cahvCameraModelClass : (cahvCameraModelClass = classForName("wits.core.downlink.wdml.gen.CAHVCameraModel"))), reader);
    } //-- wits.core.downlink.wdml.gen.CAHVCameraModel unmarshalCAHVCameraModel(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Castor Validator checks this object against its descriptor's field rules, such
        // as the required CAHVVectors child.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 


  /**
   * Filled lazily by unmarshalCAHVCameraModel; classForName turns a missing class into
   * NoClassDefFoundError.
   */
  static java.lang.Class cahvCameraModelClass;

  static java.lang.Class classForName(java.lang.String className) {
    try {
      return java.lang.Class.forName(className);
    } catch (java.lang.ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }


}
