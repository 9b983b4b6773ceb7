package wits.core.uplink.browser;

import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;

/**
 * Uplink specific ViewGrid that creates UplinkViewPanes.
 */
public class UplinkViewGrid extends ViewGrid {

	/** The cvs id for this class */
	private static final String cvsid =
		"$Id: UplinkViewGrid.java,v 1.1 2003/08/29 21:20:47 asmith Exp $";
	
	/**
	 * Constructor def.
	 */
	public UplinkViewGrid() {
		// Without arguments the grid uses the base class's default and available topologies.
		super();
	}
	
	/**
	 * Constructor. Sets the default and available topologies.
	 */
	public UplinkViewGrid(ViewGrid.Topology defaultTopology, ViewGrid.Topology[] topologies){
		super(defaultTopology, topologies);
	}
	
	/**
	 * Creates an empty UplinkViewPane.
	 */
	public ViewPane makeEmptyViewPane() {
		// Panes the grid creates itself are UplinkViewPanes, the same type that
		// UplinkViewCollection.makeNewViewPane returns.
		return new UplinkViewPane();
	}	

}
