package wits.core.common.view.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Parameter: a named parameter of an Operation, its value held as text.
 */
public class Parameter extends Content implements java.io.Serializable
{

    private static final String cvsid = "$Id: Parameter.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * The name of the parameter.
     */
    private java.lang.String _name;

    /**
     * The value of the parameter.
     */
    private java.lang.String _content;

    private EventListenerList contentChangeListeners = new EventListenerList();

      //-----------/
     //- Methods -/
    //-----------/

    public void addContentChangeListener(ContentChangeListener listener)
    {
        contentChangeListeners.add(listener);
    }

    public boolean removeContentChangeListener(ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event)
    {
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)
            ((ContentChangeListener) listeners[i]).contentChanged(event);
    }

    /**
     * Method equals: true if the given object is a Parameter with equal values.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Parameter))
            return false;
        Parameter temp = (Parameter) obj;
        if (this._name == null ? temp._name != null : !this._name.equals(temp._name))
            return false;
        if (this._content == null ? temp._content != null : !this._content.equals(temp._content))
            return false;
        return true;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'name'.
     */
    public java.lang.String getName()
    {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Sets the value of field 'name'.
     */
    public void setName(java.lang.String name)
    {
        java.lang.String old = this._name;
        this._name = name;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_name", 0, old, name, -1));
    } //-- void setName(java.lang.String) 

    /**
     * Returns the value of field 'content'.
     */
    public java.lang.String getContent()
    {
        return this._content;
    } //-- java.lang.String getContent() 

    /**
     * Sets the value of field 'content'.
     */
    public void setContent(java.lang.String content)
    {
        java.lang.String old = this._content;
        this._content = content;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 0, old, content, -1));
    } //-- void setContent(java.lang.String) 

}
