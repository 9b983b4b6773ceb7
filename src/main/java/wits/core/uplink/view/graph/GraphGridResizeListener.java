/*
 * Re-runs the grid's changeLayout each time the watched component is resized, so its rows and
 * columns follow the new shape.
 */
package wits.core.uplink.view.graph;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class GraphGridResizeListener extends ComponentAdapter
{
  private final GraphGrid grid;

  GraphGridResizeListener (GraphGrid g)
  {
    grid = g;
  }

  public void componentResized (ComponentEvent e)
  {
    grid.changeLayout();
  }
}
