/*
 * Holds a content type string and two ordered lists of DBFile children, content and overlay, as a
 * Content node that Castor turns into and back from XML. The two lists have matching method sets:
 * append, insert at an index, replace one, replace all, remove, clear and read. Each mutating
 * method attaches or detaches the affected children through setParentContent. It then reports the
 * change to the registered listeners as a ContentChangeEvent holding the field name, a numeric
 * kind, the old and new values and an index, which is -1 when no single position applies. marshal,
 * unmarshalDownlinkContentCollection and validate delegate to Castor's Marshaller, Unmarshaller
 * and Validator.
 */
package wits.core.downlink.wdml.gen;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.ListIterator;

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
import wits.core.common.lang.Wrapper;
import wits.core.common.xmlutil.gen.DBFile;

public class DownlinkContentCollection extends Content implements Serializable
{
    private String _contentType;

    /**
     * Both lists are created in the constructor and never reassigned in this class, so the count
     * and getter methods can rely on them being non-null.
     */
    private ArrayList _contentList;

    private ArrayList _overlayList;

    private EventListenerList contentChangeListeners = new EventListenerList();

    public DownlinkContentCollection()
    { super();
        _contentList = new ArrayList();
        _overlayList = new ArrayList();
    } //-- wits.core.downlink.wdml.gen.DownlinkContentCollection()

    public void addContent(DBFile dBFile)
        throws IndexOutOfBoundsException
    {
        // Null entries are accepted and stored, but only non-null children get a parent link.
        // Appends are reported with kind 1 and index -1.
        _contentList.add(dBFile);
        if (dBFile!=null) dBFile.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 1, null, dBFile, -1));
    } //-- void addContent(DBFile) 

    public void addContent(int index, DBFile dBFile)
        throws IndexOutOfBoundsException
    {
        // ArrayList throws for an index outside 0..size before any parent link or event happens.
        // Example: with 2 elements, index 2 appends and index 3 throws. Inserts are reported with
        // kind 2 and the position.
        _contentList.add(index, dBFile);
        if (dBFile!=null) dBFile.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 2, null, dBFile, index));
    } //-- void addContent(int, DBFile) 

    public void addContentChangeListener(ContentChangeListener contentchangelistener)
    {
        contentChangeListeners.add(contentchangelistener);
    } //-- void addContentChangeListener(ContentChangeListener) 

    public void addOverlay(DBFile dBFile)
        throws IndexOutOfBoundsException
    {
        // Mirrors addContent for the overlay list, including null handling and event kind 1.
        _overlayList.add(dBFile);
        if (dBFile!=null) dBFile.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 1, null, dBFile, -1));
    } //-- void addOverlay(DBFile) 

    public void addOverlay(int index, DBFile dBFile)
        throws IndexOutOfBoundsException
    {
        _overlayList.add(index, dBFile);
        if (dBFile!=null) dBFile.setParentContent(this);
        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 2, null, dBFile, index));
    } //-- void addOverlay(int, DBFile) 

    public void clearContent()
    {
        // The elements are copied before the list is emptied, so the event can still carry every
        // removed child as its old value.
        DBFile[] oldField = (DBFile[]) _contentList.toArray(new DBFile[0]);
        for(ListIterator li = _contentList.listIterator(); li.hasNext(); ) {
            Content oldParentField=(Content) li.next();
            // Each removed child is detached so it no longer points back at this collection.
            if (oldParentField != null) oldParentField.setParentContent(null);
        }
        _contentList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 4, oldField, null, -1));
    } //-- void clearContent() 

    public void clearOverlay()
    {
        // Same snapshot, detach and clear sequence as clearContent, applied to the overlay list.
        DBFile[] oldField = (DBFile[]) _overlayList.toArray(new DBFile[0]);
        for(ListIterator li = _overlayList.listIterator(); li.hasNext(); ) {
            Content oldParentField=(Content) li.next();
            if (oldParentField != null) oldParentField.setParentContent(null);
        }
        _overlayList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 4, oldField, null, -1));
    } //-- void clearOverlay() 

    public Enumeration enumerateContent()
    {
        // The enumeration walks the live list. Changing the list while enumerating makes the
        // ArrayList iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_contentList.iterator());
    } //-- Enumeration enumerateContent() 

    public Enumeration enumerateOverlay()
    {
        return new org.exolab.castor.util.IteratorEnumeration(_overlayList.iterator());
    } //-- Enumeration enumerateOverlay() 

    public boolean equals(Object obj)
    {
        if ( this == obj )
            return true;
        if (super.equals(obj)==false)
            return false;
        if (obj instanceof DownlinkContentCollection) {

            DownlinkContentCollection temp = (DownlinkContentCollection)obj;
            if (this._contentType != null) {
                if (temp._contentType == null) return false;
                else if (!(this._contentType.equals(temp._contentType))) 
                    return false;
            }
            else if (temp._contentType != null)
                return false;
            // ArrayList.equals compares element by element in order, so the same children in a
            // different order make the collections unequal.
            if (this._contentList != null) {
                if (temp._contentList == null) return false;
                else if (!(this._contentList.equals(temp._contentList))) 
                    return false;
            }
            else if (temp._contentList != null)
                return false;
            if (this._overlayList != null) {
                if (temp._overlayList == null) return false;
                else if (!(this._overlayList.equals(temp._overlayList))) 
                    return false;
            }
            else if (temp._overlayList != null)
                return false;
            return true;
        }
        return false;
    } //-- boolean equals(Object) 

    public DBFile getContent(int index)
        throws IndexOutOfBoundsException
    {
        return (DBFile) _contentList.get(index);
    } //-- DBFile getContent(int) 

    public DBFile[] getContent()
    {
        int size = _contentList.size();
        // A new array is filled on each call. Changing the array leaves the list alone, though the
        // DBFile objects themselves are shared.
        DBFile[] mArray = new DBFile[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (DBFile) _contentList.get(index);
        }
        return mArray;
    } //-- DBFile[] getContent() 

    /**
     * Returns the internal list itself. Edits made through it skip parent links and change events.
     */
    public ArrayList getContentArrayList()
    { return this._contentList;
    } //-- ArrayList getContentArrayList() 

    public int getContentCount()
    { return this._contentList.size();
    } //-- int getContentCount() 

    public String getContentType()
    { return this._contentType;
    } //-- String getContentType() 

    public DBFile getOverlay(int index)
        throws IndexOutOfBoundsException
    {
        return (DBFile) _overlayList.get(index);
    } //-- DBFile getOverlay(int) 

    public DBFile[] getOverlay()
    {
        int size = _overlayList.size();
        DBFile[] mArray = new DBFile[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (DBFile) _overlayList.get(index);
        }
        return mArray;
    } //-- DBFile[] getOverlay() 

    public ArrayList getOverlayArrayList()
    { return this._overlayList;
    } //-- ArrayList getOverlayArrayList() 

    public int getOverlayCount()
    { return this._overlayList.size();
    } //-- int getOverlayCount() 

    public boolean isValid()
    {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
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

    public boolean removeContent(DBFile dBFile)
    {
        boolean deleted=false;
        // The position is read before removal, because afterwards indexOf would no longer find it.
        // remove drops only the first equal element: removing A from [A, B, A] reports index 0 and
        // leaves [B, A].
        int index=_contentList.indexOf(dBFile);
        deleted = _contentList.remove(dBFile);
        if (deleted) {
            if (dBFile!=null) dBFile.setParentContent(null);
            // Listeners are only told about a removal that actually happened, with the old value
            // wrapped and kind 3.
            Object oldField=Wrapper.wrap(dBFile);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 3, oldField, null, index));
        }
        return deleted;
    } //-- boolean removeContent(DBFile) 

    public boolean removeContentChangeListener(ContentChangeListener contentchangelistener)
    {
        return contentChangeListeners.remove(contentchangelistener);
    } //-- boolean removeContentChangeListener(ContentChangeListener) 

    public boolean removeOverlay(DBFile dBFile)
    {
        boolean deleted=false;
        int index=_overlayList.indexOf(dBFile);
        deleted = _overlayList.remove(dBFile);
        if (deleted) {
            if (dBFile!=null) dBFile.setParentContent(null);
            Object oldField=Wrapper.wrap(dBFile);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 3, oldField, null, index));
        }
        return deleted;
    } //-- boolean removeOverlay(DBFile) 

    public void setContent(int index, DBFile dBFile)
        throws IndexOutOfBoundsException
    {
        // ArrayList.set returns the element it replaced and throws for an index at or past the
        // size before anything changes.
        Object oldField=Wrapper.wrap(_contentList.set(index, dBFile));
        if (dBFile!=null) dBFile.setParentContent(this);
        if (oldField!=dBFile) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 6, oldField, dBFile, index));
        }
    } //-- void setContent(int, DBFile) 

    public void setContent(DBFile[] dBFileArray)
    {
        // Replaces the whole list. A null array throws at the loop only after the list has already
        // been emptied.
        DBFile[] oldField=(DBFile[]) _contentList.toArray(new DBFile[0]);
        _contentList.clear();
        for (int i = 0; i < dBFileArray.length; i++) {
            _contentList.add(dBFileArray[i]);
            if (dBFileArray[i]!=null) dBFileArray[i].setParentContent(this);
        }
        // The new value in the event is the caller's own array, reported with kind 5.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_content", 5, oldField, dBFileArray, -1));
    } //-- void setContent(DBFile[]) 

    public void setContentArrayList(ArrayList dBFileArrayList)
    {
        // A null list is treated as a request to clear, so listeners get the clear event instead
        // of a replace event.
        if (dBFileArrayList == null) {
            clearContent();
            return;
        }
        // The list is copied into a DBFile array of exact size. An element of another type makes
        // toArray throw ArrayStoreException.
        setContent((DBFile[])dBFileArrayList.toArray(new DBFile[dBFileArrayList.size()]));
    } //-- void setContentArrayList(ArrayList) 

    public void setContentType(String contentType)
    {
        // The type is replaced only when old and new differ by equals, or exactly one of them is
        // null. Example: "a" to "a" does nothing, while null to "a" sets it and fires kind 0.
        if ((_contentType!=null || contentType!=null) && (_contentType==null || !_contentType.equals(contentType)))
        {
            String oldField=_contentType;
            _contentType = contentType;
            notifyContentChangeListeners(new ContentChangeEvent(this, "_contentType", 0, oldField, _contentType, -1));
        }
    } //-- void setContentType(String) 

    public void setOverlay(int index, DBFile dBFile)
        throws IndexOutOfBoundsException
    {
        // Same indexed replacement as setContent(int, DBFile), applied to the overlay list and
        // reported with kind 6.
        Object oldField=Wrapper.wrap(_overlayList.set(index, dBFile));
        if (dBFile!=null) dBFile.setParentContent(this);
        if (oldField!=dBFile) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 6, oldField, dBFile, index));
        }
    } //-- void setOverlay(int, DBFile) 

    public void setOverlay(DBFile[] dBFileArray)
    {
        // Same snapshot, clear and refill sequence as setContent(DBFile[]), applied to the overlay
        // list.
        DBFile[] oldField=(DBFile[]) _overlayList.toArray(new DBFile[0]);
        _overlayList.clear();
        for (int i = 0; i < dBFileArray.length; i++) {
            _overlayList.add(dBFileArray[i]);
            if (dBFileArray[i]!=null) dBFileArray[i].setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 5, oldField, dBFileArray, -1));
    } //-- void setOverlay(DBFile[]) 

    public void setOverlayArrayList(ArrayList dBFileArrayList)
    {
        // A null overlay list clears the overlays, as setContentArrayList does for content.
        if (dBFileArrayList == null) {
            clearOverlay();
            return;
        }
        setOverlay((DBFile[])dBFileArrayList.toArray(new DBFile[dBFileArrayList.size()]));
    } //-- void setOverlayArrayList(ArrayList) 

    public static DownlinkContentCollection unmarshalDownlinkContentCollection(Reader reader)
        throws MarshalException, ValidationException
    {
        return (DownlinkContentCollection) Unmarshaller.unmarshal(wits.core.downlink.wdml.gen.DownlinkContentCollection.class, reader);
    } //-- wits.core.downlink.wdml.gen.DownlinkContentCollection unmarshalDownlinkContentCollection(Reader) 

    public void validate()
        throws ValidationException
    {
        // A fresh Castor Validator checks this object against the constraints in its class
        // descriptor each time this is called.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 
}
