package wits.core.downlink.content;

import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.cache.MathPool;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;
import wits.core.common.math.ConvexPolyhedron;
import wits.core.common.math.DirectionalPlane;
import wits.core.common.math.Misc;
import wits.core.downlink.cmod.CAHV;
import wits.core.downlink.wdml.gen.CAHVCameraModel;
import wits.core.downlink.wdml.gen.CAHVVectors;
import wits.core.downlink.wdml.gen.CameraVectorType;

/**
 * The JCAHVCameraModel class is the CAHVCameraModel content that knows how to
 * implement the JCameraModel interface and keeps track of its various CVT
 * parameters.
 */

public class JCAHVCameraModel extends CAHVCameraModel implements JCameraModel {
	private static final String cvsid = "$Id: JCAHVCameraModel.java,v 1.8 2003/11/04 00:01:53 devtwo Exp $";

	/**
	 * The constructor sets these fields, but setCAHVVectors always overwrites them from H·A and
	 * V·A.
	 */
	private int width, height;

	/**
	 * The C parameter for the JCAHVCameraModel
	 */
	protected static final int C = 0;

	/**
	 * The A (Camera orientation) parameter for the JCAHVCameraModel
	 */
	protected static final int A = 1;

	/**
	 * The H parameter for the JCAHVCameraModel
	 */
	protected static final int H = 2;

	/**
	 * The V parameter for the JCAHVCameraModel
	 */
	protected static final int V = 3;

	/**
	 * The number of camera parameters for the JCAHVCameraModel
	 */
	protected static final int NUM_PARAMS = 4;

	/**
	 * Default Constructor: creates a JCAHVCameraModel
	 */
	public JCAHVCameraModel() {
		// Each slot's array, vector and listener must exist before setCAHVVectors writes into
		// them.
		for (int i = 0; i < NUM_PARAMS; i++) {
			pVector[i] = new Vector3d();
			pArray[i] = new double[3];
			pListener[i] = new CVTListener(i);
		}
	}

	/**
	 * Constructor: turns the camera state into a JCAHVCameraModel.
	 * 
	 * @param Cin
	 *            Center of projection.
	 * @param Ain
	 *            Camera orientation.
	 * @param upIn
	 *            up direction of the camera
	 * @param fs_h
	 *            horizontal field of view
	 * @param fs_v
	 *            vertical field of view
	 * @param width
	 *            the width of the image
	 * @param height
	 *            the height of the image
	 */
	public JCAHVCameraModel(Point3d Cin, Vector3d Ain, Vector3d upIn, double fs_h, double fs_v, int width, int height) {
		this();

		// These locals shadow the C, A, H and V index constants for the rest of this constructor;
		// here A is the unit axis vector, not an index.
		Vector3d C = new Vector3d(Cin);
		Vector3d A = new Vector3d(Ain);
		A.normalize();
		this.width = width;
		this.height = height;

		// Horizontal and vertical focal lengths are computed separately
		// and averaged into a single focal length.
		double Cx = width / 2.0;
		double Cy = height / 2.0;
		// Fields of view are in radians. For example, width 1024 and fs_h = π/2 give Cx = 512,
		// tan(π/4) = 1, so Fh = 512.
		double Fh = Cx / Math.tan(fs_h / 2.0);
		double Fv = Cy / Math.tan(fs_v / 2.0);
		double f = (Fh + Fv) / 2.0;

		// When the two focal lengths differ by more than 0.01 a warning is logged, but
		// construction still continues with their average.
		if (!Misc.epsilonEquals(Fh, Fv, 0.01)) {
			Trace.warning("Camera model invalid fs.  Fh: " + Fh + " Fv: " + Fv + "");
		}

		Trace.debug("A: " + A);
		Trace.debug("C: " + C);
		Trace.debug("UP: " + upIn);

		// Compute H
		Vector3d Hvec0 = new Vector3d();

		Hvec0.set(A);
		Hvec0.scale(Cx);

		Vector3d Hvec1 = new Vector3d();
		// Hvec1 has length f only when upIn is a unit vector perpendicular to A. It is
		// perpendicular to A in any case, so H·A stays Cx.
		Hvec1.cross(A, upIn);

		Hvec1.scale(f);

		Vector3d H = new Vector3d();
		H.add(Hvec0, Hvec1);

		// Compute V
		Vector3d Vvec0 = new Vector3d();
		Vvec0.set(A);
		Vvec0.scale(Cy);

		Vector3d Vvec1 = new Vector3d();
		Vvec1.set(upIn);
		// V = Cy·A − f·up, so image rows increase opposite to the up direction.
		Vvec1.scale(-f);

		Vector3d V = new Vector3d();
		V.add(Vvec0, Vvec1);

		CAHVVectors vectors = new CAHVVectors();

		CameraVectorType Ac = new CameraVectorType();
		// The vectors are stored as floats, so some precision is lost. The width and height
		// recomputed from them may truncate one lower, for example 511.9999 × 2 becomes 1023.
		Ac.setX((float) A.x);
		Ac.setY((float) A.y);
		Ac.setZ((float) A.z);

		CameraVectorType Cc = new CameraVectorType();
		Cc.setX((float) C.x);
		Cc.setY((float) C.y);
		Cc.setZ((float) C.z);

		CameraVectorType Hc = new CameraVectorType();
		Hc.setX((float) H.x);
		Hc.setY((float) H.y);
		Hc.setZ((float) H.z);

		CameraVectorType Vc = new CameraVectorType();
		Vc.setX((float) V.x);
		Vc.setY((float) V.y);
		Vc.setZ((float) V.z);

		vectors.setAxis(Ac);
		vectors.setCenter(Cc);
		vectors.setHorizontal(Hc);
		vectors.setVertical(Vc);
		vectors.setParentContent(this);

		// This fills pArray and pVector from the new vectors and recomputes width and height,
		// replacing the values set above.
		setCAHVVectors(vectors);
	}


	/**
	 * Returns a Transform3D that represents the pose of the camera computed
	 * from the CAHV vectors.
	 * 
	 * @return the transform of the camera in 3D space.
	 */
	public Transform3D cahvPose() {
		// The pooled arrays are copied into the Matrix3d and Vector3d before they are released, so
		// releasing them does not affect the returned transform.
		MathPool mp = MathPool.getThreadLocalPool();

		double[] Cw = mp.getDoubleArray3();
		double[][] Cw_R_c = mp.getDoubleArray3x3();

		CAHV.cmod_cahv_pose(pArray[C], pArray[A], pArray[H], pArray[V], Cw, Cw_R_c);

		Matrix3d matrix = new Matrix3d(Cw_R_c[0][0], Cw_R_c[0][1], Cw_R_c[0][2], Cw_R_c[1][0], Cw_R_c[1][1],
											Cw_R_c[1][2], Cw_R_c[2][0], Cw_R_c[2][1], Cw_R_c[2][2]);
		Vector3d point = new Vector3d(Cw);

		Transform3D rtn = new Transform3D(matrix, point, 1.0);

		mp.releaseDoubleArray3(Cw);
		mp.releaseDoubleArray3x3(Cw_R_c);

		return rtn;
	}

	/**
	 * Convert a 2D point in an image to a 3D point in space away from the camera
	 * axis.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @return A vector representing the point in 3D space.
	 */
	public Vector3d project2Dto3D(double x, double y) {
		// Fractional pixel coordinates are truncated toward zero; for example, 10.9 becomes 10 and
		// -0.5 becomes 0.
		return cahv2Dto3D((int) x, (int) y, null);
	}

	/**
	 * Convert a 2D point in an image to a 3D point in space away from the camera
	 * axis.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param scale
	 *            the distance away from the camera to scale the vector in 3D
	 *            space.
	 * @param store
	 *            a vector instance to hold the resulting vector.
	 * @return A vector representing the point in 3D space.
	 */
	public Vector3d project2Dto3D(double x, double y, double scale, Vector3d store) {
		Vector3d tmp = cahv2Dto3D((int) x, (int) y, store);
		tmp.scale(scale);
		return tmp;
	}

	/**
	 * Convert a 2D point in an image to a 3D point in space away from the camera
	 * axis.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param Xs
	 *            a vector instance to store the result in. If null, a new vector
	 *            will be created.
	 * @return A vector representing the point in 3D space.
	 */
	public Vector3d cahv2Dto3D(int x, int y, Vector3d Xs) {
		MathPool mp = MathPool.getThreadLocalPool();
		double[] p2d = mp.getDoubleArray2();
		p2d[0] = x;
		p2d[1] = y;

		double[] c3dto2d = mp.getDoubleArray3();
		double[] a3dto2d = mp.getDoubleArray3();

		// Only the direction output a3dto2d is returned; c3dto2d is discarded.
		CAHV.cmod_cahv_2d_to_3d(p2d, pArray[C], pArray[A], pArray[H], pArray[V], c3dto2d, a3dto2d, null);

		if (Xs == null) {
			Xs = new Vector3d(a3dto2d);
		} else {
			Xs.set(a3dto2d);
		}

		mp.releaseDoubleArray2(p2d);
		mp.releaseDoubleArray3(c3dto2d);
		mp.releaseDoubleArray3(a3dto2d);

		return Xs;
	}

	/**
	 * Converts a 3D point into a 2D image point.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param z
	 *            z coordinate
	 * @return the resulting 2D point.
	 */
	public Point2D.Double project3Dto2D(double x, double y, double z) {
		return cahv3Dto2D(x, y, z);
	}

	/**
	 * Converts a 3D point into a 2D image point.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param z
	 *            z coordinate
	 * @return the resulting 2D point.
	 */
	public Point2D.Double cahv3Dto2D(double x, double y, double z) {
		return cahv3Dto2D(x, y, z, new Point2D.Double());
	}

	/**
	 * Converts a 3D point into a 2D image point.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param z
	 *            z coordinate
	 * @param store
	 *            Resulting 2D coordinates will be stored here.
	 * @return the resulting 2D point.
	 */
	public Point2D.Double project3Dto2D(double x, double y, double z, Point2D.Double store) {
		return cahv3Dto2D(x, y, z, store);
	}

	/**
	 * Returns the width of the image.
	 * 
	 * @return the width of the image.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the height of the image.
	 * 
	 * @return the height of the image.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Calculates the width of the image from the CAHV Vector.
	 * 
	 * @return the width of the image from the CAHV Vector.
	 */
	private int calculateWidth() {
		// For the constructed model, H·A = Cx, so the width is 2·Cx. A NaN vector casts to 0.
		return (int) (pVector[H].dot(pVector[A]) * 2);
	}

	/**
	 * Calculates the height of the image from the CAHV Vector.
	 * 
	 * @return the height of the image from the CAHV Vector.
	 */
	private int calculateHeight() {
		return (int) (pVector[V].dot(pVector[A]) * 2);
	}

	/**
	 * Returns an approximation to the projection of the polyhedron into this
	 * image. The "direction" of projection will depend on the camera model
	 * implementation. Some camera models may only support a limited set of
	 * projections, such as only "perspective" projections. Therefore, these
	 * camera models have no choice but to ignore and ConvexPolyhedron that is not
	 * "perspective" projection. The projection should be returned as a polygon
	 * because a support polyhedron could be something like a cylinder whose
	 * bottom/top extrudes farther forward than its center.
	 * 
	 * @param polyhedron
	 *            the polyhedron to project into this image plane.
	 * @return the approximation to the projection of the polyhedron into this
	 *         image.
	 */
	public Polygon projectPolyhedronIntoImagePlane(ConvexPolyhedron polyhedron) {
		// The list is new, but it holds the polyhedron's own Point3d objects, so the loop below
		// overwrites those points in place.
		ArrayList oldPoints = new ArrayList(polyhedron.points);
		ArrayList newPoints = new ArrayList();

		Point2D.Double p;
		p = new Point2D.Double();

		// Loop through the points of this polyhedron
		for (int i = 0; i < oldPoints.size(); i++) {
			Point3d tmp = (Point3d) oldPoints.get(i);
			cahv3Dto2D(tmp.x, tmp.y, tmp.z, p);
			tmp.x = p.x;
			tmp.y = p.y;
			// z is set to 0 so that all points lie flat in the image plane.
			tmp.z = 0;
		}

		// The projected points lie in the image plane; build a flat
		// polyhedron from them and take its projected polygon.
		ConvexPolyhedron poly = new ConvexPolyhedron(oldPoints, newPoints);

		Trace.debug("GETTING PROJECTED POLYGON FROM POLYHEDRON");
		return poly.getProjectedPolygon();
	}

	/**
	 * Returns the four planes that make up the frustrum of the image. These planes
	 * are in world coordinates so you can intersect a geometry with these planes.
	 * 
	 * @return the planes that make up the camera image frustrum.
	 */
	public DirectionalPlane[] getFrustrumPlanes() {
		// These are the cached sizes. The corner rays at (0,0), (width,0), (0,height) and
		// (width,height) bound the frustum.
		int width = this.getWidth();
		int height = this.getHeight();

		Vector3d topLeftWorld = this.cahv2Dto3D(0, 0, null);
		Vector3d topRightWorld = this.cahv2Dto3D(width, 0, null);
		Vector3d bottomLeftWorld = this.cahv2Dto3D(0, height, null);
		Vector3d bottomRightWorld = this.cahv2Dto3D(width, height, null);

		DirectionalPlane[] planes = new DirectionalPlane[4];

		Vector3d normal = new Vector3d();
		Point3d C = new Point3d();

		// Each normal is the cross product of two adjacent corner rays, and every plane passes
		// through C. The array order matches TOP_PLANE, RIGHT_PLANE, BOTTOM_PLANE and LEFT_PLANE
		// in JCameraModel. Swapping the operands of a cross product flips that plane's normal.
		normal.cross(topRightWorld, topLeftWorld);
		normal.normalize();
		planes[0] = new DirectionalPlane(this.getC(C), normal);

		normal.cross(bottomRightWorld, topRightWorld);
		normal.normalize();
		planes[1] = new DirectionalPlane(this.getC(C), normal);

		normal.cross(bottomLeftWorld, bottomRightWorld);
		normal.normalize();
		planes[2] = new DirectionalPlane(this.getC(C), normal);

		normal.cross(topLeftWorld, bottomLeftWorld);
		normal.normalize();
		planes[3] = new DirectionalPlane(this.getC(C), normal);

		return planes;
	}

	/**
	 * Computes the range to the passed in point. Returns the computed range.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param z
	 *            z coordinate
	 * @return double the range to the point in 3D world space in meters.
	 */
	public double rangeToPoint(double x, double y, double z) {
		double tmpX, tmpY, tmpZ;
		tmpX = x - pVector[C].x;
		tmpY = y - pVector[C].y;
		tmpZ = z - pVector[C].z;
		// This is the straight-line distance from the centre C, in the units of C.
		return Math.sqrt(tmpX * tmpX + tmpY * tmpY + tmpZ * tmpZ);
	}

	/**
	 * Converts a 3D point into a 2D image point.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param z
	 *            z coordinate
	 * @param Xs
	 *            Resulting 2D coordinates will be stored here.
	 * @return the resulting 2D point.
	 */
	public Point2D.Double cahv3Dto2D(double x, double y, double z, Point2D.Double Xs) {
		MathPool mp = MathPool.getThreadLocalPool();
		double[] p3d = mp.getDoubleArray3();
		p3d[0] = x;
		p3d[1] = y;
		p3d[2] = z;

		double[] point2dProj1 = mp.getDoubleArray3();
		double[] point2dProj2 = mp.getDoubleArray3();
		double[] point2d = mp.getDoubleArray3();

		CAHV.cmod_cahv_3d_to_2d(p3d, pArray[C], pArray[A], pArray[H], pArray[V], point2dProj1, point2dProj2, null);

		// Xs must be non-null.
		Xs.x = point2dProj2[0];
		Xs.y = point2dProj2[1];

		mp.releaseDoubleArray3(p3d);
		mp.releaseDoubleArray3(point2dProj1);
		mp.releaseDoubleArray3(point2dProj2);
		mp.releaseDoubleArray3(point2d);

		return Xs;
	}

	/**
	 * Returns true if the point passed in is visible by the camera. If the point
	 * is behind the camera, false is returned.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param z
	 *            z coordinate
	 * @return true if the point is in front of the camera, otherwise false.
	 */
	public boolean isPointInFrontOfCamera(double x, double y, double z) {
		boolean rtn = false;
		Vector3d point = new Vector3d(x, y, z);
		Vector3d tmpVec = new Vector3d();
		tmpVec.sub(point, pVector[C]);
		// The test is strictly positive, so points in the plane through C perpendicular to A count
		// as not in front. Field of view is not checked.
		if (tmpVec.dot(pVector[A]) > 0) {
			rtn = true;
		}

		return rtn;
	}

	/**
	 * Sets the CAHVVectors for the camera model. The vector C, corresponding the
	 * optical center of the camera in world coordinates, the vector A, defining
	 * the optical axis of the camera; and the vectors H and V meant
	 * to define the horizontal and vertical axes of the image projection plane.
	 * 
	 * @param in
	 *            the CAHVVectors model for this camera.
	 */
	public void setCAHVVectors(CAHVVectors in) {
		// Listeners are detached from the old vectors first, so later edits to those objects no
		// longer change this model.
		if (getCAHVVectors() != null) {
			getCAHVVectors().removeContentChangeListener(CAHVVectorsListener);
		}

		for (int i = 0; i < 4; i++) {
			if (pCVT[i] != null) {
				pCVT[i].removeContentChangeListener(pListener[i]);
			}
		}

		if (in == null) {
			pCVT[V] = pCVT[H] = pCVT[A] = pCVT[C] = null;

		} else {
			in.addContentChangeListener(CAHVVectorsListener);
			pCVT[C] = in.getCenter();
			pCVT[A] = in.getAxis();
			pCVT[H] = in.getHorizontal();
			pCVT[V] = in.getVertical();
		}

		for (int i = 0; i < 4; i++) {
			if (pCVT[i] == null) {
				// A missing vector becomes NaN in all three components. Its calculateWidth or
				// calculateHeight result is then 0.
				pArray[i][0] = pArray[i][1] = pArray[i][2] = Double.NaN;
				pVector[i].set(pArray[i]);
			} else {
				pCVT[i].addContentChangeListener(pListener[i]);
				pArray[i][0] = pCVT[i].getX();
				pArray[i][1] = pCVT[i].getY();
				pArray[i][2] = pCVT[i].getZ();
				pVector[i].set(pArray[i]);
			}
		}

		// Width and height are recomputed only here; the listeners below update the vectors but
		// not these two fields.
		width = calculateWidth();
		height = calculateHeight();
		super.setCAHVVectors(in);
	}

	/**
	 * Returns the center of projection, C, vector in world spatial coordinates.
	 * 
	 * @param store
	 *            new point to hold the result.
	 * @return The resulting vector.
	 */
	public Point3d getC(Point3d store) {
		store.set(pVector[C]);
		return store;
	}

	/**
	 * Returns the center of projection, C, vector in world spatial coordinates.
	 * 
	 * @param store
	 *            new point to hold the result.
	 * @return The resulting vector.
	 */
	public Vector3d getC(Vector3d store) {
		store.set(pVector[C]);
		return store;
	}

	/**
	 * Returns the vector in world spatial coordinates defining the optical
	 * axis of the camera.
	 * 
	 * @param store
	 *            new vector to hold the result.
	 * @return The resulting vector.
	 */
	public Vector3d getA(Vector3d store) {
		store.set(pVector[A]);
		return store;
	}

	/**
	 * Returns the vector in world spatial coordinates defining the optical
	 * axis of the camera.
	 * 
	 * @return The resulting vector.
	 */
	public Vector3d getA() {
		return getA(new Vector3d());
	}

	/**
	 * Returns the vector in world spatial coordinates corresponding to the
	 * horizontal axis of the image plane.
	 * 
	 * @param store
	 *            new vector to hold the result.
	 * @return The resulting vector.
	 */
	public Vector3d getH(Vector3d store) {
		store.set(pVector[H]);
		return store;
	}

	/**
	 * Returns the vector in world spatial coordinates corresponding to the
	 * horizontal axis of the image plane.
	 * 
	 * @return The resulting vector.
	 */
	public Vector3d getH() {
		return getH(new Vector3d());
	}

	/**
	 * Returns the vector in world spatial coordinates corresponding to the
	 * vertical axis of the image plane.
	 * 
	 * @param store
	 *            new vector to hold the result.
	 * @return The resulting vector.
	 */
	public Vector3d getV(Vector3d store) {
		store.set(pVector[V]);
		return store;
	}

	/**
	 * Returns the vector in world spatial coordinates corresponding to the
	 * vertical axis of the image plane.
	 * 
	 * @return The resulting vector.
	 */
	public Vector3d getV() {
		return getV(new Vector3d());
	}

	//====================================================================
	// Parameter state and listeners
	//====================================================================
	// C, A, H, and V values
	protected CameraVectorType[] pCVT = new CameraVectorType[4];
	protected Vector3d[] pVector = new Vector3d[4];

	protected double[][] pArray = new double[4][3];
	protected ContentChangeListener[] pListener = new ContentChangeListener[4];

	protected class CVTListener implements ContentChangeListener {

		private int i;

		CVTListener(int i) {
			this.i = i;
		}

		public void contentChanged(ContentChangeEvent event) {
			Trace.assertTrue(event.getSource() instanceof CameraVectorType);
			// Events with any operation other than 0 are ignored.
			if (event.getOperation() != 0)
				return; // only operation 0 is handled

			String elementName = event.getElementName();
			Object newValue = event.getRedoValue();

			if ("_x".equals(elementName)) {
				// The redo value must be a Float, or this throws a ClassCastException.
				pArray[i][0] = ((Float) newValue).floatValue();
			} else if ("_y".equals(elementName)) {
				pArray[i][1] = ((Float) newValue).floatValue();
			} else if ("_z".equals(elementName)) {
				pArray[i][2] = ((Float) newValue).floatValue();
			} else {
				Trace.error("Unexpected element name \"" + elementName + "\"");
			}

			pVector[i].set(pArray[i]);
		}
	}

	/**
	 * Listener for listening for changes to attributes of the CAHVVectors entry.
	 */
	protected ContentChangeListener CAHVVectorsListener = new ContentChangeListener() {
		public void contentChanged(ContentChangeEvent event) {
			Trace.assertTrue(event.getSource() instanceof CAHVVectors);
			if (event.getOperation() != 0)
				return; // only operation 0 is handled
			String elementName = event.getElementName();

			int i = 0;
			if ("_center".equals(elementName)) {
				i = C;
			} else if ("_axis".equals(elementName)) {
				i = A;
			} else if ("_horizontal".equals(elementName)) {
				i = H;
			} else if ("_vertical".equals(elementName)) {
				i = V;
			} else {
				Trace.error("Unexpected element name \"" + elementName + "\"");

			}

			if (pCVT[i] != null) {
				pCVT[i].removeContentChangeListener(pListener[i]);
			}

			// The redo value is the replacement vector object. A null value sets this slot to NaN.
			pCVT[i] = (CameraVectorType) event.getRedoValue(); // new CameraVectorType value

			if (pCVT[i] == null) {
				pArray[i][0] = pArray[i][1] = pArray[i][2] = Double.NaN;
				pVector[i].set(pArray[i]);
			} else {
				pCVT[i].addContentChangeListener(pListener[i]);
				pArray[i][0] = pCVT[i].getX();
				pArray[i][1] = pCVT[i].getY();
				pArray[i][2] = pCVT[i].getZ();
				pVector[i].set(pArray[i]);
			}
		}
	};

	/**
	 * Returns true if the 2D pixel location (x, y) is within the bounds of the
	 * image. The 3D point is not used.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param in3D
	 *            the 3D point in space that is in the image at this 2D location.
	 * @return true if the point specified is within the image plane bounds.
	 */
	public boolean isPointInImage(double x, double y, Point3f in3D) {
		boolean rtn = false;

		// Bounds are inclusive, so x = width or y = height counts as inside; for example, with
		// width 1024, x may range from 0 to 1024. The in3D point is ignored.
		if (x < 0) {
			// left of the image
		} else if (y < 0) {
			// above the image
		} else if (x > width) {
			// right of the image
		} else if (y > height) {
			// below the image
		} else {
			rtn = true;
		}

		return rtn;
	}
}
