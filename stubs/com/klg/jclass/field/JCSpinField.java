/*
 * Small stand-in for the JClass spin field, written from the project's calls: a text field with
 * up and down arrows that step the value by the validator's increment.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.AbstractValidator;
import com.klg.jclass.util.value.AbstractValueModel;
import com.klg.jclass.util.value.JCValueListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A validated field whose value can be stepped with arrow buttons.
 */
public class JCSpinField extends JPanel implements JCFieldComponent
{
	private static final String cvsid = "$Id: JCSpinField.java stand-in $";

	private final JTextField text = new JTextField();
	private final BasicArrowButton up = new BasicArrowButton(SwingConstants.NORTH);
	private final BasicArrowButton down = new BasicArrowButton(SwingConstants.SOUTH);
	private final FieldSupport support;

	public JCSpinField(AbstractValueModel model, AbstractValidator validator)
	{
		super(new BorderLayout());
		support = new FieldSupport(this, text, model, validator);
		JPanel arrows = new JPanel(new GridLayout(2, 1));
		arrows.add(up);
		arrows.add(down);
		add(text, BorderLayout.CENTER);
		add(arrows, BorderLayout.EAST);
		ActionListener stepper = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				support.commitEdit();
				setValue(support.validator.step(getValue(), e.getSource() == up ? 1 : -1));
			}
		};
		up.addActionListener(stepper);
		down.addActionListener(stepper);
	}

	public void setEditable(boolean b)
	{
		text.setEditable(b);
		up.setEnabled(b);
		down.setEnabled(b);
	}

	public AbstractValueModel getValueModel()
	{
		return support.model;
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
