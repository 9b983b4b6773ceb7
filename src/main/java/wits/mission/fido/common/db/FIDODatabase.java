package wits.mission.fido.common.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.xmlutil.JSettingMap;

/**
 * This class is an specialization of <Code>Database</Code> used to
 * extend a <Code>Database</Code> so as to access FIDO-specific resources.
 *
 * <P>
 *
 * This class also implements methods for reading a partial WITS rover
 * state snapshot from a file and loading it into a
 * <Code>JSettingMap</Code>.
 */
public class FIDODatabase extends Database {
    private final static String cvsid =
        "$Id: FIDODatabase.java,v 1.24 2003/02/17 19:02:18 kjones Exp $";

    // constants
    public static final String FIDO_MSML_MAPPING_RESOURCE = "/wits/mission/fido/common/state/FIDOMSMLMapping.xml";

    // Caching of classes for mappings
    static Class fidoJMissionStateClass = null;

    /**
     * Extracts the rover state and spacecraft clock information from the given
     * partial state database file, and loads the data into the given
     * <Code>JSettingMap</Code>.
     *
     * @param  stateDatabaseFilename  filename of the partial state db.
     *
     * @param  state  <Code>JSettingMap</Code> into which the mission state
     *                data from the specified file is to be loaded.
     */
    public void addWitsInfoToMissionState(String stateDatabaseFilename,
            JSettingMap state) {
        // A missing file leaves the state untouched and reports nothing.
        File stateDatabaseFile = new File(stateDatabaseFilename);

        if (stateDatabaseFile.exists()) {
            try {
                BufferedReader stateDatabaseReader =
                        new BufferedReader(new FileReader(stateDatabaseFile));

                try {
                    parseWitsInfo(stateDatabaseReader, state);
                } finally {
                    // On an IOException the error is logged, not rethrown, and values parsed before
                    // the failure stay in the state.
                    stateDatabaseReader.close();
                }
            } catch (IOException ioe) {
                Trace.error(ioe, "I/O error reading file: " + stateDatabaseFile);
            }
        }
    } // end: addWitsInfoToMissionState()

    /**
     * This method populates the type-to-mapping map.
     */
    protected void populateTypeToMapping() {
        // The superclass must fill the table first; if entry 4 is absent the override below
        // throws.
        super.populateTypeToMapping();

        // Add specializations to selected mappings.
        Mapping mapping = (Mapping) typeToMapping.get(
            new Integer(MSML_TYPE));

        if (mapping == null) {
            throw new NullPointerException("Tried to override null mapping");
        } else {
            // Augment the mapping with the FIDO mission state mapping.
            Content.addToMappingSafely(mapping,
                (fidoJMissionStateClass != null) ? fidoJMissionStateClass :
                (fidoJMissionStateClass = classForName("wits.mission.fido.common.state.FIDOJMissionState")),
                FIDO_MSML_MAPPING_RESOURCE);

            // This stores the augmented mapping back under the same key.
            typeToMapping.put(new Integer(MSML_TYPE), mapping);
        }
    }

    /**
     *  Determines whether the given <Code>File</Code> is a valid
     *  representation of an instance data root directory.
     *
     * <P>
     *
     * For Fido, we refine this prerequisite as follows:
     *
     * <OL>
     *  <LI>The Mission baseline must be valid;</LI>
     *  <LI>The root must contain a <Code>results</Code> subdirectory; and</LI>
     *  <LI>The <Code>results</Code> subdirectory must contain a
     *      <Code>sites</Code> subdirectory.
     * </OL>
     *
     * @param  candidateRootDir  directory to check.
     *
     * @return <Code>true</Code> if the specified directory is an instance data
     *         root directory as defined above; <Code>false</Code> otherwise.
     */
    public boolean isValidInstanceDataRoot(File candidateRootDir) {
        if (!super.isValidInstanceDataRoot(candidateRootDir)) {
            return false;  // Mission baseline is invalid.
        } else {
            // Missing results or sites subdirectories
            // make the "baseline" inconsistent.

            File[] candidateSubDirs = candidateRootDir.listFiles();

            // listFiles() gives null for a non-directory or an I/O error, which yields false.
            if (candidateSubDirs != null) {
                for (int i = 0; i < candidateSubDirs.length; i++) {
                    File resultsDir = candidateSubDirs[i];

                    if (resultsDir.getName().equals("results") &&
                            resultsDir.isDirectory()) {

                        File[] resultsSubDirs = resultsDir.listFiles();

                        if (resultsSubDirs != null) {
                            for (int j = 0; j < resultsSubDirs.length; j++) {
                                File sitesDir = resultsSubDirs[j];

                                if (sitesDir.getName().equals("sites") &&
                                        sitesDir.isDirectory()) {
                                    return true;
                                }
                            }
                        }

                        // Once a directory named "results" is found, the answer depends only on
                        // whether it holds "sites"; names are case-sensitive.
                        return false;
                    }
                }
            }

            return false;
        }
    }  // end: isValidInstanceDataRoot()

    /**
     *  Determines whether the given <Code>File</Code> is a valid
     *  representation of a collaboratory instance root directory for histories.
     *
     * <P>
     *
     * For Fido, we refine this prerequisite as follows:
     *
     * <OL>
     *  <LI> Perform standard checks;</LI>
     *  <LI>The root must contain a <Code>uplink</Code> subdirectory.</LI>
     * </OL>
     *
     * @param  candidateHistRootDir  directory to check.
     *
     * @return <Code>true</Code> if the specified directory is valid.
     */
    public boolean isValidInstanceCollabRoot(File candidateHistRootDir) {
        if (!super.isValidInstanceCollabRoot(candidateHistRootDir)) {
            return false;  // Mission baseline is invalid.
        } else {
            // Missing uplink subdirectories make the "baseline" inconsistent.

            File[] candidateSubDirs = candidateHistRootDir.listFiles();

            for (int i = 0; i < candidateSubDirs.length; i++) {
                File resultsDir = candidateSubDirs[i];

                if (resultsDir.getName().equals("uplink") &&
                    resultsDir.isDirectory()) {
                    return true;
                }
            }
        }

        return false;
    }  // end: isValidInstanceCollabRoot()

    /**
     * Reads the given state database file and loads the contents into the given
     * <Code>JSettingMap</Code>.
     *
     * @param  stateDatabaseReader  <Code>BufferedReader</Code> into the
     *                              partial state database file.
     *
     * @param  state  <Code>JSettingMap</Code> into which the state data is to
     *                be loaded.
     *
     * @exception IOException Thrown if we are unable to read from the file.
     */
    private void parseWitsInfo(BufferedReader stateDatabaseReader,
                               JSettingMap state) throws IOException {
        String line = stateDatabaseReader.readLine();

        while (line != null) {
            // Lines have the form "key= value" and are split on "= ". A line with no separator or
            // with several gives one part or more than two, and is skipped unless its key starts
            // with "timetag" and it has a value. An empty value also gives one part, because split drops trailing
            // empty strings.
            String[] parts = line.split("= ");

            // Timetag keys are always stored as text, even when the value is numeric.
            if (parts[0].startsWith("timetag") && parts.length > 1) {
                state.setString(parts[0], parts[1]);
            } else if(parts.length == 2) {
                // Integer-looking values are stored as ints, except positions and angles, which go
                // on to the unit conversion below as decimals do: "roverHeading= 90" becomes about
                // 1.571, as "roverHeading= 90.0" does.
                if (parts[1].matches("-?[0-9]+") &&  // all digits or -digits
                    !parts[0].matches("(roverLocalPosition|siteGlobalPosition|roverHeading|roverTilt|roverRoll|"
                                      + "instArmJoint|mastJoint|siteGlobalHeading|rockerPotAngle|"
                                      + "leftBogieAngle|rightBogieAngle|steeringWheel).*")) {
                    try {
                        state.setInt(parts[0], Integer.parseInt(parts[1]));
                    } catch (NumberFormatException nfe) {
                        // This catches values past the int range, e.g. 3000000000 against a limit
                        // of 2147483647. A value past the long range throws NumberFormatException
                        // out of this method.
                        state.setLong(parts[0], Long.parseLong(parts[1]));
                    }
                } else if (parts[1].matches("-?[0-9][0-9.Ee+-]*") && isDouble(parts[1])) {  // number
                    double d = Double.parseDouble(parts[1]);

                    // check for cm/deg requiring conversion
                    if (parts[0].startsWith("roverLocalPosition") ||
                        parts[0].startsWith("siteGlobalPosition")) {
                        // Keys match by prefix, so the suffixed components are scaled too, e.g.
                        // 250.0 becomes 2.5.
                        d /= 100.0;  // convert cm to m
                    } else if (parts[0].startsWith("roverHeading") ||
                               parts[0].startsWith("roverTilt") ||
                               parts[0].startsWith("roverRoll") ||
                               parts[0].startsWith("roverTilt") ||
                               parts[0].startsWith("instArmJoint") ||
                               parts[0].startsWith("mastJoint") ||
                               parts[0].startsWith("siteGlobalHeading") ||
                               parts[0].startsWith("rockerPotAngle") ||
                               parts[0].startsWith("leftBogieAngle") ||
                               parts[0].startsWith("rightBogieAngle") ||
                               parts[0].startsWith("steeringWheel")) {
                        // Angles are read in degrees and stored in radians, e.g. 180.0 becomes
                        // about 3.1416.
                        d = Math.toRadians(d);
                    }

                    state.setDouble(parts[0], d);
                } else if ((parts[0].startsWith("headerVersion"))) {
                    // This is reached only for non-numeric values. It drops the last character,
                    // e.g. "v3x" becomes "v3"; the value is never empty here.
                    parts[1] = parts[1].substring(0, parts[1].length() - 1);
                    state.setString(parts[0], parts[1]);
                } else {
                    state.setString(parts[0], parts[1]);
                }
            }

            line = stateDatabaseReader.readLine();
        } // continue to end-of-file
    } // end: parseWitsInfo()

    private static boolean isDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Looks up a class by name.
     *
     * @param name     Name of the class
     *
     * @return the appropriate <Code>Class</Code>
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnfe) {
            // This rethrows as an Error, so callers cannot treat a missing class as a checked
            // failure.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
