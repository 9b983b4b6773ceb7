package wits.core.common.browser.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class ViewGridChangeEvent: one change of the panes of a ViewGrid, kept in its Tab so that the change can be replayed.
 */
public class ViewGridChangeEvent extends Content implements java.io.Serializable
{

    private static final String cvsid = "$Id: ViewGridChangeEvent.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * The kind of change.
     */
    private wits.core.common.browser.gen.types.ViewGridChangeEventOperationTypeType _operationType;

    /**
     * The row of the pane changed.
     */
    private int _row;

    /**
     * The column of the pane changed.
     */
    private int _column;

    /**
     * The side of the pane at which a pane is added or moved.
     */
    private int _side;

    /**
     * The id of the ViewState of the pane added, moved or replaced.
     */
    private java.lang.String _viewStateId;

    /**
     * Whether a removed pane is deselected if it was selected.
     */
    private boolean _deselectIfSelected;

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
     * Method equals: true if the given object is a ViewGridChangeEvent with equal values.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof ViewGridChangeEvent))
            return false;
        ViewGridChangeEvent temp = (ViewGridChangeEvent) obj;
        if (this._operationType == null ? temp._operationType != null : !this._operationType.equals(temp._operationType))
            return false;
        if (this._row != temp._row)
            return false;
        if (this._column != temp._column)
            return false;
        if (this._side != temp._side)
            return false;
        if (this._viewStateId == null ? temp._viewStateId != null : !this._viewStateId.equals(temp._viewStateId))
            return false;
        if (this._deselectIfSelected != temp._deselectIfSelected)
            return false;
        return true;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'operationType'.
     */
    public wits.core.common.browser.gen.types.ViewGridChangeEventOperationTypeType getOperationType()
    {
        return this._operationType;
    } //-- wits.core.common.browser.gen.types.ViewGridChangeEventOperationTypeType getOperationType() 

    /**
     * Sets the value of field 'operationType'.
     */
    public void setOperationType(wits.core.common.browser.gen.types.ViewGridChangeEventOperationTypeType operationType)
    {
        wits.core.common.browser.gen.types.ViewGridChangeEventOperationTypeType old = this._operationType;
        this._operationType = operationType;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_operationType", 0, old, operationType, -1));
    } //-- void setOperationType(wits.core.common.browser.gen.types.ViewGridChangeEventOperationTypeType) 

    /**
     * Returns the value of field 'row'.
     */
    public int getRow()
    {
        return this._row;
    } //-- int getRow() 

    /**
     * Sets the value of field 'row'.
     */
    public void setRow(int row)
    {
        int old = this._row;
        this._row = row;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_row", 0, new Integer(old), new Integer(row), -1));
    } //-- void setRow(int) 

    /**
     * Returns the value of field 'column'.
     */
    public int getColumn()
    {
        return this._column;
    } //-- int getColumn() 

    /**
     * Sets the value of field 'column'.
     */
    public void setColumn(int column)
    {
        int old = this._column;
        this._column = column;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_column", 0, new Integer(old), new Integer(column), -1));
    } //-- void setColumn(int) 

    /**
     * Returns the value of field 'side'.
     */
    public int getSide()
    {
        return this._side;
    } //-- int getSide() 

    /**
     * Sets the value of field 'side'.
     */
    public void setSide(int side)
    {
        int old = this._side;
        this._side = side;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_side", 0, new Integer(old), new Integer(side), -1));
    } //-- void setSide(int) 

    /**
     * Returns the value of field 'viewStateId'.
     */
    public java.lang.String getViewStateId()
    {
        return this._viewStateId;
    } //-- java.lang.String getViewStateId() 

    /**
     * Sets the value of field 'viewStateId'.
     */
    public void setViewStateId(java.lang.String viewStateId)
    {
        java.lang.String old = this._viewStateId;
        this._viewStateId = viewStateId;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_viewStateId", 0, old, viewStateId, -1));
    } //-- void setViewStateId(java.lang.String) 

    /**
     * Returns the value of field 'deselectIfSelected'.
     */
    public boolean getDeselectIfSelected()
    {
        return this._deselectIfSelected;
    } //-- boolean getDeselectIfSelected() 

    /**
     * Sets the value of field 'deselectIfSelected'.
     */
    public void setDeselectIfSelected(boolean deselectIfSelected)
    {
        boolean old = this._deselectIfSelected;
        this._deselectIfSelected = deselectIfSelected;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_deselectIfSelected", 0, new Boolean(old), new Boolean(deselectIfSelected), -1));
    } //-- void setDeselectIfSelected(boolean) 

}
