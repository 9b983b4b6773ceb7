package wits.core.common.preferences;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

import wits.core.common.debug.Trace;

/**
 * Subclass which handles the data directory structure specific to the
 * MER Ground Data System
 *
 */

public class MissionEnumeratorMERGDS extends MissionEnumerator {

    private static final String cvsid =
        "$Id: MissionEnumeratorMERGDS.java,v 1.1 2003/05/03 00:18:43 jdoe Exp $";


    /**
     * getAvailableMissionTypes returns this array object itself, so every caller sees any change
     * to its contents.
     */
    public static String[] MISSION_TYPE = {"mer"};


    // Embedded anonymous filter class that accepts only directories
    // whose names are not in the mission instance ignore list.
    private static FileFilter validDirFilter =
            new FileFilter() {
                public boolean accept(File file) {
                    return file.isDirectory() &&
                        !WITSPreferences.MISSION_INSTANCE_IGNORE.
                            contains(file.getName());
                }
            };


    /**
     * Return the set of valid MER mission types, which is fixed.
     *
     * @param pathToEnumerate <code>File</code> containing the directory from
     * which to enumerate subdirectories.
     * @return  <code>String[]</code> containing the fixed set of valid
     * mission types.
     */
    public String[] getAvailableMissionTypes(File pathToEnumerate) {
        // pathToEnumerate is ignored, so the result never depends on what is on disk.
        return (MISSION_TYPE);
    }


    /**
     * Enumerate the set of valid MER mission instances.  Instances are
     * reported as three-level relative paths
     * (<code>level1/level2/level3</code>) below <code>dbRoot</code> whose
     * third-level directory contains a <code>surface</code> subdirectory.
     *
     * @param dbRoot <code>File</code> containing the root directory from
     * which to enumerate mission instances.
     * @param pathToEnumerate unused.
     * @return  <code>String[]</code> containing the valid
     * mission instances.
     */
    public String[] getAvailableMissionInstances(File dbRoot,
                                                 File pathToEnumerate) {
        Vector results = new Vector();
        Trace.debug("dbRoot: " + dbRoot);
        // dbRoot must be non-null. listFiles gives null when dbRoot is not a readable directory,
        // and then an empty array is returned. The ignore filter applies at each of the three
        // levels.
        File level1[] = dbRoot.listFiles(validDirFilter);
        if (level1 != null) {
            for (int i = 0; i < level1.length; ++i) {
                File level2[] = level1[i].listFiles(validDirFilter);
                if (level2 != null) {
                    for (int j = 0; j < level2.length; ++j) {
                        File level3[] = level2[j].listFiles(validDirFilter);
                        if (level3 != null) {
                            for (int k = 0; k < level3.length; ++k) {
                                File level4 = level3[k];
                                // Only third-level directories are tested. exists() accepts either
                                // a file or a directory named surface.
                                File surfaceDir = new File(level4, "surface");
                                if (surfaceDir.exists()) {
                                    // The path is relative to dbRoot. For example,
                                    // dbRoot/a/b/c/surface yields "a/b/c" where the separator is
                                    // '/'.
                                    results.add(
                                        new String(level1[i].getName() +
                                                   File.separator +
                                                   level2[j].getName() +
                                                   File.separator +
                                                   level3[k].getName())
                                        );
                                }

                            }
                        }
                    }
                }
            }
        }
        // The order follows the listFiles order at each level, and listFiles does not guarantee
        // any order.
        String[] resultsArray = new String[results.size()];
        for (int i = 0; i < resultsArray.length; ++i) {
            resultsArray[i] = (String)results.get(i);
        }
        return (resultsArray);
    }

}
