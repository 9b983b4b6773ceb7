package wits.core.uplink.wsml.gen;

/**
 * Class for a set of parameters describing an operating session.
 * 
**/
public class Session extends wits.core.common.content.Content
implements java.io.Serializable
{


   //--------------------------/
   //- Class/Member Variables -/
   //--------------------------/

   /**
     * Session id.
    */
   private java.lang.String _id;

   /**
     * Session name.
    */
   private java.lang.String _name;

   /**
     * Settings of this session.
    */
   private wits.core.common.xmlutil.gen.SettingMap _settings;

   /**
     * List of objects listening for changes to this object.
    */
   private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();


	//-----------/
	//- Methods -/
	//-----------/


   /**
     * Adds an object to list of those that will be notified when an
     * attribute in this object is modified.
     * 
     * @param object the object to be added
    */
    public void addContentChangeListener(wits.core.common.content.ContentChangeListener object) {
      contentChangeListeners.add(object);
    } //-- addContentChangeListener(wits.core.common.content.ContentChangeListener)


   /**
     * Does a deep compare of all elements in this object to see if
     * there are differences.
     * 
     * @param object
     * 
     * @return Whether the objects are identical or not
    */
    public boolean equals(java.lang.Object object) {
   	 
   	// The same instance returns early. Otherwise the Content part must match before the session
   	// fields are compared.
   	if (this == object) return true; //first check to see if they are both the same object
   	if (!super.equals(object)) return false;
   	
      if ( object instanceof Session) {
        
         Session temp = (Session)object;
        // Each field is compared null-safely: two nulls are equal, while null and non-null are
        // not.
        if (this._id != null) {
            if (temp._id == null) return false;
            else if(!(this._id.equals(temp._id))) 
                return false;
        }
        else if (temp._id != null)
            return false;
        if (this._name != null) {
            if (temp._name == null) return false;
            else if(!(this._name.equals(temp._name))) 
                return false;
        }
        else if (temp._name != null)
            return false;
        if (this._settings != null) {
            if (temp._settings == null) return false;
            else if(!(this._settings.equals(temp._settings))) 
                return false;
        }
        else if (temp._settings != null)
            return false;
        return true;
      }
      // A non-Session that passes super.equals is still unequal.
      return false;
    } //-- equals(java.lang.Object)


   /**
     * Returns the id of this session.
     * 
     * @return the id of this session
     * 
    */
    public java.lang.String getId() {
      return this._id;
    } //-- getId() 


	/**
	 * Gets the name of this Object.
     * Also see {@link #_name}
	**/
	public java.lang.String getName()
      {
        return this._name;
    }


	/**
	 * Gets required settings.
     * Also see {@link #_settings}
	**/
	public wits.core.common.xmlutil.gen.SettingMap getSettings()
      {
        return this._settings;
    }


   /**
     * Checks to see if this object is valid according to the schema.
     * 
     * @return A boolean that is true if the object is valid, otherwise
     * false.
    */
    public boolean isValid() {
      // A validation failure becomes false; the exception and its message are discarded.
      try {
         validate();
      }
      catch (org.exolab.castor.xml.ValidationException vex) {
         return false;
      }
      return true;
    } //-- isValid()


   /**
     * Prints the Content object to the given writer.
     * 
     * @param writer
    */
    public void marshal(java.io.Writer writer) 
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
      
      org.exolab.castor.xml.Marshaller.marshal(this, writer);
    } //-- marshal(java.io.Writer) 


   /**
     * Print the Content object via a SAX2 ContentHandler.
     * 
     * @param handler contenthandler
    */
    public void marshal(org.xml.sax.ContentHandler handler) 
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
      
      org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- marshal(org.xml.sax.ContentHandler) 


   /**
    * Listeners run synchronously in list order; an exception in one stops the rest.
    */
   protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent contentChangeEvent) {
      java.util.EventListener[] listeners = contentChangeListeners.getListenerList();
      for (int i = 0; i < listeners.length; i++) {
         ((wits.core.common.content.ContentChangeListener)listeners[i]).contentChanged(contentChangeEvent);
      }
   }

   public boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener object) {
      return contentChangeListeners.remove(object);
    } //-- removeContentChangeListener(wits.core.common.content.ContentChangeListener)


	/**
	 * Sets the id of this session and notifies listeners.
    */
	public void setId(java.lang.String id)
      {
        // This compares references, so an equal but distinct String still fires an event; setName
        // and setSettings compare with equals instead.
        if (this._id != id) {
            java.lang.String oldValue = this._id;
            this._id=id;
            notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
                "_id",
                0,
                oldValue,
                _id,
                -1));
        }
    }

	/**
	 * Sets the name of this object and notifies listeners.
     * Also see {@link #_name}
	**/
	public void setName(java.lang.String value)
      {
        // No event is fired when the value is unchanged, including when both are null.
        if ((_name == value) || ((_name != null && value != null) && _name.equals(value)))
            return;
        java.lang.String oldValue = _name;
        _name = value;
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
          "_name",
          0,
          oldValue,
          _name,
          -1));
    }

	/**
	 * Sets required settings and notifies listeners.
     * Also see {@link #_settings}
	**/
	public void setSettings(wits.core.common.xmlutil.gen.SettingMap value)
      {
        if ((_settings == value) || ((_settings != null && value != null) && _settings.equals(value)))
            return;
        wits.core.common.xmlutil.gen.SettingMap oldValue = _settings;
        _settings = value;
         // The parent link is set before listeners are notified, so they see the new map attached.
         // A null map gets no parent.
         if (value != null) {
            _settings.setParentContent(this);
        }
        // JSession.contentChanged recognises this event by its element name "_settings", so the
        // two names must stay in step.
        notifyContentChangeListeners(new wits.core.common.content.ContentChangeEvent(this,
          "_settings",
          0,
          oldValue,
          _settings,
          -1));
        
    }

   /**
     * Method unmarshalSession
     * 
     * @param reader
     * 
     * @return the unmarshalled Session object.
     * 
    */
    public static wits.core.uplink.wsml.gen.Session unmarshalSession(java.io.Reader reader) 
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
      // Castor builds the object through SessionDescriptor's handlers, so the setters run and fire
      // change events during unmarshalling.
      return (wits.core.uplink.wsml.gen.Session) org.exolab.castor.xml.Unmarshaller.unmarshal(wits.core.uplink.wsml.gen.Session.class, reader);
    } //-- wits.core.uplink.wsml.gen.Session unmarshalSession(java.io.Reader) 

   /**
     * Method validate
    */
    public void validate()
    throws org.exolab.castor.xml.ValidationException {
      // Castor's Validator checks the descriptor rules, such as the required id, name and
      // settings.
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
    } //-- void validate() 

}
