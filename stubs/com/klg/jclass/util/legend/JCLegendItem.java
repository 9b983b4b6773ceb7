/*
 * Small stand-in for the JClass legend item, written from the project's calls.
 */
package com.klg.jclass.util.legend;

import java.awt.Dimension;

/**
 * One line of a legend: a symbol filled with the colour in itemInfo (none for a title) and the
 * text in contents.
 */
public class JCLegendItem
{
	private static final String cvsid = "$Id: JCLegendItem.java stand-in $";

	public int drawType;
	public Dimension symbolDim;
	public Dimension textDim;
	public Object contents;
	public Object itemInfo;
}
