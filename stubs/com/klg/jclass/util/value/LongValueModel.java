/*
 * Small stand-in for the JClass value model of Long values, written from the project's calls.
 */
package com.klg.jclass.util.value;

/**
 * Holds a Long value.
 */
public class LongValueModel extends AbstractValueModel
{
	private static final String cvsid = "$Id: LongValueModel.java stand-in $";

	public LongValueModel()
	{
		super(Long.class);
	}
}
