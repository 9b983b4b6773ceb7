/*
 * Small stand-in for the JClass row layout, written from the project's calls.
 */
package com.klg.jclass.util.swing;

import javax.swing.SwingConstants;

/**
 * Lays out components in a row.
 */
public class JCRowLayout extends JCElasticLayout
{
	private static final String cvsid = "$Id: JCRowLayout.java stand-in $";

	public JCRowLayout()
	{
		super(SwingConstants.HORIZONTAL);
	}
}
