/*
 * Acts as an empty Content node with its own ContentChangeListener list; nothing in the class
 * sends an event, so listeners get only what a caller hands to notifyContentChangeListeners.
 */
package wits.mission.mer.common.state.gen;

import java.util.EventListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.event.EventListenerList;

/**
 * RMC "new" name of an alias. Nothing reads its contents, so it holds none.
 */
public class New extends Content implements java.io.Serializable {
	private static final String cvsid = "$Id$";

	private EventListenerList contentChangeListeners = new EventListenerList();

	public New() {
		super();
	}

	public void addContentChangeListener(ContentChangeListener contentListener) {
		this.contentChangeListeners.add(contentListener);
	}

	protected void notifyContentChangeListeners(ContentChangeEvent event) {
		// Each element is cast to ContentChangeListener, which holds while
		// addContentChangeListener alone fills the list; an exception from one listener stops the
		// loop for the rest.
		EventListener listeners[] = contentChangeListeners.getListenerList();
		for (int i = 0; i < listeners.length; ++i) {
			((ContentChangeListener) listeners[i]).contentChanged(event);
		}
	}

	public boolean removeContentChangeListener(ContentChangeListener contentListener) {
		return this.contentChangeListeners.remove(contentListener);
	}
}
