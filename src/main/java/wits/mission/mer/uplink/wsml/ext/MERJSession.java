package wits.mission.mer.uplink.wsml.ext;

import java.io.IOException;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.db.Database;
import wits.core.common.lang.StringArray;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.wsml.ext.JSession;
import wits.mission.mer.common.state.MERJMissionState;

/**
 * Session for the mer mission. It fills the initial mission state from the settings when no
 * initial time index is set.
 */
public class MERJSession extends JSession
{
	private static final String
		cvsid = "$Id: MERJSession.java,v 1.4 2003/11/22 21:42:01 jdoe Exp $";

	public void updateInitialMissionState(ContentObserver observer)
		throws IOException, MarshalException, IllegalStateException
	{
		// With no initial state there is nothing to fill in, so nothing is loaded or built.
		if (initialState == null) {
			return;
		}

		JSettingMap settings = (JSettingMap)getSettings();

		// With a time index the superclass loads the state; otherwise a state is built from the
		// settings and deep-copied into initialState.
		if (getInitialTimeIndex() != null) {
			//load initial state via super

			super.updateInitialMissionState(observer);
		} else {
			//create new (synthetic) initial state from our settings

			synthesizeNewMissionState().deepCopy(initialState);
		}
	}
	
	/**
	 * Builds a MERJMissionState from the current settings; the caller receives a new object each
	 * time.
	 */
	protected JMissionState synthesizeNewMissionState() {
		// mapping for the mission state file type
		Mapping mapping = Database.getMappingForFileType(Database.MSML_TYPE);
		JMissionState result = (JMissionState)Content.getNewContentForXMLNameSafely("MissionState", mapping, null, null);

		// create MER-specific mission state
		JMissionState temp = new MERJMissionState();
		
		// ensure the state has the correct mapping
		temp.setCorrespondingMapping(mapping);

		// set mission identifier
		temp.setMissionType("mer");

		// copy settings
		JSettingMap settings = (JSettingMap)getSettings();
		// Every session setting is copied into the new state before the specific fields below are
		// set.
		String[] settingNames = settings.getSettingNames(null);
		for (int i = 0; i < settingNames.length; i++) {
			settings.copySetting(settingNames[i], (JSettingMap)temp.getSettings());
		}
		
		// set site/drive
		temp.setSol(settings.getInt("sol"));
		// motionCounter must be an int array of at least two elements: element 0 becomes the site,
		// element 1 the position.
		int[] siteDrive = (int[])settings.getSettingValue("motionCounter");
		temp.setSite(siteDrive[0]);
		temp.setPosition(siteDrive[1]);
		
		// clear product ID and instrument name
		temp.setProductID("");
		temp.setInstrumentName("");
		
		// set/construct motionCounter from current settings
		String[] siteDriveStr = StringArray.toStringArray(siteDrive, true, true);
		// The counter string is the values joined by commas inside parentheses. The same string is
		// also stored as ROVER_MOTION_COUNTER.
		String motionCounter = "(" + StringArray.toString(siteDriveStr, ",") + ")";
		temp.setMotionCounter(motionCounter);

		// rover_motion_counter
		((JSettingMap)temp.getSettings()).setString("ROVER_MOTION_COUNTER", motionCounter);

		// remove site global translation and rotation
		((JSettingMap)temp.getSettings()).removeSetting("siteGlobalTranslation");
		((JSettingMap)temp.getSettings()).removeSetting("siteGlobalRotation");
		
		// update frame definitions
		temp.updateFrames();
		
		// add virtual settings
		((MERJMissionState)temp).addVirtualSettings();
		
		return temp;
	}
}
