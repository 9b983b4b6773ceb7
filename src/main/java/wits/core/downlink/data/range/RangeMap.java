/*
 * Serves as the abstract base for range maps, which are width-by-height grids of 3-D points that
 * are read through a RangeMapReader inner class each subclass supplies. A static factory tries the
 * listed subclasses' String[] constructors in order and returns the first that builds.
 * collectStats reads every point once, counts invalid points by reason code and builds a bounding
 * box and sphere; the stats getters throw IllegalStateException until it has run. The reader's
 * getNormal gathers nearby points, fits a plane through covariance and Jacobi eigenvectors, and
 * trims outliers until the fit error is small or too few points remain.
 */
package wits.core.downlink.data.range;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;

import wits.core.common.debug.Trace;

public abstract class RangeMap
{
    ///////////////////////////////////////////////////////////////////////////

    private static final String cvsid = "$Id: RangeMap.java,v 1.23 2003/09/01 07:04:05 devuser Exp $";

    ///////////////////////////////////////////////////////////////////////////
    // COMPUTE NORMALS
    ///////////////////////////////////////////////////////////////////////////

    public static final double maxError = 0.003;
    /**
     * Refitting in getNormal continues only while at least this many neighbors remain, and
     * removeOutliers stops trimming once the count is at or below it.
     */
    public static final double minPts   = 6.0;
    /**
     * Caps the neighbors getNormal gathers; it stops scanning the window once this many are kept.
     */
    public static final int    MAX_PLANE_POINTS = 300;
    /**
     * When the focal point lies farther than this from the origin, getNormal keeps every usable
     * neighbor in its window without the proximity test.
     */
    public static final double rangeThresh = 2.0;
    public static final double distThresh = 0.04;

    ///////////////////////////////////////////////////////////////////////////
    // FACTORY
    ///////////////////////////////////////////////////////////////////////////

    static Class rangeMapPathfinderClass;
    static Class rangeMapMERClass;

    /**
     * Order matters: getInstance tries classes in this order, and makeInstantiationErrorsMessage
     * pairs errors with classes by position. classForName throws NoClassDefFoundError if a name
     * cannot be loaded, so that surfaces when this class initializes.
     */
    protected static final Class [] FACTORY_INSTANTIABLE_RANGE_MAP = new Class[] {
	rangeMapPathfinderClass != null ? rangeMapPathfinderClass : (rangeMapPathfinderClass = classForName("wits.core.downlink.data.range.RangeMapPathfinder")),
	rangeMapMERClass != null ? rangeMapMERClass : (rangeMapMERClass = classForName("wits.core.downlink.data.range.RangeMapMER"))
    };

    /**
     * Cached String[] class, used to look up each candidate's one-argument constructor.
     */
    static Class stringArrayClass = null;

    /**
     * Returns the first candidate that constructs from args, or null if all fail; each failed
     * newInstance adds its exception to errors when errors is non-null. A candidate without a
     * public String[] constructor trips the assertion instead of adding an error.
     */
    public static RangeMap
    getInstance(String[] args, List errors)
    {
	// Try each factory class in turn, passing in the arguments
	Class[] tmpArgs
	    = { stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")) };
	for (int i = 0; i < FACTORY_INSTANTIABLE_RANGE_MAP.length; ++i) {
	    try {
		Constructor constructor = FACTORY_INSTANTIABLE_RANGE_MAP[i].getConstructor(tmpArgs);
		try {
		    // Wrapping args as a single Object makes the whole array one constructor argument
		    // rather than the argument list itself.
		    return (RangeMap)constructor.newInstance(new Object[]{(Object)args});
		}
		catch (Exception exception) {
		    if (errors != null) {
			errors.add(exception);
		    }
		}
	    }
	    catch (NoSuchMethodException nsme) {
		Trace.assertTrue(false);
	    }
	}
	return null;
    }

    abstract public RangeMap	reduce(int factor, File outputFile)
	throws IOException;

    // Utilities that also use FACTORY_INSTANTIABLE_RANGE_MAP
    public static Iterator
    getFactoryInstantiableRangeMapClasses()
    {
	// Wrapped unmodifiable so callers can iterate the candidate order but not change it.
	return Collections.unmodifiableList(Arrays.asList(FACTORY_INSTANTIABLE_RANGE_MAP)).iterator();
    }

    /**
     * Pairs the i-th error with the i-th factory class, which matches how getInstance records at
     * most one failure per class in order; with no classes it returns a fixed message.
     */
    public static String
    makeInstantiationErrorsMessage(List errors)
    {
	StringBuffer tmpsb = new StringBuffer();
	Iterator errorItr = errors.iterator();
	Iterator classItr = getFactoryInstantiableRangeMapClasses();
	if (classItr.hasNext()) {
	    while (errorItr.hasNext()) {
		// More errors than classes would break the pairing, so this asserts a class remains for
		// each error.
		Trace.assertTrue(classItr.hasNext());
		Exception exception = (Exception)errorItr.next();
		Class rangeMapClass = (Class)classItr.next();
		tmpsb.append(rangeMapClass.getName()).append(":\n").append(Trace.makeFullErrorMessage(exception, 2));
	    }
	}
	else {
	    tmpsb.append("No factory instantiable RangeMap classes.\n");
	}
	return tmpsb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////

    abstract public String 	getRangeMapTypeName();
    abstract public int 	getWidth();
    abstract public int 	getHeight();
    abstract public int 	getSampleSize();

    /**
     * Product of the subclass's dimensions; for example 640 by 480 gives 307200 points.
     */
    public int 	getNumPoints()
	{ return getWidth() * getHeight(); }
    /**
     * Three coordinates per point times the sample size in bytes; the cast to long keeps the
     * product from overflowing int, e.g. 307200 * 3 * 8 = 7372800.
     */
    public long 	getSize()
	{ return (long)getNumPoints() * 3 * getSampleSize(); }

    ///////////////////////////////////////////////////////////////////////////

    public RenderedOp
    createOverlayImage(RenderedOp source, int overlayType)
    {
	// The block carries the source image, this range map and the overlay type as an Integer, in
	// the order the named JAI operations read them.
	ParameterBlock pb = new ParameterBlock();
	pb.addSource(source);
	pb.add(this);
	pb.add(new Integer(overlayType));
	RenderedOp result = null;
	// Overlay type 4 selects the roughness overlay
	if (overlayType != OverlayRangeDescriptor.OVERLAY_ROUGHNESS) {
	    result = JAI.create("OverlayRange", pb);
	}
	else {
	    result = JAI.create("OverlayRoughness", pb);
	}
	return result;
    }

    ///////////////////////////////////////////////////////////////////////////

    public String
    getBasicSummary()
    {
	// Built only from the abstract size getters, so it works before collectStats has run.
	StringBuffer tmpsb = new StringBuffer();

	tmpsb.append("Format: ").append(getRangeMapTypeName()).append("\n");
	tmpsb.append("Width: ").append(getWidth()).append("\n");
	tmpsb.append("Height: ").append(getHeight()).append("\n");
	tmpsb.append("Sample size: ").append(getSampleSize()).append("\n");
	tmpsb.append("Total number of points: ").append(getNumPoints()).append("\n");
	tmpsb.append("Total map size (bytes): ").append(getSize()).append("\n");

	return tmpsb.toString();
    }

    ///////////////////////////////////////////////////////////////////////////

    protected boolean	statsTaken = false;
    /**
     * Wall-clock duration of the single collectStats pass.
     */
    protected long	statsElapsedTimeMS;
    /**
     * Counted only by collectStats, which guards against a second run, so it is never double
     * counted.
     */
    protected int	numInvalid = 0;
    /**
     * Maps each reason code as an Integer to a one-element int[] holding its count.
     */
    protected Map	invalidReasons = new HashMap();

    /**
     * Both bounds are set by collectStats and copied out by the getters below.
     */
    protected BoundingBox	boundingBox;
    protected BoundingSphere	boundingSphere;

    /**
     * Returns -1 without work if stats were already taken, otherwise the elapsed milliseconds. It
     * reads getNumPoints() points sequentially from its own reader, so it does not move any reader
     * the caller holds.
     */
    public long
    collectStats()
	throws IOException
	{
	    if (statsTaken) {
		return -1;
	    }
	    long startMS = System.currentTimeMillis();

	    RangeMapReader rangeMapReader = makeIndependentRangeMapReader();

	    double [] rangePoint = new double[3];
	    boolean pointFound = false;
	    double [] min = new double[3];
	    double [] max = new double[3];

	    boolean aborted = false;
	    // Indexed directly by reason code, so codes must lie in 0 to getNumPossibleReasons() - 1.
	    int [] invalidCount = new int[InvalidRangeException.getNumPossibleReasons()];
	    boolean completelyInvalid = true;

	    int numPoints = getNumPoints();
	    for (int i = 0; i < numPoints; ++i) {

		int invalidReason = 0;
		try {
		    // Passing false peeks at validity without advancing, leaving the point in place for
		    // getNextRangePoint to read and advance past.
		    invalidReason = rangeMapReader.getNextRangePointValidity(false);
		    if (invalidReason == InvalidRangeException.VALID) {
			// Valid
			rangeMapReader.getNextRangePoint(rangePoint);
			for (int j = 0; j < 3; ++j) {
			    if (!pointFound) {
				// The first valid point seeds both min and max, so the bounds never include the
				// zero start values unless no point is valid.
				min[j] = max[j] = rangePoint[j];
			    }
			    else {
				if (rangePoint[j] < min[j]) {
				    min[j] = rangePoint[j];
				}
				if (rangePoint[j] > max[j]) {
				    max[j] = rangePoint[j];
				}
			    }
			}
			pointFound = true;
			continue;
		    }
		    else {
			// Invalid, need to get the validity again to move
			// onto the next point!
			rangeMapReader.getNextRangePointValidity(true);
			++numInvalid;
			++invalidCount[invalidReason];
		    }
		}
		catch (InvalidRangeException exception) {
		    ++numInvalid;
		    aborted = true;
		    // Only getNextRangePoint declares InvalidRangeException, so this path follows a valid
		    // validity check; the point is counted invalid, aborted triggers the warning, and the
		    // reader is advanced past it.
		    rangeMapReader.getNextRangePointValidity(true);	// move forward
		    if (invalidReason >= 0) {
			++invalidCount[invalidReason];
		    }
		}

	    }

	    // With no valid point, min and max stay at zero and the box collapses to the origin.
	    if (pointFound == false) {
		Trace.warning("RANGEMAP COMPLETELY INVALID");
	    }
	    if (aborted) {
		Trace.warning("VALIDITY PROBLEM...");
	    }

	    // Every reason code gets an entry, including codes with a zero count.
	    for (int j = 0; j < InvalidRangeException.getNumPossibleReasons(); ++j) {
		invalidReasons.put(new Integer(j), new int[] { invalidCount[j] });
	    }

	    // Per-axis extremes form the box; points (1,2,3) and (-1,5,0) give corners (-1,2,0) and
	    // (1,5,3).
	    boundingBox = new BoundingBox(new Point3d(min), new Point3d(max));
	    boundingSphere = new BoundingSphere(boundingBox);

	    statsElapsedTimeMS = System.currentTimeMillis() - startMS;
	    // Set only at the end, so if an IOException escapes mid-scan the getters keep throwing.
	    statsTaken = true;
	    return statsElapsedTimeMS;
	}

    public boolean
    statsAlreadyTaken()
	{
	    return statsTaken;
	}

    public int
    getNumInvalid()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    return numInvalid;
	}

    /**
     * Derived as total minus invalid, so it needs no separate count.
     */
    public int
    getNumValid()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    return getNumPoints() - numInvalid;
	}

    public double
    getPercentInvalid()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }

	    // Guards the division for an empty map.
	    if (getNumPoints() == 0) {
		return 0;
	    }
	    else {
		// For example 250 invalid of 1000 points gives 25.0.
		return 100.0 * numInvalid / getNumPoints();
	    }
	}

    public double
    getPercentValid()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }

	    if (getNumPoints() == 0) {
		return 0;
	    }
	    else {
		return 100.0 * getNumValid() / getNumPoints();
	    }
	}

    public long
    getStatsElapsedTimeMS()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    return statsElapsedTimeMS;
	}

    public double
    getAverageStatsTimePerPointMS()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    // Elapsed time divided by the point count, as a double.
	    return ((double)getStatsElapsedTimeMS()) / getNumPoints();
	}

    public Iterator
    getInvalidReasons()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    return Collections.unmodifiableMap(invalidReasons).entrySet().iterator();
	}

    /**
     * Copies into the caller's box rather than returning the field, so callers cannot alter the
     * stored bounds.
     */
    public BoundingBox
    getBoundingBox(BoundingBox boundingBox)
	{
	    if (boundingBox == null) {
		throw new IllegalArgumentException("null boundingBox");
	    }
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    Trace.assertTrue(this.boundingBox != null);
	    boundingBox.set(this.boundingBox);
	    return boundingBox;
	}

    public BoundingSphere
    getBoundingSphere(BoundingSphere boundingSphere)
	{
	    if (boundingSphere == null) {
		throw new IllegalArgumentException("null boundingSphere");
	    }
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    Trace.assertTrue(this.boundingSphere != null);
	    boundingSphere.set(this.boundingSphere);
	    return boundingSphere;
	}

    /**
     * Tests the field itself, so before collectStats it is null and the IllegalArgumentException
     * is thrown before the state check.
     */
    public double
    getBoundingSphereRadius()
	{
	    if (boundingSphere == null) {
		throw new IllegalArgumentException("null boundingSphere");
	    }
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }
	    Trace.assertTrue(this.boundingSphere != null);
	    return boundingSphere.getRadius();
	}

    /**
     * Needs stats because it reports time, counts, per-reason counts and both bounds; reasons
     * appear in HashMap iteration order, not numeric order.
     */
    public String
    getStatsSummary()
	{
	    if (!statsTaken) {
		throw new IllegalStateException("Stats have not been collected");
	    }

	    StringBuffer tmpsb = new StringBuffer();

	    tmpsb.append("Elapsed time (ms): ").append(getStatsElapsedTimeMS())
		.append(" (avg ").append(getAverageStatsTimePerPointMS())
		.append(" per point)\n");
	    tmpsb.append("Number of valid points: ").append(getNumValid())
		.append(" (").append(getPercentValid()).append("%)\n");
	    tmpsb.append("Number of invalid points: ").append(getNumInvalid())
		.append(" (").append(getPercentInvalid()).append("%)\n");

	    Iterator itr = getInvalidReasons();
	    while (itr.hasNext()) {
		Map.Entry entry = (Map.Entry)itr.next();
		// Each value is the one-element count array stored by collectStats.
		tmpsb.append("  ").append(((int[])entry.getValue())[0])
		    .append(" invalid because of ")
		    .append(InvalidRangeException.getReasonName(((Integer)entry.getKey()).intValue()))
		    .append("\n");
	    }

	    tmpsb.append(boundingBox.toString()).append("\n");
	    tmpsb.append("Bounding Sphere: ").append(boundingSphere.toString()).append("\n");

	    return tmpsb.toString();
	}

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    abstract public class RangeMapReader
    {
	// Important: isNextRange* methods and get* methods must be used in
	// right combination or else we will have a problem!

	protected RangeMapReader() {}

	/**
	 * Positions the reader so the next isNext/getNext call reads point (x, y).
	 */
	abstract public void	seekToRangePoint(int x, int y)
	    throws IOException;

	/**
	 * The advance flag decides whether the reader moves past the point; false leaves it for a
	 * following getNext call, as collectStats relies on.
	 */
	abstract public boolean	isNextRangePointValid(boolean advance) 	throws IOException;
	/**
	 * Returns a reason code from InvalidRangeException, with VALID meaning the point can be read.
	 */
	abstract public int   	getNextRangePointValidity(boolean advance)
	    throws IOException;

	abstract public void 	copyNextRangePoint(FloatBuffer rangeBuffer)
	    throws IOException;
	abstract public void 	copyNextRangePoint(DoubleBuffer rangeBuffer)
	    throws IOException;
	abstract public float []
	    getNextRangePoint(float [] rangePoint) 	throws IOException, InvalidRangeException;
	abstract public double []
	    getNextRangePoint(double [] rangePoint) 	throws IOException, InvalidRangeException;

	abstract public float	getNextRangeAsFloat() 	throws IOException, InvalidRangeException;
	abstract public double	getNextRangeAsDouble() 	throws IOException, InvalidRangeException;

	// Convenience methods
	public boolean	isRangePointValid(int x, int y)
	    throws IOException
	    { return isRangePointValid(x, y, false); }
	/**
	 * Seeks first, so the result describes (x, y) regardless of where the reader was.
	 */
	public boolean	isRangePointValid(int x, int y, boolean advance)
	    throws IOException
	    { seekToRangePoint(x, y); return isNextRangePointValid(advance); }

	/**
	 * Seek then read, leaving the reader just past (x, y).
	 */
	public double []
	    getRangePoint(double [] rangePoint, int x, int y)
	    throws IOException, InvalidRangeException
	    { seekToRangePoint(x, y); return getNextRangePoint(rangePoint); }
	public float []
	    getRangePoint(float [] rangePoint, int x, int y)
	    throws IOException, InvalidRangeException
	    { seekToRangePoint(x, y); return getNextRangePoint(rangePoint); }

	/**
	 * Fills and returns the caller's three-element array with a surface normal at (x, y), left as
	 * (0,0,1) if no plane is ever accepted. It throws IllegalArgumentException for a wrong array
	 * length or an index outside the map.
	 */
	public double []
	    getNormal(double [] normal, int x, int y)
	    throws IOException, InvalidRangeException
	{
	    if (normal.length != 3) {
		throw new IllegalArgumentException("normal array length != 3");
	    }

	    int width = getWidth();
	    int height = getHeight();
	    if (x < 0 || y < 0 || x >= width || y >= height) {
		throw new IllegalArgumentException("Invalid range index");
	    }

	    // Neighbors are Point4d; w starts at 0 and later holds each point's distance from the
	    // fitted plane.
	    Vector neighbors = new Vector();
	    normal[0] = 0.0;
	    normal[1] = 0.0;
	    normal[2] = 1.0;

	    int focal_x = x;
	    int focal_y = y;

	    double [] point0 = new double[3];
	    double [] point1 = new double[3];

	    double [] m = new double[3];
	    double [][] c = new double[3][3];

	    double distance = 10.0;

	    // factor determines neighborhood size:
	    final int factor = 5;

	    // The window reaches 5 pixels each way, 11 by 11, clipped to the map; x = 2 on a 100-wide
	    // map gives columns 0 to 7.
	    int x0 = (focal_x - factor);
	    int y0 = (focal_y - factor);
	    int x1 = (focal_x + factor);
	    int y1 = (focal_y + factor);

	    if (x0 < 0) {
		x0 = 0;
	    }
	    if (x1 > (width - 1)) {
		x1 = (width - 1);
	    }
	    if (y0 < 0) {
		y0 = 0;
	    }
	    if (y1 > (height - 1)) {
		y1 = (height - 1);
	    }

	    // With advance false the reader stays on the focal point, so getNextRangePoint reads it;
	    // if invalid, point0 stays zero and body is 0.
	    if (isRangePointValid(focal_x, focal_y)) {
		point0 = getNextRangePoint(point0);
	    }
	    // Distance of the focal point from the origin, compared against rangeThresh below.
	    double body = Math.sqrt(point0[0] * point0[0]
		    + point0[1] * point0[1]
		    + point0[2] * point0[2]);

	    for (int i = y0; i <= y1; ++i) {
		for (int j = x0; j <= x1; ++j) {

		    // Invalid neighbors are zeroed so the zero-point test below drops them.
		    if (isRangePointValid(j, i)) {
			point1 = getNextRangePoint(point1);
		    }
		    else {
			Arrays.fill(point1, 0.0);
		    }

		    // Keeps a neighbor only if it is usable and either the focal point is beyond
		    // rangeThresh or the neighbor's squared distance from it is below 0.0016, that is
		    // within 0.04.
		    if (point1[0] < -99999.0
			    || (Math.abs(point1[0]) < 0.0001
				&& Math.abs(point1[1]) < 0.0001
				&& Math.abs(point1[2]) < 0.0001)) {
			// skip invalid or zero points
		    }
		    else if (body > rangeThresh
			    || (((point1[0] - point0[0]) * (point1[0] - point0[0])
				    + (point1[1] - point0[1]) * (point1[1] - point0[1])
				    + (point1[2] - point0[2]) * (point1[2] - point0[2])) < 0.0016)) {
			neighbors.add(new Point4d(point1[0], point1[1], point1[2], 0.0));
			// Stops at MAX_PLANE_POINTS by forcing the outer loop index past its bound.
			if (neighbors.size() >= MAX_PLANE_POINTS) {
			    // Too many points!
			    i = y1 + 1;	// break outer loop
			    break;
			}
		    }
		}
	    }

	    double meanDist;
	    // Each pass refits the plane to the remaining neighbors; it returns the current normal if
	    // a fit fails and otherwise repeats while at least minPts neighbors remain and the mean
	    // distance exceeds maxError.
	    do {
		// start each pass from a zero mean and covariance
		Arrays.fill(m, 0.0);
		for (int k = 0; k < 3; ++k) {
		    Arrays.fill(c[k], 0.0);
		}
		// The zeroing above is required because makeCovarianceMatrix accumulates with +=, and
		// computeEigenvectors consumes c in place.
		makeCovarianceMatrix(neighbors, m, c);

		if (computeEigenvectors(c, m[0], m[1], m[2], normal) == 1)   {
		    meanDist = computeError(neighbors, m, normal);
		    // Trimming happens only when the error is too high, matching the loop's exit
		    // condition.
		    if (meanDist > maxError) {
			removeOutliers(neighbors, meanDist);
		    }
		}
		else {
		    return normal;
		}

	    } while (neighbors.size() >= minPts && meanDist > maxError);

	    return normal;
	}
    }

    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    abstract public RangeMapReader makeIndependentRangeMapReader();

    ///////////////////////////////////////////////////////////////////////////
    // Protected
    ///////////////////////////////////////////////////////////////////////////

    protected int
    makeCovarianceMatrix(Vector neighbors, double [] m, double [][] c)
	{
	    // Writes the mean into m and the unscaled scatter matrix (summed outer products, not
	    // divided by the count) into c; both must start at zero. Points (0,0,0) and (2,0,0) give m
	    // = (1,0,0) and c[0][0] = 2.
	    double factor = 1.0 / neighbors.size();

	    int i;
	    for (i = 0; i < neighbors.size(); i++) {
		Point4d point = (Point4d)neighbors.get(i);
		m[0] += point.x;
		m[1] += point.y;
		m[2] += point.z;
	    }

	    m[0] *= factor;
	    m[1] *= factor;
	    m[2] *= factor;

	    for (i = 0; i < neighbors.size(); i++) {
		Point4d point = (Point4d)neighbors.get(i);
		double x = point.x - m[0];
		double y = point.y - m[1];
		double z = point.z - m[2];
		c[0][0] += x * x;
		c[0][1] += x * y;
		c[0][2] += x * z;
		c[1][1] += y * y;
		c[1][2] += y * z;
		c[2][2] += z * z;
	    }
	    // Only the upper triangle is summed; the lower triangle mirrors it so c is symmetric for
	    // jacobi.
	    c[1][0] = c[0][1];
	    c[2][0] = c[0][2];
	    c[2][1] = c[1][2];

	    return 0;
	}

    /**
     * Returns the mean absolute distance of the neighbors from the plane through m with the given
     * normal, and stores each point's distance in its w for removeOutliers. Distances 0.001, 0.002
     * and 0.006 give 0.003.
     */
    protected double
    computeError(Vector neighbors, double [] m, double [] normal)
	{
	    double error = 0.0;
	    double dot = 0.0;

	    for (int i = 0; i < neighbors.size(); i++) {
		Point4d point = (Point4d)neighbors.get(i);
		double x = point.x - m[0];
		double y = point.y - m[1];
		double z = point.z - m[2];
		dot = Math.abs(x * normal[0] + y * normal[1] + z * normal[2]);
		point.w = dot;
		error += dot;
	    }

	    return error / neighbors.size();
	}

    /**
     * Sorts ascending by w, always drops the farthest point, then, if more than minPts remain,
     * drops every point whose w is at least 1.5 times offset; offset 0.004 gives a cutoff of
     * 0.006.
     */
    protected void
    removeOutliers(Vector neighbors, double offset)
	{
	    Collections.sort(neighbors, new Comparator() {
		public int compare(Object o0, Object o1) {
		    Point4d point0 = (Point4d)o0;
		    Point4d point1 = (Point4d)o1;
		    if (point0.w < point1.w) {
			return -1;
		    }
		    else if (point0.w > point1.w) {
			return 1;
		    }
		    else {
			return 0;
		    }
		}
	    });

	    // Removing one point unconditionally means every trimming pass shrinks the set, so the
	    // refit loop in getNormal ends.
	    neighbors.remove(neighbors.size() - 1);

	    if (neighbors.size() <= minPts) {
		return;
	    }

	    // remove all neighbors with w >= 1.5 * offset
	    offset *= 1.5;

	    while (neighbors.size() > 0
		    && ((Point4d)neighbors.get(neighbors.size() - 1)).w >= offset) {
		neighbors.remove(neighbors.size() - 1);
	    }
	}

    // for jacobi
    protected void
    rotate(double [][] m, int i0, int j0, int i1, int j1, double s, double tau)
	{
	    double x0 = m[i0][j0];
	    double x1 = m[i1][j1];
	    m[i0][j0] = x0 - s * (x1 + x0 * tau);
	    m[i1][j1] = x1 + s * (x0 - x1 * tau);
	}

    /**
     * jacobi: Computes eigenvalues and eigenvectors of a symmetric 3*3 matrix.
     *         Output: eigenvalues w[3], eigenvectors down columns of 3*3 matrix v.
     *
     * @return int
     * Return code:	1 success
     *              0 no success within 50 iterations
     */
    protected int
    jacobi(double [][] m, double [] w, double [][] v)
	{
	    // b holds the diagonal at the start of each sweep and z accumulates the changes made
	    // during it.
	    double [] b = new double[3];
	    double [] z = new double[3];
	    int i, j, k;

	    // v starts as the identity and accumulates each rotation, so its columns end as the
	    // eigenvectors.
	    for (i = 0; i < 3; i++) {
		for (j = 0; j < 3; j++) v[i][j] = 0.0;
		v[i][i] = 1.0;
	    }

	    for (i = 0; i < 3; i++) {
		// Eigenvalue estimates start as the diagonal; m's off-diagonal entries are zeroed as the
		// sweeps proceed, so the input matrix is modified.
		b[i] = w[i] = m[i][i];
		z[i] = 0.0;
	    }

	    for (int iteration = 0; iteration < 50; iteration++) {
		double s = 0.0;
		// Sum of the upper off-diagonal magnitudes; exactly zero means m is diagonal and w holds
		// the eigenvalues.
		for (i = 0; i < 2; i++)
		    for (j = i + 1; j < 3; j++) s += Math.abs(m[i][j]);
		if (s == 0.0) return 1;

		double bt;
		// During the first three sweeps only entries above 0.2 * s / 9 are rotated; afterwards any
		// nonzero entry is.
		if (iteration < 3) bt = 0.2 * s / 9.0; else bt = 0.0;

		for (i = 0; i < 2; i++)
		    for (j = i + 1; j < 3; j++) {
			// Scaled by 100 so the checks below can tell when the entry no longer changes the
			// diagonal in floating point.
			double g = 100.0 * Math.abs(m[i][j]);
			double t;
			double theta, tan_, cos_, sin_, h, tau;

			// After four sweeps an entry too small to alter either diagonal value is set to zero
			// without rotating.
			if ((iteration > 4)
				&& (Math.abs(w[i]) + g == Math.abs(w[i]))
				&& (Math.abs(w[j]) + g == Math.abs(w[j])))
			    m[i][j] = 0.0;
			else if (Math.abs(m[i][j]) > bt) {
			    h = w[j] - w[i];
			    // When h dwarfs the entry, t is approximated by m[i][j] / h.
			    if (Math.abs(h) + g == Math.abs(h))
				t = m[i][j] / h;
			    else {
				// Otherwise t is the smaller root of t*t + 2*theta*t - 1 = 0, which keeps the
				// rotation angle at most a quarter turn.
				theta = 0.5 * h / m[i][j];
				t = 1.0 / (Math.abs(theta)
					+ Math.sqrt(1.0 + theta * theta));
				if (theta < 0.0) t = -t;
			    }
			    cos_ = 1.0 / Math.sqrt(1 + t * t);
			    sin_ = t * cos_;
			    tau = sin_ / (1.0 + cos_);
			    h = t * m[i][j];
			    // z records the diagonal changes so b can be refreshed at the end of the sweep.
			    z[i] -= h;
			    z[j] += h;
			    w[i] -= h;
			    w[j] += h;
			    m[i][j] = 0.0;

			    // The three loops update only upper-triangle entries touched by the rotation,
			    // split by where k falls relative to i and j.
			    for (k = 0; k <= i - 1; k++)
				rotate(m, k, i, k, j, sin_, tau);

			    for (k = i + 1; k <= j - 1; k++)
				rotate(m, i, k, k, j, sin_, tau);

			    for (k = j + 1; k < 3; k++)
				rotate(m, i, k, j, k, sin_, tau);

			    // Rotating columns i and j of v builds up the eigenvectors.
			    for (k = 0; k < 3; k++)
				rotate(v, k, i, k, j, sin_, tau);
			}
		    }

		for (i = 0; i < 3; i++) {
		    // Refreshing the diagonal from b plus the accumulated z limits rounding drift between
		    // sweeps.
		    w[i] = b[i] += z[i];
		    z[i] = 0.0;
		}
	    }
	    // Reached only if 50 sweeps pass without the off-diagonal sum reaching zero.
	    return 0;
	}

    /**
     * getNormFromEigenVectors: Take plane as valid only if the eigenvalue
     *                          ratios pass the thresholds; the normal is the
     *                          eigenvector of the smallest eigenvalue.
     *
     * @return int
     * Return code:	1 In plane
     *              0 Not in plane
     */
    protected int
    getNormFromEigenVectors(double [] w, double [][] v, double [] normal)
	{
	    // small is the index of the smallest eigenvalue magnitude; ties go to the lower index.
	    int large = 0;
	    int small = 0;
	    int middle;

	    if (Math.abs(w[0]) <= Math.abs(w[1])) {
		if (Math.abs(w[0]) <= Math.abs(w[2])) {
		    small = 0;
		}
		else {
		    small = 2;
		}
	    }
	    else {
		if (Math.abs(w[1]) <= Math.abs(w[2])) {
		    small = 1;
		}
		else {
		    small = 2;
		}
	    }

	    // large is the index of the largest |eigenvalue|; ties go to the higher index, so it
	    // differs from small even when all three are equal.
	    if (Math.abs(w[0]) > Math.abs(w[1])) {
		if (Math.abs(w[0]) > Math.abs(w[2])) {
		    large = 0;
		}
		else {
		    large = 2;
		}
	    }
	    else {
		if (Math.abs(w[1]) > Math.abs(w[2])) {
		    large = 1;
		}
		else {
		    large = 2;
		}
	    }

	    // Picks the one index that is neither small nor large. Example: w = {5, 0.1, 2} gives small
	    // = 1, large = 0, middle = 2.
	    if (small == 0 || large == 0) {
		if (small == 1 || large == 1) {
		    middle = 2;
		}
		else {
		    middle = 1;
		}
	    }
	    else {
		middle = 0;
	    }

	    // A near-zero largest eigenvalue means the points barely spread at all, so no plane is
	    // reported.
	    if (Math.abs(w[large]) < 0.0001) { // Conservative
		return 0; // Should be no_plane;
	    }

	    // Rejects a line-like spread, where the two smallest eigenvalues are similar and both
	    // small against the largest; w = {0.8, 1, 10} gives 0.8 > 0.70 and 0.1 < 0.40, so it
	    // returns 0.
	    final double EIGENVALUE_SMALL_RATIO_THRESHOLD = 0.70;
	    final double EIGENVALUE_MIDDLE_RATIO_THRESHOLD = 0.40;

	    if ((Math.abs(w[small] / w[middle]) > EIGENVALUE_SMALL_RATIO_THRESHOLD)
		    && (Math.abs(w[middle] / w[large]) < EIGENVALUE_MIDDLE_RATIO_THRESHOLD)) {
		return 0;	// NOT_IN_A_PLANE
	    }

	    // Flip so that the z component of the normal is not positive
	    if (v[2][small] > 0) {
		normal[0] = - v[0][small];
		normal[1] = - v[1][small];
		normal[2] = - v[2][small];
	    }
	    else {
		normal[0] = v[0][small];
		normal[1] = v[1][small];
		normal[2] = v[2][small];
	    }

	    return 1;
	}

    /**
     * computeEigenvectors:
     *
     * @return int Return code:
     *		1 success
     *		0 no success within 50 iterations, or not in a plane
     */
    protected int
    computeEigenvectors(double [][] m, double x, double y, double z, double [] normal)
	{
	    double [] w = new double[3];
	    double [][] v = new double[3][3];

	    int i;

	    for (i = 0; i < 3; i++) {
		w[i] = 0.0;
	    }

	    // jacobi zeroes m's off-diagonals in place, which is why getNormal rebuilds the covariance
	    // on every pass.
	    if (jacobi(m, w, v) != 1) {
		return 0;
	    }

	    return getNormFromEigenVectors(w, v, normal);
	}

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so it can run
     * inside static field initializers.
     */
    static Class
	classForName(String className)
    {
	Class cls = null;
	try {
	    cls = Class.forName(className);
	}
	catch (ClassNotFoundException exception) {
	    throw new NoClassDefFoundError(exception.getMessage());
	}
	return cls;
    }

/////////////////////////////////////////////////////////////////////////////

}
