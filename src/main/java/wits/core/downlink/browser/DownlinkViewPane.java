/*
 * Handles a drop onto a pane of the downlink browser's view grid. After dragExit and checkDrop,
 * the placement runs through the grid's invokeSynchronized call. A dropped ViewPane is moved
 * within its own grid, or moved over from another grid by way of a placeholder pane. A dropped
 * tree entry becomes a new view that the browser creates at this pane's row and column. The side
 * of the drop comes from classifyLocation unless the grid is rigid.
 */
package wits.core.downlink.browser;

import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import wits.core.common.browser.Browser;
import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.common.debug.Trace;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.gui.DnDComponent;
import wits.core.common.view.View;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.db.DownlinkDatabase;

public class DownlinkViewPane extends ViewPane
  {
  private static final String cvsid = "$Id: DownlinkViewPane.java,v 1.2 2003/10/04 01:55:23 devone Exp $";


  // constructors

  public DownlinkViewPane()
    {
    }


  public DownlinkViewPane( View view )
    {
    super( view );
    }


  public DownlinkViewPane( String name, View view )
    {
    super( name, view );
    }


  // drag and drop

  public void drop( final MouseEvent e, DnDComponent dndComponent, final Object object )
    {
    // dragExit runs before checkDrop, so it runs even when the drop is rejected.
    dragExit( e, dndComponent, object );
    if ( !checkDrop( e, dndComponent, object ) )
      {
      return;
      }

    final ViewGrid viewGrid = getViewGrid();
    if ( viewGrid != null )
      {
      try
        {
        viewGrid.invokeSynchronized( new Runnable()
          {
          public void run()
            {
            // The grid is read again inside the runnable: if this pane has left the grid or moved
            // to another one by the time the runnable runs, the drop does nothing.
            if ( getViewGrid() != null && getViewGrid() == viewGrid )
              {
              int direction = classifyLocation( e.getPoint() );
              if ( viewGrid.isRigidTopology() )
                {
                // a rigid grid only allows replacing the pane in place
                direction = 4;
                }

              if ( object instanceof ViewPane ) // place pane into viewgrid
                {
                ViewPane pane = (ViewPane) object;
                ViewGrid fromViewGrid = pane.getViewGrid();
                if ( fromViewGrid == viewGrid ) // part of same viewGrid
                  {
                  viewGrid.movePane( pane, getRow(), getColumn(), direction );
                  }
                else // other viewgrid
                  {
                  // filter out stuff that doesn't checkDropViewPane
                  if ( direction == 4 && !pane.checkDropViewPane( DownlinkViewPane.this ) )
                    {
                    return;
                    }

                  // The placeholder holds the pane's old slot in the source grid while the pane is
                  // added here. With direction 4, the slot is then filled by this pane, swapping
                  // the two. Otherwise the placeholder is removed, unless the source grid is
                  // rigid, where it stays as an empty pane.
                  ViewPane dummy = fromViewGrid.makeEmptyPane();
                  fromViewGrid.replacePane( pane, dummy );
                  viewGrid.addPane( pane, getRow(), getColumn(), direction );
                  if ( direction == 4 )
                    fromViewGrid.replacePane( dummy, DownlinkViewPane.this );
                  else if ( !fromViewGrid.isRigidTopology() )
                    fromViewGrid.removePane( dummy );
                  }
                }
              else if ( object instanceof JDBFileTreeTableEntry )  // place view into viewgrid
                {
                JDBFileTreeTableEntry entry = (JDBFileTreeTableEntry) object;
                Browser b = getBrowser();
                if ( b == null )
                  {
                  return;
                  }

                JDBFile jdbfile = (JDBFile) entry.getContent();
                if ( jdbfile == null )
                  {
                  return;
                  }

                // Files that the downlink filesystem tree filter accepts go to the
                // DownlinkBrowser-specific method, which takes the tree entry rather than the
                // file. The cast requires the browser to be a DownlinkBrowser.
                if ( DownlinkDatabase.FILESYSTEM_TREE_FILTER.accept( jdbfile.getAbsoluteFile() ) )
                  {
                  ( (DownlinkBrowser) b ).addViewForFileSystemImageJDBFile( entry, true, getRow(), getColumn(),
                    direction );
                  }
                else
                  {
                  // Files the filter rejects go through the generic Browser path, placed at the
                  // same row, column and direction.
                  b.addViewForContent( jdbfile, null, true,
                    null, -1, getRow(), getColumn(), direction );
                  }
                }
              }
            }
          } );
        }
      catch ( InvocationTargetException ex )
        {
        // A failure inside the synchronized invocation is only logged, so the grids stay in
        // whatever state the runnable reached.
        Trace.error( ex );
        }
      }
    }

  }
