/*
 * Small stand-in for the DJT gantt chart, written from the project's calls: the panel that shows
 * a gantt sheet.
 */
package com.dlsc.djt.gantt;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows its sheet, or its sheets in tabs when several are allowed.
 */
public class DjtGanttChart extends JPanel
{
	private static final String cvsid = "$Id: DjtGanttChart.java stand-in $";

	private DjtSheet sheet;
	private JTabbedPane tabs;

	public DjtGanttChart()
	{
		super(new BorderLayout());
	}

	public void setMultipleSheets(boolean multiple)
	{
		removeAll();
		tabs = multiple ? new JTabbedPane() : null;
		if (tabs != null)
			add(tabs, BorderLayout.CENTER);
		else if (sheet != null)
			add(sheet, BorderLayout.CENTER);
		revalidate();
	}

	/** Adds a sheet; without multiple sheets it replaces the one shown. */
	public void addSheet(DjtSheet sheet)
	{
		this.sheet = sheet;
		if (tabs != null)
			tabs.addTab(sheet.getTitle(), sheet);
		else
		{
			removeAll();
			add(sheet, BorderLayout.CENTER);
		}
		revalidate();
	}

	/** The sheet added last. */
	public DjtSheet getSheet()
	{
		return sheet;
	}
}
