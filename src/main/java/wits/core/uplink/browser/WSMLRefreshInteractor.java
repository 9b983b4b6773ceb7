package wits.core.uplink.browser;

import java.awt.Frame;

import wits.core.common.content.Content;
import wits.core.common.content.ContentRefreshInteractor;
import wits.core.uplink.wsml.ext.JWSML;

/**
 * ContentRefreshInteractor for WSMLs.
 * Only interested in JWSMLs and always refreshes automatically.
 */
public class WSMLRefreshInteractor extends ContentRefreshInteractor{
	
	private static final String cvsid =
		"$Id: WSMLRefreshInteractor.java,v 1.1 2003/09/26 18:59:31 bjones Exp $";
	
	/**
	 * Constructor
	 */
	public WSMLRefreshInteractor(Frame parent, String textID) {
		// The suffix is appended to the caller's id. For example, "refresh" becomes
		// "refresh.wsmlrefreshinteractor".
		super(parent, textID + ".wsmlrefreshinteractor");
	}

	/**
	 * Only claims JWSMLs
	 */
	protected boolean interestedIn(Content candidate) {
		// A null candidate is not a JWSML, so it yields false.
		return candidate instanceof JWSML;
	}
	/**
	 * Always refreshes automatically
	 */
	protected boolean autoRefresh(){
		// This returns true unconditionally and does not look at any content.
		return true;
	}
}
