package wits.core.uplink.adml.gen;

import java.io.Serializable;
import java.util.EventListener;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * Class Flags.
 */
public class Flags extends Content implements Serializable {


      //-------------------------------/
     //- Class/Member Variables ------/
    //-------------------------------/

    /**
     * internal content storage
     */
    private boolean _highLevel = false;

    /**
     * keeps track of state for field: _highLevel
     */
    private boolean _has_highLevel;

    /**
     * internal content storage
     */
    private boolean _usesPower = false;

    /**
     * keeps track of state for field: _usesPower
     */
    private boolean _has_usesPower;

    /**
     * internal content storage
     */
    private boolean _collectsData = false;

    /**
     * keeps track of state for field: _collectsData
     */
    private boolean _has_collectsData;

    /**
     * internal content storage
     */
    private boolean _communicates = false;

    /**
     * keeps track of state for field: _communicates
     */
    private boolean _has_communicates;

    /**
     * internal content storage
     */
    private boolean _movesIDD = false;

    /**
     * keeps track of state for field: _movesIDD
     */
    private boolean _has_movesIDD;

    /**
     * internal content storage
     */
    private boolean _movesPMA = false;

    /**
     * keeps track of state for field: _movesPMA
     */
    private boolean _has_movesPMA;

    /**
     * internal content storage
     */
    private boolean _movesHGA = false;

    /**
     * keeps track of state for field: _movesHGA
     */
    private boolean _has_movesHGA;

    /**
     * internal content storage
     */
    private boolean _movesRover = false;

    /**
     * keeps track of state for field: _movesRover
     */
    private boolean _has_movesRover;

   /**
     * EventListenerList to store ContentChangeListeners for this Content
     */
    private EventListenerList contentChangeListeners = new EventListenerList();


      //----------------/
     //- Constructors -/
    //----------------/

    public Flags() {
        // A new instance holds every flag as false and unset. Each boolean value is paired with a
        // _has_ field that records whether it was ever assigned, so marshalling writes no
        // attribute until a setter or the unmarshaller marks the flag present.
        super();
    } //-- wits.core.uplink.adml.gen.Flags()


      //-----------/
     //- Methods -/
    //-----------/


    /**
     * Register a ContentChangeListener with this Content.
     * 
     * @param contentChangeListener ContentChangeListener to register.
     */
     public void addContentChangeListener(
         ContentChangeListener contentChangeListener) {
         // Listeners are kept per instance. They receive an event only when a setter actually
         // changes a value, never from the delete methods.
         contentChangeListeners.add(contentChangeListener);
     } //-- void addContentChangeListener(ContentChangeListener) 

    /**
     * Method deleteCollectsData
     */
    public void deleteCollectsData()
    {
        // Clears only the presence flag. The stored value is kept, so getCollectsData() may still
        // return true after this call, and no change event is sent. Every delete method below
        // behaves the same way.
        this._has_collectsData= false;
    } //-- void deleteCollectsData() 

    /**
     * Method deleteCommunicates
     */
    public void deleteCommunicates()
    {
        // Presence only; the value and listeners are untouched, as in deleteCollectsData().
        this._has_communicates= false;
    } //-- void deleteCommunicates() 

    /**
     * Method deleteHighLevel
     */
    public void deleteHighLevel()
    {
        // Presence only; the value and listeners are untouched.
        this._has_highLevel= false;
    } //-- void deleteHighLevel() 

    /**
     * Method deleteMovesHGA
     */
    public void deleteMovesHGA()
    {
        this._has_movesHGA= false;
    } //-- void deleteMovesHGA() 

    /**
     * Method deleteMovesIDD
     */
    public void deleteMovesIDD()
    {
        this._has_movesIDD= false;
    } //-- void deleteMovesIDD() 

    /**
     * Method deleteMovesPMA
     */
    public void deleteMovesPMA()
    {
        this._has_movesPMA= false;
    } //-- void deleteMovesPMA() 

    /**
     * Method deleteMovesRover
     */
    public void deleteMovesRover()
    {
        this._has_movesRover= false;
    } //-- void deleteMovesRover() 

    /**
     * Method deleteUsesPower
     */
    public void deleteUsesPower()
    {
        this._has_usesPower= false;
    } //-- void deleteUsesPower() 

    /**
     * Method equals
     * @param obj
     */
    public boolean equals(java.lang.Object obj)
    {
        // Identity returns true before the superclass check, so an object equals itself whatever
        // Content.equals decides.
        if ( this == obj )
            return true;
        
        // Content's own equality must hold first. The fields below are compared only after it
        // passes.
        if (!super.equals(obj)) {
            return false;
        }
        // An argument that passed the superclass test but is not a Flags is still unequal.
        if (obj instanceof Flags) {
        
            Flags temp = (Flags)obj;
            // Value and presence are compared separately. A flag set to false and a flag never set
            // both read false, yet they make the objects unequal because their _has_ fields
            // differ. Two unset flags whose leftover values differ after a delete are also
            // unequal.
            if (this._highLevel != temp._highLevel)
                return false;
            if (this._has_highLevel != temp._has_highLevel)
                return false;
            if (this._usesPower != temp._usesPower)
                return false;
            if (this._has_usesPower != temp._has_usesPower)
                return false;
            if (this._collectsData != temp._collectsData)
                return false;
            if (this._has_collectsData != temp._has_collectsData)
                return false;
            if (this._communicates != temp._communicates)
                return false;
            if (this._has_communicates != temp._has_communicates)
                return false;
            if (this._movesIDD != temp._movesIDD)
                return false;
            if (this._has_movesIDD != temp._has_movesIDD)
                return false;
            if (this._movesPMA != temp._movesPMA)
                return false;
            if (this._has_movesPMA != temp._has_movesPMA)
                return false;
            if (this._movesHGA != temp._movesHGA)
                return false;
            if (this._has_movesHGA != temp._has_movesHGA)
                return false;
            if (this._movesRover != temp._movesRover)
                return false;
            if (this._has_movesRover != temp._has_movesRover)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'collectsData'.
     * 
     * @return the value of field 'collectsData'.
     */
    public boolean getCollectsData()
    {
        // Returns the stored value even when hasCollectsData() is false. An unset flag reads as
        // false, or as its last value after a delete; use the has method to tell the cases apart.
        return this._collectsData;
    } //-- boolean getCollectsData() 

    /**
     * Returns the value of field 'communicates'.
     * 
     * @return the value of field 'communicates'.
     */
    public boolean getCommunicates()
    {
        return this._communicates;
    } //-- boolean getCommunicates() 

    /**
     * Returns the value of field 'highLevel'.
     * 
     * @return the value of field 'highLevel'.
     */
    public boolean getHighLevel()
    {
        return this._highLevel;
    } //-- boolean getHighLevel() 

    /**
     * Returns the value of field 'movesHGA'.
     * 
     * @return the value of field 'movesHGA'.
     */
    public boolean getMovesHGA()
    {
        return this._movesHGA;
    } //-- boolean getMovesHGA() 

    /**
     * Returns the value of field 'movesIDD'.
     * 
     * @return the value of field 'movesIDD'.
     */
    public boolean getMovesIDD()
    {
        return this._movesIDD;
    } //-- boolean getMovesIDD() 

    /**
     * Returns the value of field 'movesPMA'.
     * 
     * @return the value of field 'movesPMA'.
     */
    public boolean getMovesPMA()
    {
        return this._movesPMA;
    } //-- boolean getMovesPMA() 

    /**
     * Returns the value of field 'movesRover'.
     * 
     * @return the value of field 'movesRover'.
     */
    public boolean getMovesRover()
    {
        return this._movesRover;
    } //-- boolean getMovesRover() 

    /**
     * Returns the value of field 'usesPower'.
     * 
     * @return the value of field 'usesPower'.
     */
    public boolean getUsesPower()
    {
        return this._usesPower;
    } //-- boolean getUsesPower() 

    /**
     * Method hasCollectsData
     */
    public boolean hasCollectsData()
    {
        // True after a setter or the unmarshaller assigned the flag, and false again after
        // deleteCollectsData().
        return this._has_collectsData;
    } //-- boolean hasCollectsData() 

    /**
     * Method hasCommunicates
     */
    public boolean hasCommunicates()
    {
        return this._has_communicates;
    } //-- boolean hasCommunicates() 

    /**
     * Method hasHighLevel
     */
    public boolean hasHighLevel()
    {
        return this._has_highLevel;
    } //-- boolean hasHighLevel() 

    /**
     * Method hasMovesHGA
     */
    public boolean hasMovesHGA()
    {
        return this._has_movesHGA;
    } //-- boolean hasMovesHGA() 

    /**
     * Method hasMovesIDD
     */
    public boolean hasMovesIDD()
    {
        return this._has_movesIDD;
    } //-- boolean hasMovesIDD() 

    /**
     * Method hasMovesPMA
     */
    public boolean hasMovesPMA()
    {
        return this._has_movesPMA;
    } //-- boolean hasMovesPMA() 

    /**
     * Method hasMovesRover
     */
    public boolean hasMovesRover()
    {
        return this._has_movesRover;
    } //-- boolean hasMovesRover() 

    /**
     * Method hasUsesPower
     */
    public boolean hasUsesPower()
    {
        return this._has_usesPower;
    } //-- boolean hasUsesPower() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Only ValidationException turns into false. Any other runtime exception from validation
        // propagates to the caller.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor writes the element through FlagsDescriptor. A flag whose has method returns false
        // produces no attribute.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * notify the ContentChangeListeners that the given event
     * occurred.
     * 
     * @param evt ContentChangeEvent to notify ContentChangeListeners with.
     */
     protected void notifyContentChangeListeners(ContentChangeEvent evt) {
         // Listeners are called synchronously on the setter's thread, in the order the list
         // returns them. An exception from one listener skips the rest and propagates out of the
         // setter.
         EventListener[] listeners = contentChangeListeners.getListenerList();
         for (int i = 0; i < listeners.length; i++) {
             ((ContentChangeListener)listeners[i]).contentChanged(evt);
         }
     } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    /**
     * UnRegister a ContentChangeListener with this Content.
     * 
     * @param contentChangeListener ContentChangeListener to unregister.
     * @return true if the ContentChangeListener was removed.
     */
     public boolean removeContentChangeListener(
         ContentChangeListener contentChangeListener) {
         // Returns what the list reports: true when the listener was registered and has been
         // removed.
         return contentChangeListeners.remove(contentChangeListener);
     } //-- boolean removeContentChangeListener(ContentChangeListener) 

    /**
     * Sets the value of field 'collectsData'.
     * 
     * @param collectsData the value of field 'collectsData'.
     */
    public void setCollectsData(boolean collectsData)
    {
        // An event is sent only on an actual change. Setting the same value again sends nothing
        // but still marks the flag present. For example, on a new instance setCollectsData(false)
        // fires no event yet makes hasCollectsData() true.
        if ( _collectsData != collectsData ) {
            Boolean _collectsDataOld = new Boolean(_collectsData);
            this._collectsData = collectsData;
            // Listeners run before the presence flag is set. During the first change away from the
            // default, a listener sees the new value while hasCollectsData() still returns false.
            // If a listener throws, the value stays changed and the flag stays unset.
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_collectsData",
                                       0,
                                       _collectsDataOld, new Boolean(_collectsData),
                                       -1));
        }
        // Reached whether or not the value changed.
        this._has_collectsData = true;
    } //-- void setCollectsData(boolean) 

    /**
     * Sets the value of field 'communicates'.
     * 
     * @param communicates the value of field 'communicates'.
     */
    public void setCommunicates(boolean communicates)
    {
        // Same rules as setCollectsData(): an event only on change, and presence set after the
        // listeners run.
        if ( _communicates != communicates ) {
            Boolean _communicatesOld = new Boolean(_communicates);
            this._communicates = communicates;
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_communicates",
                                       0,
                                       _communicatesOld, new Boolean(_communicates),
                                       -1));
        }
        this._has_communicates = true;
    } //-- void setCommunicates(boolean) 

    /**
     * Sets the value of field 'highLevel'.
     * 
     * @param highLevel the value of field 'highLevel'.
     */
    public void setHighLevel(boolean highLevel)
    {
        // Same rules as setCollectsData(): an event only on change, and presence set after the
        // listeners run.
        if ( _highLevel != highLevel ) {
            Boolean _highLevelOld = new Boolean(_highLevel);
            this._highLevel = highLevel;
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_highLevel",
                                       0,
                                       _highLevelOld, new Boolean(_highLevel),
                                       -1));
        }
        this._has_highLevel = true;
    } //-- void setHighLevel(boolean) 

    /**
     * Sets the value of field 'movesHGA'.
     * 
     * @param movesHGA the value of field 'movesHGA'.
     */
    public void setMovesHGA(boolean movesHGA)
    {
        // Same rules as setCollectsData(): an event only on change, and presence set after the
        // listeners run.
        if ( _movesHGA != movesHGA ) {
            Boolean _movesHGAOld = new Boolean(_movesHGA);
            this._movesHGA = movesHGA;
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_movesHGA",
                                       0,
                                       _movesHGAOld, new Boolean(_movesHGA),
                                       -1));
        }
        this._has_movesHGA = true;
    } //-- void setMovesHGA(boolean) 

    /**
     * Sets the value of field 'movesIDD'.
     * 
     * @param movesIDD the value of field 'movesIDD'.
     */
    public void setMovesIDD(boolean movesIDD)
    {
        // Same rules as setCollectsData(): an event only on change, and presence set after the
        // listeners run.
        if ( _movesIDD != movesIDD ) {
            Boolean _movesIDDOld = new Boolean(_movesIDD);
            this._movesIDD = movesIDD;
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_movesIDD",
                                       0,
                                       _movesIDDOld, new Boolean(_movesIDD),
                                       -1));
        }
        this._has_movesIDD = true;
    } //-- void setMovesIDD(boolean) 

    /**
     * Sets the value of field 'movesPMA'.
     * 
     * @param movesPMA the value of field 'movesPMA'.
     */
    public void setMovesPMA(boolean movesPMA)
    {
        if ( _movesPMA != movesPMA ) {
            Boolean _movesPMAOld = new Boolean(_movesPMA);
            this._movesPMA = movesPMA;
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_movesPMA",
                                       0,
                                       _movesPMAOld, new Boolean(_movesPMA),
                                       -1));
        }
        this._has_movesPMA = true;
    } //-- void setMovesPMA(boolean) 

    /**
     * Sets the value of field 'movesRover'.
     * 
     * @param movesRover the value of field 'movesRover'.
     */
    public void setMovesRover(boolean movesRover)
    {
        if ( _movesRover != movesRover ) {
            Boolean _movesRoverOld = new Boolean(_movesRover);
            this._movesRover = movesRover;
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_movesRover",
                                       0,
                                       _movesRoverOld, new Boolean(_movesRover),
                                       -1));
        }
        this._has_movesRover = true;
    } //-- void setMovesRover(boolean) 

    /**
     * Sets the value of field 'usesPower'.
     * 
     * @param usesPower the value of field 'usesPower'.
     */
    public void setUsesPower(boolean usesPower)
    {
        if ( _usesPower != usesPower ) {
            Boolean _usesPowerOld = new Boolean(_usesPower);
            this._usesPower = usesPower;
            notifyContentChangeListeners(
                new ContentChangeEvent(this, "_usesPower",
                                       0,
                                       _usesPowerOld, new Boolean(_usesPower),
                                       -1));
        }
        this._has_usesPower = true;
    } //-- void setUsesPower(boolean) 

    /**
     * Method unmarshalFlags
     * @param reader
     */
    public static wits.core.uplink.adml.gen.Flags unmarshalFlags(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor creates a new Flags with the no-argument constructor and fills it from the
        // attributes. Attributes missing from the input leave their flags unset and false.
        return (wits.core.uplink.adml.gen.Flags) Unmarshaller.unmarshal(wits.core.uplink.adml.gen.Flags.class, reader);
    } //-- wits.core.uplink.adml.gen.Flags unmarshalFlags(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on each call. It applies the field validators registered in
        // FlagsDescriptor.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
