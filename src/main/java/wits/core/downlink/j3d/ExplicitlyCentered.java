package wits.core.downlink.j3d;

import javax.vecmath.Point3d;

/**
   ExplicitlyCentered is an interface for an object that can report its
   center in the J3D
   @see J3D
*/

public interface ExplicitlyCentered {

    /** Returns the center for this object in J3D as a point. 
        @param p a Point3d.  If this is non-null the calculated
        center is placed in p and p is returned
	@return The center for this object in the J3D
    */
    public Point3d getCenter(Point3d p);

}
