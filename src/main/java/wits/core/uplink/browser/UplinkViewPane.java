package wits.core.uplink.browser;

import wits.core.common.browser.ViewPane;
import wits.core.common.view.View;

/**
 * Uplink specific ViewPane.
 */
public class UplinkViewPane extends ViewPane {
	
	/** The cvs id for this class */
	private static final String cvsid =
		"$Id: UplinkViewPane.java,v 1.2 2003/07/22 21:44:17 jdoe Exp $";
	
	/** Constructor */
	public UplinkViewPane() {
		super();
	}

	public UplinkViewPane(View view) {
	    super(view);
	}

	public UplinkViewPane(String name, View view) {
	    super(name, view);
	}

	/**
	 * A pane with a view defers to that view. A pane without one never blocks destruction.
	 */
	public boolean cleanupForSafeDestroy() {
	    View view = getView();
	    if (view != null) {
	        return view.cleanupForSafeDestroy();
	    } else {
	        return true; //if we don't have the view to interrogate 
	        //allow the destroy.
	    }
	}
}
