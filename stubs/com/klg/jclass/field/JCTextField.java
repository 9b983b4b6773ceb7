/*
 * Small stand-in for the JClass text field, written from the project's calls: a Swing text field
 * that edits a typed value through a value model and a validator.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.AbstractValidator;
import com.klg.jclass.util.value.AbstractValueModel;
import com.klg.jclass.util.value.JCValueListener;

import javax.swing.JTextField;

/**
 * A text field holding a validated value.
 */
public class JCTextField extends JTextField implements JCFieldComponent
{
	private static final String cvsid = "$Id: JCTextField.java stand-in $";

	private final FieldSupport support;

	public JCTextField()
	{
		this(null, null);
	}

	public JCTextField(AbstractValueModel model, AbstractValidator validator)
	{
		support = new FieldSupport(this, this, model, validator);
	}

	public void setValueModel(AbstractValueModel model)
	{
		support.model = model;
	}

	public AbstractValueModel getValueModel()
	{
		return support.model;
	}

	public void setValidator(AbstractValidator validator)
	{
		support.validator = validator;
	}

	public AbstractValidator getValidator()
	{
		return support.validator;
	}

	public void setInvalidInfo(JCInvalidInfo info)
	{
		support.invalidInfo = info;
	}

	public void addValueListener(JCValueListener l)
	{
		support.addValueListener(l);
	}

	public Object getValue()
	{
		return support.getValue();
	}

	public void setValue(Object value)
	{
		support.setValue(value);
	}

	public void commitEdit()
	{
		support.commitEdit();
	}
}
