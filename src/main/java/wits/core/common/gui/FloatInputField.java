/*
 * Builds a labelled float entry from a label and a text field, stacked vertically by default. The
 * constructor creates a value model and a float validator and wires them into the field. It sets
 * no sizes, pick list or formats.
 */
package wits.core.common.gui;

import com.klg.jclass.field.JCTextField;
import com.klg.jclass.field.validate.JCFloatValidator;
import com.klg.jclass.util.value.FloatValueModel;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FloatInputField extends JPanel {

	private static final String cvsid = "$Id: FloatInputField.java,v 1.2 2003/02/19 04:28:36 bdev Exp $";
		
	public FloatInputField(String promptStr) {
		super();
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		promptLabel = new JLabel(promptStr);
		floatField = new JCTextField();
		floatValidator = new JCFloatValidator();
		floatValueModel = new FloatValueModel();
		floatField.setValueModel(floatValueModel);
		floatField.setValidator(floatValidator);
		this.add(promptLabel);
		this.add(floatField);
	}
	
	/**
	 * BoxLayout is tied to one axis, so a new one replaces the old; the panel is hidden during the
	 * swap and revalidated before it shows again.
	 */
	public void useVerticalLayout() {
		this.setVisible(false);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.revalidate();
		this.setVisible(true);
	}
	
	public void useHorizontalLayout() {
		this.setVisible(false);
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.revalidate();
		this.setVisible(true);
	}
	
	public void setFloatValidator(JCFloatValidator floatValidator) {
		this.floatValidator = floatValidator;
	}
	
	public void setPromptLabel(JLabel promptLabel) {
		this.promptLabel = promptLabel;
	}
	
	public void setFloatValueModel(FloatValueModel floatValueModel) {
		this.floatValueModel = floatValueModel;
	}
	
	/**
	 * Setters only replace the stored reference; the component already added to the panel and its
	 * wiring stay unchanged.
	 */
	public void setFloatField(JCTextField floatField) {
		this.floatField = floatField;
	}

	/**
	 * Yields null when no field is set; otherwise the field's value is cast to Float.
	 */
	public Float getValue() {
		Float val = null;
		if (floatField != null)
			val = (Float)floatField.getValue();
		return val;
	}

	public JLabel getPromptLabel() {
		return promptLabel;
	}

	public FloatValueModel getFloatValueModel() {	
		return floatValueModel;
	}

	public JCFloatValidator getFloatValidator() {
		return floatValidator;
	}

	public JCTextField getFloatField() {
		return floatField;
	}
	
	protected JLabel promptLabel = null;
	protected JCTextField floatField = null;
	protected FloatValueModel floatValueModel = null;
	protected JCFloatValidator floatValidator = null;
	}
