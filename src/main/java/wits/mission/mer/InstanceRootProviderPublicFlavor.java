package wits.mission.mer;

import java.io.File;

import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JDBFile;

public class InstanceRootProviderPublicFlavor extends InstanceRootProvider {

	private final static String cvsid =
		"$Id: InstanceRootProviderPublicFlavor.java,v 1.1 2003/05/02 23:51:05 jdoe Exp $";

	/**
	 * Gives the missionType/missionInstance directory under the disposition's root: the database
	 * root for the normal disposition, the dataRoot or collabRoot setting for the others.
	 */
	public File getInstanceRoot(int disposition) {

		String missionType =
			WITSPreferences.getPreferences().getString("missionType");
		String missionInstance =
			WITSPreferences.getPreferences().getString("missionInstance");

		// we need to access the subdir below the root regardless of our disposition
		return new File(
			disposition == JDBFile.NORMAL ? WITSPreferences.getDBRoot() : WITSSettings.getDBRoot(disposition),
			missionType + File.separator + missionInstance);
	}

}
