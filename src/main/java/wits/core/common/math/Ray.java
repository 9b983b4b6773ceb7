package wits.core.common.math;

import javax.media.j3d.Bounds;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;

/** A ray defined by an origin and direction.
 * <DL><DT><B>Description:</B></DT><DD>
 * A "ray" is a line from some point in some direction extending to infinity,
 * and is defined by an origin and direction.  The objects passed as arguments to the
 * constructor are copied so the originals can change without affecting the Ray. Note that the getDirection method
 * returns the actual direction object for the ray and modifications of this object will result in failure.
 * In order to avoid unpredictable results, use the getOrigin(Point3d) and getDirection(Vector3d) methods
 * which copy values from the ray origin and direction into the given objects.</DD>
 * </DL><BR>
 */
public class Ray
{
	/** The CVS ID for this class. */
	private static final String cvsid = "$Id: Ray.java,v 1.9 2003/09/05 04:26:55 jdoe Exp $";

	/** The origin point of the ray. */
	private Point3d origin;

	/** The direction vector of the ray. */
	private Vector3d direction;

	/** The vector which defines the direction facing "up". */
	private Vector3d up;

	/** The hash code. */
	private int hashCode;

	/** The length. */
	private double length;

	/** The azimuth of the actual direction vector. */
	private double az;

	/** The elevation of the actual direction vector. */
	private double el;

	/** Construct a ray with an origin and a direction vector, with an optional upVector hint.
	 * @param origin	the origin of the ray (relative to the world coordinate system)
	 * @param direction	the direction of the ray (relative to the origin)
	 * @param upVector	the up vector (for camera rotation), if null this defaults to Vectors.UP
	 */
	public Ray(Point3d origin, Vector3d direction, Vector3d upVector)
	{
		// Make sure the input values aren't null
		if ( (origin == null) || (direction == null) )
			throw new IllegalArgumentException("null argument");

		// Copy values
		this.origin											= new Point3d(origin);
		// The direction is copied before it is scaled, so the caller's vector is never normalized
		// in place.
		this.direction										= new Vector3d(direction);

		// Set up the unit up vector
		initUp(upVector);

		// Compute the length and check for zero length
		length												= direction.length();
		// A zero length is rejected before the 1 / length scale below can divide by it. A length
		// within 1e-6 of 1 is kept as given rather than rescaled.
		if (Misc.epsilonEquals(length, 0, 1e-6))
			throw new IllegalArgumentException("zero-length direction");

		// Normalize the direction vector if it wasn't already
		if (!Misc.epsilonEquals(length, 1, 1e-6))
			this.direction.scale(1 / length);

		// The angles come from the unnormalized argument. The conversion divides by the magnitude,
		// so the result matches the normalized copy. In this AzDec convention, el holds the angle
		// from the +z axis, so 0 points along +z.
		Point3d sphericalPoint								= Transforms.convertCartesianToSphericalAzDec(direction.x,
																							direction.y,
																							direction.z);
		this.az												= sphericalPoint.x;
		this.el												= sphericalPoint.y;
		// The hash is fixed at construction. Changing the objects returned by getOrigin or
		// getDirection leaves it out of step with equals.
		this.hashCode										= this.direction.hashCode() ^ (origin.hashCode() * 31);
	}

	/** Construct a ray with a given origin and direction with no up hint.
	 * @param origin	the origin of the ray (relative to the world coordinate system)
	 * @param direction	the direction of the ray (relative to the origin)
	 */
	public Ray(Point3d origin, Vector3d direction)
	{
		this(origin, direction, null);
	}

	/** Construct a ray with origin and direction specified by azimuth and elevation angles, and an optional up vector hint.
	 * @param origin				the origin of the ray (relative to the world coordinate system)
	 * @param azimuth				the azimuth of the ray from the origin
	 * @param elevation				the elevation of the ray from the origin
	 * @param upVector				the up vector (for camera rotation), if null this defaults to Vectors.UP
	 */
	public Ray(Point3d origin, double azimuth, double elevation, Vector3d upVector)
	{
		// Make sure the origin isn't null
		if (origin == null)
			throw new IllegalArgumentException("null origin");
		else if (Points.isNaN(origin))
			throw new IllegalArgumentException("NaN origin: " + origin);

		// The AzDec conversion with magnitude 1.0 already yields a unit direction, which is why
		// length is set to 1 below.
		this.origin											= new Point3d(origin);
		this.direction										= new Vector3d(Transforms.
															convertSphericalToCartesianAzDec(azimuth, elevation, 1.0d));

		initUp(upVector);

		// The length depends on the constructor. Here it is 1, in the vector constructor it is the
		// magnitude before normalizing, and in the point-to-point constructor it is the distance
		// between the points.
		this.length											= 1d;
		this.az												= azimuth;
		this.el												= elevation;
		this.hashCode										= direction.hashCode() ^ (origin.hashCode() * 31);
	}

	/** Construct a ray with origin, and azimuth and elevation from origin specified in spherical coordinates, with no
	 * up vector hint.
	 * @param origin				the origin of the ray (relative to the world coordinate system)
	 * @param azimuth				the azimuth of the ray from the origin
	 * @param elevation				the elevation of the ray from the origin
	 */
	public Ray(Point3d origin, double azimuth, double elevation)
	{
		this(origin, azimuth, elevation, null);
	}

	/** Construct a ray from one point towards another, using the up vector hint.
	 * @param from	the origin of the ray (relative to the world coordinate system)
	 * @param to	the target point of the ray
	 * @param up	the up vector (for camera rotation), if null this defaults to Vectors.UP
	 */
	public Ray(Point3d from, Point3d to, Vector3d up)
	{
		// Make sure the input values aren't null
		if ( (from == null) || (to == null) )
			throw new IllegalArgumentException("null argument");

		// A NaN coordinate is reported here rather than surfacing later as a NaN length or
		// direction.
		if (Points.isNaN(from))
			throw new IllegalArgumentException("NaN from: " + from);
		if (Points.isNaN(to))
			throw new IllegalArgumentException("NaN to: " + to);

		// Compute the length and check for zero length
		this.length											= from.distance(to);
		if (Misc.epsilonEquals(length, 0, 1e-6))
			throw new IllegalArgumentException("zero-length direction");

		// Copy values
		this.origin											= new Point3d(from);
		// The direction is to minus from, then normalized. From 0,0,0 to 3,4,0 gives length 5 and
		// direction 0.6,0.8,0.
		this.direction										= new Vector3d(to);
		this.direction.sub(from);
		this.direction.normalize();

		initUp(up);

		Point3d sphericalPoint								= Transforms.convertCartesianToSphericalAzDec(direction.x,
																						direction.y,
																						direction.z);
		this.az												= sphericalPoint.x;
		this.el												= sphericalPoint.y;
		this.hashCode										= direction.hashCode() ^ (origin.hashCode() * 31);
	}

	/** Construct a ray from one point towards another with no up vector hint.
	 * @param from	the origin of the ray (relative to the world coordinate system)
	 * @param to	the target point of the ray
	 */
	public Ray(Point3d from, Point3d to)
	{
		this(from, to, null);
	}


	/** Create a ray from another ray by copying. */
	public Ray(Ray other)
	{
		// The origin, direction and up objects are shared with other, not copied, so a change made
		// through one ray's getters shows in both.
		this.origin											= other.origin;
		this.direction										= other.direction;
		this.up												= other.up;
		this.hashCode										= other.hashCode;
		this.length											= other.length;
		this.az												= other.az;
		this.el												= other.el;
	}

	/** Gets a new ray transformed by the specified matrix.
	 * @param transform	the Transform3D matrix to use to transform this ray
	 * @return the new transformed ray object
	 */
	public Ray transform(Transform3D transform)
	{
		// Ensure a valid transform is passed
		if (transform == null)
			throw new IllegalArgumentException("null transform");

		Point3d originOut									= new Point3d();
		Vector3d directionOut								= new Vector3d();
		Vector3d upOut										= new Vector3d();

		// Copy all vector components and transform them
		transform.transform(origin, originOut);
		// A Transform3D applied to a vector skips the translation that the origin receives. The
		// new Ray renormalizes the direction, so a scale in the transform only shows in getLength.
		transform.transform(direction, directionOut);
		// If the transform scales, up is no longer unit length and initUp warns and renormalizes
		// it.
		transform.transform(up, upOut);

		// Create a new ray based on the transformed components and return it
		return new Ray(originOut, directionOut, upOut);
	}

	/** Returns true if the ray intersects the specified bounds.
	 * @param bounds	the bounds to test for intersection with
	 * @return true if the ray intersects the bounds, otherwise false
	 */
	public boolean intersects(Bounds bounds)
	{
		// Ensure non-null boundary
		if (bounds == null)
			throw new IllegalArgumentException("null bounds");

		return bounds.intersect(origin, direction);
	}

	/** Gets the origin point of the ray.
	 * @return the origin of the ray
	 */
	public Point3d getOrigin() { return origin; }

	/** Copy the origin point of the ray into out.
	 * @param out	the point in which the values of the ray origin should be copied
	 * @return the point out, now set to the origin of the ray
	 */
	public Point3d getOrigin(final Point3d out)
	{
		if (out == null)
			throw new IllegalArgumentException("null argument");

		out.set(origin);
		return out;
	}

	/** Gets the direction vector of the ray.
	 * @return the direction vector of the ray
	 */
	public Vector3d getDirection() { return direction;	}

	/** Copy the direction of the ray into out.
	 * @param out	the vector in which the values of the direction of the ray should be copied
	 * @return the vector out, now set to the direction of the ray
	 */
	public Vector3d getDirection(Vector3d out)
	{
		if (out == null)
			throw new IllegalArgumentException("null argument");

		out.set(direction);
		return out;
	}

	/** Gets the up vector of the ray.
	 * @return the up vector of the ray
	 */
	public Vector3d getUp() { return up; }

	/** Copy the up vector of the ray into out.
	 * @param out	the vector in which the values of the up vector of the ray are to be copied
	 * @return vector out, now set to the up vector of the ray
	 */
	public Vector3d getUp(Vector3d out)
	{
		if (out == null)
			throw new IllegalArgumentException("null argument");

		out.set(up);
		return out;
	}

	/** Gets the length of this ray.
	 * @return the length of the ray
	 */
	public double getLength() { return length; }

	/** Gets the azimuth of the ray's direction.
	 * @return the azimuth of the ray's direction in radians
	 */
	public double getAz()	{ return az; }

	/** Gets the elevation of the ray's direction.
	 * @return the elevation of the ray's direction in radians
	 */
	public double getEl()	{ return el; }

	/** Gets the ray in a human-readable string representation of all components.
	 * @return a human-readable string of all origin and direction components of the ray
	 */
	public String toString()
	{
		return "Ray from (" + origin.x + ", " + origin.y + ", " + origin.z + ") in direction (" + direction.x + ", " +
							direction.y + ", " + direction.z + ")";
	}

	/** Returns true only if obj is not null, is a Ray, and has an origin and direction identical to this ray's
	 * origin and direction.
	 * @return true if the origin and direction of each ray are equal
	 */
	public boolean equals(Object obj)
	{
		// instanceof is false for null, so null gives false. Only origin and direction are
		// compared; up, length and the angles are ignored.
		if (!(obj instanceof Ray))
			return (false);

		return (((Ray) obj).getOrigin().equals(origin) && ((Ray) obj).getDirection().equals(direction));
	}

	/** Returns the hashcode of this ray.
	 * @return the combined hash code of this ray's origin and direction
	 */
	public int hashCode()
	{
		return hashCode;
	}

	/** Ensure the "up" vector is a unit vector and set it.
	 * @param upVector	the hint to conform as an up direction
	 */
	private void initUp(Vector3d upVector)
	{
		// Use the default up vector if there isn't one
		if (upVector == null)
			upVector = Vectors.UP;

		// Copy the up vector
		up = new Vector3d(upVector);

		// Make sure the vector is in unit length, or at least on a unit sphere
		if (!Vectors.closeToUnit(up))
		{
			// up is a private copy, so normalizing it never alters the caller's vector or
			// Vectors.UP. A zero or tiny vector cannot normalize to unit length, so the second
			// check falls back to Vectors.UP.
			Trace.warning("\"up\" is not a unit vector, normalizing");
			up.normalize();

			if (!Vectors.closeToUnit(up))
			{
				up.set(Vectors.UP);
				Trace.warning("\"up\" is still not a unit vector, must have been very small, using " + up);
			}
		}
	}
}
