package wits.core.common.view.gen;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.xmlutil.gen.DBFile;

/**
 * キャンパス画像の設定を保持
 * 
 * 
 */
public class ViewStateWithoutOverlays extends Content implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public ViewStateWithoutOverlays() {
        super();
    } //-- wits.core.common.view.gen.ViewStateWithoutOverlays()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addContentChangeListener
     * 
     * @param listener
     */
    public void addContentChangeListener(final wits.core.common.content.ContentChangeListener listener)
    {
        // Listeners are held per instance. equals does not compare them.
        this.contentChangeListeners.add(listener);
    } //-- void addContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(final java.lang.Object obj)
    {
        if ( this == obj )
            return true;

        if ( ! super.equals(obj) )
            return false;

        // Six fields are compared. For each one, null equals only null.
        if (obj instanceof ViewStateWithoutOverlays) {

            ViewStateWithoutOverlays temp = (ViewStateWithoutOverlays)obj;
            if (this._viewType != null) {
                if (temp._viewType == null) return false;
                else if (!(this._viewType.equals(temp._viewType))) 
                    return false;
            }
            else if (temp._viewType != null)
                return false;
            if (this._viewName != null) {
                if (temp._viewName == null) return false;
                else if (!(this._viewName.equals(temp._viewName))) 
                    return false;
            }
            else if (temp._viewName != null)
                return false;
            if (this._contentFile != null) {
                if (temp._contentFile == null) return false;
                else if (!(this._contentFile.equals(temp._contentFile))) 
                    return false;
            }
            else if (temp._contentFile != null)
                return false;
            if (this._settings != null) {
                if (temp._settings == null) return false;
                else if (!(this._settings.equals(temp._settings))) 
                    return false;
            }
            else if (temp._settings != null)
                return false;
            if (this._operationHistory != null) {
                if (temp._operationHistory == null) return false;
                else if (!(this._operationHistory.equals(temp._operationHistory))) 
                    return false;
            }
            else if (temp._operationHistory != null)
                return false;
            if (this._renderedImageEquations != null) {
                if (temp._renderedImageEquations == null) return false;
                else if (!(this._renderedImageEquations.equals(temp._renderedImageEquations))) 
                    return false;
            }
            else if (temp._renderedImageEquations != null)
                return false;


            return true;
        }
        return false;
    } //-- boolean equals(java.lang.Object) 

    /**
     * Returns the value of field 'contentFile'.
     * 
     * @return the value of field 'contentFile'.
     */
    public wits.core.common.xmlutil.gen.DBFile getContentFile()
    {
        return this._contentFile;
    } //-- wits.core.common.xmlutil.gen.DBFile getContentFile() 

    /**
     * Returns the value of field 'operationHistory'.
     * 
     * @return the value of field 'operationHistory'.
     */
    public wits.core.common.view.gen.OperationHistory getOperationHistory()
    {
        return this._operationHistory;
    } //-- wits.core.common.view.gen.OperationHistory getOperationHistory() 

    /**
     * Returns the value of field 'renderedImageEquations'.
     * 
     * @return the value of field 'renderedImageEquations'.
     */
    public wits.core.common.view.gen.RenderedImageEquations getRenderedImageEquations()
    {
        return this._renderedImageEquations;
    } //-- wits.core.common.view.gen.RenderedImageEquations getRenderedImageEquations() 

    /**
     * Returns the value of field 'settings'.
     * 
     * @return the value of field 'settings'.
     */
    public wits.core.common.xmlutil.gen.SettingMap getSettings()
    {
        return this._settings;
    } //-- wits.core.common.xmlutil.gen.SettingMap getSettings() 

    /**
     * Returns the value of field 'viewName'.
     * 
     * @return the value of field 'viewName'.
     */
    public java.lang.String getViewName()
    {
        return this._viewName;
    } //-- java.lang.String getViewName() 

    /**
     * Returns the value of field 'viewType'.
     * 
     * @return the value of field 'viewType'.
     */
    public java.lang.String getViewType()
    {
        return this._viewType;
    } //-- java.lang.String getViewType() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        try {
            // Only ValidationException is turned into false. Any other exception passes through to
            // the caller.
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {

        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {

        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method notifyContentChangeListeners
     * 
     * @param event
     */
    protected void notifyContentChangeListeners(final ContentChangeEvent event)
    {
        // Listeners are called in list order on the calling thread. An exception from one listener
        // stops the remaining ones from being told.
        Object[] listeners = contentChangeListeners.getListenerList();

        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    /**
     * Method removeContentChangeListener
     * 
     * @param listener
     */
    public boolean removeContentChangeListener(final wits.core.common.content.ContentChangeListener listener)
    {
        return contentChangeListeners.remove(listener);
    } //-- boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener) 

    /**
     * Sets the value of field 'contentFile'.
     * 
     * @param contentFile the value of field 'contentFile'.
     */
    public void setContentFile(final wits.core.common.xmlutil.gen.DBFile contentFile)
    {
        // The setter acts only on a real change. Null to null, or a value equal to the current
        // one, does nothing, and the passed object is then neither stored nor parented. For
        // example, going from null to file F stores F, makes this object its parent and sends one
        // event with old null and new F.
        if ((this._contentFile != null || contentFile != null) && (this._contentFile == null || !(this._contentFile.equals(contentFile))))
        {
            wits.core.common.xmlutil.gen.DBFile oldContent =  this._contentFile;
            this._contentFile = contentFile;

            if (contentFile != null) {
                // The new value is parented before listeners run, so they already see the link.
                contentFile.setParentContent(this);
            }

            // Code 0 marks a single-field change. The index is -1 because the field is not a list.
            notifyContentChangeListeners(new ContentChangeEvent(this, "_contentFile", 0, oldContent, this._contentFile, -1));
        }
    } //-- void setContentFile(wits.core.common.xmlutil.gen.DBFile) 

    /**
     * Sets the value of field 'operationHistory'.
     * 
     * @param operationHistory the value of field 'operationHistory'
     */
    public void setOperationHistory(final wits.core.common.view.gen.OperationHistory operationHistory)
    {
        // Same change rule as setContentFile: no event when the value stays null or stays equal.
        if ((this._operationHistory != null || operationHistory != null) && (this._operationHistory == null || !(this._operationHistory.equals(operationHistory))))
     {
            wits.core.common.view.gen.OperationHistory oldContent =  this._operationHistory;
            this._operationHistory = operationHistory;

            if (operationHistory != null) {
                operationHistory.setParentContent(this);
            }

            notifyContentChangeListeners(new ContentChangeEvent(this, "_operationHistory", 0, oldContent, this._operationHistory, -1));
        }
    } //-- void setOperationHistory(wits.core.common.view.gen.OperationHistory) 

    /**
     * Sets the value of field 'renderedImageEquations'.
     * 
     * @param renderedImageEquations the value of field
     * 'renderedImageEquations'.
     */
    public void setRenderedImageEquations(final wits.core.common.view.gen.RenderedImageEquations renderedImageEquations)
    {
        // Same change rule as setContentFile: no event when the value stays null or stays equal.
        if ((this._renderedImageEquations != null || renderedImageEquations != null) && (this._renderedImageEquations == null || !(this._renderedImageEquations.equals(renderedImageEquations))))
     {
            wits.core.common.view.gen.RenderedImageEquations oldContent =  this._renderedImageEquations;
            this._renderedImageEquations = renderedImageEquations;

            if (renderedImageEquations != null) {
                renderedImageEquations.setParentContent(this);
            }

            notifyContentChangeListeners(new ContentChangeEvent(this, "_renderedImageEquations", 0, oldContent, this._renderedImageEquations, -1));
        }
    } //-- void setRenderedImageEquations(wits.core.common.view.gen.RenderedImageEquations) 

    /**
     * Sets the value of field 'settings'.
     * 
     * @param settings the value of field 'settings'.
     */
    public void setSettings(final wits.core.common.xmlutil.gen.SettingMap settings)
    {
        // Same change rule as setContentFile: no event when the value stays null or stays equal.
        if ((this._settings != null || settings != null) && (this._settings == null || !(this._settings.equals(settings))))
     {
            wits.core.common.xmlutil.gen.SettingMap oldContent =  this._settings;
            this._settings = settings;

            if (settings != null) {
                settings.setParentContent(this);
            }

            notifyContentChangeListeners(new ContentChangeEvent(this, "_settings", 0, oldContent, this._settings, -1));
        }
    } //-- void setSettings(wits.core.common.xmlutil.gen.SettingMap) 

    /**
     * Sets the value of field 'viewName'.
     * 
     * @param viewName the value of field 'viewName'.
     */
    public void setViewName(final java.lang.String viewName)
    {
        // Strings take no parent, so only the value and the event change. For example, "a" to "a"
        // sends nothing, while "a" to null sends one event with old "a" and new null.
        if ((this._viewName != null || viewName != null) && (this._viewName == null || !(this._viewName.equals(viewName))))
     {
            java.lang.String oldContent =  this._viewName;
            this._viewName = viewName;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_viewName", 0, oldContent, this._viewName, -1));
        }
    } //-- void setViewName(java.lang.String) 

    /**
     * Sets the value of field 'viewType'.
     * 
     * @param viewType the value of field 'viewType'.
     */
    public void setViewType(final java.lang.String viewType)
    {
        // Same rule as setViewName: only a real change stores the value and sends an event.
        if ((this._viewType != null || viewType != null) && (this._viewType == null || !(this._viewType.equals(viewType))))
     {
            java.lang.String oldContent =  this._viewType;
            this._viewType = viewType;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_viewType", 0, oldContent, this._viewType, -1));
        }
    } //-- void setViewType(java.lang.String) 

    /**
     * Method unmarshalViewStateWithoutOverlays
     * 
     * @param reader
     */
    public static wits.core.common.view.gen.ViewStateWithoutOverlays unmarshalViewStateWithoutOverlays(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (wits.core.common.view.gen.ViewStateWithoutOverlays) Unmarshaller.unmarshal(wits.core.common.view.gen.ViewStateWithoutOverlays.class, reader);
    } //-- wits.core.common.view.gen.ViewStateWithoutOverlays unmarshalViewStateWithoutOverlays(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Checks this object against its Castor descriptor, including the field validators it
        // declares.
        validator.validate(this);
    } //-- void validate() 

      //------------------------------------------/
     //- Methods required by sub-classes/mappers -/
    //------------------------------------------/

    /**
     * Used when unmarshalling in order to load the Class
     * when necessary
     */
    static Class class$(final java.lang.String className) {
        // Turns a missing class into an error, so callers need not handle the checked exception.
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Field _viewType
     */
    private java.lang.String _viewType;

    /**
     * Field _viewName
     */
    private java.lang.String _viewName;

    /**
     * キャンバスに読み込まれたファイルのパス
     */
    private DBFile _contentFile;

    /**
     * Field _settings
     */
    private wits.core.common.xmlutil.gen.SettingMap _settings;

    /**
     * キャンバスで行われた操作履歴
     */
    private OperationHistory _operationHistory;

    /**
     * RenderedImageEquations
     */
    private wits.core.common.view.gen.RenderedImageEquations _renderedImageEquations;

    /**
     * Each instance gets its own list when constructed, so listeners are never shared between
     * objects.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

}
