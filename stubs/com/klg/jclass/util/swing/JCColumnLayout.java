/*
 * Small stand-in for the JClass column layout, written from the project's calls.
 */
package com.klg.jclass.util.swing;

import javax.swing.SwingConstants;

/**
 * Lays out components in a column.
 */
public class JCColumnLayout extends JCElasticLayout
{
	private static final String cvsid = "$Id: JCColumnLayout.java stand-in $";

	public JCColumnLayout()
	{
		super(SwingConstants.VERTICAL);
	}
}
