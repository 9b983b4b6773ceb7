/*
 * Small stand-in for the JClass field component interface, written from the project's calls.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.AbstractValidator;
import com.klg.jclass.util.value.AbstractValueModel;
import com.klg.jclass.util.value.JCValueListener;

/**
 * What the text, spin and combo fields have in common.
 */
public interface JCFieldComponent
{
	public void addValueListener(JCValueListener l);

	/** Validates the typed text and, when valid, makes it the value. */
	public void commitEdit();

	public AbstractValidator getValidator();

	public AbstractValueModel getValueModel();

	public Object getValue();

	/** Sets the value and tells the value listeners when it changed. */
	public void setValue(Object value);

	public void setInvalidInfo(JCInvalidInfo info);
}
