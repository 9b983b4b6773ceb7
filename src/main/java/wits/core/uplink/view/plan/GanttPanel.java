/*
 * Draws a red dashed vertical line over the Gantt diagram that follows the mouse pointer. The two
 * listener fields, registered in the constructor, store the pointer's x position in cursorX and
 * call repaint. paintComponent then draws the line at that x after the library's own drawing, so
 * the line sits on top.
 */
package wits.core.uplink.view.plan;

import com.dlsc.djt.DjtDrawingMethods;
import com.dlsc.djt.gantt.DjtDiagramPanel;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtTable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class GanttPanel extends DjtDiagramPanel
{
  //
  // Static fields.
  //

  // This revision string.
  private static final String cvsid = "$Id: GanttPanel.java,v 1.1 2003/02/12 18:20:56 devone Exp $";


  /**
   * Constructs a gantt diagram panel with the given time line, table and
   * sheet objects.
   */
  public GanttPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet)
  {
    super(timeLine, table, sheet);

    // The adapters are field initializers, so they already exist here: initializers run after
    // super returns and before the rest of the constructor body.
    addMouseListener(mouseAdapter);
    addMouseMotionListener(mouseMotionAdapter);
  }


  /**
   * Paints the gantt diagram.
   *
   * @param g  the graphics context
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    g.setColor(Color.red);
    DjtDrawingMethods.drawDashedLine(g, cursorX, 0, cursorX, getHeight(), 4.0, 4.0);
  }


  //
  // Protected fields
  //

  protected int cursorX;
  protected MouseAdapter mouseAdapter = new MouseAdapter() {
    public void mouseExited(MouseEvent e)
    {
      // -1 puts the line one pixel left of the panel, so it drops out of view while the pointer is
      // outside.
      cursorX = -1;
      repaint();
    }

    public void mouseEntered(MouseEvent e)
    {
      cursorX = e.getX();
      repaint();
    }
  };

  protected MouseMotionAdapter mouseMotionAdapter = new MouseMotionAdapter() {
    public void mouseDragged(MouseEvent e)
    {
      cursorX = e.getX();
      repaint();
    }

    public void mouseMoved(MouseEvent e)
    {
      cursorX = e.getX();
      repaint();
    }
  };
}
