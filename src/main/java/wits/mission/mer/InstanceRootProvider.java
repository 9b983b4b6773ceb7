/*
 * Maps a disposition code to a mission-instance directory under the database root. Code 0 adds the
 * fixed surface/misc/ref/apss/sap path, code 1 gives the instance directory itself, and code 2
 * adds the empty collaboration suffix.
 */
package wits.mission.mer;

import java.io.File;

import wits.core.common.debug.Trace;
import wits.core.common.preferences.WITSPreferences;

public class InstanceRootProvider {

	private final static String cvsid =
		"$Id: InstanceRootProvider.java,v 1.1 2003/05/02 18:55:05 jdoe Exp $";

	public final static String NORMAL_DISPOSITION_SUFFIX =
		"surface" + File.separator + "misc" + File.separator + "ref" + File.separator + "apss" + File.separator + "sap";
	public final static String COLLAB_DISPOSITION_SUFFIX = "";

	public File getInstanceRoot(int disposition) {
		// The preference is read on every call, so a changed missionInstance shows up in the next
		// result.
		String missionInstance =
			WITSPreferences.getPreferences().getString("missionInstance");
		switch (disposition) {
			case 0 :
				return new File(
					WITSPreferences.getDBRoot(),
					missionInstance + File.separator + NORMAL_DISPOSITION_SUFFIX);
			case 1 :
				return new File(WITSPreferences.getDBRoot(), missionInstance);
			case 2 :
				return new File(
					WITSPreferences.getDBRoot(),
					missionInstance + File.separator + COLLAB_DISPOSITION_SUFFIX);
			default :
				Trace.error("Unrecognized disposition " + disposition);
				// Any other code, such as 3, returns null, so callers must check for it.
				return null;
		}
	}

}
