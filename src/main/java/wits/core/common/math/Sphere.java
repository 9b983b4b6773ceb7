/*
 * Gives a sphere as a center point and a non-negative radius, plus a static routine that finds
 * where a ray meets a sphere. The constructor rejects a null center or a negative radius, and the
 * getters expose the stored values.
 */
package wits.core.common.math;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class Sphere {
	private static final String cvsid = "$Id: Sphere.java,v 1.3 2002/07/01 16:12:39 asmith Exp $";
	
	Point3d center;
	double radius;
	
	public Sphere(Point3d center, double radius) {
		if ( center == null )
			throw new IllegalArgumentException("null center");
		if ( radius < 0 )
			throw new IllegalArgumentException("negative radius");

		// The center is stored by reference, so later changes to the caller's point also move this
		// sphere.
		this.center = center;
		this.radius = radius;
	}
	
	/** Returns the given sphere unchanged; the transform is not applied. */
	public Sphere transform(Transform3D transform, Sphere p_out){
		Sphere out = p_out;
		
		return out;
	}
	
	public static Point3d intersectRayWithSphere (Point3d origin, Vector3d direction, Point3d center, double radius) {
		Point3d hit = new Point3d();
		double xo = origin.x;
		double yo = origin.y;
		double zo = origin.z;
		double xd = direction.x;
		double yd = direction.y;
		double zd = direction.z;
		double xc = center.x;
		double yc = center.y;
		double zc = center.z;
	
		double ox = xo - xc;
		double oy = yo - yc;
		double oz = zo - zc;
	
		double a = 1.0; //Assuming unit vectors...
		double b = 2.0 * (xd*ox + yd*oy + zd*oz);
		double c = ox*ox + oy*oy + oz*oz - radius * radius;
	
		// This tries the nearer root first and falls back to the farther one if it lies behind the
		// origin. For example, origin (0,0,-5), direction (0,0,1) and a unit sphere at the origin
		// give b = -10, c = 24 and d = (10 - 2) / 2 = 4, so the hit is (0,0,-1). On a miss, b*b -
		// 4ac is negative and Math.sqrt yields NaN coordinates.
		double d = -b - Math.sqrt(b*b - 4*a*c);
		d = d / (2*a);
		
		if (d < 0) {
			d = -b + Math.sqrt(b*b -4*a*c);
			d = d / (2*a);
		}
	
		hit.x = xo +(d*xd);
		hit.y = yo +(d*yd);
		hit.z = zo +(d*zd);
		
		return hit;
	
	}


	/**
	 * Copies the center into the caller's point, so the caller cannot change the sphere through
	 * the result.
	 */
	public Point3d getCenter(final Point3d p_out){
		if ( p_out == null )
			throw new IllegalArgumentException("null argument");
		
		p_out.set(center);		
		return p_out;
	}

	public Point3d getCenter(){
		return center;
	}
	
	public double getRadius(){
		return radius;
	}
}
