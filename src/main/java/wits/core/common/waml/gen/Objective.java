package wits.core.common.waml.gen;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class Objective.
 */
public class Objective extends wits.core.common.content.Content implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Name of objective.
     */
    private java.lang.String _name;

    /**
     * Text content explaining the objective.
     */
    private java.lang.String _message;

    /**
     * A path to a sound file.
     */
    private wits.core.common.xmlutil.gen.DBFile _soundFile;

    /**
     * The location of a point.
     */
    private wits.core.common.waml.gen.Location _location;

    /**
     * State of uplink browser to be associated with this objective.
     * If there is not browser state associated with this objective
     * this field will be empty.
     */
    private wits.core.common.browser.gen.BrowserState _uplinkBrowserState;

    /**
     * State of downlink browser to be associated with this objective.
     * If there is not browser state associated with this objective
     * this field will be empty.
     */
    private wits.core.common.browser.gen.BrowserState _downlinkBrowserState;

    /**
     * List of conditions which serve to define a successful
     * completion of the objective.
     */
    private java.util.ArrayList _transitionConditionList;

    /**
     * Sound file to play when objective has been accomplished.
     */
    private wits.core.common.xmlutil.gen.DBFile _transitionSoundFile;

    /**
     * Plan that this objective belongs to.
     */
    private wits.core.common.xmlutil.gen.DBFile _plan;

    /**
     * If this value matches that of an Activity or an
     * Observation in the plan....
     */
    private java.lang.String _selectedActivityOrObservationID;

    /**
     * List of ContentChangeListeners
     *
     */
    private EventListenerList contentChangeListeners = new EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public Objective() {
        super();
        // The list is created here and never reassigned by this class, so the list methods use it
        // without a null check.
        this._transitionConditionList = new java.util.ArrayList();
    } //-- wits.core.common.waml.gen.Objective()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addContentChangeListener.
     * 
     * @param listener
     */
    public void addContentChangeListener(
            wits.core.common.content.ContentChangeListener listener) {
        
        // Listeners are held by this objective only and are not copied by equals or marshalling.
        contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Appends a transition condition to the collection.
     * 
     * @param vTransitionCondition
     */
    public void addTransitionCondition(
            final wits.core.common.waml.gen.TransitionCondition vTransitionCondition)
    throws java.lang.IndexOutOfBoundsException {
        // Null elements are accepted into the list. Only a non-null element is given this
        // objective as its parent, but the add event is sent either way.
        this._transitionConditionList.add(vTransitionCondition);

        if(vTransitionCondition != null) vTransitionCondition.setParentContent(this);

        // Appends use change type 1 with index -1, because the position is not carried in the
        // event. Inserts use 2, single removals 3, clears 4, whole replacements 5 and replacement
        // at an index 6. Plain field setters use 0.
        wits.core.common.content.ContentChangeEvent event =
                new wits.core.common.content.ContentChangeEvent(this, "_transitionCondition",
                1,
                null,vTransitionCondition, -1);
        notifyContentChangeListeners(event);

    } //-- void addTransitionCondition(wits.core.common.waml.gen.TransitionCondition) 

    /**
     * Inserts a transition condition at the given index.
     * 
     * @param index
     * @param vTransitionCondition
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addTransitionCondition(
            final int index,
            final wits.core.common.waml.gen.TransitionCondition vTransitionCondition)
    throws java.lang.IndexOutOfBoundsException {
        // The index may range from zero to the current size inclusive, where size means append.
        // Anything outside that range throws here, before the parent is set or an event is sent.
        this._transitionConditionList.add(index, vTransitionCondition);

        if(vTransitionCondition != null) vTransitionCondition.setParentContent(this);

        wits.core.common.content.ContentChangeEvent event =
                new wits.core.common.content.ContentChangeEvent(this, "_transitionCondition",
                2,
                null,vTransitionCondition, index);
        notifyContentChangeListeners(event);

    } //-- void addTransitionCondition(int, wits.core.common.waml.gen.TransitionCondition) 

    /**
     * Removes all transition conditions and detaches them from this objective.
     */
    public void clearTransitionCondition() {
        // The snapshot is taken before the children are detached and the list is emptied, because
        // listeners need the old contents as the event's old value. The array is a copy, so
        // clearing the list does not empty it.
        Object[] backup = this._transitionConditionList.toArray(new TransitionCondition[0]);

        Content child;
        // Every child is detached before the list is cleared, so none keeps pointing at this
        // objective as its parent. Null entries are skipped, and the cast requires every entry to
        // be Content.
        for(java.util.Iterator i=this._transitionConditionList.iterator(); i.hasNext();) {
            child=(Content)i.next();
            if(child!=null) child.setParentContent(null);
        }

        this._transitionConditionList.clear();

        wits.core.common.content.ContentChangeEvent event =
                new wits.core.common.content.ContentChangeEvent(this, "_transitionCondition",
                4,
                backup,null, -1);
        notifyContentChangeListeners(event);

    } //-- void clearTransitionCondition() 

    /**
     * Method enumerateTransitionCondition.
     * 
     * @return an Enumeration over all
     * wits.core.common.waml.gen.TransitionCondition elements
     */
    public java.util.Enumeration enumerateTransitionCondition()
    {
        // The enumeration walks the live list. Adding or removing conditions while enumerating
        // makes the ArrayList iterator throw ConcurrentModificationException on the next step.
        return new org.exolab.castor.util.IteratorEnumeration(
                this._transitionConditionList.iterator());
    } //-- java.util.Enumeration enumerateTransitionCondition() 

    /**
     * Method equals.
     * 
     * @param obj
     * @return true if the values of the given object are equal to
     * the values of this object.
     */
    public boolean equals(
            final java.lang.Object obj) {
        if ( this == obj )
            return true;
        
        // Anything the superclass considers different is rejected before any field here is
        // compared. Listener registrations are never compared, so two objectives with different
        // listeners can still be equal.
        if (super.equals(obj)==false)
            return false;
        
        if (obj instanceof Objective) {
        
            Objective temp = (Objective)obj;
            // Each field is compared null-aware: both null counts as equal, one null counts as
            // different, and otherwise the field's own equals decides.
            if (this._name != null) {
                if (temp._name == null) return false;
                else if(!this._name.equals(temp._name)) 
                    return false;
            }
            else if(temp._name != null)
                return false;
            if (this._message != null) {
                if (temp._message == null) return false;
                else if(!this._message.equals(temp._message)) 
                    return false;
            }
            else if(temp._message != null)
                return false;
            if (this._soundFile != null) {
                if (temp._soundFile == null) return false;
                else if(!this._soundFile.equals(
                    temp._soundFile)) 
                    return false;
            }
            else if(temp._soundFile != null)
                return false;
            if (this._location != null) {
                if (temp._location == null) return false;
                else if(!this._location.equals(temp._location)) 
                    return false;
            }
            else if(temp._location != null)
                return false;
            if (this._uplinkBrowserState != null) {
                if (temp._uplinkBrowserState == null) return false;
                else if(!this._uplinkBrowserState.equals(
                    temp._uplinkBrowserState)) 
                    return false;
            }
            else if(temp._uplinkBrowserState != null)
                return false;
            if (this._downlinkBrowserState != null) {
                if (temp._downlinkBrowserState == null) return false;
                else if(!this._downlinkBrowserState.equals(
                    temp._downlinkBrowserState)) 
                    return false;
            }
            else if(temp._downlinkBrowserState != null)
                return false;
            // List equality depends on order and uses each element's equals. The same conditions
            // in a different order make the objectives unequal.
            if (this._transitionConditionList != null) {
                if (temp._transitionConditionList == null) return false;
                else if(!this._transitionConditionList.equals(
                    temp._transitionConditionList)) 
                    return false;
            }
            else if(temp._transitionConditionList != null)
                return false;
            if (this._transitionSoundFile != null) {
                if (temp._transitionSoundFile == null) return false;
                else if(!this._transitionSoundFile.equals(
                    temp._transitionSoundFile)) 
                    return false;
            }
            else if(temp._transitionSoundFile != null)
                return false;
            if (this._plan != null) {
                if (temp._plan == null) return false;
                else if(!this._plan.equals(temp._plan)) 
                    return false;
            }
            else if(temp._plan != null)
                return false;
            if (this._selectedActivityOrObservationID != null) {
                if (temp._selectedActivityOrObservationID == null) return false;
                else if(!this._selectedActivityOrObservationID.equals(
                    temp._selectedActivityOrObservationID)) 
                    return false;
            }
            else if(temp._selectedActivityOrObservationID != null)
                return false;
            return true;
        }
        // An object that passes the superclass check but is not an Objective is never equal.
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'downlinkBrowserState'. The
     * field 'downlinkBrowserState' has the following description:
     * State of downlink browser to be associated with this
     * objective. If there is not browser state associated with
     * this objective this field will be empty.
     * 
     * @return the value of field 'DownlinkBrowserState'.
     */
    public wits.core.common.browser.gen.BrowserState getDownlinkBrowserState(
    ) {
        return this._downlinkBrowserState;
    } //-- wits.core.common.browser.gen.BrowserState getDownlinkBrowserState() 

    /**
     * Returns the value of field 'location'. The field 'location'
     * has the following description: The location of a point.
     * 
     * @return the value of field 'Location'.
     */
    public wits.core.common.waml.gen.Location getLocation(
    ) {
        return this._location;
    } //-- wits.core.common.waml.gen.Location getLocation() 

    /**
     * Returns the value of field 'message'. The field 'message'
     * has the following description: Text content explaining the
     * objective.
     * 
     * @return the value of field 'Message'.
     */
    public java.lang.String getMessage(
    ) {
        return this._message;
    } //-- java.lang.String getMessage() 

    /**
     * Returns the value of field 'name'. The field 'name' has the
     * following description: Name of objective.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName(
    ) {
        return this._name;
    } //-- java.lang.String getName() 

    /**
     * Returns the value of field 'plan'. The field 'plan' has the
     * following description: Plan that this objective belongs to.
     * 
     * @return the value of field 'Plan'.
     */
    public wits.core.common.xmlutil.gen.DBFile getPlan(
    ) {
        return this._plan;
    } //-- wits.core.common.xmlutil.gen.DBFile getPlan() 

    /**
     * Returns the value of field
     * 'selectedActivityOrObservationID'. The field
     * 'selectedActivityOrObservationID' has the following
     * description: If this value matches that of an Activity or an
     * Observation in the plan....
     * 
     * @return the value of field 'SelectedActivityOrObservationID'
     */
    public java.lang.String getSelectedActivityOrObservationID(
    ) {
        return this._selectedActivityOrObservationID;
    } //-- java.lang.String getSelectedActivityOrObservationID() 

    /**
     * Returns the value of field 'soundFile'. The field
     * 'soundFile' has the following description: A path to a sound
     * file.
     * 
     * @return the value of field 'SoundFile'.
     */
    public wits.core.common.xmlutil.gen.DBFile getSoundFile(
    ) {
        return this._soundFile;
    } //-- wits.core.common.xmlutil.gen.DBFile getSoundFile() 

    /**
     * Method getTransitionCondition.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * wits.core.common.waml.gen.TransitionCondition at the given
     * index
     */
    public wits.core.common.waml.gen.TransitionCondition getTransitionCondition(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        return (wits.core.common.waml.gen.TransitionCondition) _transitionConditionList.get(index);
    } //-- wits.core.common.waml.gen.TransitionCondition getTransitionCondition(int) 

    /**
     * Method getTransitionCondition.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public wits.core.common.waml.gen.TransitionCondition[] getTransitionCondition(
    ) {
        // The array is filled element by element from the current list. Writing into the returned
        // array does not change the objective, and an empty list gives a zero-length array.
        int size = this._transitionConditionList.size();
        wits.core.common.waml.gen.TransitionCondition[] mArray = new wits.core.common.waml.gen.TransitionCondition[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (wits.core.common.waml.gen.TransitionCondition) _transitionConditionList.get(index);
        }
        return mArray;
    } //-- wits.core.common.waml.gen.TransitionCondition[] getTransitionCondition() 

    /**
     * Method getTransitionConditionArrayList.
     * 
     * @return the backing list of transition conditions
     */
    public java.util.ArrayList getTransitionConditionArrayList(
    ) {
        // This returns the live backing list, not a copy. Changes made through it set no parent
        // links and notify no listeners.
        return this._transitionConditionList;
    } //-- java.util.ArrayList getTransitionConditionArrayList() 

    /**
     * Method getTransitionConditionCount.
     * 
     * @return the size of this collection
     */
    public int getTransitionConditionCount(
    ) {
        return this._transitionConditionList.size();
    } //-- int getTransitionConditionCount() 

    /**
     * Returns the value of field 'transitionSoundFile'. The field
     * 'transitionSoundFile' has the following description: Sound
     * file to play when objective has been accomplished.
     * 
     * @return the value of field 'TransitionSoundFile'.
     */
    public wits.core.common.xmlutil.gen.DBFile getTransitionSoundFile(
    ) {
        return this._transitionSoundFile;
    } //-- wits.core.common.xmlutil.gen.DBFile getTransitionSoundFile() 

    /**
     * Returns the value of field 'uplinkBrowserState'. The field
     * 'uplinkBrowserState' has the following description: State
     * of uplink browser to be associated with this objective. If
     * there is not browser state associated with this objective
     * this field will be empty.
     * 
     * @return the value of field 'UplinkBrowserState'.
     */
    public wits.core.common.browser.gen.BrowserState getUplinkBrowserState(
    ) {
        return this._uplinkBrowserState;
    } //-- wits.core.common.browser.gen.BrowserState getUplinkBrowserState() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // Only ValidationException is turned into false. Any other exception thrown during
        // validation still propagates to the caller.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor writes this object and its children as XML to the writer. The writer is neither
        // flushed nor closed here.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor sends the object to the handler as a stream of SAX events instead of writing
        // text.
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyContentChangeListeners.
     * 
     * @param e
     */
    protected void notifyContentChangeListeners(
            wits.core.common.content.ContentChangeEvent e) {
        // Listeners are called one after another in the order the array holds them, on the
        // caller's thread. An exception thrown by one listener stops the rest from being notified
        // and propagates out of the mutating method, after the change has already been made.
        java.util.EventListener tempListeners[] =
                contentChangeListeners.getListenerList();
        for(int i=0; i < tempListeners.length; i++)
            ((wits.core.common.content.ContentChangeListener) tempListeners[i]).contentChanged(e);
    } //-- void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent) 

    /**
     * Method removeContentChangeListener.
     * 
     * @param listener
     */
    public boolean removeContentChangeListener(
            wits.core.common.content.ContentChangeListener listener) {
        
        // Returns whatever the listener list reports for the removal. Removing a listener that was
        // never added does not throw here.
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Method removeTransitionCondition.
     * 
     * @param vTransitionCondition
     * @return true if the object was removed from the collection.
     */
    public boolean removeTransitionCondition(
            final wits.core.common.waml.gen.TransitionCondition vTransitionCondition) {
        // The index must be read before the removal, because it is gone afterwards. indexOf and
        // remove both find the first element equal to the argument, so the index sent in the event
        // is the position the removed element held. For example, removing c from [a, b, c, c]
        // reports index 2 and leaves [a, b, c].
        int index = this._transitionConditionList.indexOf(vTransitionCondition);
        boolean retval = this._transitionConditionList.remove(vTransitionCondition);

        // The parent link is cleared and listeners are told only when something was actually
        // removed. Removing an object not in the list returns false with no event. Null is
        // accepted: if the list holds a null, remove(null) succeeds and the event carries the
        // wrapped null.
        if (retval == true) {
            if(vTransitionCondition != null) vTransitionCondition.setParentContent(null);

            Object backup = Wrapper.wrap(vTransitionCondition);
            wits.core.common.content.ContentChangeEvent event =
                    new wits.core.common.content.ContentChangeEvent(this, "_transitionCondition",
                    3,
                    backup,null, index);
            notifyContentChangeListeners(event);

        }

        return retval;
    } //-- boolean removeTransitionCondition(wits.core.common.waml.gen.TransitionCondition) 

    /**
     * Sets the value of field 'downlinkBrowserState'. The field
     * 'downlinkBrowserState' has the following description: State
     * of downlink browser to be associated with this objective.
     * If there is not browser state associated with this objective
     * this field will be empty.
     * 
     * @param downlinkBrowserState the value of field
     * 'downlinkBrowserState'.
     */
    public void setDownlinkBrowserState(
            final wits.core.common.browser.gen.BrowserState downlinkBrowserState) {

        // The change check is null-aware. It passes only when the value really differs by equals,
        // so null to null and equal to equal send no event. Null to a value, and a value to null,
        // both count as changes. Every setter in this class follows the same pattern.
        if ( (this._downlinkBrowserState != null || downlinkBrowserState != null) &&         (this._downlinkBrowserState == null || !this._downlinkBrowserState.equals(downlinkBrowserState)) ) {
        
            wits.core.common.browser.gen.BrowserState oldValue = this._downlinkBrowserState;
            this._downlinkBrowserState = downlinkBrowserState;
            // The parent link is set after the field is assigned and before listeners are told, so
            // a listener already sees the new child attached. Null is stored without linking.
            if(downlinkBrowserState != null) downlinkBrowserState.setParentContent(this);

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_downlinkBrowserState",
                        0, oldValue, this._downlinkBrowserState, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setDownlinkBrowserState(wits.core.common.browser.gen.BrowserState) 

    /**
     * Sets the value of field 'location'. The field 'location' has
     * the following description: The location of a point.
     * 
     * @param location the value of field 'location'.
     */
    public void setLocation(
            final wits.core.common.waml.gen.Location location) {

        if ( (this._location != null || location != null) &&         (this._location == null || !this._location.equals(location)) ) {
        
            wits.core.common.waml.gen.Location oldValue = this._location;
            this._location = location;
            // The new location is attached to this objective before listeners are told.
            if(location != null) location.setParentContent(this);

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_location",
                        0, oldValue, this._location, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setLocation(wits.core.common.waml.gen.Location) 

    /**
     * Sets the value of field 'message'. The field 'message' has
     * the following description: Text content explaining the
     * objective.
     * 
     * @param message the value of field 'message'.
     */
    public void setMessage(
            final java.lang.String message) {

        if ( (this._message != null || message != null) &&         (this._message == null || !this._message.equals(message)) ) {
        
            java.lang.String oldValue = this._message;
            // Strings are not content, so no parent link is set. Only the change event is sent.
            this._message = message;

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_message",
                        0, oldValue, this._message, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setMessage(java.lang.String) 

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: Name of objective.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(
            final java.lang.String name) {

        if ( (this._name != null || name != null) &&         (this._name == null || !this._name.equals(name)) ) {
        
            java.lang.String oldValue = this._name;
            // Same change rule as the other setters. Setting an equal name sends no event.
            this._name = name;

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_name",
                        0, oldValue, this._name, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setName(java.lang.String) 

    /**
     * Sets the value of field 'plan'. The field 'plan' has the
     * following description: Plan that this objective belongs to.
     * 
     * @param plan the value of field 'plan'.
     */
    public void setPlan(
            final wits.core.common.xmlutil.gen.DBFile plan) {

        if ( (this._plan != null || plan != null) &&         (this._plan == null || !this._plan.equals(plan)) ) {
        
            wits.core.common.xmlutil.gen.DBFile oldValue = this._plan;
            this._plan = plan;
            // The plan file takes this objective as its parent only when non-null. Setting an
            // equal plan does nothing.
            if(plan != null) plan.setParentContent(this);

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_plan",
                        0, oldValue, this._plan, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setPlan(wits.core.common.xmlutil.gen.DBFile) 

    /**
     * Sets the value of field 'selectedActivityOrObservationID'.
     * The field 'selectedActivityOrObservationID' has the
     * following description: If this value matches that of an
     * Activity or an Observation in the plan....
     * 
     * @param selectedActivityOrObservationID the value of field
     * 'selectedActivityOrObservationID'.
     */
    public void setSelectedActivityOrObservationID(
            final java.lang.String selectedActivityOrObservationID) {

        if ( (this._selectedActivityOrObservationID != null || selectedActivityOrObservationID != null) &&         (this._selectedActivityOrObservationID == null || !this._selectedActivityOrObservationID.equals(selectedActivityOrObservationID)) ) {
        
            java.lang.String oldValue = this._selectedActivityOrObservationID;
            // Same null-aware change rule. No parent link is set because the value is a String.
            this._selectedActivityOrObservationID = selectedActivityOrObservationID;

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_selectedActivityOrObservationID",
                        0, oldValue, this._selectedActivityOrObservationID, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setSelectedActivityOrObservationID(java.lang.String) 

    /**
     * Sets the value of field 'soundFile'. The field 'soundFile'
     * has the following description: A path to a sound file.
     * 
     * @param soundFile the value of field 'soundFile'.
     */
    public void setSoundFile(
            final wits.core.common.xmlutil.gen.DBFile soundFile) {

        if ( (this._soundFile != null || soundFile != null) &&         (this._soundFile == null || !this._soundFile.equals(soundFile)) ) {
        
            wits.core.common.xmlutil.gen.DBFile oldValue = this._soundFile;
            this._soundFile = soundFile;
            // The new sound file is attached before listeners are told, so a listener can already
            // reach its parent.
            if(soundFile != null) soundFile.setParentContent(this);

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_soundFile",
                        0, oldValue, this._soundFile, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setSoundFile(wits.core.common.xmlutil.gen.DBFile) 

    /**
     * Replaces the transition condition at the given index.
     * 
     * @param index
     * @param vTransitionCondition
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setTransitionCondition(
            final int index,
            final wits.core.common.waml.gen.TransitionCondition vTransitionCondition)
    throws java.lang.IndexOutOfBoundsException {
        // ArrayList.set returns the element it displaced, and that element, passed through
        // Wrapper.wrap, becomes the event's old value. An out-of-range index throws here, before
        // any parent link is set or any event is sent, so a failed call leaves the list and the
        // listeners untouched.
        Object displaced = _transitionConditionList.set(index, vTransitionCondition);
        Object backup = Wrapper.wrap(displaced);
        if(vTransitionCondition != null) vTransitionCondition.setParentContent(this);
        
        if (!(vTransitionCondition == displaced)) {
            wits.core.common.content.ContentChangeEvent event =
                    new wits.core.common.content.ContentChangeEvent(this, "_transitionCondition",
                    6,
                    backup,vTransitionCondition, index);
            notifyContentChangeListeners(event);
        }
        
    } //-- void setTransitionCondition(int, wits.core.common.waml.gen.TransitionCondition) 

    /**
     * Replaces the whole collection with the given array.
     * 
     * @param vTransitionConditionArray
     */
    public void setTransitionCondition(
            final wits.core.common.waml.gen.TransitionCondition[] vTransitionConditionArray) {
        //-- keep the previous contents for the change event
        wits.core.common.waml.gen.TransitionCondition[] backup =
            (wits.core.common.waml.gen.TransitionCondition[]) this._transitionConditionList.toArray(new wits.core.common.waml.gen.TransitionCondition[0]);
        // The old contents are already saved in backup, so clearing first lets the new array be
        // appended in its given order. The array must not be null: its length is read only after
        // the clear.
        this._transitionConditionList.clear();
        
        for (int i = 0; i < vTransitionConditionArray.length; i++) {
            this._transitionConditionList.add(vTransitionConditionArray[i]);
            // Only non-null entries get this objective as their parent. Nulls are still stored in
            // the list.
            if(vTransitionConditionArray[i] != null) vTransitionConditionArray[i].setParentContent(this);
        }
        
        // A single replace event covers the whole swap, with the old contents as a copied array.
        // The new contents are the caller's own array, not a copy.
        wits.core.common.content.ContentChangeEvent event =
                new wits.core.common.content.ContentChangeEvent(this, "_transitionCondition",
                5,
                backup,vTransitionConditionArray, -1);
        notifyContentChangeListeners(event);
    } //-- void setTransitionCondition(wits.core.common.waml.gen.TransitionCondition[]) 

    /**
     * Sets the value of '_transitionConditionList' by copying the
     * given ArrayList.
     * 
     * @param vTransitionConditionList the ArrayList to copy.
     */
    public void setTransitionConditionArrayList(
            final java.util.ArrayList vTransitionConditionList) {

        // A null list is treated as a request to empty the collection, which sends a clear event
        // rather than a replace event. Otherwise the list is copied into an array first, so later
        // changes to the caller's list do not reach this objective. For example, a three-element
        // list becomes a three-element array and one replace event. An element that is not a
        // TransitionCondition makes toArray throw before anything here changes.
        if(vTransitionConditionList == null) clearTransitionCondition();
        else setTransitionCondition((TransitionCondition[])vTransitionConditionList.toArray(new TransitionCondition[vTransitionConditionList.size()]));
    } //-- void setTransitionConditionArrayList(java.util.ArrayList) 

    /**
     * Sets the value of field 'transitionSoundFile'. The field
     * 'transitionSoundFile' has the following description: Sound
     * file to play when objective has been accomplished.
     * 
     * @param transitionSoundFile the value of field
     * 'transitionSoundFile'.
     */
    public void setTransitionSoundFile(
            final wits.core.common.xmlutil.gen.DBFile transitionSoundFile) {

        if ( (this._transitionSoundFile != null || transitionSoundFile != null) &&         (this._transitionSoundFile == null || !this._transitionSoundFile.equals(transitionSoundFile)) ) {
        
            wits.core.common.xmlutil.gen.DBFile oldValue = this._transitionSoundFile;
            this._transitionSoundFile = transitionSoundFile;
            // The transition sound file is linked to this objective before the change event is
            // sent.
            if(transitionSoundFile != null) transitionSoundFile.setParentContent(this);

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_transitionSoundFile",
                        0, oldValue, this._transitionSoundFile, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setTransitionSoundFile(wits.core.common.xmlutil.gen.DBFile) 

    /**
     * Sets the value of field 'uplinkBrowserState'. The field
     * 'uplinkBrowserState' has the following description: State
     * of uplink browser to be associated with this objective. If
     * there is not browser state associated with this objective
     * this field will be empty.
     * 
     * @param uplinkBrowserState the value of field
     * 'uplinkBrowserState'.
     */
    public void setUplinkBrowserState(
            final wits.core.common.browser.gen.BrowserState uplinkBrowserState) {

        if ( (this._uplinkBrowserState != null || uplinkBrowserState != null) &&         (this._uplinkBrowserState == null || !this._uplinkBrowserState.equals(uplinkBrowserState)) ) {
        
            wits.core.common.browser.gen.BrowserState oldValue = this._uplinkBrowserState;
            this._uplinkBrowserState = uplinkBrowserState;
            // The uplink state is linked before the change event, matching the downlink setter.
            if(uplinkBrowserState != null) uplinkBrowserState.setParentContent(this);

            ContentChangeEvent event =
                    new ContentChangeEvent(this, "_uplinkBrowserState",
                        0, oldValue, this._uplinkBrowserState, -1);
            notifyContentChangeListeners(event);
        }
    } //-- void setUplinkBrowserState(wits.core.common.browser.gen.BrowserState) 

    /**
     * Method unmarshalObjective.
     * 
     * @param reader
     * @return the unmarshaled wits.core.common.waml.gen.Objective
     */
    public static wits.core.common.waml.gen.Objective unmarshalObjective(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds a new Objective from the XML. Listeners registered on other objectives are
        // not carried over to it.
        return (wits.core.common.waml.gen.Objective) Unmarshaller.unmarshal(wits.core.common.waml.gen.Objective.class, reader);
    } //-- wits.core.common.waml.gen.Objective unmarshalObjective(java.io.Reader) 

    /**
     * Method validate.
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        // Castor checks this object against the constraints in its class descriptor and throws
        // ValidationException on the first violation.
        validator.validate(this);
    } //-- void validate() 

}
