package wits.core.downlink.view.threed;

import javax.swing.JFrame;

import wits.core.common.content.Content;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;

/**
 * A 3D view that starts in overhead mode: looking straight down, north up,
 * in parallel projection with slide navigation.
 */
public class OverheadView extends ThreeDView {
	private static final String cvsid = "$Id: OverheadView.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	public OverheadView(JFrame frame, Content c, WITSStatusBar statusBar)
		throws ViewInstantiationException {
		this(frame, c, null, statusBar);
	}

	public OverheadView(JFrame frame, Content c, ViewState viewState, WITSStatusBar statusBar)
		throws ViewInstantiationException {
		super(frame, c, viewState, statusBar, true);
	}
}
