package wits.core.common.view.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class RenderedImageEquations: the equations that compute the red, green and blue channels of a rendered image from its bands.
 */
public class RenderedImageEquations extends Content implements java.io.Serializable
{

    private static final String cvsid = "$Id: RenderedImageEquations.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * The equation of the red channel.
     */
    private java.lang.String _redChannelEquation;

    /**
     * The equation of the green channel.
     */
    private java.lang.String _greenChannelEquation;

    /**
     * The equation of the blue channel.
     */
    private java.lang.String _blueChannelEquation;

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
     * Method equals: true if the given object is a RenderedImageEquations with equal values.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof RenderedImageEquations))
            return false;
        RenderedImageEquations temp = (RenderedImageEquations) obj;
        if (this._redChannelEquation == null ? temp._redChannelEquation != null : !this._redChannelEquation.equals(temp._redChannelEquation))
            return false;
        if (this._greenChannelEquation == null ? temp._greenChannelEquation != null : !this._greenChannelEquation.equals(temp._greenChannelEquation))
            return false;
        if (this._blueChannelEquation == null ? temp._blueChannelEquation != null : !this._blueChannelEquation.equals(temp._blueChannelEquation))
            return false;
        return true;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'redChannelEquation'.
     */
    public java.lang.String getRedChannelEquation()
    {
        return this._redChannelEquation;
    } //-- java.lang.String getRedChannelEquation() 

    /**
     * Sets the value of field 'redChannelEquation'.
     */
    public void setRedChannelEquation(java.lang.String redChannelEquation)
    {
        java.lang.String old = this._redChannelEquation;
        this._redChannelEquation = redChannelEquation;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_redChannelEquation", 0, old, redChannelEquation, -1));
    } //-- void setRedChannelEquation(java.lang.String) 

    /**
     * Returns the value of field 'greenChannelEquation'.
     */
    public java.lang.String getGreenChannelEquation()
    {
        return this._greenChannelEquation;
    } //-- java.lang.String getGreenChannelEquation() 

    /**
     * Sets the value of field 'greenChannelEquation'.
     */
    public void setGreenChannelEquation(java.lang.String greenChannelEquation)
    {
        java.lang.String old = this._greenChannelEquation;
        this._greenChannelEquation = greenChannelEquation;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_greenChannelEquation", 0, old, greenChannelEquation, -1));
    } //-- void setGreenChannelEquation(java.lang.String) 

    /**
     * Returns the value of field 'blueChannelEquation'.
     */
    public java.lang.String getBlueChannelEquation()
    {
        return this._blueChannelEquation;
    } //-- java.lang.String getBlueChannelEquation() 

    /**
     * Sets the value of field 'blueChannelEquation'.
     */
    public void setBlueChannelEquation(java.lang.String blueChannelEquation)
    {
        java.lang.String old = this._blueChannelEquation;
        this._blueChannelEquation = blueChannelEquation;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_blueChannelEquation", 0, old, blueChannelEquation, -1));
    } //-- void setBlueChannelEquation(java.lang.String) 

}
