/*
 * Small stand-in for the JClass invalid-value settings, written from the project's calls: the
 * colours a field shows while it holds an invalid value.
 */
package com.klg.jclass.field;

import java.awt.Color;

/**
 * Colours of a field whose typed value is invalid.
 */
public class JCInvalidInfo
{
	private static final String cvsid = "$Id: JCInvalidInfo.java stand-in $";

	final Color foreground;
	final Color background;

	public JCInvalidInfo(Color foreground, Color background)
	{
		this.foreground = foreground;
		this.background = background;
	}
}
