/*
 * Small stand-in for the JClass value model, written from the project's calls: holds the current
 * value of a JClass field and names its value class.
 */
package com.klg.jclass.util.value;

/**
 * Holds the value shown by a JClass field.
 */
public abstract class AbstractValueModel
{
	private static final String cvsid = "$Id: AbstractValueModel.java stand-in $";

	private final Class valueClass;

	private Object value;

	protected AbstractValueModel(Class valueClass)
	{
		this.valueClass = valueClass;
	}

	/** The class of the values this model holds, such as Float. */
	public Class getValueClass()
	{
		return valueClass;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
