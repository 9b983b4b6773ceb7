/*
 * Small stand-in for the DJT gantt task entry, written from the project's calls.
 */
package com.dlsc.djt.gantt.scheduling;

import com.dlsc.djt.gantt.DjtSummaryEntry;

/**
 * A task: a summary of the activities added to it.
 */
public class DjtTaskEntry extends DjtSummaryEntry
{
	private static final String cvsid = "$Id: DjtTaskEntry.java stand-in $";
}
