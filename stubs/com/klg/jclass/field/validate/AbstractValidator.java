/*
 * Small stand-in for the JClass validator, written from the project's calls: checks a field's
 * value against its bounds, null rule and pick list, and converts it to and from text.
 */
package com.klg.jclass.field.validate;

import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;

/**
 * Base of the validators of the JClass fields.
 */
public abstract class AbstractValidator
{
	private static final String cvsid = "$Id: AbstractValidator.java stand-in $";

	private final Class valueClass;

	protected Object min;
	protected Object max;
	protected Number increment;
	protected boolean allowNull = true;
	protected ListModel pickList;
	protected boolean matchPickList;

	protected AbstractValidator(Class valueClass)
	{
		this.valueClass = valueClass;
	}

	/** True when values of the given class can be validated here. */
	public boolean isClassSupported(Class c)
	{
		return c != null && valueClass.isAssignableFrom(c);
	}

	public void setMin(Object min)
	{
		this.min = min;
	}

	public Object getMin()
	{
		return min;
	}

	public void setMax(Object max)
	{
		this.max = max;
	}

	public Object getMax()
	{
		return max;
	}

	public void setAllowNull(boolean allowNull)
	{
		this.allowNull = allowNull;
	}

	public void setPickList(DefaultComboBoxModel pickList)
	{
		this.pickList = pickList;
	}

	public ListModel getPickList()
	{
		return pickList;
	}

	/** When set, only values of the pick list are valid. */
	public void setMatchPickList(boolean matchPickList)
	{
		this.matchPickList = matchPickList;
	}

	public boolean getMatchPickList()
	{
		return matchPickList;
	}

	/**
	 * Checks the value: null only when allowed, of the supported class, within min and max, and
	 * one of the pick list when it must match it.
	 */
	public boolean validate(Object value)
	{
		if (value == null)
			return allowNull;
		if (!isClassSupported(value.getClass()))
			return false;
		if (min != null && ((Comparable)min).compareTo(value) > 0)
			return false;
		if (max != null && ((Comparable)max).compareTo(value) < 0)
			return false;
		if (matchPickList && pickList != null)
		{
			for (int i = 0; i < pickList.getSize(); i++)
				if (value.equals(pickList.getElementAt(i)))
					return true;
			return false;
		}
		return true;
	}

	/** Turns typed text into a value; empty text gives null. */
	public Object parse(String text) throws ParseException
	{
		text = text.trim();
		if (text.length() == 0)
			return null;
		try
		{
			return parseValue(text);
		}
		catch (NumberFormatException e)
		{
			throw new ParseException(text, 0);
		}
	}

	protected abstract Object parseValue(String text) throws ParseException;

	/** The text shown for a value, for display or, when edit is set, for editing. */
	public String format(Object value, boolean edit)
	{
		return value == null ? "" : value.toString();
	}

	/**
	 * The value one increment up (direction 1) or down (-1), kept within min and max.
	 */
	public Object step(Object value, int direction)
	{
		if (increment == null || !(value instanceof Number))
			return value;
		double d = ((Number)value).doubleValue() + direction * increment.doubleValue();
		if (min != null)
			d = Math.max(d, ((Number)min).doubleValue());
		if (max != null)
			d = Math.min(d, ((Number)max).doubleValue());
		return fromDouble(d);
	}

	protected Object fromDouble(double d)
	{
		return null;
	}
}
