package wits.core.common.waml.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class WAML: a Conductor script: a named, described sequence of Objectives with a thumbnail picture.
 */
public class WAML extends Content implements java.io.Serializable
{

    private static final String cvsid = "$Id: WAML.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * The name of the script.
     */
    private java.lang.String _name;

    /**
     * What the script is about.
     */
    private java.lang.String _description;

    /**
     * The picture shown for the script.
     */
    private wits.core.common.xmlutil.gen.DBFile _thumbnail;

    /**
     * The objectives, in order.
     */
    private java.util.ArrayList _objectiveList = new java.util.ArrayList();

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
     * Method equals: true if the given object is a WAML with equal values.
     */
    public boolean equals(java.lang.Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof WAML))
            return false;
        WAML temp = (WAML) obj;
        if (this._name == null ? temp._name != null : !this._name.equals(temp._name))
            return false;
        if (this._description == null ? temp._description != null : !this._description.equals(temp._description))
            return false;
        if (this._thumbnail == null ? temp._thumbnail != null : !this._thumbnail.equals(temp._thumbnail))
            return false;
        if (!this._objectiveList.equals(temp._objectiveList))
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
     * Returns the value of field 'description'.
     */
    public java.lang.String getDescription()
    {
        return this._description;
    } //-- java.lang.String getDescription() 

    /**
     * Sets the value of field 'description'.
     */
    public void setDescription(java.lang.String description)
    {
        java.lang.String old = this._description;
        this._description = description;
        notifyContentChangeListeners(new ContentChangeEvent(this, "_description", 0, old, description, -1));
    } //-- void setDescription(java.lang.String) 

    /**
     * Returns the value of field 'thumbnail'.
     */
    public wits.core.common.xmlutil.gen.DBFile getThumbnail()
    {
        return this._thumbnail;
    } //-- wits.core.common.xmlutil.gen.DBFile getThumbnail() 

    /**
     * Sets the value of field 'thumbnail'.
     */
    public void setThumbnail(wits.core.common.xmlutil.gen.DBFile thumbnail)
    {
        wits.core.common.xmlutil.gen.DBFile old = this._thumbnail;
        this._thumbnail = thumbnail;
        if (thumbnail != null)
            thumbnail.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_thumbnail", 0, old, thumbnail, -1));
    } //-- void setThumbnail(wits.core.common.xmlutil.gen.DBFile) 

    /**
     * Appends a objective to the list.
     */
    public void addObjective(wits.core.common.waml.gen.Objective vObjective)
    {
        _objectiveList.add(vObjective);
        if (vObjective != null)
            vObjective.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_objective", 1, null, vObjective, -1));
    } //-- void addObjective(wits.core.common.waml.gen.Objective) 

    /**
     * Inserts a objective at the given index.
     */
    public void addObjective(int index, wits.core.common.waml.gen.Objective vObjective)
        throws java.lang.IndexOutOfBoundsException
    {
        _objectiveList.add(index, vObjective);
        if (vObjective != null)
            vObjective.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_objective", 2, null, vObjective, index));
    } //-- void addObjective(int, wits.core.common.waml.gen.Objective) 

    /**
     * Removes all objective elements.
     */
    public void clearObjective()
    {
        Object[] backup = _objectiveList.toArray(new wits.core.common.waml.gen.Objective[0]);
        for (int i = 0; i < backup.length; i++)
            if (backup[i] != null)
                ((Content) backup[i]).setParentContent(null);
        _objectiveList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_objective", 4, backup, null, -1));
    } //-- void clearObjective() 

    public java.util.Enumeration enumerateObjective()
    {
        return java.util.Collections.enumeration(_objectiveList);
    } //-- java.util.Enumeration enumerateObjective() 

    /**
     * Returns the objective at the given index, or null if there is none.
     */
    public wits.core.common.waml.gen.Objective getObjective(int index)
    {
        if (index < 0 || index >= _objectiveList.size())
            return null;
        return (wits.core.common.waml.gen.Objective) _objectiveList.get(index);
    } //-- wits.core.common.waml.gen.Objective getObjective(int) 

    public wits.core.common.waml.gen.Objective[] getObjective()
    {
        return (wits.core.common.waml.gen.Objective[]) _objectiveList.toArray(new wits.core.common.waml.gen.Objective[_objectiveList.size()]);
    } //-- wits.core.common.waml.gen.Objective[] getObjective() 

    public int getObjectiveCount()
    {
        return _objectiveList.size();
    } //-- int getObjectiveCount() 

    public boolean removeObjective(wits.core.common.waml.gen.Objective vObjective)
    {
        int oldIndex = _objectiveList.indexOf(vObjective);
        boolean removed = _objectiveList.remove(vObjective);
        if (removed) {
            if (vObjective != null)
                vObjective.setParentContent(null);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_objective", 3, Wrapper.wrap(vObjective), null, oldIndex));
        }
        return removed;
    } //-- boolean removeObjective(wits.core.common.waml.gen.Objective) 

    public void setObjective(int index, wits.core.common.waml.gen.Objective vObjective)
        throws java.lang.IndexOutOfBoundsException
    {
        Object old = _objectiveList.set(index, vObjective);
        if (old != null)
            ((Content) old).setParentContent(null);
        if (vObjective != null)
            vObjective.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_objective", 0, old, vObjective, index));
    } //-- void setObjective(int, wits.core.common.waml.gen.Objective) 

    public void setObjective(wits.core.common.waml.gen.Objective[] vObjectiveArray)
    {
        clearObjective();
        for (int i = 0; i < vObjectiveArray.length; i++)
            addObjective(vObjectiveArray[i]);
    } //-- void setObjective(wits.core.common.waml.gen.Objective[]) 

}
