/*
 * Small stand-in for the DJT date field, written from the project's calls: a text field showing a
 * calendar's date and time, which parses typed dates when editable.
 */
package com.dlsc.djt;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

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
