/*
 * Toggle action that locks or unlocks a view grid's topology by writing the flag into the grid's
 * BrowserState tab, not into the grid itself; ViewGrid.contentChanged then applies any
 * _rigidTopology change reported by that tab.
 */
package wits.core.common.browser;

import java.awt.event.ItemEvent;

import javax.swing.ImageIcon;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;

class RigidTopologyAction extends AbstractToggleAction
{
	private final ViewGrid viewGrid;

	RigidTopologyAction (ViewGrid g)
	{
		super ();

		viewGrid = g;

		WITSResourceBundle.configureAction
		(this, "viewgrid.rigidtopology", "Lock View Grid Topology", null,
		 WITSResourceBundle.NO_MNEMONIC, null);
		putValue ("smallSelectedIcon",
		          new ImageIcon (Images.GRID_LOCK_CLOSED));
		putValue ("smallUnselectedIcon",
		          new ImageIcon (Images.GRID_LOCK_OPEN));
	}

	public void itemStateChanged (ItemEvent e)
	{
		boolean on = (e.getStateChange () == ItemEvent.SELECTED);
		/*
		  Grouped grids share the BrowserState tab of the group's
		  first grid.
		*/
		int tabindex = (viewGrid.group == null ? viewGrid.getTabIndex () :
		                ((ViewGrid) viewGrid.group.get (0)).getTabIndex ());
		// The grid's own flag and toggle state are updated only when the tab's change reaches
		// contentChanged, so writing here keeps BrowserState authoritative.
		viewGrid.getBrowser ().getBrowserState ().getTab (tabindex).setRigidTopology (on);
	}
}
