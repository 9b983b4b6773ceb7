package wits.core.common.lang;

import java.lang.reflect.Array;

/**
 * This class provides an interface to wrap primitive data types and to
 * create arrays.
 */
public class Wrapper {



	// ****************************************************
	// ********************* CONSTANTS ********************
	// ****************************************************

	//cvs id

	private static final String cvsid =
		"$Id: Wrapper.java,v 1.4 2003/04/25 18:15:46 jdoe Exp $";



	// ****************************************************
	// ******************** WRAP METHODS ******************
	// ****************************************************

	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>byte </code> primitive type.
	 * @return the wrapped type.
	 */
	public static Byte wrap (byte arg) {
		// Each call creates a new wrapper, so two results for the same value are equal but never
		// ==; this holds for all the primitive wrap methods.
		return new Byte(arg);
	}



	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>short</code> primitive type.
	 * @return the wrapped type.
	 */
	public static Short wrap (short arg) {
		return new Short(arg);
	}



	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>int</code> primitive type.
	 * @return the wrapped type.
	 */
	public static Integer wrap (int arg) {
		return new Integer(arg);
	}



	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>long</code> primitive type.
	 * @return the wrapped type.
	 */
	public static Long wrap (long arg) {
		return new Long(arg);
	}



	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>float</code> primitive type.
	 * @return the wrapped type.
	 */
	public static Float wrap (float arg) {
		return new Float(arg);
	}



	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>double</code> primitive type.
	 * @return the wrapped type.
	 */
	public static Double wrap (double arg) {
		return new Double(arg);
	}



	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>char</code> primitive type.
	 * @return the wrapped type.
	 */
	public static Character wrap (char arg) {
		return new Character(arg);
	}



	/**
	 * Wraps a primitive type in a provided class.
	 * @param  arg a <code>boolean</code> primitive type.
	 * @return the wrapped type.
	 */
	public static Boolean wrap (boolean arg) {
		return new Boolean(arg);
	}



	/**
	 * Returns the given <code>String</code> unchanged.
	 * @param  arg the <code>String</code>.
	 * @return the same <code>String</code>.
	 */
	public static String wrap (String arg) {
		return arg;
	}



	/**
	 * Returns the given <code>Object</code> unchanged.
	 * @param  arg the <code>Object</code>.
	 * @return the same <code>Object</code>.
	 */
	public static Object wrap (Object arg) {
		// A wrapper passed with its own static type, e.g. an Integer, binds here rather than to
		// wrap(int) and is returned as is.
		return arg;
	}



	// ****************************************************
	// ****************** UNWRAP METHODS ******************
	// ****************************************************

	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static byte unwrap (Byte arg) {
		// Unboxing a null argument throws NullPointerException; the same applies to every wrapper
		// unwrap below.
		return ((byte)arg);
	}



	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static short unwrap (Short arg) {
		return ((short)arg);
	}



	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static int unwrap (Integer arg) {
		return ((int)arg);
	}



	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static long unwrap (Long arg) {
		return ((long)arg);
	}



	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static float unwrap (Float arg) {
		return ((float)arg);
	}



	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static double unwrap (Double arg) {
		return ((double)arg);
	}



	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static char unwrap (Character arg) {
		return ((char)arg);
	}



	/**
	 * Unwraps a wrapped primitive type and returns its primitive value.
	 * @param  arg the wrapped primitive type.
	 * @return the primitive type's value.
	 */
	public static boolean unwrap (Boolean arg) {
		return ((boolean)arg);
	}



	/**
	 * Returns the given <code>String</code> unchanged.
	 * @param  arg the <code>String</code>.
	 * @return the same <code>String</code>.
	 */
	public static String unwrap (String arg) {
		return arg;
	}



	// ****************************************************
	// ********************* ARRAY METHODS ****************
	// ****************************************************


	/**
	 * Takes an <code>Object</code> and returns a one element array
	 * containing the <code>Object</code>, or in the case of an
	 * array, simply returns the same array.
	 * @param arg the <code>Object</code>.
	 * @return the array or <code>null</code> if <code>arg</code> is
	 *     <code>null</code>.
	 */
	public static Object arrayify (Object arg) {
		Object newArray;
		if ( arg == null ) {
			return null;
		}
		// Arrays, primitive or not, are returned as the same reference, not copied.
		if (arg.getClass().isArray()) {
			return arg;
		}
		// The array's component type is the argument's runtime class, e.g. an Integer gives
		// Integer[], so storing another type later throws ArrayStoreException.
		newArray = Array.newInstance(arg.getClass(), 1);
		Array.set(newArray, 0, arg);
		return newArray;
		}



	// ****************************************************
	// ******************* PRIMATIVE ARRAYS ***************
	// ****************************************************



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>byte</code> value.
	 * @return an array of <code>byte</code>.
	 */
	public static byte[] arrayify (byte arg) {
		// Each call returns a new one-element array.
		byte[] newArray = new byte[1];
		newArray[0] = arg;
		return newArray;
	}



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>short</code> value.
	 * @return an array of <code>short</code>.
	 */
	public static short[] arrayify (short arg) {
		short[] newArray = new short[1];
		newArray[0] = arg;
		return newArray;
	}



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>int</code> value.
	 * @return an array of <code>int</code>.
	 */
	public static int[] arrayify (int arg) {
		int[] newArray = new int[1];
		newArray[0] = arg;
		return newArray;
	}



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>long</code> value.
	 * @return an array of <code>long</code>.
	 */
	public static long[] arrayify (long arg) {
		long[] newArray = new long[1];
		newArray[0] = arg;
		return newArray;
	}



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>float</code> value.
	 * @return an array of <code>float</code>.
	 */
	public static float[] arrayify (float arg) {
		float[] newArray = new float[1];
		newArray[0] = arg;
		return newArray;
	}



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>double</code> value.
	 * @return an array of <code>double</code>.
	 */
	public static double[] arrayify (double arg) {
		double[] newArray = new double[1];
		newArray[0] = arg;
		return newArray;
	}



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>char</code> value.
	 * @return an array of <code>char</code>.
	 */
	public static char[] arrayify (char arg) {
		char[] newArray = new char[1];
		newArray[0] = arg;
		return newArray;
	}



	/**
	 * Returns a one element array containing the value.
	 * @param arg the <code>boolean</code> value.
	 * @return an array of <code>boolean</code>.
	 */
	public static boolean[] arrayify (boolean arg) {
		boolean[] newArray = new boolean[1];
		newArray[0] = arg;
		return newArray;
	}



	// ****************************************************
	// ******************* PRIMATIVE ARRAYS ***************
	// ****************************************************



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static byte[] arrayify (byte[] args) {
		// These overloads return the same reference; null passes through.
		return args;
	}



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static short[] arrayify (short[] args) {
		return args;
	}



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static int[] arrayify (int[] args) {
		return args;
	}



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static long[] arrayify (long[] args) {
		return args;
	}



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static float[] arrayify (float[] args) {
		return args;
	}



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static double[] arrayify (double[] args) {
		return args;
	}



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static char[] arrayify (char[] args) {
		return args;
	}



	/**
	 * Returns the given array unchanged.
	 * @param args the array.
	 * @return the same array.
	 */
	public static boolean[] arrayify (boolean[] args) {
		return args;
	}



	// ****************************************************
	// ********************* UNARRAY METHODS **************
	// ****************************************************
	

	
	/**
	 * Takes an array and returns its first element.  If the argument
	 * is not an array, simply returns the argument.
	 * @param arg the array or <code>Object</code>.
	 * @return the first element, the argument itself, or <code>null</code>
	 *     if the argument is <code>null</code>.
	 */public static Object unarrayify (Object arg) {
		if ( arg == null ) {
			return null;
		}
		else if ( !arg.getClass().isArray() ) {
			return arg;

		}

		// An empty array throws ArrayIndexOutOfBoundsException. A primitive element is boxed, e.g.
		// int[]{7} gives Integer 7.
		return Array.get(arg, 0);

		}
}
