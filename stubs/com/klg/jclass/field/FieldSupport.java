/*
 * Part of a small stand-in for the JClass fields, written from the project's calls: the value,
 * validation and listener handling shared by the text, spin and combo fields.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.AbstractValidator;
import com.klg.jclass.util.value.AbstractValueModel;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Ties a text field to a value model and a validator. Typed text is committed on Enter and when
 * the focus leaves; invalid text keeps the old value and shows the invalid colours.
 */
class FieldSupport implements ActionListener, FocusListener
{
	private static final String cvsid = "$Id: FieldSupport.java stand-in $";

	private final Object source;
	private final JTextField text;
	AbstractValueModel model;
	AbstractValidator validator;
	JCInvalidInfo invalidInfo;
	private final Vector listeners = new Vector();
	private Color validForeground;
	private Color validBackground;
	private boolean invalid;
	/** The text last shown for the value; committing it again changes nothing. */
	private String shownText;

	FieldSupport(Object source, JTextField text, AbstractValueModel model, AbstractValidator validator)
	{
		this.source = source;
		this.text = text;
		this.model = model;
		this.validator = validator;
		text.addActionListener(this);
		text.addFocusListener(this);
	}

	void addValueListener(JCValueListener l)
	{
		listeners.add(l);
	}

	Object getValue()
	{
		return model == null ? null : model.getValue();
	}

	void setValue(Object value)
	{
		Object old = getValue();
		if (model != null)
			model.setValue(value);
		showValue(text.hasFocus());
		if (old == value || (old != null && old.equals(value)))
			return;
		JCValueEvent e = new JCValueEvent(source);
		for (int i = 0; i < listeners.size(); i++)
			((JCValueListener)listeners.get(i)).valueChanged(e);
	}

	void showValue(boolean edit)
	{
		Object value = getValue();
		if (validator != null)
			shownText = validator.format(value, edit);
		else
			shownText = value == null ? "" : value.toString();
		text.setText(shownText);
		markInvalid(false);
	}

	void commitEdit()
	{
		if (text.getText().equals(shownText))
		{
			markInvalid(false);
			return;
		}
		Object value;
		try
		{
			value = validator == null ? text.getText() : validator.parse(text.getText());
		}
		catch (ParseException e)
		{
			markInvalid(true);
			return;
		}
		if (validator != null && !validator.validate(value))
		{
			markInvalid(true);
			return;
		}
		JCValueEvent e = new JCValueEvent(source);
		for (int i = 0; i < listeners.size(); i++)
			((JCValueListener)listeners.get(i)).valueChanging(e);
		setValue(value);
	}

	private void markInvalid(boolean b)
	{
		if (b == invalid || invalidInfo == null)
			return;
		if (b)
		{
			validForeground = text.getForeground();
			validBackground = text.getBackground();
			text.setForeground(invalidInfo.foreground);
			text.setBackground(invalidInfo.background);
		}
		else
		{
			text.setForeground(validForeground);
			text.setBackground(validBackground);
		}
		invalid = b;
	}

	public void actionPerformed(ActionEvent e)
	{
		commitEdit();
	}

	public void focusGained(FocusEvent e)
	{
		if (!invalid)
			showValue(true);
	}

	public void focusLost(FocusEvent e)
	{
		commitEdit();
		if (!invalid)
			showValue(false);
	}
}
