/*
 * Small stand-in for the JClass value model of Float values, written from the project's calls.
 */
package com.klg.jclass.util.value;

/**
 * Holds a Float value.
 */
public class FloatValueModel extends AbstractValueModel
{
	private static final String cvsid = "$Id: FloatValueModel.java stand-in $";

	public FloatValueModel()
	{
		super(Float.class);
	}
}
