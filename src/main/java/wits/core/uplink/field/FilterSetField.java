package wits.core.uplink.field;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import wits.core.common.field.BooleanField;
import wits.core.common.field.Field;
import wits.core.common.field.FieldChangeListener;
import wits.core.common.field.FloatField;
import wits.core.common.field.IntegerField;
import wits.core.common.field.StringField;
import wits.core.common.gui.TableLayout;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.uplink.adml.gen.types.MERSubsystem;

/**
 * This field is a collection of filter specific fields.  Each filter associates with
 * a set of fields of a particular type such as a boolean field.
 *
 *
 */
public class FilterSetField extends Field implements FieldChangeListener, ActionListener {

	private static final String cvsid = "$Id: FilterSetField.java,v 1.5 2003/09/05 23:25:24 userA Exp $";

	/**
	 * Constructs a filter set field having the filter set of the given subsystem
	 */
	public FilterSetField(MERSubsystem iName, String[] priorityChoices) {

		// Set up for the particular instrument
		String[] filterNames;
		Color[] backgroundColors;
		// The subsystem is matched on its exact, case-sensitive string. Anything other than
		// "pancam" or "MI" gets the two Left/Right filters.
		if (iName.toString().equals("pancam")) {
			filterNames = PANCAM_FILTER_NAMES;
			backgroundColors = PANCAM_FILTER_COLORS;
		}
		else if (iName.toString().equals("MI")) {
			filterNames = MI_FILTER_NAMES;
			// MI reuses the standard colors, so each colour array must have at least as many
			// entries as its name array, or the row loop throws.
			backgroundColors = STANDARD_FILTER_COLORS;
		}
		else {
			filterNames = STANDARD_FILTER_NAMES;
			backgroundColors = STANDARD_FILTER_COLORS;
		}

		// numFilters sizes every per-filter array and bounds the setValue and getValue loops.
		numFilters = filterNames.length;

		// Put together the component
		JPanel theComponent = new JPanel();
		// There are five columns, one per header label, so each filter row must add exactly five
		// components.
		theComponent.setLayout(new TableLayout(5, "F"));

		// Column headers for the fields
		JLabel filterLabel =
			new  JLabel(WITSResourceBundle.getLabel("filtersetfield.filter", "Filter"));
		filterLabel.setFont(COLUMN_LABEL_FONT);
		theComponent.add("W", filterLabel);

		JLabel downsamplingLabel =
			new JLabel(WITSResourceBundle.getLabel("filtersetfield.dsmpAbbrev", "DSmp"));
		downsamplingLabel.setToolTipText(
			WITSResourceBundle.getLabel("filtersetfield.dsmpTip", "Downsampling (1 = none)"));
		downsamplingLabel.setFont(COLUMN_LABEL_FONT);
		theComponent.add("F", downsamplingLabel);

		JLabel compressLabel =
			new JLabel(
				WITSResourceBundle.getLabel("filtersetfield.compressionRatioAbbrev", "CompR"));
		compressLabel.setToolTipText(
			WITSResourceBundle.getLabel(
				"filtersetfield.compressionRatioTip", "Compression Ratio (1 = lossless)"));
		compressLabel.setFont(COLUMN_LABEL_FONT);
		theComponent.add("F", compressLabel);

		JLabel compandLabel =
			new JLabel(WITSResourceBundle.getLabel("filtersetfield.compandAbbrev", "12to8"));
		compandLabel.setToolTipText(
			WITSResourceBundle.getLabel("filtersetfield.compandTip", "12 to 8 bit scaling"));
		compandLabel.setFont(COLUMN_LABEL_FONT);
		theComponent.add("F", compandLabel);

		JLabel priorityLabel =
			new JLabel(
				WITSResourceBundle.getLabel("filtersetfield.downlinkPriority", "Downlink Priority"));
		priorityLabel.setFont(COLUMN_LABEL_FONT);
		theComponent.add("F", priorityLabel);

		// Fields - one row per filter
		filterCheckBox = new JCheckBox[numFilters];
		downsamplingField = new IntegerField[numFilters];
		compressionRatioField = new FloatField[numFilters];
		compandField = new BooleanField[numFilters];
		downlinkPriorityField = new StringField[numFilters];
		for(int i=0; i<filterNames.length; i++) {
			filterCheckBox[i] = new JCheckBox(filterNames[i]);
			filterCheckBox[i].setBackground(backgroundColors[i]);
			// Downsampling is limited to 1..1024, where 1 means none. Compression ratio is limited
			// to 1..4096, where 1 means lossless.
			downsamplingField[i] = new IntegerField(DOWNSAMPLING_MIN, DOWNSAMPLING_MAX, null);
			compressionRatioField[i] = new FloatField(COMPRESSION_RATIO_MIN, COMPRESSION_RATIO_MAX, null);
			compandField[i] = new BooleanField();
			// All rows offer the same priority choices.
			downlinkPriorityField[i] = new StringField(priorityChoices, true);

			theComponent.add(filterCheckBox[i]);
			theComponent.add(downsamplingField[i].getComponent());
			theComponent.add(compressionRatioField[i].getComponent());
			theComponent.add(compandField[i].getComponent());
			theComponent.add(downlinkPriorityField[i].getComponent());

			// Add to the general association list for field change listeners
			fields.add(downsamplingField[i]);
			fields.add(compressionRatioField[i]);
			fields.add(compandField[i]);
			fields.add(downlinkPriorityField[i]);
		}

		for(int i=0; i<filterCheckBox.length; i++) {
			filterCheckBox[i].addActionListener(this);
		}


		for (Iterator e = fields.iterator(); e.hasNext();) {
			((Field)e.next()).addFieldChangeListener(this);
		}

		setComponent(theComponent);
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// PUBLIC
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Release resources and disconnect listeners.
	 */
	public void destroy() {
		super.destroy();

		// Release fields and remove listeners
		if (fields != null) {
			// Each sub-field is destroyed before the list is cleared, so a second destroy finds
			// nothing left to release.
			for (Iterator i = fields.iterator(); i.hasNext();) {
				((Field)i.next()).destroy();
			}
		}
		fields.clear();
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////////////

	/** All filter column labels are this font */
	private static final Font COLUMN_LABEL_FONT=
		new JLabel().getFont().deriveFont(Font.PLAIN);

	/** The minimum value for downsampling */
	public static final Integer DOWNSAMPLING_MIN = new Integer(1);

	/** The maximum value for downsampling */
	public static final Integer DOWNSAMPLING_MAX = new Integer(1024);

	/** The minimum value for compression ratio */
	public static final Float COMPRESSION_RATIO_MIN = new Float(1);

	/** The maximum value for compression ratio */
	public static final Float COMPRESSION_RATIO_MAX = new Float(4096);

	/** The list of strings for pancam filter names*/
	public static final String[] PANCAM_FILTER_NAMES =
		{ "L1 empty",
		 "L2 750",
		 "L3 670",
		 "L4 600",
		 "L5 530",
		 "L6 480",
		 "L7 430",
		 "L8 440ND",
		 "R1 430",
		 "R2 750",
		 "R3 800",
		 "R4 860",
		 "R5 900",
		 "R6 930",
		 "R7 980",
		 "R8 880ND" };

	/** The list of colors for pancam filter names*/
	public static final Color[] PANCAM_FILTER_COLORS = {
	 Color.white,   // 1
	 new Color((float)1.0,(float)0.55,(float)0.55),
	 new Color((float)1.0,(float)0.65,(float)0.65),   // 3
	 new Color((float)1.0,(float)0.77,(float)0.55),
	 new Color((float)0.68,(float)1.0,(float)0.64),
	 new Color((float)0.64,(float)0.83,(float)1.0),
	 new Color((float)0.64,(float)0.68,(float)1.0),   // 7
	 Color.lightGray,
	 new Color((float)0.64,(float)0.68,(float)1.0),
	 new Color((float)1.0,(float)0.55,(float)0.55),   // 10
	 Color.white,
	 Color.white,
	 Color.white,
	 Color.white,
	 Color.white,
	 Color.lightGray };

	/** The list of non-pancam filter names */
	public static final String[] STANDARD_FILTER_NAMES =
		{ "Left", "Right" };
	/** The list of non-pancam-filter colors */
	public static final Color[] STANDARD_FILTER_COLORS = {
			Color.lightGray,
			Color.lightGray };

	/** The list of MI filter names */
	public static final String[] MI_FILTER_NAMES = {
			"Open", "Closed" };

	///////////////////////////////////////////////////////////////////////////////////
	//
	// PROTECTED DATA
	//
	///////////////////////////////////////////////////////////////////////////////////

	/** The number of filters shown for this set */
	protected int numFilters;

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	// FIELD INTERFACE
	//
	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the filter fields and check boxes from a filter set data model.  The
	 * fields of unselected filters are made read only.
	 *
	 * @param value an object of type FilterSetFieldDataModel
	 * @throws ClassCastException if value is not a FilterSetFieldDataModel
	 */
	public void setValue(Object value) {
		// The model must hold at least numFilters entries, and each getSelected(i) must be
		// non-null because booleanValue() is called on it.
		FilterSetFieldDataModel fsfdm = (FilterSetFieldDataModel) value;

		for (int i=0; i<numFilters; i++) {
			downsamplingField[i].setValue(fsfdm.getDownsampling(i));
			compressionRatioField[i].setValue(fsfdm.getCompressionRatio(i));
			compandField[i].setValue(fsfdm.getCompanding(i));
			downlinkPriorityField[i].setValue(fsfdm.getDownlinkPriority(i));
			if (filterCheckBox[i].isSelected() != fsfdm.getSelected(i).booleanValue()) {
				filterCheckBox[i].setSelected(fsfdm.getSelected(i));
			}

			// Editability is set only here. A later click on a check box only reports a change and
			// does not lock or unlock its row.
			if (filterCheckBox[i].isSelected()) {
				downsamplingField[i].setEditable(true);
				compressionRatioField[i].setEditable(true);
				compandField[i].setEditable(true);
				downlinkPriorityField[i].setEditable(true);
			}
			else {
				downsamplingField[i].setEditable(false);
				compressionRatioField[i].setEditable(false);
				compandField[i].setEditable(false);
				downlinkPriorityField[i].setEditable(false);
			}
		}
	}

	////////////////////////////////////////////////////
	// Field Change Listener
	////////////////////////////////////////////////////

	/**
	 * A downstream field changed.
	 */
	public void fieldChanged(Field field) {
		// Two levels of fields.  Check box and downstream
		componentChanged();
	}

	public void actionPerformed(ActionEvent evt) {
		// Check box clicks and sub-field changes both end in componentChanged, so listeners of
		// this field get the same notification for either.
		componentChanged();
	}

	/**
	 * Constructs the Filter Set field data model that has lists of filter
	 * specific values, one entry per filter.
	 *
	 * @return a filter table data model object
	 */
	public Object getValue() {

		// A new model is built on every call. It holds the values of unselected filters too, each
		// marked with its selection flag.
		FilterSetFieldDataModel theModel = new FilterSetFieldDataModel(numFilters);

		for (int i=0; i<numFilters; i++) {
			theModel.setDownsampling(i, (Integer)downsamplingField[i].getValue());
			theModel.setCompressionRatio(i, (Float)compressionRatioField[i].getValue());
			theModel.setCompanding(i, (Boolean)compandField[i].getValue());
			theModel.setDownlinkPriority(i, (String)downlinkPriorityField[i].getValue());

			theModel.setSelected(i,
				filterCheckBox[i].isSelected()?
				Boolean.TRUE : Boolean.FALSE);
		}

		return theModel;
	}

	/**
	 * This field is always valid.
	 *
	 * @return true
	 */
	public boolean isValid() {
		// This is true whatever the sub-fields hold; their own validity is not consulted.
		boolean isValid = true;
		return isValid;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// PROTECTED VARIABLES
	//
	///////////////////////////////////////////////////////////////////////////////////////////

	/** List of fields associated with this field */
	protected Vector fields = new Vector();

	/** The check box indicating whether or not the filter is selected or not */
	protected JCheckBox[] filterCheckBox;

	/** Downsampling fields for each filter, one per filter */
	protected Field[] downsamplingField;

	/** Compression ratio fields for each filter, one per filter */
	protected Field[] compressionRatioField;

	/** Companding fields for each filter, one per filter */
	protected Field[] compandField;

	/** Downlink priority fields, one per filter */
	protected Field[] downlinkPriorityField;
}
