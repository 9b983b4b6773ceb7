/*
 * Holds a view state that adds an ordered list of overlay states, each a ViewStateWithoutOverlays,
 * on top of the inherited view fields, and keeps that list, the overlays' parent links and the
 * change listeners in step. Each mutator changes _overlayList, links added items to this object
 * with setParentContent (or sets removed ones to null), and ends by sending a ContentChangeEvent
 * named "_overlay" through the inherited notifyContentChangeListeners, each with its own kind
 * code. The index setter sends its event only when the element reference changes. Castor reads and
 * writes the object as XML and validates it.
 */
package wits.core.common.view.gen;

import java.util.ArrayList;
import java.util.Iterator;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.lang.Wrapper;

/**
 * キャンパス画像の設定を保持
 * 
 * 
 */
public class ViewState extends wits.core.common.view.gen.ViewStateWithoutOverlays
implements java.io.Serializable
{


      //----------------/
     //- Constructors -/
    //----------------/

    public ViewState() {
        super();
        // The list is created here and assigned nowhere else, so the methods below use it without
        // a null check; setOverlayArrayList copies into it rather than replacing it.
        this._overlayList = new ArrayList();
    } //-- wits.core.common.view.gen.ViewState()


      //-----------/
     //- Methods -/
    //-----------/

    public void addOverlay(final wits.core.common.view.gen.ViewStateWithoutOverlays vOverlay)
    throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.add accepts null, so null overlays can be stored; they are counted and
        // returned but get no parent link.
        this._overlayList.add(vOverlay);

        if (vOverlay != null) {
            vOverlay.setParentContent(this);
        }

        // Listeners run after the list and parent link are updated, so they see the new state;
        // index -1 is sent even though the item landed at the end, e.g. at position 2 in a list of
        // 2.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 1, null, vOverlay, -1));
    } //-- void addOverlay(wits.core.common.view.gen.ViewStateWithoutOverlays) 

    /**
     * 
     * 
     * @param index
     * @param vOverlay
     */
    public void addOverlay(final int index, final wits.core.common.view.gen.ViewStateWithoutOverlays vOverlay)
    throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList throws IndexOutOfBoundsException when index is below 0 or above the size,
        // before any parent link or event, so a failed call changes nothing; index equal to size
        // appends.
        this._overlayList.add(index, vOverlay);

        if (vOverlay != null) {
            vOverlay.setParentContent(this);
        }

        // Unlike the appending overload, this event carries the real insertion index.
        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 2, null, vOverlay, index));
    } //-- void addOverlay(int, wits.core.common.view.gen.ViewStateWithoutOverlays) 

    /**
     * Method clearOverlay
     */
    public void clearOverlay()
    {
        // The snapshot is taken before clearing so the event can report every removed overlay as
        // its old value; an empty list gives a zero-length array.
        wits.core.common.view.gen.ViewStateWithoutOverlays[] contents = (wits.core.common.view.gen.ViewStateWithoutOverlays[]) _overlayList.toArray(new wits.core.common.view.gen.ViewStateWithoutOverlays[0]);

        // Each non-null overlay has its parent set to null before the list drops it.
        Iterator iter = _overlayList.iterator();
        while (iter.hasNext()){
            Content item = (Content) iter.next();
            if (item != null) {
                item.setParentContent(null);
            }
        }

        this._overlayList.clear();

        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 4 ,contents, null, -1));

    } //-- void clearOverlay() 

    /**
     * Method enumerateOverlay
     */
    public java.util.Enumeration enumerateOverlay()
    {
        // The enumeration wraps the live iterator, so changing the list while enumerating makes
        // ArrayList's fail-fast iterator throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(this._overlayList.iterator());
    } //-- java.util.Enumeration enumerateOverlay() 

    /**
     * Method equals
     * 
     * @param obj
     */
    public boolean equals(final java.lang.Object obj)
    {
        if ( this == obj )
            return true;

        // Inherited fields are compared first by the superclass; only then is the overlay list
        // compared, element by element and in order, through ArrayList.equals.
        if ( ! super.equals(obj) )
            return false;

        if (obj instanceof ViewState) {

            ViewState temp = (ViewState)obj;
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
    } //-- boolean equals(java.lang.Object) 

    /**
     * Method getOverlay
     * 
     * @param index
     */
    public wits.core.common.view.gen.ViewStateWithoutOverlays getOverlay(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        return (wits.core.common.view.gen.ViewStateWithoutOverlays) _overlayList.get(index);
    } //-- wits.core.common.view.gen.ViewStateWithoutOverlays getOverlay(int) 

    /**
     * Method getOverlay
     */
    public wits.core.common.view.gen.ViewStateWithoutOverlays[] getOverlay()
    {
        // A fresh array of the current size is filled, so callers can reorder or null its slots
        // without touching the list; the overlay objects themselves are shared.
        int size = this._overlayList.size();
        wits.core.common.view.gen.ViewStateWithoutOverlays[] array = new wits.core.common.view.gen.ViewStateWithoutOverlays[size];

        for (int index = 0; index < size; index++) {
            array[index] = (wits.core.common.view.gen.ViewStateWithoutOverlays) _overlayList.get(index);
        }
        return array;
    } //-- wits.core.common.view.gen.ViewStateWithoutOverlays[] getOverlay() 

    /**
     * 
     * 
     * @return the content of this collection
     */
    public java.util.ArrayList getOverlayArrayList()
    {
        // Returns the field itself, so edits made through this list skip setParentContent and
        // listener notification.
        return this._overlayList;
    } //-- java.util.ArrayList getOverlayArrayList() 

    /**
     * Method getOverlayCount
     */
    public int getOverlayCount()
    {
        return this._overlayList.size();
    } //-- int getOverlayCount() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // validate reports failure only through ValidationException, which becomes false here;
        // other runtime exceptions still propagate.
        try {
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
     * Method removeOverlay
     * 
     * @param vOverlay
     */
    public boolean removeOverlay(final wits.core.common.view.gen.ViewStateWithoutOverlays vOverlay)
    {
        // The position is looked up before removal because afterwards it is gone; indexOf and
        // remove both match by equals and take the first match, so they point at the same slot.
        int index = _overlayList.indexOf(vOverlay);
        boolean removed = _overlayList.remove(vOverlay);
        // An overlay that is not in the list returns false with no parent change and no event.
        if (removed)
        {
            if (vOverlay != null) {
                vOverlay.setParentContent(null);
            }

            Object ovalue = Wrapper.wrap(vOverlay);
            notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 3, ovalue, null, index));
        }
        return removed;
    } //-- boolean removeOverlay(wits.core.common.view.gen.ViewStateWithoutOverlays) 

    /**
     * Method setOverlay
     * 
     * @param index
     * @param vOverlay
     */
    public void setOverlay(final int index, final wits.core.common.view.gen.ViewStateWithoutOverlays vOverlay)
    throws java.lang.IndexOutOfBoundsException
    {
        // ArrayList.set returns the element it replaced, which becomes the event's old value; an
        // out-of-range index throws before anything changes.
        Object oldContent = Wrapper.wrap(this._overlayList.set(index, vOverlay));

        if (vOverlay != null) {
            vOverlay.setParentContent(this);
        }


        // The comparison uses != on references, not equals.
        if (vOverlay != oldContent) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 6, oldContent, vOverlay, index));
        }
    } //-- void setOverlay(int, wits.core.common.view.gen.ViewStateWithoutOverlays) 

    /**
     * Method setOverlay
     * 
     * @param vOverlayArray
     */
    public void setOverlay(final wits.core.common.view.gen.ViewStateWithoutOverlays[] vOverlayArray)
    {
        //-- copy array
        wits.core.common.view.gen.ViewStateWithoutOverlays[] contents = (wits.core.common.view.gen.ViewStateWithoutOverlays[]) _overlayList.toArray( new wits.core.common.view.gen.ViewStateWithoutOverlays[0]);
        // The old contents were copied first so the event can report them; because the list is
        // emptied before the loop reads length, a null array throws NullPointerException with the
        // list already cleared and no event sent.
        _overlayList.clear();

        // Items are appended in array order, nulls included, so the list ends up matching the
        // array element for element.
        for (int i = 0; i < vOverlayArray.length; i++) {
            this._overlayList.add(vOverlayArray[i]);
            if (vOverlayArray[i] != null) {
                vOverlayArray[i].setParentContent(this);
            }
        }

        notifyContentChangeListeners(new ContentChangeEvent(this, "_overlay", 5, contents, vOverlayArray, -1));
    } //-- void setOverlay(wits.core.common.view.gen.ViewStateWithoutOverlays[]) 

    /**
     * Sets the content of this collection
     * 
     * @param vOverlayList
     */
    public void setOverlayArrayList(final java.util.ArrayList vOverlayList)
    {
        // Null means clear; otherwise the elements are copied into an array sized to the list and
        // passed to setOverlay, so vOverlayList itself is not kept. An element of another type
        // makes toArray throw ArrayStoreException.
        if (vOverlayList == null)
            clearOverlay();
        else
            setOverlay( (wits.core.common.view.gen.ViewStateWithoutOverlays[]) vOverlayList.toArray(new wits.core.common.view.gen.ViewStateWithoutOverlays[vOverlayList.size()]) );
    } //-- void setOverlayArrayList(java.util.ArrayList) 

    /**
     * Method unmarshalViewState
     * 
     * @param reader
     */
    public static wits.core.common.view.gen.ViewState unmarshalViewState(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (wits.core.common.view.gen.ViewState) Unmarshaller.unmarshal(wits.core.common.view.gen.ViewState.class, reader);
    } //-- wits.core.common.view.gen.ViewState unmarshalViewState(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        // A new Castor Validator checks this object against its descriptors; for the overlay list
        // the descriptor allows zero occurrences.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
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
        // A failed lookup becomes NoClassDefFoundError carrying the original message, since this
        // helper declares no checked exception.
        try { return Class.forName(className); }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Field _overlayList
     */
    private ArrayList _overlayList;

}
