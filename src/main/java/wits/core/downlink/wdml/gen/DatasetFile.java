/*
 * Holds a float scale attribute, a flag recording whether scale has been set, and one DBFile
 * child, as a Content node that Castor turns into and back from XML. Each setter compares the new
 * value with the stored one and sends a ContentChangeEvent to the registered listeners only when
 * they differ. That event carries the field name and the old and new values. setDataFile also
 * makes this object the new child's parent. marshal, unmarshalDatasetFile and validate hand the
 * whole object to Castor's Marshaller, Unmarshaller and Validator. DatasetFileDescriptor marks
 * scale and DataFile as required.
 */
package wits.core.downlink.wdml.gen;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.EventListener;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.xmlutil.gen.DBFile;

public class DatasetFile extends Content implements Serializable
{
    private float _scale;

    /**
     * A primitive float cannot be null, so this flag tells an explicitly set scale apart from the
     * default 0.
     */
    private boolean _has_scale;

    private DBFile _dataFile;

    /**
     * Each instance keeps its own listener list, so listeners registered on one object never hear
     * changes to another.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    public DatasetFile()
    { super();
    } //-- wits.core.downlink.wdml.gen.DatasetFile()

    public void addContentChangeListener(ContentChangeListener contentchangelistener)
    {
        contentChangeListeners.add(contentchangelistener);
    } //-- void addContentChangeListener(ContentChangeListener) 

    public boolean equals(Object obj)
    {
        if ( this == obj )
            return true;
        // The superclass's equality must hold before the fields here are compared.
        if (super.equals(obj)==false)
            return false;
        if (obj instanceof DatasetFile) {

            DatasetFile temp = (DatasetFile)obj;
            // Both the value and the set flag must match, so an unset scale never equals an
            // explicit scale of 0.
            if (this._scale != temp._scale) {
                return false;
            }
            if (this._has_scale != temp._has_scale) {
                return false;
            }
            // A null data file on both sides counts as equal. Otherwise the children are compared
            // with their own equals.
            if (this._dataFile != null) {
                if (temp._dataFile == null) return false;
                else if (!(this._dataFile.equals(temp._dataFile))) 
                    return false;
            }
            else if (temp._dataFile != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(Object) 

    public DBFile getDataFile()
    { return this._dataFile;
    } //-- DBFile getDataFile() 

    public float getScale()
    { return this._scale;
    } //-- float getScale() 

    public boolean hasScale()
    { return this._has_scale;
    } //-- boolean hasScale() 

    public boolean isValid()
    {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException becomes false. Any other exception from validate still
            // propagates.
            return false;
        }
        return true;
    } //-- boolean isValid() 

    public void marshal(Writer out)
        throws MarshalException, ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(Writer) 

    public void marshal(ContentHandler handler)
        throws IOException, MarshalException, ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(ContentHandler) 

    protected void notifyContentChangeListeners(ContentChangeEvent event)
    {
        EventListener[] listeners = contentChangeListeners.getListenerList();

        for (int i=0; i<listeners.length; ++i) {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    } //-- void notifyContentChangeListeners(ContentChangeEvent) 

    public boolean removeContentChangeListener(ContentChangeListener contentchangelistener)
    {
        return contentChangeListeners.remove(contentchangelistener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

    public void setDataFile(DBFile dataFile)
    {
        // The body runs only when the two values differ by equals. If both are null, or the new
        // child equals the current one, nothing is assigned, reparented or announced. Example:
        // null to X proceeds, and X to an equal X does nothing.
        if ((_dataFile!=null || dataFile!=null) && (_dataFile==null || !_dataFile.equals(dataFile)))
        {
            DBFile oldField=_dataFile;
            _dataFile = dataFile;
            // The parent link is set before listeners are notified, so they already see the new
            // child attached.
            if (dataFile!=null) dataFile.setParentContent(this);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_dataFile", 0, oldField, _dataFile, -1));
        }
    } //-- void setDataFile(DBFile) 

    public void setScale(float scale)
    {
        // An event fires only on a real change. The set flag below is raised regardless: on a
        // fresh object, setScale(0) fires nothing but makes hasScale() return true.
        if (this._scale != scale)
        {
            Float oldField = new Float(_scale);
            this._scale = scale;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_scale", 0, oldField, new Float(_scale), -1));
        }
        this._has_scale = true;
    } //-- void setScale(float) 

    public static DatasetFile unmarshalDatasetFile(Reader reader)
        throws MarshalException, ValidationException
    {
        return (DatasetFile) Unmarshaller.unmarshal(wits.core.downlink.wdml.gen.DatasetFile.class, reader);
    } //-- wits.core.downlink.wdml.gen.DatasetFile unmarshalDatasetFile(Reader) 

    public void validate()
        throws ValidationException
    {
        // A new Validator is built on every call. It checks this object against the descriptor's
        // rules, including that scale and DataFile each occur once.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 
}
