package wits.core.downlink.browser;

import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;

/**
 * Extension of View Grid for Downlink.
 */
public class DownlinkViewGrid
    extends ViewGrid
{
    private static final String cvsid = "$Id: DownlinkViewGrid.java,v 1.1 2003/08/29 21:20:46 jdoe Exp $";

    /**
     * Default constructor.
     *
     * @see ViewGrid#ViewGrid().
     */
    public
    DownlinkViewGrid()
    {
        super();
    }

    /**
     * Constructor with a topology and its preferred alternates.
     *
     * @see ViewGrid#ViewGrid(ViewGrid.Topology,ViewGrid.Topology[]).
     */
    public
    DownlinkViewGrid(Topology topology,
                     Topology preferredAlternates[])
    {
        super(topology, preferredAlternates);
    }

    /**
     * Create a default empty ViewPane.
     */
    public ViewPane
    makeEmptyViewPane()
    {
        // Empty cells get a DownlinkViewPane, the same pane type DownlinkViewCollection builds for
        // views, so a grid never mixes pane kinds.
        return new DownlinkViewPane();
    }
}
