package wits.core.common.content;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class can be used by content users that listen to content change events.
 */
public abstract class ContentChangeListenerAccountant
{
	private static final String cvsid =
		"$Id: ContentChangeListenerAccountant.java,v 1.1 2003/10/21 18:20:14 jdoe Exp $";

	////////////////////////////////////////////////////////////////////////
	// Abstract Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	 * This method is called when the content being listened to by this class
	 * changes.
	 */
	public abstract void contentChanged(ContentChangeEvent e);

	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////

	/**
	 * Causes this class to listen to the given content for state changes.
	 */
	public synchronized void addListenerToContent(Content c)
	{
		// After destroy() the listener is null, so adding is silently ignored rather than
		// registering a null listener.
		if (!destroyed)
		{
			c.addContentChangeListener(listener);
			contentListenedTo.add(c);
		}
	}

	/**
	 * Causes this class to stop listening to the given content for state
	 * changes.
	 */
	public synchronized void removeListenerFromContent(Content c)
	{
		// After destroy() this is a no-op, so the content keeps whatever listeners it still has.
		if (!destroyed)
		{
			c.removeContentChangeListener(listener);
			contentListenedTo.remove(c);
		}
	}

	/**
	 * Helper method to remove the listener from all an instance's content.
	 */
	public synchronized void removeListenerFromAllContent()
	{
		if (!destroyed)
		{
			// Each content in the set is unregistered and dropped from the set.
			for (Iterator iter = contentListenedTo.iterator(); iter.hasNext();)
			{
				((Content)iter.next()).removeContentChangeListener(listener);
				iter.remove();
			}
		}
	}

	/**
	 * Destroy this accountant.
	 */
	public synchronized void destroy()
	{
		if (!destroyed)
		{
			// Unregistering must come before the listener and set are nulled, because the loop
			// needs both.
			removeListenerFromAllContent();
			destroyed = true;
			contentListenedTo = null;
			listener = null;
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Protected/Private Data:
	////////////////////////////////////////////////////////////////////////

	/**
	 * The destroyed status.
	 */
	private boolean destroyed = false;

	/**
	 * A collection of content this instance is listening to for changes.
	 */
	protected Set contentListenedTo = new LinkedHashSet();

	/**
	 * The content change listener this instance uses to register with the
	 * content.
	 */
	private ContentChangeListener listener =
		new ContentChangeListener()
		{
			public void contentChanged(ContentChangeEvent e)
			{
				// Forwards to the outer abstract method, so subclasses never handle the inner
				// listener object.
				ContentChangeListenerAccountant.this.contentChanged(e);
			}
		};
}
