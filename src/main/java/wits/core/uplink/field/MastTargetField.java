package wits.core.uplink.field;

import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import wits.core.common.field.Field;
import wits.core.common.field.FieldChangeListener;
import wits.core.common.field.FloatField;
import wits.core.common.field.StringField;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JTarget;

/**
 * A compound field for editing observation target objects.
 * @see wits.core.uplink.wuml.ext.JTarget
 */
public class MastTargetField extends Field implements FieldChangeListener, ActionListener {

	private static final String cvsid = "$Id: MastTargetField.java,v 1.9 2003/08/28 23:18:53 mpowell Exp $";

	public static final String[] FRAMES = { "RVR_AZ", "LVL_AZ" };

	public static final String[] IVPS = { "NA", "SUN", "EARTH", "MOON", "VENUS", "MARS", "JUPITR", "SATURN",
										  "PHOBOS", "DEIMOS", "SCEAR", "SCSUN", "SCMARS", "SUNP1", "SUNP2",
										  "MARSP3", "MARSP4", "SCEP5", "SCSP6", "SCSP7", "SCMP8" };

	/**
	 * Both fonts are derived once from a default JLabel's font in plain style. The Az/El labels
	 * use a 12-point version of it.
	 */
	private static final Font RADIOBUTTON_FONT = (new JLabel()).getFont().deriveFont(Font.PLAIN);
	private static final Font AZEL_LABEL_FONT = RADIOBUTTON_FONT.deriveFont(12.0f);

	/*
	 * Construct a new MastTargetField that only allows targets from the given JFeatures root object.
	 * @param allowedFeatures The JFeatures root content object.
	 */
	public MastTargetField(JFeatures allowedFeatures) {
		// Each radio button is added directly before the component it controls, and setValue makes
		// that component editable.
		JPanel panel = new JPanel();
		JCAlignLayout layout = new JCAlignLayout();
		panel.setLayout(layout);
		setComponent(panel);

		targetRadioButton = new JRadioButton(
                  WITSResourceBundle.getLabel("masttargetfield.target", "Target"));
		targetField = new TargetField(allowedFeatures);

		azelRadioButton = new JRadioButton(
                  WITSResourceBundle.getLabel("masttargetfield.azel", "Az/El"));
		JLabel frameLabel = new JLabel("Frame:", JLabel.RIGHT);
		frameLabel.setFont(AZEL_LABEL_FONT);
		frameField = new StringField(FRAMES, true);
		JLabel azLabel = new JLabel("Az (deg):", JLabel.RIGHT);
		azLabel.setFont(AZEL_LABEL_FONT);
		azField = new FloatField();
		JLabel elLabel = new JLabel("El (deg):", JLabel.RIGHT);
		elLabel.setFont(AZEL_LABEL_FONT);
		elField = new FloatField();

		// The frame, Az and El editors share one sub-panel, so together they form the single
		// component added after the Az/El button.
		JPanel subPanel = new JPanel();
		JCAlignLayout subLayout = new JCAlignLayout();
		subPanel.setLayout(subLayout);
		subPanel.add(frameLabel);
		subPanel.add(frameField.getComponent());
		subLayout.setResizeWidth(frameField.getComponent(), true);
		subPanel.add(azLabel);
		subPanel.add(azField.getComponent());
		subLayout.setResizeWidth(azField.getComponent(), true);
		subPanel.add(elLabel);
		subPanel.add(elField.getComponent());
		subLayout.setResizeWidth(elField.getComponent(), true);

		ivpRadioButton = new JRadioButton(
                   WITSResourceBundle.getLabel("masttargetfield.ivp", "IVP"));
		ivpField = new StringField(IVPS, true);

		panel.add(targetRadioButton);
		panel.add(targetField.getComponent());
		layout.setResizeWidth(targetField.getComponent(), true);

		panel.add(azelRadioButton);
		panel.add(subPanel);
		layout.setResizeWidth(subPanel, true);

		panel.add(ivpRadioButton);
		panel.add(ivpField.getComponent());
		layout.setResizeWidth(ivpField.getComponent(), true);

		// Group the radio buttons
		ButtonGroup BG = new ButtonGroup();
		BG.add(targetRadioButton);
		BG.add(azelRadioButton);
		BG.add(ivpRadioButton);

		// Every grouped button gets the plain font and reports to actionPerformed, so switching
		// mode counts as a change of this field.
		Enumeration e = BG.getElements();
		JRadioButton radioButton;
		while (e.hasMoreElements()) {
			radioButton = (JRadioButton) e.nextElement();
			radioButton.setFont(RADIOBUTTON_FONT);
			radioButton.addActionListener(this);
		}

		// This vector drives listener registration, the editable reset in setValue, and destroy. A
		// new sub-field must be added here to be covered by all three.
		fields.add(targetField);
		fields.add(frameField);
		fields.add(azField);
		fields.add(elField);
		fields.add(ivpField);

		Enumeration fieldsEnum = fields.elements();
		while (fieldsEnum.hasMoreElements()) {
			Field field = (Field) fieldsEnum.nextElement();
			field.addFieldChangeListener(this);
		}
	}

	/**
	 * Set the value of this field to the value o.
	 * @param o The object that the value of this field will be set to. This object must be castable to a MastTargetFieldDataModel.
	 * @see JTarget
	 */
	public void setValue(Object o) {
		// Throws ClassCastException unless o is a MastTargetFieldDataModel.
		MastTargetFieldDataModel model = (MastTargetFieldDataModel) o;

		// Determine which fields need to change and do so
		if (targetField.getValue() != model.target) {
			targetField.setValue(model.target);
		}

		frameField.setValue(model.frame);
		azField.setValue(model.az);
		elField.setValue(model.el);
		ivpField.setValue(model.ivp);

		// All sub-fields are made read-only first, then only the fields of the model's mode are
		// reopened. A mode other than the three constants leaves everything read-only and the
		// buttons unchanged.
		Enumeration fieldsEnum = fields.elements();
		while (fieldsEnum.hasMoreElements()) {
			Field field = (Field) fieldsEnum.nextElement();
			field.setEditable(false);
		}
		if (model.mode == MastTargetFieldDataModel.TARGET_MODE) {
			if (!targetRadioButton.isSelected()) {
				targetRadioButton.setSelected(true);
			}
			targetField.setEditable(true);
		} else if (model.mode == MastTargetFieldDataModel.AZEL_MODE) {
			if (!azelRadioButton.isSelected()) {
				azelRadioButton.setSelected(true);
			}
			frameField.setEditable(true);
	 		azField.setEditable(true);
			elField.setEditable(true);
		} else if (model.mode == MastTargetFieldDataModel.IVP_MODE) {
			if (!ivpRadioButton.isSelected()) {
				ivpRadioButton.setSelected(true);
			}
			ivpField.setEditable(true);
		}
	}

	/**
	 * Implements the fieldChanged method of the FieldChangeListener interface.
	 * Fires this field's componentChanged method.
	 * @param f The field the change occurred in. Currently this is not used.
	 * @see FieldChangeListener
	 */
	public void fieldChanged(Field f) {
		componentChanged();
	}

	/**
	 * Implements the actionPerformed method of the	ActionListener interface.
	 * Fires this field's componentChanged method.
	 * @param ae The ActionEvent object. Currently this is not used.
	 * @see ActionListener
	 */
	public void actionPerformed(ActionEvent ae) {
		componentChanged();
	}

	/**
	 * Destroy this field and all of its sub-fields.
	 */
	public void destroy() {
		// Sub-fields are destroyed after this field's own teardown in super.destroy.
		super.destroy();
		if (fields != null) {
			Enumeration fieldsEnum = fields.elements();
			while (fieldsEnum.hasMoreElements()) {
				Field field = (Field) fieldsEnum.nextElement();
				field.destroy();
			}
		}
	}

	/**
	 * Return the value of this field.
	 * @return The object that represents the value of this field. The object returned is always a MastTargetFieldDataModel object.
	 * @see JTarget
	 */
	public Object getValue() {
		// A fresh model is built on every call, so a caller can keep or change it without
		// affecting this field.
		MastTargetFieldDataModel model = new MastTargetFieldDataModel();

		model.target = (JTarget)targetField.getValue();
		// The casts assume the string fields return String and the float fields return Float. Any
		// other type throws ClassCastException.
		model.frame = (String) frameField.getValue();
		model.az = (Float) azField.getValue();
		model.el = (Float) elField.getValue();
		model.ivp = (String) ivpField.getValue();

		// If no button is selected, mode keeps its default of 0, which equals TARGET_MODE.
		if (targetRadioButton.isSelected()) {
			model.mode = MastTargetFieldDataModel.TARGET_MODE;
		} else if (azelRadioButton.isSelected()) {
			model.mode = MastTargetFieldDataModel.AZEL_MODE;
		} else if (ivpRadioButton.isSelected()) {
			model.mode = MastTargetFieldDataModel.IVP_MODE;
		}

		return model;
	}

	/**
	 * Determine whether the state of this field is valid or not.
	 * @return True if the field is in a valid state, false otherwise.
	 */
	public boolean isValid() {
		// Every state is accepted, and no combination of mode and values is rejected.
		return true;
	}

	/**
	 * A class for storing the state of a MastTargetField component.
	 * It keeps the selected mode and the values of all sub-fields
	 * in public members.
	 */
	public static class MastTargetFieldDataModel {
		public String toString() {
			return "MastTargetFieldDataModel mode= " + mode + " target= " + target + " az= " + az + " el= " + el + " ivp= " + ivp;
		}

		public static final int TARGET_MODE = 0;
		public static final int AZEL_MODE = 1;
		public static final int IVP_MODE = 2;

		/**
		 * mode starts at 0, the same as TARGET_MODE. az and el start at -1, and ivp starts as an
		 * empty string.
		 */
		public int mode = 0;
		public JTarget target = null;
		public String frame = "NA";
		public Float az = new Float(-1);
		public Float el = new Float(-1);
		public String ivp = "";
	}

	protected TargetField targetField;
	protected StringField frameField;
	protected FloatField azField;
	protected FloatField elField;
	protected StringField ivpField;

	protected JRadioButton targetRadioButton;
	protected JRadioButton azelRadioButton;
	protected JRadioButton ivpRadioButton;

	protected Vector fields = new Vector();
}
