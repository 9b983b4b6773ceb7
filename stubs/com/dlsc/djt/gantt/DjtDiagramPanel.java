/*
 * Small stand-in for the DJT gantt diagram panel, written from the project's calls: paints the
 * gantt entries of the table's rows against the time line, next to the table and scrolled with it.
 */
package com.dlsc.djt.gantt;

import com.dlsc.djt.gantt.scheduling.DjtActivityEntry;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JComponent;

/**
 * The diagram: one row per table row, with a bar for each activity and a bracket for each
 * summary, below a scale of days and times.
 */
public class DjtDiagramPanel extends JComponent
{
	private static final String cvsid = "$Id: DjtDiagramPanel.java stand-in $";

	private static final long HOUR = 60L * 60 * 1000;

	private final DjtTimeLine timeLine;
	private final DjtTable table;
	private final DjtSheet sheet;
	private boolean timeNow;

	private final PropertyChangeListener tableListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			repaint();
		}
	};

	public DjtDiagramPanel(DjtTimeLine timeLine, DjtTable table, DjtSheet sheet)
	{
		this.timeLine = timeLine;
		this.table = table;
		this.sheet = sheet;
		setOpaque(true);
		table.addPropertyChangeListener("entries", tableListener);
		sheet.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener()
		{
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				repaint();
			}
		});
	}

	/** Whether a line marks the current time. */
	public void showTimeNow(boolean b)
	{
		timeNow = b;
		repaint();
	}

	void destroy()
	{
		table.removePropertyChangeListener("entries", tableListener);
	}

	private int x(Calendar c)
	{
		return timeLine.getX(c.getTimeInMillis()) - sheet.getHorizontalScrollBar().getValue();
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (timeLine.getEarliestTime() == null)
			return;
		int rowHeight = table.getRowHeight();
		int top = table.rowY(table.getFirstRow());
		for (int row = table.getFirstRow(); row < table.getNumRows(); row++)
		{
			int y = table.rowY(row);
			if (y > getHeight())
				break;
			g.setColor(table.getRowBackground(row));
			g.fillRect(0, y, getWidth(), rowHeight);
			DjtTableEntry e = table.getEntryAtRow(row);
			Object entry = e instanceof DjtDiagram ? ((DjtDiagram)e).getEntry() : null;
			if (entry instanceof DjtActivityEntry)
			{
				DjtActivityEntry a = (DjtActivityEntry)entry;
				int x = x(a.getStartTime());
				g.setColor(new Color(100, 140, 220));
				g.fillRect(x, y + 3, Math.max(2, x(a.getEndTime()) - x), rowHeight - 6);
			}
			else if (entry instanceof DjtSummaryEntry && ((DjtSummaryEntry)entry).bound(true) != null)
			{
				int x1 = x(((DjtSummaryEntry)entry).bound(true));
				int x2 = Math.max(x1 + 2, x(((DjtSummaryEntry)entry).bound(false)));
				g.setColor(Color.black);
				g.fillRect(x1, y + rowHeight / 2 - 2, x2 - x1, 4);
				g.fillRect(x1, y + 3, 2, rowHeight - 6);
				g.fillRect(x2 - 2, y + 3, 2, rowHeight - 6);
			}
		}
		paintScale(g, top);
		if (timeNow)
		{
			g.setColor(Color.green.darker());
			int x = x(Calendar.getInstance());
			g.drawLine(x, top, x, getHeight());
		}
	}

	/** Marks the days and, where there is room, the hours above the rows. */
	private void paintScale(Graphics g, int height)
	{
		g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
		g.fillRect(0, 0, getWidth(), height);
		g.setColor(Color.black);
		long start = timeLine.getEarliestTime().getTimeInMillis();
		long step = HOUR;
		while (step / timeLine.getMillisPerPixel() < 60)
			step *= 2;
		Calendar c = (Calendar)timeLine.getEarliestTime().clone();
		for (long t = start; t <= timeLine.getLatestTime().getTimeInMillis(); t += step)
		{
			c.setTimeInMillis(t);
			int x = x(c);
			if (x > getWidth())
				break;
			if (x < -100)
				continue;
			boolean day = (t - start) % (24 * HOUR) == 0;
			g.drawLine(x, day ? 0 : height / 2, x, height);
			String label = (day ? timeLine.getDayFormat() : timeLine.getDateFormat()).format(c.getTime());
			g.drawString(label, x + 2, height - 4);
		}
		g.drawLine(0, height - 1, getWidth(), height - 1);
	}
}
