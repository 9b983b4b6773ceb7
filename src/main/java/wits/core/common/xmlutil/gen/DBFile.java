/*
 * Holds a single text value, content, as a Content object that the Castor Marshaller and
 * Unmarshaller can write to and read from XML. setContent is the only method shown that changes
 * the value. It notifies every registered ContentChangeListener, in order, and only when the new
 * value differs from the old one. validate runs Castor's Validator, and isValid turns its
 * exception into a boolean. equals compares the superclass state and the content, not the listener
 * list.
 */
package wits.core.common.xmlutil.gen;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

public class DBFile extends Content 
implements java.io.Serializable
{
    public DBFile() 
    {
        super();
        setContent("");
    }

    /**
     * Method addContentChangeListener
     * 
     * 
     * @param listener
     */
    public void addContentChangeListener(final ContentChangeListener listener)
    {
        contentChangeListeners.add(listener);
    }

    /**
     * Method equals
     * 
     * 
     * @param obj
     * 
     * @return boolean
     */
    public boolean equals(final java.lang.Object obj)
    {
        // Identity short-cut; otherwise the superclass comparison must pass before content is
        // looked at.
        if ( this == obj )
            return true;
        
        if (!super.equals(obj))
            return false;
        
        if ( obj instanceof DBFile ) {
            
            DBFile temp = (DBFile)obj;
            // Null-safe comparison: two null contents count as equal, and one null with one
            // non-null counts as different. Otherwise String.equals decides, so "a" matches "a"
            // but not "A".
            if (this._content != null) {
                if (temp._content == null) return false;
                else if (!(this._content.equals(temp._content))) 
                    return false;
            }
            else if (temp._content != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Returns the value of field 'content'.
     * The field 'content' has the following description: the DBFile contet
     * 
     * 
     * @return String
     */
    public String getContent()
    {
        return this._content;
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Only a Castor ValidationException becomes false; any other runtime exception from
        // validate reaches the caller.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * 
     * @param handler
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
     * @param evt
     */
    protected void notifyContentChangeListeners(final ContentChangeEvent evt)
    {
        // Each element is cast to ContentChangeListener, so the list must hold only such
        // listeners. They run synchronously on the caller's thread, and an exception from one
        // stops the rest.
        Object[] listeners = contentChangeListeners.getListenerList();
        
        for (int i = 0; i < listeners.length; i++)
        {
            ((ContentChangeListener)listeners[i]).contentChanged(evt);
        }
    }

    /**
     * Method removeContentChangeListener
     * 
     * 
     * @param listener
     */
    public boolean removeContentChangeListener(final ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Sets the value of field 'content'. The field 'content' has the
     * following description: the DBFile contet
     * 
     * 
     * @param content
     */
    public void setContent(final String content)
    {
        // The three conditions cover null to value, value to null and two unequal values. Setting
        // "x" twice sends one event, and null over null sends none. The event carries "_content",
        // code 0, the old and new values and index -1.
        if ( ((this._content != null)&&(content == null))
        ||   ((this._content == null)&&(content != null))
        ||   ((this._content != null)&&(content != null)&&(!this._content.equals(content))) )
        {
            String oldValue = this._content;
            this._content = content;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 0, oldValue, this._content, -1));
        }
    }

    /**
     * Method unmarshalDBFile
     * 
     * 
     * @param reader
     * 
     * @return DBFile
     */
    public static DBFile unmarshalDBFile(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Class is resolved on the first call and cached in the static dbFileClass for later
        // calls.
        return (DBFile) Unmarshaller.unmarshal(((dbFileClass == null) ? (dbFileClass = classForName("wits.core.common.xmlutil.gen.DBFile")) : (dbFileClass)), reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    /**
     * Starts as an empty string, so getContent on a new object returns "" rather than null.
     */
    private String _content = "";

    /**
     * Field contentChangeListeners
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Field dbFileClass
     */
    static Class dbFileClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * unmarshalDBFile need not declare it.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex){
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
