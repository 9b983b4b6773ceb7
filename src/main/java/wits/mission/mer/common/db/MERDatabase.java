/*
 * Flattens a PDS header into mission-state settings and adds the MER mission state class to the
 * MSML mapping. Top-level fields keep their own labels. Group and object fields are stored as the
 * group or object name, a dot, then the field label. Each value is stored as a string, int, long
 * or double, depending on its label and text. The MER class is loaded once and then cached in a
 * static field that all instances share.
 */
package wits.mission.mer.common.db;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.jai.LabelValuePair;
import wits.core.downlink.jai.PDSHeader;

/**
 * Specializes {@link Database} for MER-specific needs.
 */
public class MERDatabase extends Database {
	private static final String cvsid =
		"$Id: MERDatabase.java,v 1.21 2003/10/04 01:55:28 devone Exp $";

	/**
	 * Mapping resource for MIS/MSML marshal/unmarshalling
	 * for the mission state.
	 */
	public static final String MER_MSML_MAPPING_RESOURCE
		=  "/wits/mission/mer/common/state/MERMSMLMapping.xml";


	/**
	 * Null until the first populateTypeToMapping call, which loads the class and stores it here
	 * for later calls.
	 */
	static Class merJMissionStateClass = null;

	/** Constructor. */
	public MERDatabase() {
		super();
	} /* constructor */

	public void addPDSHeaderToMissionState(PDSHeader header,
		JSettingMap sm) {
		//	 put the PDSHeader objects into the MissionState
		LinkedHashMap map = header.getFields();
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object label = it.next();
			addLabelValuePairToMissionState(
				(LabelValuePair) map.get(label),
				sm);
		}
		// Group and object fields go through the three-argument overload so that their labels get
		// prefixed.
		map = header.getGroups();
		it = map.keySet().iterator();
		while (it.hasNext()) {
			Object label = it.next();
			PDSHeader.PDSGroup group =
				(PDSHeader.PDSGroup) map.get(label);
			LinkedHashMap map2 = group.getFields();
			Iterator it2 = map2.keySet().iterator();
			while (it2.hasNext()) {
				Object label2 = it2.next();
				addLabelValuePairToMissionState(
					(LabelValuePair) map2.get(label2),
					sm,
					group.getName());
			}
		}
		map = header.getObjects();
		it = map.keySet().iterator();
		while (it.hasNext()) {
			Object label = it.next();
			PDSHeader.PDSObject object =
				(PDSHeader.PDSObject) map.get(label);
			LinkedHashMap map2 = object.getFields();
			Iterator it2 = map2.keySet().iterator();
			while (it2.hasNext()) {
				Object label2 = it2.next();
				addLabelValuePairToMissionState(
					(LabelValuePair) map2.get(label2),
					sm,
					object.getName());
			}
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so this call can be used inline
	 * inside an expression.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Accepts any root, null included.
	 */
	public boolean isValidInstanceDataRoot(File root) {
		return true;
	}

	protected void populateTypeToMapping() {
		// Must run first: it fills typeToMapping, and without the MSML_TYPE entry the check below
		// throws.
		super.populateTypeToMapping();

		// add the MER mission state class to the existing mapping
		Mapping mapping = (Mapping) typeToMapping.get(new Integer(MSML_TYPE));
		if (mapping == null) {
			throw new NullPointerException(
				"Tried to override null mapping");
		}
		// The conditional assigns the cache on the first call only; later calls reuse the stored
		// Class.
		Content.addToMappingSafely(
			mapping,
			(null == merJMissionStateClass)
				? merJMissionStateClass =
					loadClass(
						"wits.mission.mer.common.state.MERJMissionState")
				: merJMissionStateClass,
			MERDatabase.MER_MSML_MAPPING_RESOURCE);
		typeToMapping.put(new Integer(MSML_TYPE), mapping);
	}

	/**
	 * Adds a label-value set to the MisionState settings
	 * @param pair LabelValuePair to add
	 * @param sm SettingMap
	 */
	private void addLabelValuePairToMissionState(
		LabelValuePair pair,
		JSettingMap sm) {
		addLabelValuePairToMissionState(pair, sm, null);
	}

	/**
	 * Adds a label-value set to the MisionState settings
	 * @param pair LabelValuePair to add
	 * @param sm SettingMap
	 * @param groupName prefix for the label, or null for none
	 */
	private void addLabelValuePairToMissionState(
		LabelValuePair pair,
		JSettingMap sm,
		String groupName) {
		String label = pair.getLabel();
		String value = pair.getStringValue();
		if (groupName != null) {
			label = groupName + "." + label;
		}
		// These checks compare against the prefixed label, so only top-level fields with these
		// names stay strings even when the text is all digits.
		if (label.equals("SPACECRAFT_CLOCK_START_COUNT")
			|| label.equals("SPACECRAFT_CLOCK_STOP_COUNT")
			|| label.equals("SEQUENCE_ID")) {
			sm.setString(label, value);
		} else if (value.matches("-?[0-9]+")) {
			try {
				sm.setInt(label, Integer.parseInt(value));
			} catch (NumberFormatException nfe) {
				sm.setLong(label, Long.parseLong(value));
			}
		} else if (value.matches("-?[0-9][0-9.Ee+-]*")) {
			try {
				sm.setDouble(label, Double.parseDouble(value));
			} catch (NumberFormatException nfe) {
				sm.setString(label, value);
			}
		} else {
			sm.setString(label, value);
		}
	}

}
