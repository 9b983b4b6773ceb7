package wits.mission.mer.downlink.db;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * A class that fires on file names that differ only in the version number
 * 
 */
class VersionFilter implements FileFilter {
    Pattern pattern = null;

    public VersionFilter(String filename) {
	// Make a pattern out of this name by replacing the version
	// number (character in position 26)
	StringBuffer sb = new StringBuffer(filename);
	// Index 26 becomes \w. The trailing backslash escapes the next character, the '.' of a
	// 31-character name, so only the version may differ. Names must exceed 26 characters.
	sb.deleteCharAt(26);
	sb.insert(26, "\\w\\");

	pattern = Pattern.compile(sb.toString());
    }

    public boolean accept(File file) {
        boolean result = false;
        String fname = file.getName();

        if (!file.isDirectory() && fname.length() == 31) {
	    if (pattern.matcher(fname).matches()) {
		result = true;
	    }
        }

        return result;
    }
}
