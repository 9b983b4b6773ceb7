package wits.mission.rocky7.common.db;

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
 * Extensions and convenience methods for ROCKY7.
 *
 */
public class ROCKY7Database extends Database
{
    private static final String
        cvsid = "$Id: ROCKY7Database.java,v 1.1 2003/04/04 00:56:40 bjones Exp $";


    public static final String ROCKY7_MSML_MAPPING_RESOURCE =
        "/wits/mission/rocky7/common/state/ROCKY7MSMLMapping.xml";

    /**
     * Parses the contents of the given info file, if it exists, and
     * adds information found in that file to the given settings.
     * 
     * @param wits_info_file_name file name of the info file (which may not
     *    exist, in which case, this method silently returns)
     * @param settings some rover settings
     */
    public void addWitsInfoToMissionState(String wits_info_file_name, JSettingMap settings) {
        // A missing file is skipped silently. I/O errors are traced and not rethrown.
        File file = new File(wits_info_file_name);
        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    parseWitsInfo(reader, settings);
                } finally {
                    reader.close();
                }
            } catch (IOException ioe) {
                Trace.error(ioe, "I/O error reading file: " + file);
            }
        }
    }
    
    /**
     * Adds to the mappings already included via extension supers.
     */
    protected void populateTypeToMapping()
    {
        // do super's first
        super.populateTypeToMapping();

        // get already loaded mapping for the mission state file type
        Mapping mapping = (Mapping)typeToMapping.get(
            new Integer(MSML_TYPE));
        // The superclass must already have registered a mapping for the mission state type, 4. The
        // ROCKY7JMissionState class is loaded once and cached for later calls.
        if (mapping == null) {
            throw new NullPointerException(
                "Tried to override null mapping");
        }

        // overwrite correspondingClass with mission extension
        Content.addToMappingSafely(
            mapping,
            (rocky7JMissionStateClass == null)
                ? (rocky7JMissionStateClass = loadClass(
                    "wits.mission.rocky7.common.state." +
                    "ROCKY7JMissionState"))
                : rocky7JMissionStateClass,
            ROCKY7_MSML_MAPPING_RESOURCE);

        // write this mapping back in
        typeToMapping.put(
            new Integer(MSML_TYPE),
            mapping);
    }

    /** 
     * Returns true if the given dir is a valid instance data root.
     * 
     * @param dir the candidate dir
     */
    public boolean isValidInstanceDataRoot(File dir) {
        if (!super.isValidInstanceDataRoot(dir)) {
            return false;
        }

        // listFiles gives null when dir is not a readable directory, and the result is then false.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Valid only if dir holds a "results" directory that in turn holds a "sites"
                // directory.
                if (files[i].getName().equals("results") &&
                    files[i].isDirectory())
                {
                    File[] results = files[i].listFiles();
                    if (results != null) {
                        for (int j = 0; j < results.length; j++) {
                            if (results[j].getName().equals("sites") &&
                                results[j].isDirectory())
                            {
                                return true;
                            }
                        }
                    }
                    
                    // Only the first "results" directory found decides the result.
                    break;
                }
            }
        }
        
        return false;
    }

    /** 
     * Returns true if the given dir is a valid collaboration root.
     * 
     * @param dir the candidate dir
     */
    public boolean isValidInstanceCollabRoot(File dir) {
        if (!super.isValidInstanceCollabRoot(dir)) {
            return false;
        }

        // True as soon as dir holds a directory named "uplink".
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals("uplink") && files[i].isDirectory()) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Reads lines of the form "name= value". For example, "count= 42" gives int 42, "count=
     * 3000000000" gives a long, "gain= 1.5e3" gives double 1500.0, and any other value is stored
     * as a string.
     */
    private void parseWitsInfo(BufferedReader reader, JSettingMap settings)
    throws IOException
    {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // The separator is "=" followed by a space, so "a=1" yields one token and the line is
            // ignored.
            String[] tokens = line.split("= ");
            
            // Names starting with "timetag" are always stored as strings, even when the value is
            // numeric.
            if (tokens[0].startsWith("timetag") && tokens.length > 1) {
                settings.setString(tokens[0], tokens[1]);
            } else if (tokens.length == 2) {
                if (tokens[1].matches("-?[0-9]+")) {
                    try {
                        settings.setInt(tokens[0], Integer.parseInt(tokens[1]));
                    } catch (NumberFormatException nfe) {
                        settings.setLong(tokens[0], Long.parseLong(tokens[1]));
                    }
                } else if (tokens[1].matches("-?[0-9][0-9.Ee+-]*")) {
                    try {
                        double value = Double.parseDouble(tokens[1]);
                        settings.setDouble(tokens[0], value);
                    } catch (NumberFormatException nfe) {
                        settings.setString(tokens[0], tokens[1]);
                    }
                 } else {
                    settings.setString(tokens[0], tokens[1]);
                }
            }
        }
    }
    
    /**
     * Convenience method for loading classes.
     * 
     * @param className fully qualified class name
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            // The checked exception becomes an Error, so callers need no catch block.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    /**
     * Shared by all ROCKY7Database instances.
     */
    static private Class
        rocky7JMissionStateClass = null;
}
