package wits.core.common.preferences;

import java.io.File;
import java.io.FileFilter;

/**
 * Enumerates available mission types and instances.
 * This base class implements the simple case, where the directory structure is
 * directly flattened by mission type and instance.  Mission-specific subclasses
 * override the behavior to handle potentially more complex cases.
 *
 */

public class MissionEnumerator {

    private static final String cvsid =
        "$Id: MissionEnumerator.java,v 1.3 2003/05/02 23:51:01 jdoe Exp $";


    /**
     * Get the set of subdirectory names under the given
     * directory which could potentially represent mission types.
     *
     * @param pathToEnumerate <code>File</code> containing the directory from
     * which to enumerate subdirectories.
     * @return  <code>String[]</code> containing
     * a list of the subdirectory names under the given directory.
     */
    public String[] getAvailableMissionTypes(File pathToEnumerate) {
        // Only subdirectories are kept, and names in MISSION_TYPE_IGNORE are dropped. Plain files
        // never appear. The result holds bare names, not paths.
        return (WITSPreferences.childFileNames(
                    pathToEnumerate,
                    new FileFilter() {
                        public boolean accept(File file) {
                            return file.isDirectory() &&
                                !WITSPreferences.MISSION_TYPE_IGNORE.
                                    contains(file.getName());
                        }
                    }));
    }


    /**
     * Get the set of subdirectory names under the given
     * directory which could potentially represent mission instances.
     *
     * @param dbRoot root of the data directory tree (unused here).
     * @param pathToEnumerate <code>File</code> containing the directory from
     * which to enumerate subdirectories.
     * @return  <code>String[]</code> containing
     * a list of the subdirectory names under the given directory.
     */
    public String[] getAvailableMissionInstances(File dbRoot,
                                                 File pathToEnumerate) {
        // dbRoot is not read here. Only the immediate children of pathToEnumerate are listed, and
        // they are checked against the instance ignore list, not the type ignore list.
        return (WITSPreferences.childFileNames(
                    pathToEnumerate,
                    new FileFilter() {
                        public boolean accept(File file) {
                            return file.isDirectory() &&
                                !WITSPreferences.MISSION_INSTANCE_IGNORE.
                                    contains(file.getName());
                        }
                    }));
    }

}
