/*
 * Small stand-in for the JClass legend populator, written from the project's calls.
 */
package com.klg.jclass.util.legend;

import java.awt.FontMetrics;
import java.util.List;

/**
 * Supplies the items of a legend.
 */
public interface JCLegendPopulator
{
	/** A list of columns, each a List of JCLegendItems. */
	public List getLegendItems(FontMetrics fm);
}
