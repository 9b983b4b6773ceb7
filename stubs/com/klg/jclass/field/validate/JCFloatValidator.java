/*
 * Small stand-in for the JClass Float validator, written from the project's calls.
 */
package com.klg.jclass.field.validate;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Validates Float values, shown and edited through decimal formats.
 */
public class JCFloatValidator extends AbstractValidator
{
	private static final String cvsid = "$Id: JCFloatValidator.java stand-in $";

	private DecimalFormat displayFormat;
	private DecimalFormat editFormat;

	public JCFloatValidator()
	{
		super(Float.class);
	}

	public void setMin(float min)
	{
		setMin(new Float(min));
	}

	public void setMax(float max)
	{
		setMax(new Float(max));
	}

	public void setIncrement(Float increment)
	{
		this.increment = increment;
	}

	public void setDisplayPattern(String pattern)
	{
		displayFormat = new DecimalFormat(pattern);
	}

	public void setEditPattern(String pattern)
	{
		editFormat = new DecimalFormat(pattern);
	}

	public void setDisplayFormat(DecimalFormat format)
	{
		displayFormat = format;
	}

	public void setEditFormat(DecimalFormat format)
	{
		editFormat = format;
	}

	protected Object parseValue(String text) throws ParseException
	{
		if (editFormat == null)
			return Float.valueOf(text);
		ParsePosition position = new ParsePosition(0);
		Number n = editFormat.parse(text, position);
		// text left over after the number makes it invalid
		if (n == null || position.getIndex() != text.length())
			throw new ParseException(text, position.getErrorIndex());
		return new Float(n.floatValue());
	}

	public String format(Object value, boolean edit)
	{
		DecimalFormat format = edit ? editFormat : displayFormat;
		if (value == null || format == null)
			return super.format(value, edit);
		return format.format(value);
	}

	protected Object fromDouble(double d)
	{
		return new Float((float)d);
	}
}
