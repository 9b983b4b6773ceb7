package wits.core.common.content;

import java.util.EventListener;

/**
 * A listener for events that indicate changes to a
 * Content object or its sub-contents.  For example, a
 * history to undo/redo operations performed on Content
 * would implement the ContentChangeListener interface,
 * and register itself with all the Content objects it
 * monitors.
 *
 */
public interface ContentChangeListener extends EventListener {
    /**
     * Called once per change, including changes made by undo or redo when a ContentChangeHistory
     * forwards them.
     */
    void contentChanged(ContentChangeEvent e);
}
