/*
 * Small stand-in for the JClass Long validator, written from the project's calls.
 */
package com.klg.jclass.field.validate;

/**
 * Validates Long values.
 */
public class JCLongValidator extends AbstractValidator
{
	private static final String cvsid = "$Id: JCLongValidator.java stand-in $";

	public JCLongValidator()
	{
		super(Long.class);
	}

	public void setIncrement(Long increment)
	{
		this.increment = increment;
	}

	protected Object parseValue(String text)
	{
		return Long.valueOf(text);
	}

	protected Object fromDouble(double d)
	{
		return new Long(Math.round(d));
	}
}
