package wits.core.common.content;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventListener;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 *  This is an undo/redo queue for Content objects which 
 *  uses the ContentChangeEvent facility to handle undo/redo 
 *  operations.   
 *
 */
public class ContentChangeHistory implements ContentChangeListener {

    private final static String cvsid = "$Id: ContentChangeHistory.java,v 1.10 2003/07/19 00:36:35 jdoe Exp $";

    /**
     * Events move between the two stacks on undo and redo. A new recorded change clears
     * redoHistory.
     */
    protected Stack       undoHistory;
    protected Stack       redoHistory;
    protected UndoAction  undoAction;
    protected RedoAction  redoAction;
    protected EventListenerList contentChangeListeners;

    public ContentChangeHistory() {
        super();
        undoHistory = new Stack();
        redoHistory = new Stack();
        undoAction  = new UndoAction(this);
        redoAction  = new RedoAction(this);
        contentChangeListeners = new EventListenerList();
    } // ContentChangeHistory

    /** 
     * Adds a source of ContentChangeEvents to the history.  If the
     * content specified is null, IllegalArgumentException will be thrown.
     */
    public void addContent(final Content content) {
        if (content == null) {
            throw new IllegalArgumentException("null Content");
        }
        // Registers this history on content and on every descendant the crawler visits. Returning
        // true keeps the crawl going.
        new ContentCrawler(content) {
                public boolean forEach(Content current) {
                    current.addContentChangeListener(ContentChangeHistory.this);
                    return true;
                }
            }.run();
    }

    /**
     * Stops this history from listening to the given Content and
     * all of its descendants.  This will have no effect on events
     * that have already been registered.  If the content specified
     * is null, IllegalArgumentException will be thrown.
     */
    public void removeContent(final Content content) {
        if (content == null) {
            throw new IllegalArgumentException("null Content");
        }

        new ContentCrawler(content) {
                public boolean forEach(Content current) {
                    current.removeContentChangeListener(ContentChangeHistory.this);
                    return true;
                }
            }.run();
    }

    /**
     * Recieves information about a Content-induced
     * change.  ContentChangeEvent describes what has changed.
     * Changes made while undo() or redo() is in the call stack
     * will not cause new ContentChangeEvents to be added to this
     * undo/redo history; they are only passed on to the listeners.
     */
    public void contentChanged(ContentChangeEvent event) {
        // Replayed changes are recognised by the names undo and redo of this class on the call
        // stack. Renaming those methods would make replayed changes be recorded again.
        if (Trace.areAnyMethodsInStack(new String[]{"undo", "redo"},
                                       ContentChangeHistory.class.getName())) {
            notifyContentChangeListeners(event);
        }
        else {
            Object redoValue = event.getRedoValue();

            // add new event to undo history
            undoHistory.push(event);
            undoAction.setEnabled(true);

            // remove redo history
            redoHistory.clear();
            redoAction.setEnabled(false);
            
            // Set content references
            for (Iterator i=event.getContentAddedOnRedo().iterator(); i.hasNext(); ) {
                addContent((Content)i.next());
            }
            for (Iterator i=event.getContentRemovedOnRedo().iterator(); i.hasNext(); ) {
                removeContent((Content)i.next());
            }
            
            notifyContentChangeListeners(event);
        }
    } // contentChanged

    /**
     * If the undo history is not empty, pops the topmost
     * event from it, undoes the changes, saves the
     * event for later redo, and returns the Content
     * that changed.
     */
    public Content undo() {
        // Does not update the actions' enabled state. UndoAction and RedoAction do that after
        // calling this.
        Content content;
        if (!undoHistory.empty()) {
            // Pop, apply, then push onto the other stack. Changes made by event.undo come back
            // through contentChanged and are only forwarded.
            ContentChangeEvent event = (ContentChangeEvent) undoHistory.pop();
            event.undo();
            for (Iterator i=event.getContentRemovedOnRedo().iterator(); i.hasNext(); ) {
                addContent((Content)i.next());
            }
            redoHistory.push(event);
            content = (Content)event.getSource();
        }
        else 
            content = null;
        return content;
    }

    /**
     * If the redo history is not empty, pops the topmost
     * event from it, redoes the changes, saves the
     * event for later undo, and returns the Content
     * that changed.
     */
    public Content redo() {
        Content content;
        if (!redoHistory.empty()) {
            ContentChangeEvent event = (ContentChangeEvent) redoHistory.pop();
            event.redo();
            for (Iterator i=event.getContentRemovedOnRedo().iterator(); i.hasNext(); ) {
                removeContent((Content)i.next());
            }
            undoHistory.push(event);
            content = (Content)event.getSource();
        }
        else 
            content = null;
        return content;
    } // redo

    public Action getUndoAction() {
        return undoAction;
    }

    public Action getRedoAction() {
        return redoAction;        
    }

    /**
     * Returns true if there is something in the undo queue.
     */
    public boolean isUndoAvailable() {
        return !undoHistory.empty();
    }

    /**
     * Returns true if there is something in the redo queue.
     */
    public boolean isRedoAvailable() {
        return !redoHistory.empty();
    }

    public void addContentChangeListener(ContentChangeListener l) {
        contentChangeListeners.add(l);
    }
    
    public boolean removeContentChangeListener(ContentChangeListener l) {
        return contentChangeListeners.remove(l);
    }
    
    protected void notifyContentChangeListeners(ContentChangeEvent event) {
        // Every registered listener is cast to ContentChangeListener.
        EventListener[] listeners = contentChangeListeners.getListenerList();
        for (int i = 0; i < listeners.length; i++) {
            ((ContentChangeListener)listeners[i]).contentChanged(event);
        }
    }

    public static class UndoAction extends WITSAbstractAction
    {
        private final ContentChangeHistory owner;
    
        public UndoAction(ContentChangeHistory owner)
        {
            this.owner = owner;
            WITSResourceBundle.configureAction(this, 
                "contentchangehistory.undo","Undo","Undo",
                KeyEvent.VK_Z, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
            putValue(Action.SMALL_ICON, new ImageIcon(Images.UNDO));
            setEnabled(owner.isUndoAvailable());
        }
    
        public void actionPerformed(ActionEvent ae)
        {
            // Both actions are rechecked after each step, because an undo can empty this stack and
            // always fills the redo stack.
            owner.undo();
            setEnabled(owner.isUndoAvailable());
            owner.redoAction.setEnabled(owner.isRedoAvailable());
        }
    }

    public static class RedoAction extends AbstractAction
    {
        private final ContentChangeHistory owner;
    
        public RedoAction(ContentChangeHistory owner)
        {
            this.owner = owner;
            WITSResourceBundle.configureAction(this, 
                "contentchangehistory.redo","Redo","Redo",
                KeyEvent.VK_Y, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
            putValue(Action.SMALL_ICON, new ImageIcon(Images.REDO));
            setEnabled(owner.isRedoAvailable());
        }
    
        public void actionPerformed(ActionEvent ae)
        {
            // A redo can empty this stack and always fills the undo stack, so both actions are
            // rechecked.
            owner.redo();
            setEnabled(owner.isRedoAvailable());
            owner.undoAction.setEnabled(owner.isUndoAvailable());
        }
    }

} // class ContentChangeHistory
