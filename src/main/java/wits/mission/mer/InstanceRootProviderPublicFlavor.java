package wits.mission.mer;

import java.io.File;

import wits.core.common.preferences.WITSPreferences;

public class InstanceRootProviderPublicFlavor extends InstanceRootProvider {

	private final static String cvsid =
		"$Id: InstanceRootProviderPublicFlavor.java,v 1.1 2003/05/02 23:51:05 jdoe Exp $";

	/**
	 * Ignores disposition: every value, even one the base class rejects, gives the
	 * missionType/missionInstance directory under the database root, and never null.
	 */
	public File getInstanceRoot(int disposition) {

		String missionType =
			WITSPreferences.getPreferences().getString("missionType");
		String missionInstance =
			WITSPreferences.getPreferences().getString("missionInstance");

		// we need to access the subdir below the root regardless of our disposition
		return new File(
			WITSPreferences.getDBRoot(),
			missionType + File.separator + missionInstance);
	}

}
