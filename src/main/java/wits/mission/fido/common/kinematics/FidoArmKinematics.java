package wits.mission.fido.common.kinematics;

import wits.core.common.debug.Trace;

/** Kinematics for arm placement of the instruments.
*/

public class FidoArmKinematics {
    /**
     * Return codes of seq_armPosXYZ and armInverseKinematics; badAngles returns 5, which has no
     * named constant here.
     */
    public static final int ALL_OK = 0;
    public static final int TARGET_UNREACHABLE = 1;
    public static final int TARGET_COLLISION = 2;
    public static final int STANDOFF_UNREACHABLE = 3;
    public static final int STANDOFF_COLLISION = 4;

    public static final float a2 = 25.907999f,
                               d3 = 6.987540f,
                               a3 = 35.38474f,
                               d4 = 7.73938f,
                               a4_cmi = 11.866879f,
                               l4_cmi = -8.4455f,
                               a4_mb = 5.33146f,
                               l4_mb = 7.6835003f,
                               ARM_X_OFFSET = 49.70272f,
                               ARM_Y_OFFSET = -12.10310f,
                               ARM_Z_OFFSET = -28.321f;

    public static final int    ARM_MOTOR_COUNT = 4,
                               PLACE_CMI = 1,
                               PLACE_MB = 2,
                               PLACE_APX = 3,
                               PLACE_RAT = 4;

    public static final float  ARM_JOINT_1_MIN = -90,
                               ARM_JOINT_1_MAX = 90,
                               ARM_JOINT_2_MIN = -181,
                               ARM_JOINT_2_MAX = 35,
                               ARM_JOINT_3_MIN = -181,
                               ARM_JOINT_3_MAX = 181,
                               ARM_JOINT_4_MIN = 40,
                               ARM_JOINT_4_MAX = 325;

    private static final float DISTANCE_TO_STOP = 10.0f;

    private static float PI = 3.14159265358979323846f,
                         PI_TO_DEGREE = 180.0f/PI,
                         DEGREE_TO_PI = PI/180.0f;

    /**
     * Computes the joint angles for placing an instrument at a ground
     * position, and for the standoff point in front of it.
     *
     */
    public static int
    seq_armPosXYZ(
		float xg, float yg, float zg,           // arm position and (x,y,z) in ground coordinates
		float nxg, float nyg, float nzg,        // instrument pointing-vector components in ground coordinates
		float rxg, float ryg, float body_phi,   // position of rover body on ground
		int inst_type,
	        float angles[],                 /* OUT: resultant new positions of each joint */
	        float prev_angles[])
    {
	float cos_phi, sin_phi;
	float newposition[];
	int result = -1;

   	/* convert arm position to rover body by rotation by roverphi */
        newposition = new float[3];
	float instrument_rotate[] = new float[3];
	float newposition2[] = new float[3];
	// APX is placed like MB and RAT like CMI; any other value passes through unchanged.
	if (inst_type == PLACE_MB || inst_type == PLACE_APX)
            inst_type = PLACE_MB;
     	if (inst_type == PLACE_CMI || inst_type == PLACE_RAT)
            inst_type = PLACE_CMI;

	// body_phi is in degrees.
	cos_phi = cosf(body_phi*DEGREE_TO_PI);
        sin_phi = sinf(body_phi*DEGREE_TO_PI);

      	// Only x and y are shifted by the rover position; z is used as given.
      	instrument_rotate[0] = xg - rxg;
        instrument_rotate[1] = yg - ryg;
       	instrument_rotate[2] = zg;

        // Rotation by -body_phi into the body frame. For example, phi = 90 and offset (10, 0) give
        // (0, -10).
        newposition[0] = cos_phi*instrument_rotate[0] + sin_phi*instrument_rotate[1];
	newposition[1] = -sin_phi*instrument_rotate[0] + cos_phi*instrument_rotate[1];
       	newposition[2] = instrument_rotate[2];

	// convert from reference frame with origin at center of rover to
	// origin at center of arm base platform...
	newposition2[0] = newposition[0] - ARM_X_OFFSET;
	newposition2[1] = newposition[1] - ARM_Y_OFFSET;
	newposition2[2] = newposition[2] - ARM_Z_OFFSET;

	float nutmp_in[] = {nxg, nyg, nzg};

	// This call writes the target solution into prev_angles, and Compute_new_xyz reads
	// prev_angles[0] from it, so the two calls must stay in this order; the caller's prev_angles
	// are overwritten. Any nonzero code here, collisions and 5 included, is reported as
	// TARGET_UNREACHABLE.
	if (armInverseKinematics(newposition2, nutmp_in, inst_type, prev_angles) != ALL_OK)
	    return TARGET_UNREACHABLE;

	//create standoff point for collision detection:
	float standoff[] = new float[3];
	// use prev_angles as dummy return angle array
	Compute_new_xyz (newposition2, nutmp_in, prev_angles, standoff, DISTANCE_TO_STOP);

	// check standoff point for reachability and collisions:
	if (armInverseKinematics(standoff, nutmp_in, inst_type, angles) != ALL_OK)
	    return STANDOFF_UNREACHABLE;

	// On success angles holds the standoff solution and prev_angles the target solution.
	return ALL_OK;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///
    ///     Float wrappers around java.lang.Math
    ///

    /** compute square root of float
     */
    private static float sqrtf(float value){ return (float)Math.sqrt(value); }

    /** compute cosine of radian argument (float)
     * @param arg the angle in radians
     */
    private static float cosf(float arg){ return (float)Math.cos(arg); }

    /** compute sine of radian argument (float)
     * @param arg the angle in radians
     */
    private static float sinf(float arg){ return (float)Math.sin(arg); }

    /** compute arctan of two arguments (return in radians)
     * @param y the y-vector component
     * @param x the x-vector component
     */
     private static float atan2f(float y, float x){ return (float)Math.atan2(y, x); }

    /** compute arctan of an argument (return in radians)
     * @param arg the tangent value
     */
    private static float atanf(float arg){ return (float)Math.atan(arg); }


    /**
     * Inverse kinematics transform usable by arm placing
     */
    private static int
    armInverseKinematics(
	float xyz[],		/* in */
	float cam_n_xyz[],	/* in */
	int inst_type,		/* in */
	float joint_angles[])   /* OUT */
   {
	float xg = xyz[0], yg = xyz[1], zg = xyz[2];
	float vxg = cam_n_xyz[0], vyg = cam_n_xyz[1], vzg = cam_n_xyz[2]; 	// unit pointing vector components
	float alpha, beta, theta[] = new float[4], rho, theta_list[] = new float[4], theta1, theta2, theta3;
        float phi, vh_x, vh_y, v3_x, v3_y, v3_z;
	float theta4;
	int i, num_good;
	float theta_tangent;

	if(inst_type == PLACE_APX) {
	    inst_type = PLACE_MB;
        }
	else if (inst_type == PLACE_RAT) {
	    inst_type = PLACE_CMI;
        }

	// rho is the horizontal reach left after the fixed lateral offset d3 + d4 (about 14.73). A
	// point closer than that to the base axis gives NaN, which the final loop turns into
	// badAngles.
	rho = sqrtf(xg*xg + yg*yg - (d3 + d4)*(d3 + d4));
	alpha = atan2f(yg, xg);
	beta = atan2f(d3 + d4, rho);
	// Two base-yaw solutions. The first inside (-90, 90) degrees is used, and theta[0] is kept
	// when neither is.
	theta[0] = alpha - beta;
	theta[1] = alpha - atan2f(d3 + d4, -rho);

	theta_tangent = PI*0.5f;

	if (theta[0] > -theta_tangent && theta[0] < theta_tangent)
	    theta1 = theta[0];
	else if (theta[1] > -theta_tangent && theta[1] < theta_tangent)
	    theta1 = theta[1];
	else
	    theta1 = theta[0];

	/* theta4offset */

	float theta4offset = 0.0f;
	switch(inst_type){
	case PLACE_CMI:
            theta4offset = atanf(-0.711686730f);
	    break;
	case PLACE_MB:
            theta4offset =atanf(1.4411625f) - 0.5f*PI;
	    break;
	default:
            theta4offset = 0.0f;
	}

   	/* rotate instrument normal vector to plane of Zg (Xb-Zb plane?) */

	float vx = vxg*cosf(theta1) + vyg*sinf(theta1);
	float vxv = vx*cosf(theta1);
	float vyv = vx*sinf(theta1);
	float vzv = vzg;

	/* phi */

	phi = sqrtf(vxv*vxv + vyv*vyv + vzv*vzv);
	vh_x = vxv/phi;
	vh_y = vyv/phi;

	float vh_z = vzv/phi;
	float v1_x = cosf(theta1)*vh_x + sinf(theta1)*vh_y;
	float v1_y = -sinf(theta1)*vh_x + cosf(theta1)*vh_y;
	float v1_z = vh_z;

	// Tilt by the instrument's fixed offset angle about the plane's y axis.
	float v2_x = cosf(theta4offset)*v1_x +sinf(theta4offset)*v1_z;
	float v2_y = v1_y;
	float v2_z =  -sinf(theta4offset)*v1_x + cosf(theta4offset)*v1_z;

	v3_x = cosf(theta1)*xg + sinf(theta1)*yg;
	v3_y = -sinf(theta1)*xg + cosf(theta1)*yg;
	v3_z = zg;

	// wrist position: step back from the target by the instrument's offset
	float p4m_x = 0.0f, p4m_y, p4m_z = 0.0f;
	if (inst_type == PLACE_CMI) {
	    // Wrist point: step back from the target along the tilted pointing vector by
	    // sqrt(212.1493), about 14.57, for CMI, and about 9.35 for MB.
	    p4m_x = v3_x - (sqrtf(212.1493f)*v2_x);
	    p4m_y = v3_y - (sqrtf(212.1493f)*v2_y);
	    p4m_z = v3_z - (sqrtf(212.1493f)*v2_z);
	} else if (inst_type == PLACE_MB) {
	    p4m_x = v3_x - (sqrtf(87.46065f)*v2_x);
	    p4m_y = v3_y - (sqrtf(87.46065f)*v2_y);
	    p4m_z = v3_z - (sqrtf(87.46065f)*v2_z);
	}

	// Law of cosines gives the cosine of the angle between link a2 and the line to the wrist. Out
	// of reach its magnitude exceeds 1 and r_sqrt is NaN.
	float new_r2 = (p4m_x*p4m_x +p4m_z*p4m_z +a2*a2 -a3*a3)/(2*a2*sqrtf(p4m_x*p4m_x +p4m_z*p4m_z));
	float r_sqrt = sqrtf(1 - new_r2*new_r2);
	float theta7a= atan2f(r_sqrt, new_r2);
	float theta7b = atan2f(-r_sqrt, new_r2);
	float theta8 = atan2f(p4m_z, p4m_x);
	theta[0] = -(theta7a +theta8);
	theta[1] = -(theta8 -theta7a);
	theta[2] = -(theta7b +theta8);
	theta[3] = -(theta8 -theta7b);

	// Keep candidates inside (-90, 90) degrees and take the largest; with none, theta2 stays at
	// -180 degrees.
	num_good = ALL_OK;
	for (i=0; i<=3; i++){
	    if (theta[i] > -theta_tangent && theta[i] < theta_tangent){
		theta_list[num_good] = theta[i];
		num_good++;
	    }
	}

	theta2 = -PI;
	for (i=0; i<num_good; i++){
         if (theta_list[i] > theta2)
	     theta2 = theta_list[i];
	}

	// Law of cosines for the elbow. theta3a lies in [0, 180] and theta3b in [-180, 0] degrees, so
	// theta3b is taken unless theta3a is exactly 0.
	float new_r4 = (p4m_x*p4m_x + p4m_z*p4m_z - a2*a2 - a3*a3)/(2*a2*a3);
	float sin_theta8_a = sqrtf(1-new_r4*new_r4);
	float sin_theta8_b = -sqrtf(1-new_r4*new_r4);
	float theta_8a = atan2f(sin_theta8_a, new_r4);
	float theta_8b = atan2f(sin_theta8_b, new_r4);

	float theta3a = theta_8a;
	float theta3b = theta_8b;

	if (theta3a <= ALL_OK && theta3a >= -PI)
	    theta3 = theta3a;
	else if (theta3b <= ALL_OK && theta3b >= -PI)
	    theta3 = theta3b;
	else
	    theta3 = theta3a;

	if (inst_type == PLACE_CMI){
            theta4 = atan2f(-v1_z, v1_x) - theta2 - theta3;

	} else if (inst_type == PLACE_MB){
            theta4 = atan2f(-v1_z, v1_x) - theta2 - theta3 - PI*0.5f;

    } else {
            theta4 = 0.0f;
	}

	// A single 2*PI is added, so a value in (-2*PI, 0) ends in (0, 2*PI).
	if (theta4 < 0)
	    theta4 += 2*PI;

        // Angles are written out in degrees before any check, so the array is filled even when a
        // failure code follows.
        joint_angles[0] = theta1*PI_TO_DEGREE;
        joint_angles[1] = theta2*PI_TO_DEGREE;
        joint_angles[2] = theta3*PI_TO_DEGREE;
        joint_angles[3] = theta4*PI_TO_DEGREE;

        // check if reachable:
	if (sqrtf(p4m_x*p4m_x+ p4m_z*p4m_z) > (a2 + a3)){

	    return(TARGET_UNREACHABLE);
	}
        // Check all joint angles for NaN and Inf:
	else if (joint_angles[1] > 36.0) {
	    if (Float.isNaN(joint_angles[1]) || Float.isInfinite(joint_angles[1]))
	    	return(badAngles (xyz, cam_n_xyz, inst_type, joint_angles));
            else
            	return(TARGET_COLLISION);
	}
	else if(joint_angles[1] > 30.0 && joint_angles[0] > 25.0) {
	    if (Float.isNaN(joint_angles[1]) || Float.isInfinite(joint_angles[1]))
	    	return(badAngles (xyz, cam_n_xyz, inst_type, joint_angles));
            else if (Float.isNaN(joint_angles[0]) || Float.isInfinite(joint_angles[0]))
            	return(badAngles (xyz, cam_n_xyz, inst_type, joint_angles));
            else
            	return(STANDOFF_UNREACHABLE);
	}
	else if (joint_angles[3] > 325.0 || joint_angles[3] < 40.0) {
	    if (Float.isNaN(joint_angles[3]) || Float.isInfinite(joint_angles[3]))
	    	return(badAngles (xyz, cam_n_xyz, inst_type, joint_angles));
            else
            	return(STANDOFF_COLLISION);
	}
       	for (int j = 0; j < joint_angles.length; j++){
            if( Float.isNaN(joint_angles[j]) || Float.isInfinite(joint_angles[j]))
            	return(badAngles (xyz, cam_n_xyz, inst_type, joint_angles));
    	}
	return(ALL_OK);
   }

    /**
     * Logs the inputs and angles, then returns 5, a code distinct from the four named results.
     */
    private static int badAngles (float xyz[], float cam_n_xyz[], int inst_type, float joint_angles[])
    {
        Trace.warning("FidoArmKinematics.armInverseKinematics() returned NaN or Inf: " +
        "xyz = (" + xyz[0] + ", " + xyz[1] + ", " + xyz[2] + ")" +
        ", cam_n_xyz = (" + cam_n_xyz[0] + ", " + cam_n_xyz[1] + ", " + cam_n_xyz[2] + ")" +
        ", inst_type = " + inst_type +
        ", joint_angles = "+ joint_angles[0] + ", " + joint_angles[1] + ", " + joint_angles[2] +
	    ", " + joint_angles[3]);
        // result code for invalid joint angles
        return (5);
   }

    /**
     * Compute a stand-off point for a given target position
     *
     */
    private static void
    Compute_new_xyz (
	float xyz[],
	float cam_n_xyz[],
        float prev_angles[],
	float standoff[],
	float STANDOFF_DISTANCE_NEW)
    {
	// alpha is joint 1 of the target solution. Rotating by it brings the pointing vector and
	// target into the arm's vertical plane, and the last three assignments rotate back.
	float vxb, vyb, vzb, alpha, xb, yb, zb, xxy, yxy, exy, txy;

	// get orientation in alpha:
        alpha = prev_angles[0]*DEGREE_TO_PI;

	// Rotate u:
	vxb = cosf(alpha)*cam_n_xyz[0] + sinf(alpha)*cam_n_xyz[1];
	vyb = -sinf(alpha)*cam_n_xyz[0] + cosf(alpha)*cam_n_xyz[1];
	vzb = cam_n_xyz[2];

	// Rotate pe
        xb = cosf(alpha)*xyz[0] + sinf(alpha)*xyz[1];
        yb = -sinf(alpha)*xyz[0] + cosf(alpha)*xyz[1];
        zb = xyz[2];

	// Step back along the pointing direction in the arm's vertical plane,
	//   then rotate back into the base frame
        txy = atan2f(vzb, vxb);
	// The step is a full STANDOFF_DISTANCE_NEW along the pointing direction in the x-z plane; its
	// y part is ignored. For example, pointing straight down (vzb = -1, vxb = 0) gives txy = -90
	// degrees and a standoff 10 higher in z.
	xxy = xb - STANDOFF_DISTANCE_NEW*cosf(txy);
	yxy = yb;
	exy = zb - STANDOFF_DISTANCE_NEW*sinf(txy);
	standoff[0] = cosf(alpha)*xxy - sinf(alpha)*yxy;
	standoff[1] = sinf(alpha)*xxy + cosf(alpha)*yxy;
	standoff[2] = exy;

	return;
    }
} // end arm class
