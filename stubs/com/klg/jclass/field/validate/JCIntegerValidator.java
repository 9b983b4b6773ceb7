/*
 * Small stand-in for the JClass Integer validator, written from the project's calls.
 */
package com.klg.jclass.field.validate;

/**
 * Validates Integer values.
 */
public class JCIntegerValidator extends AbstractValidator
{
	private static final String cvsid = "$Id: JCIntegerValidator.java stand-in $";

	public JCIntegerValidator()
	{
		super(Integer.class);
	}

	public void setIncrement(Integer increment)
	{
		this.increment = increment;
	}

	protected Object parseValue(String text)
	{
		return Integer.valueOf(text);
	}

	protected Object fromDouble(double d)
	{
		return new Integer((int)Math.round(d));
	}
}
