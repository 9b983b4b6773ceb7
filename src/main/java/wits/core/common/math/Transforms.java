/*
 * Static helpers convert between Cartesian points and spherical triples (azimuth, angle,
 * magnitude) under two angle conventions, decompose a Transform3D into Euler angles, and format a
 * transform for display. The short overloads feed their components into the four-argument forms,
 * which write into a caller-supplied Point3d and return that same object.
 */
package wits.core.common.math;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

public class Transforms {
	private static final String cvsid = "$Id: Transforms.java,v 1.14 2003/09/25 21:02:45 asmith Exp $";

	private Transforms(){}

	/**
	 * Transform3D.get(q, trans) fills the rotation quaternion and translation and returns the
	 * uniform scale; the quaternion is then turned into an axis and an angle.
	 */
	public static String printTransform(Transform3D xform)
	{
		Quat4d q = new Quat4d();
		AxisAngle4d axisAngle = new AxisAngle4d();
		Vector3d trans = new Vector3d();
		Vector3d scale = new Vector3d();

		double uniScale = xform.get(q, trans);
		axisAngle.set(q);
		xform.getScale(scale);

		return "Translation: ("+trans.x+", "+trans.y+", "+trans.z+"); "
				+"Rotation Axis: ("+axisAngle.x+", "+axisAngle.y+", "+axisAngle.z+"); "
				+"Rotation Angle: "+axisAngle.angle+"; "
				+"Uniform Scale: "+uniScale+"; "
				+"Nonuniform Scale: ("+scale.x+", "+scale.y+", "+scale.z+")";
	}

	public static Point3d convertCartesianToSphericalAzDec (Point3d point) {
		return convertCartesianToSphericalAzDec (point.x, point.y, point.z);
	}

	public static Point3d convertCartesianToSphericalAzDec (Point3f point) {
		return convertCartesianToSphericalAzDec (point.x, point.y, point.z);
	}

	public static Point3d convertCartesianToSphericalAzDec (double x, double y, double z) {
		return convertCartesianToSphericalAzDec (x, y, z, new Point3d());
	}

	public static Point3d convertSphericalToCartesianAzDec (Point3d point) {
		return convertSphericalToCartesianAzDec (point.x, point.y, point.z);
	}

	public static Point3d convertSphericalToCartesianAzDec (Point3f point) {
		return convertSphericalToCartesianAzDec (point.x, point.y, point.z);
	}

	public static Point3d convertSphericalToCartesianAzDec (double Az, double Dec, double Mag) {
		return convertSphericalToCartesianAzDec (Az, Dec, Mag, new Point3d());
	}

	/**
	 * In the AzDec convention, Dec is measured from the +z axis. For example, Az = 0, Dec = π/2,
	 * Mag = 1 gives (1, 0, 0), and Dec = 0 gives (0, 0, Mag).
	 */
	public static Point3d convertSphericalToCartesianAzDec (double Az, double Dec, double Mag, Point3d p_out) {
		Point3d cartesianPoint = p_out;
		double sin_Dec = Math.sin(Dec);
		cartesianPoint.x = (Mag * sin_Dec * Math.cos(Az));
		cartesianPoint.y = (Mag * sin_Dec * Math.sin(Az));
		cartesianPoint.z = (Mag * Math.cos(Dec));
		return p_out;
	}

	public static Point3d convertCartesianToSphericalInPlaceAzDec (Point3d point) {
		// Overwriting the argument in place is fine because its components are passed by value
		// before any field is written.
		return convertCartesianToSphericalAzDec (point.x, point.y, point.z, point);
	}

	public static Point3d convertCartesianToSphericalAzDec (double x, double y, double z, Point3d p_out) {
		Point3d sphericalPoint = p_out;
		// A zero vector makes z/r equal to 0/0, so Dec comes out NaN.
		double r = Math.sqrt (x * x + y * y + z * z);
		double Dec = Math.acos(z/r);
		sphericalPoint.x = Misc.convertTo0To2PI(Math.atan2(y, x));
		sphericalPoint.y = Dec;
		sphericalPoint.z = r;
		return p_out;
	}

	public static Point3d convertCartesianToSphericalInPlaceAzEl (Point3d point) {
		return convertCartesianToSphericalAzEl (point.x, point.y, point.z, point);
	}

	public static Point3d convertCartesianToSphericalAzEl (double x, double y, double z) {
		return convertCartesianToSphericalAzEl (x, y, z, new Point3d());
	}

	/**
	 * The point is copied first, so the caller's point is not changed.
	 */
	public static Point3d convertCartesianToSphericalAzEl (Point3d point) {
		return convertCartesianToSphericalAzEl (point.x, point.y, point.z, new Point3d(point));
	}

	public static Point3d convertCartesianToSphericalAzEl (double x, double y, double z, Point3d p_out) {
		Point3d sphericalPoint = p_out;
		double r = Math.sqrt (x * x + y * y + z * z);
		// The negated z means a positive elevation points toward -z; for example, (0, 0, -1) gives
		// El = π/2.
		double El = Math.asin(-z/r);
		sphericalPoint.x = Misc.convertTo0To2PI(Math.atan2(y, x));
		sphericalPoint.y = El;
		sphericalPoint.z = r;
		return p_out;
	}

	public static Point3d convertSphericalToCartesianAzEl (Point3d point) {
		return convertSphericalToCartesianAzEl (point.x, point.y, point.z);
	}

	public static Point3d convertSphericalToCartesianAzEl (Point3f point) {
		return convertSphericalToCartesianAzEl (point.x, point.y, point.z);
	}

	public static Point3d convertSphericalToCartesianAzEl (double Az, double El, double Mag) {
		return convertSphericalToCartesianAzEl (Az, El, Mag, new Point3d());
	}

	/**
	 * This inverts the AzEl form above. For example, Az = 0, El = 0 gives (Mag, 0, 0), and El =
	 * π/2 gives (0, 0, -Mag).
	 */
	public static Point3d convertSphericalToCartesianAzEl (double Az, double El, double Mag, Point3d p_out) {
		Point3d cartesianPoint = p_out;
		double cos_El = Math.cos(El);
		cartesianPoint.x = (Mag * cos_El * Math.cos(Az));
		cartesianPoint.y = (Mag * cos_El * Math.sin(Az));
		cartesianPoint.z = (-Mag * Math.sin(El));
		return p_out;
	}

	/**
	 * Computes and returns the Euler representation for the given transform. Upon return
	 * euler.x will hold rotation about the x axis, euler.y will hold rotation about the y axis, and
	 * euler.z will hold rotation about the z axis. All angles are canonicalized.
	 *
	 * @param tr transform to compute Euler representation from
	 * @param euler upon completion this vector will hold the Euler representation of the transformation
	 * @return the vector given as <code>euler</code>
	 */
	public static Vector3d getEuler (Transform3D tr, Vector3d euler)
	{
		if ( tr == null || euler == null )
			throw new IllegalArgumentException("null argument");

		Matrix4d mat = new Matrix4d();
		tr.get(mat);
		// asin returns a value in [-π/2, π/2], so cosY is never negative, and dividing by it below
		// keeps the signs atan2 needs.
		euler.y = Math.asin(mat.m02);
		double cosY = Math.cos(euler.y);
		// When cosY is near zero (y at ±π/2), the x and z rotations cannot be told apart, so the
		// other branch sets x to 0 and takes the whole rotation as z. For the identity matrix, y =
		// 0, x = atan2(-0, 1) = 0 and z = 0.
		if (Math.abs(cosY) > 1e-6) {
			double trX = mat.m22/cosY;
			double trY = -mat.m12/cosY;
			euler.x = Math.atan2(trY, trX);
			trX = mat.m00/cosY;
			trY = -mat.m01/cosY;
			euler.z = Math.atan2(trY, trX);
		} else {
			// Gimbal lock: x rotation is folded into z
			euler.x = 0.0;
			double trY = mat.m11;
			double trX = mat.m10;
			euler.z = Math.atan2(trX, trY);
		}

		euler.x = Misc.canonicalizeAngle(euler.x);
		euler.y = Misc.canonicalizeAngle(euler.y);
		euler.z = Misc.canonicalizeAngle(euler.z);

		return euler;
	}

	/**
	 * These are shared static instances, so any code that modifies one changes it for every user.
	 */
	public static final Transform3D IDENTITY				= new Transform3D();
	/**
	 * The row-major matrix negates x and z, which is a rotation of π about the y axis.
	 */
	public static final Transform3D FLIP_Z					= new Transform3D(new double[] {
																	-1d,  0d,  0d, 0d,
																	 0d,  1d,  0d, 0d,
																	 0d,  0d, -1d, 0d,
																	 0d,  0d,  0d, 1d});
	public static final double TRANSFORM_COMPARISON_EPSILON = 0.0001;
}
