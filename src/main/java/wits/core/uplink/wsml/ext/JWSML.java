package wits.core.uplink.wsml.ext;

import java.util.Enumeration;
import java.util.List;

import wits.core.common.content.Refreshable;
import wits.core.common.debug.Trace;
import wits.core.uplink.wsml.gen.WSML;

/** A list of sessions, with lookups by name and id.
 */
public class JWSML extends WSML implements Refreshable {
	protected static final String DEFAULT_REFRESH_SUMMARY =
		"The initial conditions for one\n"+
		"or more sols were updated.";

	private static final String cvsid = "$Id: JWSML.java,v 1.3 2003/09/26 22:07:22 devtwo Exp $";

	/***************************************************************************
	 * Sets the refresh summary to a fixed message.
	 **************************************************************************/
	protected void generateRefreshSummary(List list) {
		Trace.debug("JSML.generateRefreshSummary");
		// The list argument is ignored; every refresh gets the same fixed summary.
		refreshSummary=DEFAULT_REFRESH_SUMMARY;
	}


	/***************************************************************************
	 * Returns the session with the given name, or null if there is none.
	 **************************************************************************/
	public JSession getSessionByName(String name) {
		// Linear scan. With duplicate names the first session wins, and a session with a null name
		// throws NullPointerException.
		Enumeration e=enumerateSession();
		
		while (e.hasMoreElements()) {
			JSession s=(JSession) e.nextElement();
			
			if (s.getName().equals(name))
				return s;
		}

		return null;
	}


	/***************************************************************************
	 * Returns the session with the given id, or null if there is none.
	 **************************************************************************/
	public JSession getSessionById(Object id) {
		Enumeration e=enumerateSession();
		
		while (e.hasMoreElements()) {
			JSession s=(JSession) e.nextElement();
			
			// String.equals is used on the id, so an id passed as anything other than a String
			// never matches.
			if (s.getId().equals(id))
				return s;
		}

		return null;
	}
}
