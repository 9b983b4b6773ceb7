/*
 * Small stand-in for the JClass value model of String values, written from the project's calls.
 */
package com.klg.jclass.util.value;

/**
 * Holds a String value.
 */
public class StringValueModel extends AbstractValueModel
{
	private static final String cvsid = "$Id: StringValueModel.java stand-in $";

	public StringValueModel()
	{
		super(String.class);
	}
}
