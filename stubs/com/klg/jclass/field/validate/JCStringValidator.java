/*
 * Small stand-in for the JClass String validator, written from the project's calls.
 */
package com.klg.jclass.field.validate;

/**
 * Validates String values; the typed text is the value.
 */
public class JCStringValidator extends AbstractValidator
{
	private static final String cvsid = "$Id: JCStringValidator.java stand-in $";

	public JCStringValidator()
	{
		super(String.class);
	}

	/** The typed text as it stands; empty text gives null. */
	public Object parse(String text)
	{
		return text.length() == 0 ? null : text;
	}

	protected Object parseValue(String text)
	{
		return text;
	}
}
