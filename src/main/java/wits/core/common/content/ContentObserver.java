package wits.core.common.content;

import java.util.EventListener;

/**
 * The interface used to observe changes in content that may happen
 * asynchronously.
 */
public interface ContentObserver extends EventListener
{
	////////////////////////////////////////////////////////////////////////
	// Public Methods:
	////////////////////////////////////////////////////////////////////////
	public void marshalDone(Content content);
	/**
	 * Called with the content whose unmarshalling finished; per the interface, this may arrive
	 * asynchronously.
	 */
	public void unmarshalDone(Content content);
}
