package wits.core.common.lang;

import java.util.Arrays;

/**
 * Static helpers for comparing arrays by content.
 */
public class ArrayUtilities {


	
	//CVS Version
	private static final String cvsid =
		"$Id: ArrayUtilities.java,v 1.1 2003/06/25 17:34:29 jdoe Exp $";



	/**
	 * Content comparison for two objects.  If both are arrays of the same
	 * class, their elements are compared with <code>Arrays.equals</code>
	 * (elements of object arrays are compared with <code>equals</code>,
	 * not recursively).  Otherwise <code>equals</code> is used.
	 * @param a Array or object ref to compare, may be null
	 * @param b Array or object ref to compare, may be null
	 * @return true if the two are equal
	 */
	public static boolean equals(
		Object a,
		Object b
	) {
		// Two nulls are equal; one null against a non-null is not.
		if (a == null || b == null) {
            return a == b;
		}
		final Class ca = a.getClass();
		final Class cb = b.getClass();
		// An array compared with a non-array uses the array's identity equals and so is always
		// false.
		if (!(ca.isArray() && cb.isArray())) {
			return a.equals(b);
		}

		// Same values in different array types differ, e.g. int[]{1} against long[]{1}, or
		// String[] against Object[].
		if (!ca.equals(cb)) {
			return false;
		}
		
		if (a instanceof byte[]) {
			return Arrays.equals((byte[]) a, (byte[]) b);
		} else if (a instanceof short[]) {
			return Arrays.equals((short[]) a, (short[]) b);
		} else if (a instanceof int[]) {
			return Arrays.equals((int[]) a, (int[]) b);
		} else if (a instanceof long[]) {
			return Arrays.equals((long[]) a, (long[]) b);
		} else if (a instanceof float[]) {
			// Float and double arrays compare by bit pattern: NaN equals NaN, while 0.0 and -0.0
			// differ.
			return Arrays.equals((float[]) a, (float[]) b);
		} else if (a instanceof double[]) {
			return Arrays.equals((double[]) a, (double[]) b);
		} else if (a instanceof char[]) {
			return Arrays.equals((char[]) a, (char[]) b);
		} else if (a instanceof boolean[]) {
			return Arrays.equals((boolean[]) a, (boolean[]) b);
		} else {
			//is array of references
			return Arrays.equals((Object[]) a, (Object[]) b);
		}
	}



}
