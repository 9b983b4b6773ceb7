package wits.core.common.castor;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.content.ContentCrawler;
import wits.core.common.content.ContentObserver;
import wits.core.common.debug.Trace;

/**
 * A JDOContentRegistry tracks Content-derived objects with the same ID that
 * are associated with the same JDODBContext.  The role of the <tt>JDOContentRegistry</tt> is
 * to ensure that devices needing to work with such Content objects always get
 * the same instance of the Content (when mapped to the same Content tree).  
 * This class is only meant to be created by the JDODBContext.
 */

public class JDOContentRegistry implements ContentObserver {

    /**
     * Maps each Content id to the one instance registered for it. A second, different instance
     * with the same id is rejected. Hashtable accepts no null keys.
     */
    protected Map idToLocalContent;
    protected JDODBContext context;
    /**
     * Listeners kept here are attached to every Content registered later, as well as to the
     * Content already in the map when they were added.
     */
    protected List listeners;
  
    /**
     * Creates a <tt>JDOContentRegistry</tt>.  This constructor should  only
     * be called by a JDODBContext.
     */
  
    JDOContentRegistry(JDODBContext context) {
        this.context = context;
        if(this.context == null)
            Trace.error("CONTEXT NULL on JDOContentRegistry");
        idToLocalContent = new Hashtable();
        listeners = new Vector();
        destroyed = false;
        // Debug turns on when the property contains "TRUE" anywhere, case-sensitive. "TRUE" or
        // "xTRUE" qualify; "true" does not.
        String wits_jdo_debug = System.getProperty("wits.jdo.debug");
        if(wits_jdo_debug != null && wits_jdo_debug.indexOf("TRUE") != -1)
            debug = true;
    }

    /**
     * Registers a piece of Content.
     * @return <code>true</code> if the data was <i>already</i> registered, otherwise <code>false</code>.
     */
  
    public boolean registerLocalContent(Content addedContent) {
        checkDestroyed();

        String id = addedContent.getId();
        if(id == null)
        {
            Trace.warning("NULL ID: " + addedContent + " className: " + addedContent.getClass());
            // Hashtable accepts no null key, so such content is skipped and counts as nothing new.
            return true;
        }
        // Registering the same instance twice is harmless and returns true. Only a different
        // instance under an existing id is an error.
        Content curLocalContent = (Content)idToLocalContent.get(id);

        if(curLocalContent == null){
            idToLocalContent.put(id, addedContent);
            // Observer and listener wiring happen only on first registration, so a repeated call
            // never attaches the same listeners twice.
            addedContent.addContentObserver(this);

            //Add any existing ContentChangeListeners to the new content
            for(int i = 0; i < listeners.size(); i++)
                addedContent.addContentChangeListener((ContentChangeListener)listeners.get(i));

            if(debug)
            {
                debugMessage("Registering content: " + addedContent);
                debugMessage("ID: " + id);
            }

            return false;
        }
        else if(curLocalContent != addedContent) {
            // Throwing keeps the one-instance-per-id rule, so every holder of an id sees the same
            // object.
            throw new RuntimeException("Content cannot be registered if another of the same id has already been registered.\n  Content: " 
                                       + addedContent + " id: " + id + "\n" +
                                       "localContent: " + curLocalContent + " id: " + id);
        }
        return true;
    }

    /**
     * Registers a piece of Content and all its children (recursively).
     * @return <code>true</code> if any of the data was <i>newly</i> registered, otherwise <code>false</code>.
     */

    public boolean registerLocalContentTree(Content c) {
        checkDestroyed();
    
        // A mutable holder, because the anonymous crawler can only read final locals.
        final BooleanBag anythingNew = new BooleanBag(false);
	
        ContentCrawler op = new ContentCrawler(c) {
                public boolean forEach(Content c) {
                    boolean existed = registerLocalContent(c);
                    if(!existed)
                        anythingNew.setValue(true);
                    return true;
                }
            };
	
        op.run();

        // True if at least one node of the tree was not registered before; false when every node
        // already was.
        return anythingNew.getValue();
    }

    /**
     * Unregisters a piece of Content.
     */
  
    public void unregisterLocalContent(Content removedContent) {
        checkDestroyed();
    
        String id = removedContent.getId();
	
        // Listeners and the observer are detached before the map entry is removed. Removing an id
        // that is not mapped leaves the map unchanged.
        for(int i = 0; i < listeners.size(); i++)
            removedContent.removeContentChangeListener((ContentChangeListener)listeners.get(i));
		
        removedContent.removeContentObserver(this);

        idToLocalContent.remove(id);
    }
  
    /**
     * Unregisters a piece of Content and its children.
     */
  
    public void unregisterLocalContentTree(Content c) {
        checkDestroyed();
    
        ContentCrawler op = new ContentCrawler(c) {
                public boolean forEach(Content c) {
                    unregisterLocalContent(c);
                    return true;
                }
            };
	
        op.run();
    }
    
    /**
     * Adds a <tt>ContentChangeListener</tt> to all currently registered
     * <tt>Content</tt> objects, and to all <tt>Content</tt> objects 
     * registered in the future.
     */
  
    public void addRegisteredContentChangeListener(ContentChangeListener listener) {
        checkDestroyed();
    
        for(Iterator changeIter = idToLocalContent.values().iterator(); changeIter.hasNext();){
            ((Content)changeIter.next()).addContentChangeListener(listener);
        }
	
        // Added after the loop, so existing content gets the listener here and new content gets it
        // through registerLocalContent.
        listeners.add(listener);
    }
  
    /**
     * Removes a <tt>ContentChangeListener</tt> from all currently registered
     * <tt>Content</tt> objects, and to all <tt>Content</tt> objects 
     * registered in the future.
     */
  
    public void removeRegisteredContentChangeListener(ContentChangeListener listener){
        checkDestroyed();
    
        for(Iterator changeIter = idToLocalContent.values().iterator(); changeIter.hasNext();){
            ((Content)changeIter.next()).removeContentChangeListener(listener);
        }
    
        // Vector.remove drops only the first occurrence, so a listener added twice stays on future
        // content until it is removed twice.
        listeners.remove(listener);
    }
    /**
     * Returns a piece of registered Content by ID
     */
  
    public Content getLocalContent(String id) {
        checkDestroyed();

        return (Content)idToLocalContent.get(id);
    }
    
    /**
     * Does nothing.  This method will do nothing because JDOContentRegistries
     * should not care if Content is being marshalled.
     */

    public void marshalDone(Content c) {}
    
    /**
     * Does nothing.  This method will do nothing because JDOContentRegistries
     * should not care if Content is being unmarshalled.
     */
  
    public void unmarshalDone(Content c) {}
    
    /**
     * Destroys all references to this <tt>JDOContentRegistry</tt> in the data
     * it contains.
     */
    
    public void destroy() {
        // Set first, so any call back into this registry while detaching fails through
        // checkDestroyed instead of altering the map being iterated. No method here resets it, and
        // destroy does not check it, so a second call finds empty collections.
        destroyed = true;
    
        for(Iterator contentIter = idToLocalContent.values().iterator(); contentIter.hasNext();){
            Content curContent = (Content)contentIter.next();
            for(int i = 0; i < listeners.size(); i++)
                curContent.removeContentChangeListener((ContentChangeListener)listeners.get(i));
            curContent.removeContentObserver(this);
        }

        listeners.clear();
        idToLocalContent.clear();
    }

    /**
     * Checks if this <tt>JDOContentRegistry</tt> has been destroyed.
     */
  
    protected final void checkDestroyed() {
        if(destroyed)
            throw new RuntimeException("A JDOContentRegistry may not be used after it has been destroyed.");
    }
    
    /**
     * Cloning a <tt>JDOContentRegistry</tt> is not supported.
     */

    protected Object clone() throws CloneNotSupportedException{
        // Refused so that no two registries share one map and one listener list.
        throw new CloneNotSupportedException("Please respect my rights to individuality.  Don't clone me.");
    }

    protected boolean destroyed = false; //Stores whether this JDOContentRegistry has been destroyed and be unusable.
  
    protected boolean debug = false;
  
    private void debugMessage(String s) {
        if(debug)
            Trace.debug(context.getPrettyName() + ": " + s);
    }
}
