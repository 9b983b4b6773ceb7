package wits.core.common.waml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class TransitionCondition: a condition that defines the successful completion of an Objective.
 */
public class TransitionCondition extends Content implements java.io.Serializable
{

    private static final String cvsid = "$Id: TransitionCondition.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * When the condition is checked.
     */
    private wits.core.common.waml.gen.types.TransitionConditionTypeType _type;

    /**
     * The condition.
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
     * Method equals: true if the given object is a TransitionCondition with equal values.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof TransitionCondition))
            return false;
        TransitionCondition temp = (TransitionCondition) obj;
        if (this._type == null ? temp._type != null : !this._type.equals(temp._type))
            return false;
        if (this._content == null ? temp._content != null : !this._content.equals(temp._content))
            return false;
        return true;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'type'.
     */
    public wits.core.common.waml.gen.types.TransitionConditionTypeType getType()
    {
        return this._type;
    } //-- wits.core.common.waml.gen.types.TransitionConditionTypeType getType() 

    /**
     * Sets the value of field 'type'.
     */
    public void setType(wits.core.common.waml.gen.types.TransitionConditionTypeType type)
    {
        wits.core.common.waml.gen.types.TransitionConditionTypeType old = this._type;
        this._type = type;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_type", 0, old, type, -1));
    } //-- void setType(wits.core.common.waml.gen.types.TransitionConditionTypeType) 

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
