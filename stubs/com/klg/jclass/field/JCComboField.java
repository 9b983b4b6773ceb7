/*
 * Small stand-in for the JClass combo field, written from the project's calls: an editable Swing
 * combo box whose list is the validator's pick list and whose value is validated like a text
 * field's.
 */
package com.klg.jclass.field;

import com.klg.jclass.field.validate.AbstractValidator;
import com.klg.jclass.util.value.AbstractValueModel;
import com.klg.jclass.util.value.JCValueListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * A combo box holding a validated value. Picking a list item or typing a value commits it.
 */
public class JCComboField extends JComboBox implements JCFieldComponent
{
	private static final String cvsid = "$Id: JCComboField.java stand-in $";

	private final FieldSupport support;
	private boolean adjusting;

	public JCComboField()
	{
		this(null, null);
	}

	public JCComboField(AbstractValueModel model, AbstractValidator validator)
	{
		setEditor(new BasicComboBoxEditor()
		{
			public void setItem(Object item)
			{
				super.setItem(item);
				editor.setText(format(item));
			}
		});
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				return super.getListCellRendererComponent(list, format(value), index, selected, focus);
			}
		});
		setEditable(true);
		support = new FieldSupport(this, getTextFieldEditor(), model, null);
		setValidator(validator);
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (adjusting)
					return;
				Object item = getSelectedItem();
				// an item picked from the list is taken as it is, typed text is parsed
				if (item != null && support.validator != null && support.validator.isClassSupported(item.getClass()))
				{
					if (support.validator.validate(item))
						support.setValue(item);
				}
				else
					support.commitEdit();
			}
		});
		addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				usePickList();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
			}

			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});
	}

	/** Shows the validator's current pick list, which may be set after the validator. */
	private void usePickList()
	{
		ListModel pickList = support.validator == null ? null : support.validator.getPickList();
		if (pickList instanceof DefaultComboBoxModel && pickList != getModel())
		{
			adjusting = true;
			setModel((DefaultComboBoxModel)pickList);
			setSelectedItem(getValue());
			adjusting = false;
		}
	}

	private String format(Object item)
	{
		if (item == null)
			return "";
		if (support == null || support.validator == null || !support.validator.isClassSupported(item.getClass()))
			return item.toString();
		return support.validator.format(item, false);
	}

	/** The text field the value is typed into. */
	protected JTextField getTextFieldEditor()
	{
		return (JTextField)getEditor().getEditorComponent();
	}

	public void setValueModel(AbstractValueModel model)
	{
		support.model = model;
	}

	public AbstractValueModel getValueModel()
	{
		return support.model;
	}

	/** Sets the validator; its pick list becomes the list of the combo box. */
	public void setValidator(AbstractValidator validator)
	{
		support.validator = validator;
		usePickList();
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
		usePickList();
		// a value that must be one of the pick list and isn't gives way to the list's first item
		if (support.validator != null && support.validator.getMatchPickList() && !support.validator.validate(value) && getItemCount() > 0)
			value = getItemAt(0);
		adjusting = true;
		setSelectedItem(value);
		adjusting = false;
		support.setValue(value);
	}

	public void commitEdit()
	{
		support.commitEdit();
	}
}
