package wits.core.downlink.wdml.gen;

import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;

/**
 * The optional O, R and E part of a CAHVORE camera model, beside its CAHVVectors. No reader of
 * the data states uses its values, so it carries none of its own.
 */
public class OREVectors extends wits.core.common.content.Content
implements java.io.Serializable
{

    /**
     * Field contentChangeListeners
     */
    private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();

    public OREVectors()
    {
        super();
    } //-- wits.core.downlink.wdml.gen.OREVectors()

    public void addContentChangeListener(ContentChangeListener listener)
    {
        contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(ContentChangeListener) 

    public boolean equals(java.lang.Object obj)
    {
        if ( this == obj )
            return true;
        return super.equals(obj) && obj instanceof OREVectors;
    } //-- boolean equals(java.lang.Object) 

    protected void notifyContentChangeListeners(ContentChangeEvent event)
    {
        java.util.EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++)  {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    public boolean removeContentChangeListener(ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

}
