package wits.core.downlink.view.image;

import javax.swing.JDialog;

/**
 * A separate window for the histogram of the contrast adjuster.  The
 * adjuster only shows and hides it; nothing creates one yet.
 */
public class HistogramWindow extends JDialog {
	private static final String cvsid = "$Id: HistogramWindow.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";
}
