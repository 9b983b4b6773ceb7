package wits.core.downlink.view.image;

/**
 *Listener interface for chancing contrast mappings for the greyscale
 *images.
 */

public interface LookupTableListener {
	/**Tells the listener that the user clicked okay.*/
		void lookupTableOK();
		/**Tells the listener that the user has hit apply -- this applies the lookup  table without dismissing the dialog.*/
		void lookupTableApply();
		/**Tells the listener that the user hit cancel.*/
		void lookupTableCancel();
}
