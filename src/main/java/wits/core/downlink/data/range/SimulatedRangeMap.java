package wits.core.downlink.data.range;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.cache.MathPool;
import wits.core.common.debug.Trace;
import wits.core.common.math.DirectionalPlane;
import wits.core.downlink.cmod.CAHV;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JImageContent;

/**
 * This class simulates an actual range map using the camera model
 * of the given image. For an (x,y) request it intersects the pixel ray
 * with a plane placed along the optic axis. It does not persist; that is,
 * it does not save out a file which is the range map.
 */
public class SimulatedRangeMap
	extends RangeMap {

	/**
	 * Image whose width and height fix the pixel grid; both are read once in the constructor.
	 */
	protected JImageContent imageContent;

	protected double focalLength;
	protected Vector3d normal;
	protected JCAHVCameraModel cameraModel;
	protected int width;
	protected int height;
	protected Point midpoint;

	/**
	 * Plane through C + focalLength * A whose normal is the camera's A vector; every simulated
	 * range is a ray hit on this plane.
	 */
	protected DirectionalPlane rangePlane;
	
	// current CAHV camera center.
	protected double[] C;
	
	// look down the optic axis.
	protected double[] A;
	
	// focal length, etc...
	protected double[] H;
	// focal length, etc...
	protected double[] V;

	/**
	 * Creates a new <code>SimulatedRangeMap</code> object.
	 */
	public SimulatedRangeMap(
		JImageContent imageContent,
		JCAHVCameraModel cameraModel,
		double focalLength,
		Vector3d normal) {
		// The CAHV arrays must be allocated before their setters run, because the setters write
		// into the existing arrays.
		super();

		this.imageContent = imageContent;
		this.cameraModel = cameraModel;
		this.focalLength = focalLength;
		this.normal = normal;

		// Width and height are cached here, so later changes to the image content are not seen.
		this.width = this.imageContent.getWidth();
		this.height = this.imageContent.getHeight();
		this.midpoint = new Point(width / 2, height / 2);

		// copy the CAHV vectors of the camera model
		C = new double[3];
		// Each getter fills a fresh vector, so the arrays hold their own values rather than the
		// model's objects.
		setC(cameraModel.getC(new Vector3d()));
		A = new double[3];
		setA(cameraModel.getA(new Vector3d()));
		H = new double[3];
		setH(cameraModel.getH(new Vector3d()));
		V = new double[3];
		setV(cameraModel.getV(new Vector3d()));
		

		// compute a range plane from the arguments
		Vector3d cameraA = cameraModel.getA();
		Vector3d cameraC = cameraModel.getC(new Vector3d());
		// Plane centre = C + focalLength * A. For example, C = (0,0,0), A = (1,0,0) and
		// focalLength 1 give (1,0,0).
		Vector3d planeCenter = new Vector3d(cameraA);
		planeCenter.scale(focalLength);
		planeCenter.add(cameraC);
		Point3d planePoint3d = new Point3d(planeCenter);

		rangePlane = new DirectionalPlane(planePoint3d, cameraA);
		
		Trace.debug("Range Plane: " + rangePlane.toString());
	}


	/**
	 * Not supported; always throws a <code>RuntimeException</code>.
	 */
	public RangeMap reduce(int subsample, File file) throws IOException {
		// Callers must not rely on reduce() for this map type.
		throw new RuntimeException("Can't reduce a simulated range map...");
	}

	/**
	 * The type of this range map
	 */
	public String getRangeMapTypeName() {
		return "Simulated Range Map";
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getSampleSize() {
		// One value per pixel.
		return 1;
	}

	// ------------------------------------------------------------------- //
	// SimulatedRangeMapReader
	// ------------------------------------------------------------------- //

	public class SimulatedRangeMapReader
		extends RangeMapReader {

		/**
		 * x is the column and y is the row; reads walk the grid in row-major order.
		 */
		private Point readerPoint;

		/**
		 * Creates a new reader
		 */
		public SimulatedRangeMapReader() {
			super();

			this.readerPoint = new Point();
		}

		/**
		 * Seeks to range at point (x,y)
		 */
		public void seekToRangePoint(int x, int y) throws IOException {
			this.readerPoint.x = x;
			this.readerPoint.y = y;
		}

		/**
		 * Every point is reported valid. The reader moves only when autoSeek is set.
		 */
		public boolean isNextRangePointValid(boolean autoSeek)
			throws IOException {
			
			// advance only if autoSeek is set
			if (autoSeek) {
				advanceReader();
			}
			return true;
		}

		public int getNextRangePointValidity(boolean autoSeek)
			throws IOException {
			
			// advance only if autoSeek is set
			if (autoSeek) {
				advanceReader();
			}
			return InvalidRangeException.VALID;
		}

		/**
		 * Copies next float range into floatBuffer
		 */
		public void copyNextRangePoint(FloatBuffer floatBuffer)
			throws IOException {
			// Any failure is swallowed and 0 is written, so the buffer always advances by exactly
			// one float.
			float range = 0.0f;
			try {
				range = getNextRangeAsFloat();
			} catch (Exception e) {
				// do nothing
			}

			floatBuffer.put(range);

			return;
		}
		
		private void advanceReader()
		{
			// advance location
			this.readerPoint.x++;
			// x wraps to 0 at width and moves y down a row; y is never checked against height.
			if (this.readerPoint.x >= width) {
				this.readerPoint.x = 0;
				this.readerPoint.y++;
			}
		}

		/**
		 * Copies next double range into doubleBuffer
		 */
		public void copyNextRangePoint(DoubleBuffer doubleBuffer)
			throws IOException {
			// Any failure is swallowed and 0 is written, so the buffer always advances by exactly
			// one double.
			double range = 0;
			try {
				range = getNextRangeAsDouble();
			} catch (Exception e) {
				// do nothing
			}

			doubleBuffer.put(range);

			return;
		}

		/**
		 * Gets next range at current point
		 * @param rangePoint 3-vector
		 */
		public float[] getNextRangePoint(float[] rangePoint)
			throws IOException, InvalidRangeException {
			
			MathPool pool = MathPool.getThreadLocalPool();
			
			double[] drangePoint = pool.getDoubleArray3();
			
			getNextRangePoint(drangePoint);
			
			// Values are narrowed from double to float.
			for (int i = 0; i < 3; i++) {
					rangePoint[i] = (float) drangePoint[i];
			}
			
			pool.releaseDoubleArray3(drangePoint);
			
			return rangePoint;
		}

		/**
		 * Gets next range at current point
		 * @param rangePoint 3-vector
		 */
		public double[] getNextRangePoint(double[] rangePoint)
			throws IOException, InvalidRangeException {
		
            MathPool pool = MathPool.getThreadLocalPool();
			
			// hold the r/c for this point
			// populate from reader point
			double[] rc = pool.getDoubleArray2();
			// Column comes before row in this array, which is the order the CAHV conversion
			// receives.
			rc[0] = readerPoint.x; // column
			rc[1] = readerPoint.y; // row
						
			double[] cPrime = pool.getDoubleArray3();
			double[] aPrime = pool.getDoubleArray3();
					
			// convert row/column to 3D camera center/ray
			CAHV.cmod_cahv_2d_to_3d(
				rc,
				C,
				A,
				H,
				V,
				cPrime,
				aPrime,
				null);
			
			Point3d actualCameraCenter = pool.getPoint3d();
			actualCameraCenter.set(cPrime);
			
			Vector3d actualRay = pool.getVector3d();
			actualRay.set(aPrime);
			
			Point3d planeIntersectionPoint = pool.getPoint3d();
			
        	// Intersects the pixel's ray with the plane; the hit point is in the same frame as C.
        	rangePlane.intersectWith(
				actualCameraCenter,
				actualRay,
				planeIntersectionPoint);
        	
        	// Values are copied out before release, because released pool objects may be handed
        	// out again.
        	rangePoint[0] = planeIntersectionPoint.x;
        	rangePoint[1] = planeIntersectionPoint.y;
        	rangePoint[2] = planeIntersectionPoint.z;
        	
        	// release points back to pool
        	pool.releaseDoubleArray2(rc);
        	pool.releaseDoubleArray3(cPrime);
        	pool.releaseDoubleArray3(aPrime);
        	pool.releasePoint3d(actualCameraCenter);
        	pool.releaseVector3d(actualRay);
        	pool.releasePoint3d(planeIntersectionPoint);
        	
        	// advance location
        	advanceReader();
        	
        	// The reader has already advanced at this point; the logged point is the one just
        	// read.
        	Trace.debug("READING RANGE POINT: " + 
        			rangePoint[0] + "," + rangePoint[1] + "," + rangePoint[2]);

			return rangePoint;
		}

		/**
		 * Gets the next range value at current point
		 */
		public float getNextRangeAsFloat()
			throws IOException, InvalidRangeException {
			return (float) getNextRangeAsDouble();
		}

		/**
		 * Gets the next range value at current point
		 */
		public double getNextRangeAsDouble()
			throws IOException, InvalidRangeException {
			
			MathPool pool = MathPool.getThreadLocalPool();
			
			double range = 0.0;
			double[] rangePoint = pool.getDoubleArray3();
			
			getNextRangePoint(rangePoint);
			
			// Range is the camera model's distance to the hit point. For the centre pixel of the
			// main() setup the hit point is (1,0,0), giving a range of 1.
			range = cameraModel.rangeToPoint(rangePoint[0], rangePoint[1], rangePoint[2]);
			
			pool.releaseDoubleArray3(rangePoint);
			
			return range;
		}
	}

	/**
	 * Returns a new independent reader object, e.g. for use by a thread
	 */
	public RangeMapReader makeIndependentRangeMapReader() {
		// Each reader keeps its own position, so readers do not share seek state.
		return new SimulatedRangeMapReader();
	}
	
	/**
	 * Only the arrays change; rangePlane keeps the plane built in the constructor.
	 */
	public void setC(Vector3d newC) {
		if (newC == null) {
			throw new IllegalArgumentException("null argument");
		}

		this.C[0] = newC.x;
		this.C[1] = newC.y;
		this.C[2] = newC.z;
	}


	public void setA(Vector3d newA) {
		if (newA == null) {
			throw new IllegalArgumentException("null argument");
		}

		this.A[0] = newA.x;
		this.A[1] = newA.y;
		this.A[2] = newA.z;
	}


	public void setH(Vector3d newH) {
		if (newH == null) {
			throw new IllegalArgumentException("null argument");
		}

		this.H[0] = newH.x;
		this.H[1] = newH.y;
		this.H[2] = newH.z;
	}

	public void setV(Vector3d newV) {
		if (newV == null) {
			throw new IllegalArgumentException("null argument");
		}

		this.V[0] = newV.x;
		this.V[1] = newV.y;
		this.V[2] = newV.z;
	}
	
	/**
	 * Checks the construction of a range map...
	 */
	public static void main(String args[])
	{
		Trace.debug("CHECKING SIMULATED CAMERA MODEL/RANGE MAP");
		
		// A 200x200 image with a 90 degree field of view on each axis, the camera at the origin
		// looking along +X, and the plane at x = 1. Corner rays at 45 degrees hit (1, +-1, +-1),
		// so the expected range is sqrt(3), about 1.732.
		Point imageCenter = new Point(100, 100);
		double hfov = 90.0 * Math.PI/180.0;
		double vfov = 90.0 * Math.PI/180.0;
		
		int width = imageCenter.x * 2;
		int height = imageCenter.y * 2;
		
		double focusDistance = 1.0;
		
		// note! camera is at 0, 0, 0 pointing towards +X
		Point3d C = new Point3d(0.0,0.0,0.0);
		Vector3d A = new Vector3d(1.0, 0.0, 0.0);
		Vector3d H = new Vector3d(0.0, 0.0, 1.0);
		
		JCAHVCameraModel cameraModel = 
			new JCAHVCameraModel(C, A, H, hfov, vfov, width, height);
		
		JImageContent imageContent = new JImageContent();
		imageContent.setNominalWidth(width);
		imageContent.setNominalHeight(height);
			
		// create a new range map...
		SimulatedRangeMap testRangeMap = new SimulatedRangeMap(
				imageContent,
				cameraModel,
				focusDistance,
				A);
		
		RangeMapReader reader = testRangeMap.makeIndependentRangeMapReader();
		
		try
		{
			// DIRECTLY ALONG OPTIC AXIS
			reader.seekToRangePoint(imageCenter.x, imageCenter.y);
			double range = reader.getNextRangeAsDouble();
			Trace.debug("Center Range: " + range);
			// should be focusDistance
			Trace.debug("Should be: " + focusDistance);
			
			// UPPER LEFT
			reader.seekToRangePoint(0, 0);
			
			// note...the triangle is (1,1,0), (0,1,1), (0,0,0)
			// (a,b,c). so the distance from the origin is:
			// sqrt(a^2 + b^2 + c^2)
			range = reader.getNextRangeAsDouble();
			Trace.debug("Top Left Range: " + range);
			Trace.debug("Should be: " + Math.sqrt(3));
			
			// LOWER LEFT
			reader.seekToRangePoint(0, height-1);
			range = reader.getNextRangeAsDouble();
			Trace.debug("Bottom Left Range: " + range);
			Trace.debug("Should be: " + Math.sqrt(3));
			
			// UPPER RIGHT
			reader.seekToRangePoint(width-1, 0);
			range = reader.getNextRangeAsDouble();
			Trace.debug("Top Right Range: " + range);
			Trace.debug("Should be: " + Math.sqrt(3));
			
			reader.seekToRangePoint(width-1, height-1);
			range = reader.getNextRangeAsDouble();
			Trace.debug("Bottom Right Range: " + range);
			Trace.debug("Should be: " + Math.sqrt(3));
			
		}
		catch(Exception exception)
		{
			Trace.warning(exception);
		}
	}
}

// end of class
