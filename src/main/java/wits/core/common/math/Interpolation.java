/*
 * Bilinear interpolation over a rectangle whose corner values are q00 at (x0, y0), q10 at (x1,
 * y0), q01 at (x0, y1) and q11 at (x1, y1), done for a scalar or component by component for a
 * point.
 */
package wits.core.common.math;

import javax.vecmath.Point3d;

public final class Interpolation {
    //Bilinear interpolation
    public static double bilinear( double x0, double x1, double y0, double y1,
                                 double q00, double q01, double q10, double q11,
                                 double x, double y ) {

        // x0x and y0y are the fractions of the way from x0 and y0. For example, x0 = 0, x1 = 2 and
        // x = 0.5 give x0x = 0.25; with y0y = 0.5 the weights are 0.375 for q00 and q01 and 0.125
        // for q10 and q11. Inputs outside the box extrapolate, and x1 == x0 gives NaN or infinity
        // rather than an exception.
        double x0x = (x-x0)/(x1-x0);
        double xx1 = 1.0 - x0x;
        double y0y = (y-y0)/(y1-y0);
        double yy1 = 1.0 - y0y;

        return xx1 * yy1 * q00 +
               x0x * yy1 * q10 +
               x0x * y0y * q11 +
               xx1 * y0y * q01;
    }

    /**
     * Writes into the caller's resultPoint. Each coordinate reads only the same coordinate of the
     * corners, so resultPoint may also be one of the corners.
     */
    public static void bilinear( double x0, double x1, double y0, double y1,
                                 Point3d q00, Point3d q01, Point3d q10, Point3d q11,
                                 double x, double y, Point3d resultPoint ) {

        double x0x = (x-x0)/(x1-x0);
        double xx1 = 1.0 - x0x;
        double y0y = (y-y0)/(y1-y0);
        double yy1 = 1.0 - y0y;

        //Interpolate x
        resultPoint.x = xx1 * yy1 * q00.x +
                        x0x * yy1 * q10.x +
                        x0x * y0y * q11.x +
                        xx1 * y0y * q01.x;
        //Interpolate y
        resultPoint.y = xx1 * yy1 * q00.y +
                        x0x * yy1 * q10.y +
                        x0x * y0y * q11.y +
                        xx1 * y0y * q01.y;
        //Interpolate z
        resultPoint.z = xx1 * yy1 * q00.z +
                        x0x * yy1 * q10.z +
                        x0x * y0y * q11.z +
                        xx1 * y0y * q01.z;
    }

}
