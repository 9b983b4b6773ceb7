package wits.core.uplink.wuml.gen;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;
import wits.core.common.lang.Wrapper;

/**
 * Class Args: the arguments of an activity.
 */
public class Args extends Content implements java.io.Serializable {

    /**
     * Field _argList.
     */
    private java.util.ArrayList _argList;

    /**
     * Listeners called by notifyContentChangeListeners after every change made through the
     * setters.
     */
    private EventListenerList contentChangeListeners = new EventListenerList();

    /**
     * Cache for unmarshalArgs, filled on first use.
     */
    static java.lang.Class argsClass;

    public Args() {
        super();
        _argList = new ArrayList();
    }


    /**
     * Method addArg.
     *
     * @param vArg
     */
    public void addArg(wits.core.uplink.wuml.gen.Arg vArg)
        throws java.lang.IndexOutOfBoundsException {
        _argList.add(vArg);
        if (vArg != null) {
            vArg.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_arg", 1, null, vArg, -1));
    }

    /**
     * Method addArg.
     *
     * @param index
     * @param vArg
     */
    public void addArg(int index, wits.core.uplink.wuml.gen.Arg vArg)
        throws java.lang.IndexOutOfBoundsException {
        _argList.add(index, vArg);
        if (vArg != null) {
            vArg.setParentContent(this);
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_arg", 2, null, vArg, index));
    }

    public void addContentChangeListener(ContentChangeListener listener) {
        contentChangeListeners.add(listener);
    }

    /**
     * Method clearArg.
     */
    public void clearArg() {
        wits.core.uplink.wuml.gen.Arg[] old = (wits.core.uplink.wuml.gen.Arg[]) _argList.toArray(new wits.core.uplink.wuml.gen.Arg[0]);
        for (Iterator iterator = _argList.iterator(); iterator.hasNext();) {
            Content content = (Content) iterator.next();
            if (content != null) {
                content.setParentContent(null);
            }
        }
        _argList.clear();
        notifyContentChangeListeners(new ContentChangeEvent(this, "_arg", 4, old, null, -1));
    }

    /**
     * Method enumerateArg.
     *
     * @return an Enumeration over all wits.core.uplink.wuml.gen.Arg elements
     */
    public java.util.Enumeration enumerateArg() {
        return new org.exolab.castor.util.IteratorEnumeration(_argList.iterator());
    }

    /**
     * Method equals.
     *
     * @param obj
     * @return true if the objects are equal
     */
    public boolean equals(java.lang.Object obj) {
        if (this == obj)
            return true;
        if (super.equals(obj) == false)
            return false;
        if (obj instanceof Args) {
            Args temp = (Args) obj;
            if (this._argList != null) {
                if (temp._argList == null) return false;
                else if (!this._argList.equals(temp._argList))
                    return false;
            }
            else if (temp._argList != null)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Method getArg.
     *
     * @param index
     * @return the wits.core.uplink.wuml.gen.Arg at the given index
     */
    public wits.core.uplink.wuml.gen.Arg getArg(int index)
        throws java.lang.IndexOutOfBoundsException {
        return (wits.core.uplink.wuml.gen.Arg) _argList.get(index);
    }

    /**
     * Method getArg.
     *
     * @return a new array of the wits.core.uplink.wuml.gen.Arg items
     */
    public wits.core.uplink.wuml.gen.Arg[] getArg() {
        return (wits.core.uplink.wuml.gen.Arg[]) _argList.toArray(new wits.core.uplink.wuml.gen.Arg[_argList.size()]);
    }

    /**
     * Returns the list that holds the wits.core.uplink.wuml.gen.Arg items, for JDO. Changes made through it fire no
     * events.
     *
     * @return the backing ArrayList
     */
    public java.util.ArrayList getArgArrayList() {
        return _argList;
    }

    /**
     * Method getArgCount.
     *
     * @return the size of this collection
     */
    public int getArgCount() {
        return _argList.size();
    }

    /**
     * Method isValid.
     *
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     *
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     *
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Listeners run in array order, after the change is made.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener) listeners[i]).contentChanged(event);
        }
    }

    /**
     * Method removeArg.
     *
     * @param vArg
     * @return true if the object was removed from the collection.
     */
    public boolean removeArg(wits.core.uplink.wuml.gen.Arg vArg) {
        int i = _argList.indexOf(vArg);
        boolean removed = _argList.remove(vArg);
        if (removed) {
            if (vArg != null) {
                vArg.setParentContent(null);
            }
            notifyContentChangeListeners(new ContentChangeEvent(this, "_arg", 3, Wrapper.wrap(vArg), null, i));
        }
        return removed;
    }

    public boolean removeContentChangeListener(ContentChangeListener listener) {
        return contentChangeListeners.remove(listener);
    }

    /**
     * Method setArg.
     *
     * @param index
     * @param vArg
     */
    public void setArg(int index, wits.core.uplink.wuml.gen.Arg vArg)
        throws java.lang.IndexOutOfBoundsException {
        Object old = _argList.set(index, vArg);
        if (old != null) {
            ((Content) old).setParentContent(null);
        }
        if (vArg != null) {
            vArg.setParentContent(this);
        }
        if (old != vArg) {
            notifyContentChangeListeners(new ContentChangeEvent(this, "_arg", 6, old, vArg, index));
        }
    }

    /**
     * Method setArg.
     *
     * @param argArray
     */
    public void setArg(wits.core.uplink.wuml.gen.Arg[] argArray) {
        wits.core.uplink.wuml.gen.Arg[] old = (wits.core.uplink.wuml.gen.Arg[]) _argList.toArray(new wits.core.uplink.wuml.gen.Arg[0]);
        for (int i = 0; i < old.length; i++) {
            if (old[i] != null) {
                old[i].setParentContent(null);
            }
        }
        _argList.clear();
        for (int i = 0; i < argArray.length; i++) {
            _argList.add(argArray[i]);
            if (argArray[i] != null) {
                argArray[i].setParentContent(this);
            }
        }
        notifyContentChangeListeners(new ContentChangeEvent(this, "_arg", 5, old, argArray, -1));
    }

    /**
     * Sets the wits.core.uplink.wuml.gen.Arg items from the given list, for JDO. A null list clears them.
     *
     * @param argList
     */
    public void setArgArrayList(java.util.ArrayList argList) {
        if (argList == null) {
            clearArg();
        }
        else {
            setArg((wits.core.uplink.wuml.gen.Arg[]) argList.toArray(new wits.core.uplink.wuml.gen.Arg[argList.size()]));
        }
    }

    /**
     * Method unmarshalArgs.
     *
     * @param reader
     * @return the unmarshaled wits.core.uplink.wuml.gen.Args
     */
    public static wits.core.uplink.wuml.gen.Args unmarshalArgs(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (wits.core.uplink.wuml.gen.Args) org.exolab.castor.xml.Unmarshaller.unmarshal(((argsClass == null) ? (argsClass = loadClass("wits.core.uplink.wuml.gen.Args")) : argsClass), reader);
    }

    /**
     * Method validate.
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

    /**
     * Turns a checked ClassNotFoundException into a NoClassDefFoundError.
     */
    static java.lang.Class loadClass(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
