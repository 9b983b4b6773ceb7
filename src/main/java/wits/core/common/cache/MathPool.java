package wits.core.common.cache;

import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import wits.core.common.debug.Trace;

/**
 * A thread-local pool of mathematical objects.  In this context,
 * mathematical objects are primitive arrays or vecmath space types.
 * Threads may create an instance of this class using the constructor
 * or use <code>getThreadLocalPool</code> to retrieve a thread-local
 * instance.
 * <p>
 * After creating a pool instance, one may immediately begin getting
 * items of allowed type.  In a typical scenario, a given method will
 * request an array of a given type, perform computations on the array,
 * then release it back to the pool.  For example, to fill an array
 * with values from 1 - 4:
 * <pre>
 * MathPool pool = new MathPool();
 * double[] array = pool.getDoubleArray4();
 * array[0] = 1.0;
 * array[1] = 2.0;
 * array[2] = 3.0;
 * array[3] = 4.0;
 * pool.releaseDoubleArray4(array);
 * </pre>
 * @see wits.core.common.cache.MathPool#getThreadLocalPool
 */
public final class MathPool
{
    private static final String cvsid
	= "$Id: MathPool.java,v 1.4 2003/09/05 04:26:55 developer2 Exp $";
    /**
     * Gets a thread-local instance of the pool.  If a particular
     * thread doesn't yet have an instance of the pool, one is
     * created.
     * @return a thread-local instance of the pool
     */
    public static final MathPool getThreadLocalPool() {
	// Each thread gets its own pool from localPool. The pool has no locking, so one instance must
	// never be shared between threads.
	return ((MathPool)localPool.get());
    }

    /**
     * The thread local variable containing the pool instance.
     */
    public static final ThreadLocal localPool = new ThreadLocal() {
	/**
	 * Creates an instance of the thread-local pool.  <b>Should
	 * only be called once per-thread.</b>
	 * @return a pool instance
	 */
	public Object initialValue() {
	    return (new MathPool());
	}
    };

    /**
     * Starting capacity of every free list. A full list doubles, for example from 256 to 512, and
     * never shrinks.
     */
    public static final int START_SIZE = 256;
    
    /**
     * Doubles capacity and copies the existing references. The input length must be nonzero, or
     * the result is also empty and the store that follows fails.
     */
    public final double[][] resizeDoubleArray(double[][] input) {
	double[][] newArray = new double[input.length*2][];
	System.arraycopy(input, 0, newArray, 0, input.length);
	Trace.debug("Resizing double array from "+input.length+" to "+newArray.length);
	return newArray;
    }

    /**
     * Create a new array of twice the size, and copy over
     * the contents of the original array.  Giving up the old
     * reference to the original array allows it to be garbage
     * collected.
     */
    public final double[][][] resizeDoubleMatrixArray(double[][][] input) {
	double[][][] newArray = new double[input.length*2][][];
	System.arraycopy(input, 0, newArray, 0, input.length);
	Trace.debug("Resizing double matrix array from "+input.length+" to "+newArray.length);
	return newArray;
    }

    public final float[][] resizeFloatArray(float[][] input) {
	float[][] newArray = new float[input.length*2][];
	System.arraycopy(input, 0, newArray, 0, input.length);
	Trace.debug("Resizing float array from "+input.length+" to "+newArray.length);
	return newArray;
    }

    /**
     * Array.newInstance keeps the runtime component type, so the result can be cast back to
     * Point3f[] and the like. A plain new Object[] would make those casts throw
     * ClassCastException.
     */
    public final Object[] resizeObjectArray(Object[] input) {
	Object[] newArray = (Object[]) Array.newInstance(input.getClass().getComponentType(),
							 input.length*2);
	System.arraycopy(input, 0, newArray, 0, input.length);
	Trace.debug("Resizing object array from "+input.length+" to "+newArray.length);
	return newArray;
    }

    public double[][][] d3x3array = new double[START_SIZE][][];
    public int d3x3count = 0;
    /**
     * Each free list is a stack. Get pops the most recently released item, or allocates a fresh
     * one when the stack is empty. A reused array still holds the values it had when released, so
     * callers must overwrite every element before reading.
     */
    public final double[][] getDoubleArray3x3() {
	if (d3x3count==0) {
	    return new double[3][3];
	}else{
	    d3x3count--;
	    return d3x3array[d3x3count];
	}
    }

    /**
     * Release takes any array without checking its size or whether it is already pooled. Callers
     * must release each array only once and stop using it afterwards, or two later callers will
     * receive the same instance.
     */
    public final void releaseDoubleArray3x3(double[][] d) {
	if (d3x3count==d3x3array.length) {
	    d3x3array = resizeDoubleMatrixArray(d3x3array);
	}
	d3x3array[d3x3count++] = d;
    }

    public double[][] d4array = new double[START_SIZE][];
    public int d4count = 0;
    public final double[] getDoubleArray4() {
	if (d4count==0) {
	    return new double[4];
	}else{
	    d4count--;
	    return d4array[d4count];
	}
    }

    public final void releaseDoubleArray4(double[] d) {
	if (d4count==d4array.length) {
	    d4array = resizeDoubleArray(d4array);
	}
	d4array[d4count++] = d;
    }

    public double[][] d3array = new double[START_SIZE][];
    public int d3count = 0;
    public int d3created = 0;
    public final double[] getDoubleArray3() {
	if (d3count==0) {
	    d3created++;
	    return new double[3];
	}else{
	    d3count--;
	    return d3array[d3count];
	}
    }

    public final void releaseDoubleArray3(double[] d) {
	if (d3count==d3array.length) {
	    d3array = resizeDoubleArray(d3array);
	}
	d3array[d3count++] = d;
    }

    public double[][] d2array = new double[START_SIZE][];
    public int d2count = 0;
    public final double[] getDoubleArray2() {
	if (d2count==0) {
	    return new double[2];
	}else{
	    d2count--;
	    return d2array[d2count];
	}
    }

    public final void releaseDoubleArray2(double[] d) {
	if (d2count==d2array.length) {
	    d2array = resizeDoubleArray(d2array);
	}
	d2array[d2count++] = d;
    }

    public float[][] f4array = new float[START_SIZE][];
    public int f4count = 0;
    public final float[] getFloatArray4() {
	if (f4count==0) {
	    return new float[4];
	}else{
	    f4count--;
	    return f4array[f4count];
	}
    }

    public final void releaseFloatArray4(float[] f) {
	if (f4count==f4array.length) {
	    f4array = resizeFloatArray(f4array);
	}
	f4array[f4count++] = f;
    }

    public float[][] f3array = new float[START_SIZE][];
    public int f3count = 0;
    public final float[] getFloatArray3() {
	if (f3count==0) {
	    return new float[3];
	}else{
	    f3count--;
	    return f3array[f3count];
	}
    }

    public final void releaseFloatArray3(float[] f) {
	if (f3count==f3array.length) {
	    f3array = resizeFloatArray(f3array);
	}
	f3array[f3count++] = f;
    }

    public float[][] f2array = new float[START_SIZE][];
    public int f2count = 0;
    public final float[] getFloatArray2() {
	if (f2count==0) {
	    return new float[2];
	}else{
	    f2count--;
	    return f2array[f2count];
	}
    }

    public final void releaseFloatArray2(float[] f) {
	if (f2count==f2array.length) {
	    f2array = resizeFloatArray(f2array);
	}
	f2array[f2count++] = f;
    }

    /**
     * The vecmath pools follow the same stack pattern as the arrays. Reused objects keep their old
     * coordinates, so callers must set all fields.
     */
    public Point3f[] p3farray = new Point3f[START_SIZE];
    public int p3fcount = 0;
    public final Point3f getPoint3f() {
	if (p3fcount==0){
	    return new Point3f();
	}else{
	    p3fcount--;
	    return p3farray[p3fcount];
	}
    }
    
    public final void releasePoint3f(Point3f p) {
	if (p3fcount==p3farray.length){
	    p3farray = (Point3f[]) resizeObjectArray(p3farray);
	}
	p3farray[p3fcount++] = p;
    }

    public Point3d[] p3darray = new Point3d[START_SIZE];
    public int p3dcount = 0;
    public final Point3d getPoint3d() {
	if (p3dcount==0){
	    return new Point3d();
	}else{
	    p3dcount--;
	    return p3darray[p3dcount];
	}
    }
    
    public final void releasePoint3d(Point3d p) {
	if (p3dcount==p3darray.length){
	    p3darray = (Point3d[]) resizeObjectArray(p3darray);
	}
	p3darray[p3dcount++] = p;
    }

    public Vector3f[] v3farray = new Vector3f[START_SIZE];
    public int v3fcount = 0;
    public final Vector3f getVector3f() {
	if (v3fcount==0){
	    return new Vector3f();
	}else{
	    v3fcount--;
	    return v3farray[v3fcount];
	}
    }
    
    public final void releaseVector3f(Vector3f v) {
	if (v3fcount==v3farray.length){
	    v3farray = (Vector3f[]) resizeObjectArray(v3farray);
	}
	v3farray[v3fcount++] = v;
    }

    public Vector3d[] v3darray = new Vector3d[START_SIZE];
    public int v3dcount = 0;
    public final Vector3d getVector3d() {
	if (v3dcount==0){
	    return new Vector3d();
	}else{
	    v3dcount--;
	    return v3darray[v3dcount];
	}
    }
    
    public final void releaseVector3d(Vector3d v) {
	if (v3dcount==v3darray.length){
	    v3darray = (Vector3d[]) resizeObjectArray(v3darray);
	}
	v3darray[v3dcount++] = v;
    }

    public ArrayList testList;

    public double[] testArray = new double[3];

    public final double[] getDoubleArrayOld3() {
	return testArray;
    }

    public final void releaseDoubleArray3Old(double[] d) {
	testArray = d;
    }

    public Object testObject;

    public static final boolean debugResize = true;
    
    /**
     * Compares the time taken by pooled 3-element double arrays
     * against plain allocation.
     */
    public static void main(String[] args) {

	long nonMult = 100000000;
	long arrayTot;
	long nonTot;

	MathPool p = MathPool.getThreadLocalPool();

	try{
 	    Thread.sleep(2000);
	}catch(Exception e){
	}

	long t1 = System.currentTimeMillis();
	for(long i=0;i<nonMult;i++){
	    // Each array is released right after it is fetched, so the stack holds at most one entry
	    // and only the first call allocates.
	    p.releaseDoubleArray3(p.getDoubleArray3());
	}
	long tE = System.currentTimeMillis();

	System.out.println("d3created 1: "+p.d3created);

	long t2 = System.currentTimeMillis();
	for(long i=0;i<nonMult;i++){
	    double[] d = new double[3];
	}
	long tE2 = System.currentTimeMillis();

	nonTot = tE2 - t2;
	arrayTot = tE - t1;

	System.out.println("d3created 1: "+p.d3created);
	System.out.println("Time for 'new':"+nonTot);
	System.out.println("Time for 'getDoubleArray3()':"+arrayTot);
	System.out.println("Speedup multiplier: "+((double) nonTot)/arrayTot);

    }

}
