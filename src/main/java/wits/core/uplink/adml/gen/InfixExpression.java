package wits.core.uplink.adml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class InfixExpression: the text of an infix expression.
 */
public class InfixExpression extends Content implements java.io.Serializable {

    /**
     * Field _content.
     */
    private java.lang.String _content;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalInfixExpression, filled on first use.
     */
    static java.lang.Class infixExpressionClass;

    public InfixExpression() {
        super();
    }


    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method equals.
     *
     * @param obj
     * @return true if the objects are equal
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj)
            return true;
        if (super.equals(obj) == false)
            return false;
        if (obj instanceof InfixExpression) {
            InfixExpression temp = (InfixExpression) obj;
            if (this._content != null) {
                if (temp._content == null) return false;
                else if (!this._content.equals(temp._content))
                    return false;
            }
            else if (temp._content != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'Content'.
     *
     * @return the value of field 'Content'.
     */
    public java.lang.String getContent() {
        return this._content;
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Listeners run in array order, after the change is made.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Sets the value of field 'Content'. Listeners hear of a real change only.
     *
     * @param content the value of field 'Content'.
     */
    public void setContent(java.lang.String content) {
        if ((this._content == null && content != null)
            || (this._content != null && !this._content.equals(content))) {
            java.lang.String old = this._content;
            this._content = content;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 0, old, this._content, -1));
        }
    }

    /**
     * Method unmarshalInfixExpression.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.adml.gen.InfixExpression
     */
    public static wits.core.uplink.adml.gen.InfixExpression unmarshalInfixExpression(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.adml.gen.InfixExpression) org.exolab.castor.xml.Unmarshaller.unmarshal(((infixExpressionClass == null) ? (infixExpressionClass = loadClass("wits.core.uplink.adml.gen.InfixExpression")) : infixExpressionClass), reader);
    }

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
