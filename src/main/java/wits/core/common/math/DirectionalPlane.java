/*
 * Classifies points as in front of or behind an oriented plane by the sign of the distance that
 * the Plane superclass reports, and its main method checks that classification on four planes. A
 * negative distance means behind and a positive one means in front. A point exactly on the plane
 * has distance zero and is neither, so isPointBehind and isPointInFront are not complements of
 * each other.
 */
package wits.core.common.math;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class DirectionalPlane extends Plane
{


    private static final String cvsid = "$Id: DirectionalPlane.java,v 1.3 2003/10/02 21:39:25 devuser Exp $";

    /**
     * Passes point and normal straight to Plane, so the direction of the normal decides which side
     * counts as the front.
     */
    public DirectionalPlane( Point3d point, Vector3d normal ) {
        super( point, normal );
    }

    public boolean isPointBehind( Point3d point ) {
        return distanceFromPlane( point  ) < 0;
    }

    public boolean isPointInFront( Point3d point ) {
        return distanceFromPlane( point ) > 0;
    }

    /**
     * Builds each combination of a plane point at x = 1 or x = −1 with a normal of +x or −x, and
     * throws at the first point the test finds on the wrong side.
     */
    public static void main( String[] args )
    {
        // The expected sides depend on x alone and follow the sign of (point x − plane x) × normal
        // x. For example, the origin against planeppnp gives (0 − 1) × 1 = −1, so it is behind.
        Point3d     ppoint = new Point3d(1, 0, 1000);
        Vector3d    pnorm  = new Vector3d(1,0,0);
        Point3d     npoint = new Point3d(-1, 0, -1000);
        Vector3d    nnorm  = new Vector3d(-1,0,0);

        DirectionalPlane planeppnp = new DirectionalPlane( ppoint, pnorm );
        DirectionalPlane planenpnp = new DirectionalPlane( npoint, pnorm );
        DirectionalPlane planeppnn = new DirectionalPlane( ppoint, nnorm );
        DirectionalPlane planenpnn = new DirectionalPlane( npoint, nnorm );

        Point3d     origin = new Point3d( 0d, 0d, 0d );
        Point3d     pp     = new Point3d( 2d, 0d, 10d );
        Point3d     pn     = new Point3d( -2d, 0d, 10d );

        System.out.println( "Testing isBehindPlane" );
        if( !planeppnp.isPointBehind( origin ))
        {
            throw new RuntimeException( "Origin should be behind planeppnp" );
        }
        if( planeppnp.isPointBehind( pp ))
        {
            throw new RuntimeException( "PP should not be behind planeppnp" );
        }
        if( !planeppnp.isPointBehind( pn ))
        {
            throw new RuntimeException( "PN should be behind planeppnp" );
        }

        // With the plane at x = −1 and the normal along +x, the origin gives (0 + 1) × 1 = 1, so
        // it is expected in front.
        if( planenpnp.isPointBehind( origin ))
        {
            throw new RuntimeException( "Origin should not be behind planeppnp" );
        }
        if( planenpnp.isPointBehind( pp ))
        {
            throw new RuntimeException( "PP should not be behind planeppnp" );
        }
        if( !planenpnp.isPointBehind( pn ))
        {
            throw new RuntimeException( "PN should be behind planeppnp" );
        }


        // Flipping the normal flips every expected side: pp gives (2 − 1) × (−1) = −1, so it is
        // behind.
        if( planeppnn.isPointBehind( origin ))
        {
            throw new RuntimeException( "Origin should not be behind planeppnp" );
        }
        if( !planeppnn.isPointBehind( pp ))
        {
            throw new RuntimeException( "PP should be behind planeppnp" );
        }
        if( planeppnn.isPointBehind( pn ))
        {
            throw new RuntimeException( "PN should not be behind planeppnp" );
        }

        // Against planenpnn only pn is in front: (−2 + 1) × (−1) = 1.
        if( !planenpnn.isPointBehind( origin ))
        {
            throw new RuntimeException( "Origin should  be behind planeppnp" );
        }
        if( !planenpnn.isPointBehind( pp ))
        {
            throw new RuntimeException( "PP should  be behind planeppnp" );
        }
        if( planenpnn.isPointBehind( pn ))
        {
            throw new RuntimeException( "PN should not behind planeppnp" );
        }
        System.out.println( "Test complete" );


    } // end of main ()
}
