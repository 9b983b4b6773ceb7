/*
 * Accepts plain files whose names match one of three fixed 31-character patterns: camera EDR
 * images, CAHV camera RDR images, or mtes RDR cubes.
 */
package wits.mission.mer.downlink.db;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * A class that fires on file names that match the MER naming convention
 * for EDRs/RDRs
 * 
 */
class EDRFilter implements FileFilter {
    public static final String cameraEDRRegex = "\\dM\\d{9}E[FSD][FN]\\w{13}\\.IMG";
    public static final Pattern cameraEDRPattern = Pattern.compile(cameraEDRRegex);

    /**
     * Unlike the EDR pattern, the second character names the camera and the fourteenth character
     * must be L.
     */
    public static final String cahvCameraRDRRegex = "\\d[FRNP]\\d{9}[FSD][FN]L\\w{13}\\.IMG";
    public static final Pattern cahvCameraRDRPattern = Pattern.compile(cahvCameraRDRRegex);

    public static final String mtesRDRRegex = "\\dT\\d{9}RDR\\w{13}\\.QUB";
    public static final Pattern mtesRDRPattern = Pattern.compile(mtesRDRRegex);


    public boolean accept(File file) {
        boolean result = false;
        String fname = file.getName();

        // Each pattern matches exactly 31 characters (for the camera EDR: 1+1+9+1+1+1+13+4), so
        // this length test rejects other names before any regex runs.
        if (!file.isDirectory() && fname.length() == 31) {
            if (cameraEDRPattern.matcher(fname).matches()) {
                result = true;
            }
            else if (cahvCameraRDRPattern.matcher(fname).matches()) {
                result = true;
            }
            else if (mtesRDRPattern.matcher(fname).matches()) {
                result = true;
            }
        }

        return result;
    }
}
