/*
 * Implements both ContentObserver callbacks as empty methods, so a subclass overrides only the
 * notification it needs and ignores the other.
 */
package wits.core.common.content;

/**
 * The adapter for ContentObserver.
 */
public class ContentObserverAdapter implements ContentObserver
{
	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////
	public void marshalDone(Content content) {}
	public void unmarshalDone(Content content) {}
}
