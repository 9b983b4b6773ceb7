package wits.core.common.lang;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

import wits.core.common.debug.Trace;

/**
 * This class provides generalized conversion to and from an array of strings.
 */
public class StringArray {

	// ****************************************************
	// ********************** CONSTANTS *******************
	// ****************************************************

	//cvs id

	private static final String cvsid =
		"$Id: StringArray.java,v 1.5 2003/04/25 18:15:22 jdoe Exp $";



    // ****************************************************
    // *********************** PUBLIC *********************
    // ****************************************************



	/**
	 * Returns an array of strings from the source.
	 * @param source the source.
	 * @param copy if true, forces a copy of an already existing
	 *     array of strings.
	 * @param nullToEmpty if true, returns an empty array instead of
	 *     <code>null</code> when <code>source</code> is <code>null</code>.
	 * @return the converted array of strings or <code>null</code> if
	 *     the source is <code>null</code>.  An array of any other type is
	 *     converted to an array of strings by calling
	 *     <code>toString()</code> on every element.  If the source is
	 *     not an array, it is converted to a single element array with
	 *     that element being returned by <code>toString()</code>.
	 */
	public static String[] toStringArray (
		Object  source, boolean copy, boolean nullToEmpty
	) {
		// Null is the only input that can return null, and only when nullToEmpty is false.
		if (source == null) {
			return nullToEmpty ? (new String[0]) : null;
		}
		// Without copy the caller's own array comes back, so later writes to either are seen by
		// both.
		if (!copy && source instanceof String[]) {
			return (String[]) source;
		}
		// Any non-array, including a collection, becomes one element holding its toString().
		if (!source.getClass().isArray()) {
			return new String[] { source.toString() };
		}
		String[] out = new String[Array.getLength(source)];
		if (!(source instanceof String[])) {
			for (int i = 0; i < out.length; i++) {
				// Array.get boxes primitive elements, so int[]{3} gives {"3"}; a null element
				// throws NullPointerException.
				out[i] = Array.get(source, i).toString();
			}
		}
		else {
			// at this point we know the copy.length matches source.length
			System.arraycopy(source, 0, out, 0, Array.getLength(source));
		}
		return out;
	}



	/**
	 * Same as <code>{@link #toStringArray(Object, boolean, boolean)
	 * toStringArray(source, true, false)}</code>.
	 */
	public static String[] toStringArray (Object source) {
		// This overload always copies and never turns null into an empty array.
		return toStringArray(source, true, false);
	}



	/**
	 * Same as <code>{@link #toStringArray(Object, boolean, boolean)
	 * toStringArray}</code> as a <code>Collection</code>.
	 * @param source the source.
	 * @param copy if true, forces a copy of an already existing
	 *     array of strings.
	 * @param nullToEmpty if true, returns an empty collection instead of
	 *     <code>null</code> when <code>source</code> is <code>null</code>.
	 * @return the converted array of strings as a <code>Collection</code>
	 *     or <code>null</code> if the source is <code>null</code>.
	 */
	public static Collection toStringCollection (
		Object  source, boolean copy, boolean nullToEmpty
	) {
		String[] res = toStringArray(source, copy, nullToEmpty);
		// Arrays.asList gives a fixed-size list backed by the array; with copy false, set() on it
		// writes into the source array.
		return (res == null)? null: Arrays.asList(res);
	}



	/**
	 * Converts an array of strings into an array of primitives or strings.
	 * @param source the source.
	 * @param toType the destination type.  The type must be an array of
	 *     primitive or <code>String</code> type (but not char or void).
	 * @return an array of primitive or <code>null</code>.  If
	 *     <code>source</code> is <code>null</code> returns <code>null</code>;
	 *     if <code>toType</code> is the class
	 *     <code>[Ljava.lang.String;</code> returns the <code>source</code>.
	 * @throws IllegalArgumentException if <code>toType</code> is
	 *     <code>null</code> or is not an array of a primitive (but not
	 *     <code>void</code> or <code>character</code>) or
	 *     <code>String</code>.
	 */
	public static Object fromStringArray (String[] source, Class toType) {
		// toType is checked before source, so a bad type throws even for a null source.
		if (toType == null) {
			throw new IllegalArgumentException("toType is null");
		}
		if (!toType.isArray()) {
			throw new IllegalArgumentException("toType is not an array");
		}
		if (source == null) {
			return null;
		}
		// For String[] the source itself comes back, not a copy. The Class fields are filled on
		// first use.
		if (toType == (arrayOfStringClass == null?
			(arrayOfStringClass = loadClass("[Ljava.lang.String;")): arrayOfStringClass)
		) {
			return source;
		}
		// Accepted component types are String or a primitive other than char and void.
		if (toType.getComponentType() != (stringClass == null?
			(stringClass = loadClass("java.lang.String")): stringClass) &&(
			! toType.getComponentType().isPrimitive() ||
			 toType.getComponentType() == void.class ||
			 toType.getComponentType() == char.class
		)) {
			throw new IllegalArgumentException(
				"toType is not a an array of a primitive type (excluding"+
				" character and void) or an array of String"
			);
		}
		Class elemClass = toType.getComponentType();
		Object out = Array.newInstance(elemClass, source.length);
		// The name of the parse method
		String s = elemClass.getName();
		// The parse method is named from the primitive name, e.g. "double" gives parseDouble on
		// Double and "long" gives parseLong on Long. Only int needs the special case, because its
		// wrapper is Integer, not Int.
		String methodName = "parse" +
			s.substring(0, 1).toUpperCase() + s.substring(1);

		// The wrapper class of the int primitive is called "Integer",
		// while its static method for converting a String is parseInt().
		String className = (elemClass == int.class)?
			"Integer": methodName.substring("parse".length());
		try {
			Class tempClass;
			// Boolean resolves to this class's parseBoolean(String) instead of a java.lang
			// wrapper.
			if (elemClass != boolean.class) {
				tempClass = Class.forName(
					"java.lang." + className
				);
			}
			else {
				// booleans are parsed by parseBoolean(String) in this class
				tempClass = (stringArrayClass == null)?
					(stringArrayClass = loadClass("wits.core.common.lang.StringArray")):
					stringArrayClass;
			}
			// The lookup needs an exact single String parameter.
			Method m = tempClass.getDeclaredMethod(
				methodName, new Class[] {
					(stringClass == null?
						(stringClass = loadClass("java.lang.String")): stringClass)
				}
			);
			Object[] args = new Object[1];
			try {
				for (int i = 0; i < source.length; i++) {
					args[0] = source[i];
					// The static method is invoked with a null target. Its boxed result is unboxed
					// by Array.set. A malformed element such as "1.5" for int arrives as an
					// InvocationTargetException.
					Array.set(out, i, m.invoke(null, args));
				}
				return out;
			}
			catch (IllegalAccessException iae) {
				// After an access failure the array is still returned; elements from the failing
				// index onward keep their defaults, 0 or false.
				Trace.error(iae);
			}
			catch (InvocationTargetException ite) {
				// The caller reports the malformed element.
				Throwable t = ite.getTargetException();
				if (t instanceof RuntimeException) {
					throw (RuntimeException) t;
				}
				throw new IllegalArgumentException(String.valueOf(t));
			}
		}
		catch (ClassNotFoundException cnfe) {
			Trace.error(cnfe);
		}
		catch (NoSuchMethodException nsme) {
			Trace.error(nsme);
		}
		return out;
	}



	/**
	 * Returns <code>true</code> if the string equals "true", ignoring case;
	 * else <code>false</code>.
	 * @param s <code>String</code> representation of a
	 *     <code>boolean</code> value.
	 */
	public static boolean parseBoolean (String s) {
		// Null, or anything other than "true" in any case, gives false.
		return Boolean.valueOf(s).booleanValue();
	}



	/**
	 * Same as <code>{@link #toString(Collection,String)
	 * toString(collection, ",")}</code>.
	 */
	public static String toString (Collection collection) {
		return toString(collection, ",");
	}



	/**
	 * Concatenates elements in a <code>Collection</code> separated by a
	 * specified delimitor.  If the <code>Collection</code> is
	 * <code>null</code>, returns <code>null</code>.
	 * @throws ArrayStoreException if any element in <code>collection</code>
	 *     is not a <code>String</code>.
	 */
	public static String toString (
		Collection  collection,
		String      delimitator
	) {
		// toArray into a String[] throws ArrayStoreException for a non-String element; a null
		// element then fails in toString(String[], String).
		return (collection == null)?
			null:
			toString(
				(String[])collection.toArray(new String[collection.size()]),
				delimitator
			);
	}



	/**
	 * Concatenates elements in a <code>String[]</code> separated by a
	 * specified delimitor.  If the <code>String[]</code> is
	 * <code>null</code>, returns <code>null</code>.
	 * @throws NullPointerException if any <code>element</code>
	 *     in <code>strings</code> is <code>null</code>.
	 */
	public static String toString (String[] source, String delimitator) {
		if (source == null) {
			return null;
		}
		// Capacity counts one delimiter too many, e.g. {"ab","c"} with "," reserves 5 for the
		// 4-character "ab,c". A null delimiter throws here.
		int totalSize = 0;
		for (int i = 0; i < source.length; ++i) {
			totalSize += source[i].length() + delimitator.length();
		}
		StringBuffer buf = new StringBuffer(totalSize);
		for (int i = 0; i < source.length; ++i) {
			// The delimiter goes only between elements, so an empty array gives "".
			if (i != 0) {
				buf.append(delimitator);
			}
			buf.append(source[i]);
		}
		return buf.toString();
	}



	/**
	 * Concatenates elements in a <code>String[]</code> separated by ", ".
	 * If the <code>String[]</code> is <code>null</code>, returns
	 * <code>null</code>.
	 * @throws NullPointerException if any <code>element</code>
	 *     in <code>strings</code> is <code>null</code>.
	 */
	public static String toString (String[] source) {
		return toString(source, ", ");
	}



	// ****************************************************
	// *********************** PRIVATE ********************
	// ****************************************************



	/**
	 * Loads a class, turning a <code>ClassNotFoundException</code> into a
	 * <code>NoClassDefFoundError</code>.
	 * @param name the name of the class to be loaded.
	 * @return the class.
	 */
	private static Class loadClass (String name) {
		// Only names of core classes and of this class are passed, so failure is turned into an
		// Error rather than declared.
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}



	// ****************************************************
	// ******************** PRIVATE STATICS ***************
	// ****************************************************


	/**
	 * Where the class <code>[Ljava.lang.String;</code> is stored.
	 */ 
	static Class arrayOfStringClass;



	/**
	 * Where the class <code>java.lang.String</code> is stored.
	 */
	static Class stringClass;



	/**
	 * Where the class <code>StringArray</code> is stored.
	 */
	static Class stringArrayClass;
	
	
	
}
