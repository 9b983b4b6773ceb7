/*
 * Small stand-in for the DJT gantt sheet, written from the project's calls: a split pane with the
 * table on the left and the gantt diagram, its time line and scroll bars on the right.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.table.DjtTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;

/**
 * A sheet of a gantt chart. The table scrolls by tableModeScrollBar while the diagram is hidden,
 * and by the sheet's vertical scroll bar, shared with the diagram, while it is shown.
 */
public class DjtSheet extends JSplitPane
{
	private static final String cvsid = "$Id: DjtSheet.java stand-in $";

	/** The diagram side: the diagram with its scroll bars. */
	protected Component right;

	/** The scroll bar beside the table while the diagram is hidden. */
	protected JScrollBar tableModeScrollBar = new JScrollBar(JScrollBar.VERTICAL);

	private final JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
	private final JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
	private final String title;
	private final DjtTable table;
	private final DjtTimeLine timeLine = new DjtTimeLine();
	private final DjtDiagramPanel diagramPanel;

	/**
	 * @param title the title of the sheet
	 * @param start the earliest time of the time line
	 * @param end the latest time of the time line
	 * @param unit the time unit of the original widget in minutes, not used by this stand-in
	 * @param table the table of the rows
	 */
	public DjtSheet(String title, Calendar start, Calendar end, long unit, DjtTable table)
	{
		super(HORIZONTAL_SPLIT);
		this.title = title;
		this.table = table;
		timeLine.setEarliestTime(start);
		timeLine.setLatestTime(end);
		diagramPanel = createDiagramPanel(timeLine, table, this);

		JPanel left = new JPanel(new BorderLayout());
		left.add(table, BorderLayout.CENTER);
		left.add(tableModeScrollBar, BorderLayout.EAST);
		JPanel diagramSide = new JPanel(new BorderLayout());
		diagramSide.add(diagramPanel, BorderLayout.CENTER);
		diagramSide.add(verticalScrollBar, BorderLayout.EAST);
		diagramSide.add(horizontalScrollBar, BorderLayout.SOUTH);
		// the sides may shrink away, so a divider pushed to the edge shows the other side alone
		left.setMinimumSize(new Dimension(0, 0));
		diagramSide.setMinimumSize(new Dimension(0, 0));
		right = diagramSide;
		setLeftComponent(left);
		setRightComponent(right);

		diagramPanel.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				updateHorizontalScrollBar();
			}
		});
	}

	private void updateHorizontalScrollBar()
	{
		int visible = Math.max(1, diagramPanel.getWidth());
		horizontalScrollBar.setValues(horizontalScrollBar.getValue(), visible, 0, Math.max(visible, timeLine.getTotalWidth()));
		horizontalScrollBar.setBlockIncrement(visible);
		horizontalScrollBar.setUnitIncrement(Math.max(1, visible / 20));
	}

	/** Makes the diagram panel; subclasses may return their own. */
	protected DjtDiagramPanel createDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet)
	{
		return new DjtDiagramPanel(timeLine, table, sheet);
	}

	public String getTitle()
	{
		return title;
	}

	public DjtTable getTable()
	{
		return table;
	}

	public DjtTimeLine getTimeLine()
	{
		return timeLine;
	}

	public DjtDiagramPanel getDiagramPanel()
	{
		return diagramPanel;
	}

	/** The vertical scroll bar beside the diagram. */
	public JScrollBar getVerticalScrollBar()
	{
		return verticalScrollBar;
	}

	/** The scroll bar that moves the diagram along the time line. */
	public JScrollBar getHorizontalScrollBar()
	{
		return horizontalScrollBar;
	}

	public void setAlternatingRowColors(Color even, Color odd)
	{
		table.setAlternatingRowColors(even, odd);
	}

	/** The divider is placed by the owner in this stand-in. */
	public void setAutomaticResize(boolean b)
	{
	}

	/** Releases the table's scroll bar and the diagram's listeners. */
	public void destroy()
	{
		table.removeScrollBar();
		diagramPanel.destroy();
	}
}
