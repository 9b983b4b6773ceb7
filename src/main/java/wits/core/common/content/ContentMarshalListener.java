package wits.core.common.content;

import org.exolab.castor.xml.MarshalListener;

/**
 * Let Content content know when its Castor marshalling is complete.
 */
class ContentMarshalListener implements MarshalListener
{
	/**
	 * Pre marshal nothing.
	 */
	public boolean preMarshal(Object gen)
	{
		// no messages on pre-marshal
		return true;
	}

	/**
	 * Post marshal content. Cooerce to content and tell it to process any
	 * listeners.
	 */
	public void postMarshal(Object gen)
	{
		// Castor calls this for every marshalled object. Only Content instances are notified;
		// anything else is passed over.
		if (null != gen && gen instanceof Content)
		{
			((Content)gen).fireMarshalDone();
		}
	}
}
