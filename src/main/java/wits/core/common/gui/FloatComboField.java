/*
 * Builds a labelled float entry: a label followed by an editable combo field. The constructor
 * creates a value model and a float validator and wires both into the field before the panel adds
 * its two children. A non-null pick list gives preset choices and a two-decimal format. Without
 * one, the validator keeps its own formats. The panel and field widths are pinned, and the layout
 * methods only switch the box axis.
 */
package wits.core.common.gui;

import com.klg.jclass.field.JCComboField;
import com.klg.jclass.field.validate.JCFloatValidator;
import com.klg.jclass.util.value.FloatValueModel;

import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FloatComboField extends JPanel {

	private static final String cvsid = "$Id: FloatComboField.java,v 1.2 2003/02/19 23:36:42 bdev Exp $";

	public FloatComboField(String promptStr, Vector pickList) {
		super();

		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		promptLabel = new JLabel(promptStr);
		floatField = new JCComboField();
		floatValidator = new JCFloatValidator();
		floatValueModel = new FloatValueModel();
		floatField.setValueModel(floatValueModel);
		floatField.setValidator(floatValidator);
		floatField.setLightWeightPopupEnabled(false);
		// The editor is narrowed to five columns only when it is a JTextField; other editors keep
		// their own width.
		if (floatField.getEditor().getEditorComponent() instanceof JTextField) {
			((JTextField) floatField.getEditor().getEditorComponent())
					.setColumns(5);
		}

		if (pickList != null) {
			// The list is wrapped in a combo model and matching is passed false; the pattern shows
			// at most two decimals, so 3.14159 shows as 3.14 and 12.0 as 12.
			floatValidator.setPickList(new DefaultComboBoxModel(pickList));
			floatValidator.setMatchPickList(false);
			floatValidator.setEditFormat(new DecimalFormat("###0.##"));
			floatValidator.setDisplayFormat(new DecimalFormat("###0.##"));
		}
		// Equal maximum, preferred and minimum widths fix the field at 65 pixels, while its height
		// may range from 1 upward without bound.
		floatField.setMaximumSize(new Dimension(65, Integer.MAX_VALUE));
		floatField.setPreferredSize(new Dimension(65, Integer.MAX_VALUE));
		floatField.setMinimumSize(new Dimension(65, 1));

		// At a fixed 110 pixels, the horizontal layout leaves about 45 pixels for the label beside
		// the 65-pixel field.
		this.setMaximumSize(new Dimension(110, Integer.MAX_VALUE));
		this.setPreferredSize(new Dimension(110, Integer.MAX_VALUE));
		this.setMinimumSize(new Dimension(110, 1));

		this.add(promptLabel);
		this.add(floatField);
	}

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
	 * Only the stored reference changes; the field already added to the panel and its wiring stay
	 * as they were.
	 */
	public void setFloatField(JCComboField floatField) {
		this.floatField = floatField;
	}

	public Float getValue() {
		Float val = null;
		if (floatField != null)
			val = (Float) floatField.getValue();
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

	public JCComboField getFloatField() {
		return floatField;
	}

	protected JLabel promptLabel = null;

	protected JCComboField floatField = null;

	protected FloatValueModel floatValueModel = null;

	protected JCFloatValidator floatValidator = null;
}
