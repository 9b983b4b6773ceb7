/*
 * XML-bound content node holding the four CAHV camera vectors, center, axis, horizontal and
 * vertical, each a CameraVectorType child. It extends Content directly and keeps its own listener
 * list. Each setter stores a changed value, makes this node the child's parent content and passes
 * a ContentChangeEvent to each registered listener in list order. Castor reads and writes the
 * object through marshal, unmarshalCAHVVectors and validate. equals compares Content state first
 * and then the four vectors.
 */
package wits.core.downlink.wdml.gen;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class CAHVVectors extends Content
implements java.io.Serializable
{


    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private wits.core.downlink.wdml.gen.CameraVectorType _center;

    private wits.core.downlink.wdml.gen.CameraVectorType _axis;

    private wits.core.downlink.wdml.gen.CameraVectorType _horizontal;

    private wits.core.downlink.wdml.gen.CameraVectorType _vertical;

    /**
     * Listeners for this node's own change events; add and remove work on this list, and
     * notifyContentChangeListeners reads it in order.
     */
    private EventListenerList contentChangeListeners =
        new EventListenerList();

    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method equals
     * 
     * @param obj 
     * @return boolean
     */
    public boolean equals(final java.lang.Object obj)
    {
        if ( this == obj )
            return true;

        // Content-level state must match before any of the four vectors is compared.
        if ( !super.equals(obj))
          return false;

        if ( obj instanceof CAHVVectors) {

            CAHVVectors temp = (CAHVVectors)obj;
            // Vectors are compared in the order center, axis, horizontal, vertical, each
            // null-safe: both null is equal, one null is different, otherwise
            // CameraVectorType.equals decides, and the first mismatch returns false.
            if (this._center != null) {
                if (temp._center == null) return false;
                else if (!(this._center.equals(temp._center)))
                    return false;
            }
            else if (temp._center != null)
                return false;
            if (this._axis != null) {
                if (temp._axis == null) return false;
                else if (!(this._axis.equals(temp._axis)))
                    return false;
            }
            else if (temp._axis != null)
                return false;
            if (this._horizontal != null) {
                if (temp._horizontal == null) return false;
                else if (!(this._horizontal.equals(temp._horizontal)))
                    return false;
            }
            else if (temp._horizontal != null)
                return false;
            if (this._vertical != null) {
                if (temp._vertical == null) return false;
                else if (!(this._vertical.equals(temp._vertical)))
                    return false;
            }
            else if (temp._vertical != null)
                return false;
            return true;
        }
        // An argument that passes super.equals but is not a CAHVVectors is still unequal.
        return false;
    } //-- boolean equals(java.lang.Object)

    /**
     * Method getAxis
     * 
     * @return CameraVectorType
     */
    public wits.core.downlink.wdml.gen.CameraVectorType getAxis()
    {
        return this._axis;
    } //-- wits.core.downlink.wdml.gen.CameraVectorType getAxis()

    /**
     * Method getCenter
     * 
     * @return CameraVectorType
     */
    public wits.core.downlink.wdml.gen.CameraVectorType getCenter()
    {
        return this._center;
    } //-- wits.core.downlink.wdml.gen.CameraVectorType getCenter()

    /**
     * Method getHorizontal
     * 
     * @return CameraVectorType
     */
    public wits.core.downlink.wdml.gen.CameraVectorType getHorizontal()
    {
        return this._horizontal;
    } //-- wits.core.downlink.wdml.gen.CameraVectorType
    // getHorizontal()

    /**
     * Method getVertical
     * 
     * @return CameraVectorType
     */
    public wits.core.downlink.wdml.gen.CameraVectorType getVertical()
    {
        return this._vertical;
    } //-- wits.core.downlink.wdml.gen.CameraVectorType getVertical()

    /**
     * Method isValid
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Reports validity as a boolean only; the ValidationException detail is dropped.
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
     * Method setAxis
     * 
     * @param _axis
     */
    public void setAxis(wits.core.downlink.wdml.gen.CameraVectorType _axis)
    {
        // Change test shared by all four setters: a null field becoming non-null, or a non-null
        // field given a value it does not equal. Example: calling setAxis with a new
        // CameraVectorType equal to the current one leaves the old instance stored, sets no parent
        // and fires nothing.
        if ((this._axis == null && _axis != null)
            || (this._axis != null && !this._axis.equals(_axis)))
        {
            Object oldLeafNode = this._axis;
            this._axis = _axis;
            if (_axis != null)
            {
                // Links the new vector back to this node before notifying, so listeners can go
                // from the child to its parent.
                _axis.setParentContent(this);
            }

            // Old and new values both travel in the event; the old vector's parent link is left as
            // it was.
            notifyContentChangeListeners
                (new ContentChangeEvent
                 (this, "_axis",
                  0,
                  oldLeafNode, this._axis, -1));
        }
    } //-- void setAxis(wits.core.downlink.wdml.gen.CameraVectorType)

    /**
     * Method setCenter
     * 
     * @param _center
     */
    public void setCenter(wits.core.downlink.wdml.gen.CameraVectorType _center)
    {
        // Same change rule and order of steps as setAxis: store, link the parent, then notify.
        if ((this._center == null && _center != null)
            || (this._center != null && !this._center.equals(_center)))
        {
            Object oldLeafNode = this._center;
            this._center = _center;
            if (_center != null)
            {
                _center.setParentContent(this);
            }

            notifyContentChangeListeners
                (new ContentChangeEvent
                 (this, "_center",
                  0,
                  oldLeafNode, this._center, -1));
        }
    } //-- void setCenter(wits.core.downlink.wdml.gen.CameraVectorType)

    /**
     * Method setHorizontal
     * 
     * @param _horizontal
     */
    public void setHorizontal(wits.core.downlink.wdml.gen.CameraVectorType _horizontal)
    {
        // Same rule as setAxis, so an equal horizontal vector is ignored and the earlier instance
        // is kept.
        if ((this._horizontal == null && _horizontal != null)
            || (this._horizontal != null && !this._horizontal.equals(
            _horizontal)))
        {
            Object oldLeafNode = this._horizontal;
            this._horizontal = _horizontal;
            if (_horizontal != null)
            {
                _horizontal.setParentContent(this);
            }

            notifyContentChangeListeners
                (new ContentChangeEvent
                 (this, "_horizontal",
                  0,
                  oldLeafNode, this._horizontal, -1));
        }
    } //-- void setHorizontal(wits.core.downlink.wdml.gen.CameraVectorType)

    /**
     * Method setVertical
     * 
     * @param _vertical
     */
    public void setVertical(wits.core.downlink.wdml.gen.CameraVectorType _vertical)
    {
        // Same rule as setAxis; the event names the _vertical field so listeners can tell the four
        // vectors apart.
        if ((this._vertical == null && _vertical != null)
            || (this._vertical != null && !this._vertical.equals(_vertical)))
        {
            Object oldLeafNode = this._vertical;
            this._vertical = _vertical;
            if (_vertical != null)
            {
                _vertical.setParentContent(this);
            }

            notifyContentChangeListeners
                (new ContentChangeEvent
                 (this, "_vertical",
                  0,
                  oldLeafNode, this._vertical, -1));
        }
    } //-- void setVertical(wits.core.downlink.wdml.gen.CameraVectorType)

    /**
     * Method unmarshalCAHVVectors
     * 
     * @param reader 
     * @return CAHVVectors
     */
    public static wits.core.downlink.wdml.gen.CAHVVectors unmarshalCAHVVectors(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // cahvVectorsClass is looked up on first use and reused; Castor's result is cast to
        // CAHVVectors.
        return (wits.core.downlink.wdml.gen.CAHVVectors) Unmarshaller.unmarshal(
      (cahvVectorsClass != null ? cahvVectorsClass : (cahvVectorsClass = classForName("wits.core.downlink.wdml.gen.CAHVVectors"))), reader);
    } //-- wits.core.downlink.wdml.gen.CAHVVectors unmarshalCAHVVectors(java.io.Reader)

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator on each call checks this node against its Castor descriptor's rules.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate()

    /**
     * Registers a listener for the events fired by the four setters.
     */
    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    public boolean removeContentChangeListener(ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent e)
    {
        // Listeners run synchronously on the setter's thread, in array order, each receiving the
        // same event object; an exception from one skips the rest and propagates out of the setter
        // after the field has already changed.
        Object[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)
            ((ContentChangeListener) listeners[i]).contentChanged(e);
    }

  /**
   * Lazily filled Class cache for unmarshalCAHVVectors; classForName turns a missing class into
   * NoClassDefFoundError.
   */
  static java.lang.Class cahvVectorsClass;

  static java.lang.Class classForName(java.lang.String className) {
    try {
      return java.lang.Class.forName(className);
    } catch (java.lang.ClassNotFoundException ex) {
      throw new java.lang.NoClassDefFoundError(ex.getMessage());
    }
  }


}
