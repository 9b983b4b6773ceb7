/*
 * Converts between the four mast joint angles and the mast head's position and pointing direction.
 * mastForwardKinematics takes joint angles in degrees and writes the head position, offset by the
 * mast base location in the rover frame, plus a pointing vector. mastInverseKinematics goes the
 * other way: it fixes joints 2 and 3 from a height selector, aims joint 1 at the target's azimuth
 * and solves joint 4 from triangle geometry, writing degrees. Both share the link constants and
 * the float wrappers over java.lang.Math.
 */
package wits.mission.fido.common.kinematics;

import javax.media.j3d.Transform3D;

/**
 * Forward and inverse kinematics of the mast.
*/

public class FidoMastKinematics {

    /**
     * Height selectors for mastInverseKinematics; any value other than FIDO_HEIGHT takes the MER
     * joint settings.
     */
    public final static int FIDO_HEIGHT = 1;
    public final static int MER_HEIGHT  = 2;

    /**
     * Fixed joint 2 and 3 angles in degrees used by the MER branch of the inverse solution; the
     * _RAD fields hold the same angles in radians.
     */
    public final static float MER_JOINT2     = 147.11990f;
    public final static float MER_JOINT3     = -120.12220f;
    public final static float MER_JOINT4     = 63.0f;
    public final static double MER_JOINT2_RAD     = Math.toRadians((double)MER_JOINT2);
    public final static double MER_JOINT3_RAD     = Math.toRadians((double)MER_JOINT3);
    public final static double MER_JOINT4_RAD     = Math.toRadians((double)MER_JOINT4);


    private static float PI = 3.14159265358979323846f,
                         PI_TO_DEGREE = 180.0f/PI,
                         DEGREE_TO_PI = PI/180.0f;

    /**
     * Link lengths used by the inverse solution; the forward solution repeats them as literals, so
     * a change here must be mirrored there.
     */
    public static final float a2 = 66.040001f;
    public static final float a3 = 65.722496f;
    public static final float l4 = 6.827520f;
    public static final float a4 = 8.333739f;

    // Mast base position relative to the rover coordinate system.
    public static final float MAST_X0_ROVER = -53.304398f;
    public static final float MAST_Y0_ROVER = 33.009800f;
    public static final float MAST_Z0_ROVER = -48.229500f;


    public static final int  MAST_MOTOR_COUNT = 4;



    /**
     * Computes the mast head position and pointing direction from the
     * joint angles given in degrees.
     */
    static void
    mastForwardKinematics(
	float joints[],
	float position[],
	float direction[])
    {
      	float th1, th2, th3, th4;
	th1 = joints[0] * DEGREE_TO_PI;
	th2 = joints[1] * DEGREE_TO_PI;
	th3 = joints[2] * DEGREE_TO_PI;
	th4 = joints[3] * DEGREE_TO_PI;

      	// Each pair like cos(th1-x)+cos(th1+x) equals 2cos(th1)cos(x), so the coefficients are
      	// half the link lengths, e.g. 33.02 is a2/2 and 4.1668696 is a4/2.
      	position[0] = 4.1668696f*(cos(th1 - th4 - th2 - th3) + cos(th1 + th4 + th2 + th3)) +
            	32.861248f*(cos(-th3 + th1 - th2) + cos(th3 + th1 + th2)) -
            	3.413760f*(-sin(-th3 + th1 - th2) + sin(th3 + th1 + th2)) +
                33.02f*(cos(th1 - th2) + cos(th1 + th2)) +
      	    MAST_X0_ROVER;

      	position[1] = 4.1668696f*(sin(th1 - th4 - th2 - th3) + sin(th1 + th4 + th2 + th3)) +
	        32.861248f*(sin(th3 + th1 + th2) + sin(-th3 + th1 - th2)) +
                	3.413760f*(cos(th3 + th1 + th2) - cos(-th3 + th1 - th2)) +
    	            33.02f*(sin(th1 + th2) + sin(th1 - th2)) +
            	    MAST_Y0_ROVER;

      	position[2] =  -(8.333739f*sin(th3+th4+th2) + 65.722496f*sin(th2+th3) +
                       6.827520f*cos(th2+th3) + sin(th2)*66.040001f)  +
               	         MAST_Z0_ROVER;


	// The direction lies in the vertical plane at azimuth th1 with its angle set by th2+th3+th4;
	// yv is zero, so the vector has unit length.
	float sv = sin(th2 + th3 + th4);
      	float yv = 0.0f;
      	float cv = cos(th2 + th3 + th4);

      	direction[0] = cos(th1)*sv - sin(th1)*yv;
      	direction[1] = sin(th1)*sv + cos(th1)*yv;
      	direction[2] = cv;
    }

    /**
     * Computes the mast joint angles, in degrees, for looking at the given
     * point; height selects the fixed joint 2 and 3 settings.
     */
    public final static void
    mastInverseKinematics(
	float x, float y, float z,
     	int height,
	float th[]) {

	float xrs, yrs, zrs;
	float theta1, theta2, theta3, theta4;
	float r1, r2, r3, q1, q2, q3, d_r, d_q;

	xrs = x;
	yrs = y;
	zrs = z;
	// FIDO_HEIGHT fixes joint 2 at 90 degrees and joint 3 at 0.
	if (height == FIDO_HEIGHT) {
      		theta2 = 90.0f*DEGREE_TO_PI;
      		theta3 = 0.0f;
    	}
    	else {
      		theta2 = MER_JOINT2*DEGREE_TO_PI;
		theta3 = MER_JOINT3*DEGREE_TO_PI;
      	}
	// At x = y = 0, Math.atan2 gives 0, so joint 1 then points straight ahead.
	theta1 = atan2(yrs, xrs);

	// r is the end of link 3 in the base frame for the chosen angles; q is the same point with the
	// a3 terms dropped.
	r1 = (cos(theta1)*(a3*cos(theta2+theta3)-l4*sin(theta2+theta3) + a2*cos(theta2)));
	r2 = (sin(theta1)*(a3*cos(theta2+theta3)-l4*sin(theta2+theta3) + a2*cos(theta2)));
	r3 = -a3*sin(theta2+theta3)-l4*cos(theta2+theta3)-a2*sin(theta2);

	q1 = -cos(theta1)*(l4*sin(theta2+theta3)-cos(theta2)*a2);
	q2 = -sin(theta1)*(l4*sin(theta2+theta3)-cos(theta2)*a2);
	q3 = -l4*cos(theta2+theta3)-a2*sin(theta2);

	d_r = sqrt((r1-xrs)*(r1-xrs) + (r2-yrs)*(r2-yrs) + (r3-zrs)*(r3-zrs));
	d_q = sqrt((q1-xrs)*(q1-xrs) + (q2-yrs)*(q2-yrs) + (q3-zrs)*(q3-zrs));
	// Law of cosines gives the angle at r in the triangle q, r, target; acos yields NaN when its
	// argument leaves [-1, 1], for example when d_r is less than a4.
	theta4 = acos(a4/d_r) + acos((a3*a3 + d_r*d_r - d_q*d_q)/(2*a3*d_r)) - PI;

	th[0] = theta1*PI_TO_DEGREE;
	th[1] = theta2*PI_TO_DEGREE;
	th[2] = theta3*PI_TO_DEGREE;
	th[3] = theta4*PI_TO_DEGREE;
    }

    private static final float atan2(float x, float y) {
       return (float) Math.atan2(x, y);
    }

    private static final float sin(float theta) {
       return (float) Math.sin(theta);
    }

    private static final float cos(float theta) {
       return (float) Math.cos(theta);
    }

    private static final float sqrt(float a) {
       return (float) Math.sqrt(a);
    }

    private static final float acos(float a) {
       return (float) Math.acos(a);
    }

    /** Translation from the rover frame to the mast base.
     */
     public static final Transform3D ROVER_TO_MAST_BASE = new Transform3D(
						new float[] {1f, 0f, 0f,  0.533044f,
        						     0f, 1f, 0f,  -0.330098f,
                                                     0f, 0f, 1f,  0.482295f,
                                                     0f, 0f, 0f, 1f});

    /**
     * One [min, max] pair in radians per joint, rows ordered joint 1 to joint 4.
     */
    public static final double[][] MAST_LIMITS_RAD =
    	{{Math.toRadians(-100), Math.toRadians(280)},
    	{Math.toRadians(65), Math.toRadians(190)},
    	{Math.toRadians(-190), Math.toRadians(10)},
    	{Math.toRadians(-100), Math.toRadians(100)}};
}
