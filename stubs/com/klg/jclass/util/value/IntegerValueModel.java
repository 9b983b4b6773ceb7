/*
 * Small stand-in for the JClass value model of Integer values, written from the project's calls.
 */
package com.klg.jclass.util.value;

/**
 * Holds a Integer value.
 */
public class IntegerValueModel extends AbstractValueModel
{
	private static final String cvsid = "$Id: IntegerValueModel.java stand-in $";

	public IntegerValueModel()
	{
		super(Integer.class);
	}
}
