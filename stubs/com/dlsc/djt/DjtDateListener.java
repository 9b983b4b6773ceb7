/*
 * Small stand-in for the DJT date listener, written from the project's calls.
 */
package com.dlsc.djt;

import java.util.Calendar;

/**
 * Told when the date of a date field changes.
 */
public interface DjtDateListener
{
	public void dateChanged(Calendar newDate);
}
