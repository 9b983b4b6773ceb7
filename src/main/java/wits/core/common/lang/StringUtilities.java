package wits.core.common.lang;

import java.util.regex.Pattern;

/**
 * String utility methods.
 */
public class StringUtilities {

	
	//CVS Version
	private static final String cvsid =
		"$Id: StringUtilities.java,v 1.2 2003/10/29 23:14:47 rroe Exp $";

	
	// ****************************************************
	// *********************** PUBLIC *********************
	// ****************************************************

	
	/**
	 * Replaces every run of two or more whitespace characters in the string
	 * with a single space.  Single whitespace characters are left unchanged.
	 * @param s the <code>String</code> to be collapsed.
	 * @return the collapsed value or <code>null</code> if the argument
	 *     is <code>null</code>.
	 */
	public static String collapseSpaces (String s) {
		if (s == null) {
			return null;
		}
		else {
			// Only runs of two or more are replaced, e.g. "a\tb" stays unchanged while "a \n b"
			// becomes "a b".
			return WHITESPACES_PATTERN.matcher(s).replaceAll(" ");
		}
	}
	
	/**
	 * Computes the number of times a given character occurs in a string.
	 * @param c the character for which to look.
	 * @param s the string.
	 * @return the count.  If <code>s</code> is <code>null</code>, returns 0.
	 */
	public static int countInstancesOfChar (char c, String s) {
		// A null string counts as zero occurrences rather than throwing.
		if (s == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < s.length(); ++i) {
			if (s.charAt(i) == c) {
				++count;
			}
		}
		return count;
	}
	
	
	// ****************************************************
	// ******************** CONSTANTS *********************
	// ****************************************************

	
	private static final Pattern WHITESPACES_PATTERN =
		Pattern.compile("\\p{Space}\\p{Space}+");


}
