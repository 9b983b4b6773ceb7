/*
 * Small stand-in for the DJT date field, written from the project's calls: a text field showing a
 * calendar's date and time, which parses typed dates when editable.
 */
package com.dlsc.djt;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows and edits a date.
 */
public class DjtDateField extends JPanel
{
	private static final String cvsid = "$Id: DjtDateField.java stand-in $";

	private final JTextField text = new JTextField();
	private final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
	private Calendar calendar;
	private final ArrayList listeners = new ArrayList();

	/**
	 * @param calendar the date shown first
	 * @param editable whether the date may be typed
	 * @param style display flags of the original widget, not used by this stand-in
	 */
	public DjtDateField(GregorianCalendar calendar, boolean editable, long style)
	{
		super(new BorderLayout());
		add(text, BorderLayout.CENTER);
		setEditable(editable);
		setCalendar(calendar);
		// A typed date is taken when Return is pressed; listeners hear of it when it differs.
		text.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				long before = DjtDateField.this.calendar.getTimeInMillis();
				Calendar newDate = getCalendar();
				if (newDate.getTimeInMillis() == before)
				{
					return;
				}
				for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();)
				{
					((DjtDateListener) i.next()).dateChanged(newDate);
				}
			}
		});
	}

	public void addDateListener(DjtDateListener listener)
	{
		listeners.add(listener);
	}

	public void setEditable(boolean editable)
	{
		text.setEditable(editable);
	}

	public void setCalendar(Calendar calendar)
	{
		this.calendar = calendar;
		format.setTimeZone(calendar.getTimeZone());
		text.setText(format.format(calendar.getTime()));
	}

	/** The date shown; a typed date that can't be read leaves the last one. */
	public Calendar getCalendar()
	{
		if (text.isEditable())
		{
			try
			{
				calendar.setTime(format.parse(text.getText()));
			}
			catch (ParseException e)
			{
				setCalendar(calendar);
			}
		}
		return calendar;
	}
}
