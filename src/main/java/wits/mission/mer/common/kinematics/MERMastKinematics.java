package wits.mission.mer.common.kinematics;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.common.cache.MathPool;
import wits.core.common.debug.Trace;

/**
 * <p>
 * MERMastKinematics represents the mast kinematics model.
 * </p>
 */
public class MERMastKinematics {
	private static final String cvsid = "$Id: MERMastKinematics.java,v 1.11 2003/11/06 19:22:42 devuser Exp $";

	public static final double ROVER_TO_PMA_X = 0.4560;

	public static final double ROVER_TO_PMA_Y = 0.0260;

	public static final double ROVER_TO_PMA_Z = -1.09690;

	/**
	 * Pan and tilt: angle arrays here hold pan in angles[0] and tilt in angles[1], in radians, so
	 * they need at least two entries.
	 */
	public static final int PMA_DOF = 2;

	/**
	 * Computes the viewing ray of an eye in G: pt gets the eye origin, dir the ray direction.
	 * Returns false and leaves pt and dir untouched for an eye outside the six known ones.
	 */
	public static boolean pmat_compute_full_forward_kinematics(Point3d pt, Vector3d dir, int eye,
			double[] angles) {

		Vector3d RCI = new Vector3d(1.0, 0.0, 0.0);// pix_x_gf_pmat;
		Vector3d RCJ = new Vector3d();

		Quat4d qh_cam_prime_wrt_G = new Quat4d();

		Quat4d q_camera_wrt_gimbal = new Quat4d();

		Vector3d gimbal_head_origin_in_G = new Vector3d();
		Quat4d qb_gimbal_head_wrt_G = new Quat4d();

		Vector3d sss = new Vector3d();
		Vector3d bbb1 = new Vector3d();
		Vector3d bbb = new Vector3d();

		boolean ret = true;

		pmat_eye_params_t eye_params = pmat_param_get_eye_params(eye);

		switch (eye) {

		case CAMERA_BAR:
		case PANCAM_LEFT:
		case PANCAM_RIGHT:
		case NAVCAM_LEFT:
		case NAVCAM_RIGHT:
			pmat_compute_cambar_forward_kinematics_data(gimbal_head_origin_in_G,
					qb_gimbal_head_wrt_G, angles);
			break;

		case MINI_TES:
			pmat_compute_mtes_forward_kinematics_data(gimbal_head_origin_in_G,
					qb_gimbal_head_wrt_G, angles);
			break;

		default:
			ret = false;
			break;

		}

		if (ret) {

			Transform3D transform = new Transform3D();

			// ===========================
			// Compute Ray direction vector
			// ===========================

			q_camera_wrt_gimbal.mul(pmat_get_eye_frame_wrt_gimbal_head_frame(eye),
					qb_gimbal_head_wrt_G);
			// The combined eye and head orientation is inverted so the transform carries the eye x
			// axis (RCI) into G, giving the ray direction.
			q_camera_wrt_gimbal.conjugate();

			transform.set(q_camera_wrt_gimbal);

			transform.transform(RCI);

			RCJ.set(RCI);

			// ===========================
			// Compute Ray origin vector
			// ===========================
			bbb.set(0, eye_params.sideShift, -eye_params.upShift);
			// Conjugating the head quaternion in place works only because the direction product
			// above has already used it; swapping the two blocks gives a wrong ray. It now maps
			// the eye offset (side shift, negated up shift) from the head frame into G.
			qb_gimbal_head_wrt_G.conjugate();

			transform.set(qb_gimbal_head_wrt_G);
			transform.transform(bbb);

			bbb1.set(bbb);

			sss.add(gimbal_head_origin_in_G, bbb1);

			pt.set(sss);
			dir.set(RCJ);
		}

		return ret;
	}

	/**
	 * 
	 * Computes the origin (in the rover frame) and the orientation of the camera bar gimbal head
	 * from the pan/tilt joint angles.
	 * 
	 * @param gimbal_head_origin :
	 *            output gimbal head origin
	 * @param q_gimbal_head :
	 *            output gimbal head orientation
	 * @param angles :
	 *            array of joint angles
	 * @return - always true
	 */
	public static boolean pmat_compute_cambar_forward_kinematics_data(Vector3d gimbal_head_origin,
			Quat4d q_gimbal_head, double[] angles) {

		Matrix3d MM = new Matrix3d();
		Quat4d Qmq = new Quat4d();

		// rotation of the gimbal head from the pan (phi) and tilt (theta) angles
		double phi, cphi, sphi, theta, ctheta, stheta;
		phi = angles[0];
		cphi = Math.cos(phi);
		sphi = Math.sin(phi);
		theta = angles[1];
		ctheta = Math.cos(theta);
		stheta = Math.sin(theta);

		// Row-major rotation from pan phi and tilt theta; with phi = theta = 0 it is the identity,
		// so the head orientation equals PMAT_PARAM__cgf_Q_rov.
		MM.set(new double[] { ctheta * cphi, ctheta * sphi, -stheta, -sphi, cphi, 0.0,
				stheta * cphi, stheta * sphi, ctheta });
		Qmq.set(MM);
		Qmq.mul(Qmq, PMAT_PARAM__cgf_Q_rov);
		// Normalizing removes rounding drift from the matrix conversion and the product.
		Qmq.normalize();

		// the gimbal head origin is constant
		gimbal_head_origin.set(PMAT_PARAM__cambarGimbalOrigin_inROV);

		q_gimbal_head.set(Qmq);

		return (true);
	}

	/**
	 * 
	 * Computes the origin (in the rover frame) and the orientation of the Mini-TES gimbal head
	 * from the pan/tilt joint angles.
	 * 
	 * @param gimbal_head_origin :
	 *            output gimbal head origin
	 * @param q_gimbal_head :
	 *            output gimbal head orientation
	 * @param angles :
	 *            array of joint angles
	 * @return - always true
	 */
	public static boolean pmat_compute_mtes_forward_kinematics_data(Vector3d gimbal_head_origin,
			Quat4d q_gimbal_head, double[] angles) {

		Matrix3d MM = new Matrix3d();
		Quat4d Qmq = new Quat4d();

		// rotation of the gimbal head from the pan (phi) and tilt (theta) angles
		double phi, cphi, sphi, theta, ctheta, stheta;
		phi = angles[0];
		cphi = Math.cos(phi);
		sphi = Math.sin(phi);
		theta = angles[1];
		ctheta = Math.cos(theta);
		stheta = Math.sin(theta);

		MM.set(new double[] { ctheta * cphi, ctheta * sphi, -stheta, -sphi, cphi, 0.0,
				stheta * cphi, stheta * sphi, ctheta });
		Qmq.set(MM);
		// Same as the camera bar except this fixed factor, a half-turn about z, so the Mini-TES
		// head frame is turned 180 degrees about z.
		Qmq.mul(Qmq, PMAT_PARAM__mgf_Q_rov);
		Qmq.normalize();

		// the gimbal head origin is constant
		gimbal_head_origin.set(PMAT_PARAM__mtesGimbalOrigin_inROV);

		q_gimbal_head.set(Qmq);

		return (true);
	}

	/**
	 * 
	 * Gets eye quaternion.
	 * 
	 * @param eye -
	 *            input identifying eye
	 * @return quaternion describing orientation of selected eye relative to PMA gimbal head frame
	 *  
	 */
	public static Quat4d pmat_get_eye_frame_wrt_gimbal_head_frame(int eye) {
		Quat4d quat = new Quat4d();
		Quat4d quat_yaw = new Quat4d();
		Quat4d quat_pitch = new Quat4d();

		pmat_eye_params_t eye_params = pmat_param_get_eye_params(eye);
		// Both angles are negated and the product is conjugated at the end; for CAMERA_BAR and
		// MINI_TES both are zero, so the result is the identity.
		udqyaw_(quat_yaw, -eye_params.toeLeft);
		udqpitch_(quat_pitch, -eye_params.pitchUp);

		quat.mul(quat_yaw, quat_pitch);
		quat.conjugate();
		return (quat);
	}

	/**
	 * 
	 * pmat_camera_point_at_location_vector
	 * 
	 * Computes the pan/tilt angles needed to point the given eye at the target point (x, y, z).
	 * 
	 * @param angles -
	 *            [in][out] input joint angles out joint angles
	 * @param eye -
	 *            [in] input identifying which eye to use
	 * @param x -
	 *            model x
	 * @param y -
	 *            model y
	 * @param z -
	 *            model z
	 * @return - true; if successful; otherwise false
	 */
	public static boolean pmat_camera_point_at_location_vector(double[] angles, int eye, double x,
			double y, double z) {

		boolean ret_val = false;
		MathPool pool = MathPool.getThreadLocalPool();

		int status = 0;

		Trace.assertTrue(angles != null);

		Vector3d T = pool.getVector3d();
		T.set(x, y, z);

		// On a failure status angles comes back unchanged; only a solution overwrites it.
		status = pmat_point_at_location_in_G_frame(angles, eye, T);

		// Of these codes the solver in this class returns only ZERO_SOLN_CANT_DO_ANYTHING,
		// ONE_SOLN, TWO_SOLN and INF_SOLN; every solution, including the polar one, counts as
		// success.
		switch (status) {

		case INVKIN_ERROR:
			ret_val = false;
			break;
		case INVKIN_ZERO_SOLN_CANT_DO_ANYTHING:
			ret_val = false;
			break;

		case INVKIN_ZERO_SOLN_TRYING_CLOSEST:
			ret_val = true;
			break;
		case INVKIN_ONE_SOLN:
			ret_val = true;
			break;
		case INVKIN_TWO_SOLN:
			ret_val = true;
			break;
		/* the polar (singular) case */
		case INVKIN_INF_SOLN:
			ret_val = true;
			break;
		default:
			ret_val = false;
		}

		// Released on the single exit path; any early return added above must release it too.
		pool.releaseVector3d(T);

		return ret_val;

	}

	/**
	 * 
	 * pmat_point_at_location_in_G_frame
	 * 
	 * Abstract : Compute the Pan/Tilt angles needed to point at the specified location Target is
	 * specified in the G coordinate frame.
	 * 
	 * @param angles -
	 *            At the time of call angles should contain initial guess of the pan and tilt
	 *            parameters. On return, angles contains computed Pan/Tilt angles. Angle values are
	 *            expressed in radians.
	 * @param eye -
	 *            Eye number 0-5
	 * @param T -
	 *            location Vector3d
	 * @return status INVKIN_* code
	 *  
	 */

	public static int pmat_point_at_location_in_G_frame(double[] angles, int eye, Vector3d T) {
		Trace.assertTrue(angles != null);

		MathPool pool = MathPool.getThreadLocalPool();

		int ret_val = INVKIN_ZERO_SOLN_CANT_DO_ANYTHING;
		pmat_eye_params_t e = pmat_param_get_eye_params(eye);
		double sn = Math.sin(e.toeLeft);
		double cs = Math.cos(e.toeLeft);
		// R is the length of the vector from the arm-gimbal-head to the
		// camera-bar-eye
		double R = Math.sqrt(SQ(e.upShift) + SQ(e.sideShift));

		Vector3d RV = pool.getVector3d(); // E taken as a Vector3d.
		RV.set(0.0, -e.sideShift, +e.upShift);

		Vector3d AX = pool.getVector3d();
		AX.set(cs, -sn, 0.0);
		double D = RV.dot(AX);
		double W = T.length();
		// L solves L² − 2·D·L + R² − W² = 0 and the larger root is taken; a negative discriminant
		// means no real range, e.g. with D = 0 a target closer to the head than R.
		double disc = SQ(D) - SQ(R) + SQ(W);
		if (disc < 0.0) {
			ret_val = INVKIN_ZERO_SOLN_CANT_DO_ANYTHING;
			pool.releaseVector3d(RV);
			pool.releaseVector3d(AX);
			return ret_val;
		}
		// range from the eye to the target along the viewing ray
		double L = D + Math.sqrt(disc);
		double U = L * cs;
		double denom = SQ(U) + SQ(e.upShift);
		double T3SQ = SQ(T.z);
		double t3term = (denom - T3SQ);
		// For eye 0, t3term equals x² + y², so a target almost straight above or below the head is
		// rejected here, before the square root.
		if (t3term < PMAT_PARAM__singularity_detection_tolerance) {
			ret_val = INVKIN_ZERO_SOLN_CANT_DO_ANYTHING;
			pool.releaseVector3d(RV);
			pool.releaseVector3d(AX);
			return ret_val;
		}

		double B = Math.sqrt(Math.abs(t3term));

		// Worked case, eye 0 (all shifts zero), T = (3, 4, 0): R = D = 0, W = L = U = 5, B = 5, A1
		// = 1, A2 = 0, A3 = 5, A4 = 0, Q = 25, so cd = 0.8, sd = 0.6 and UV = (0.6, 0.8, 0), the
		// unit target direction.
		double A1 = (-e.upShift * T.z + U * B) / denom;
		double A2 = (-U * T.z - e.upShift * B) / denom;
		double A3 = -e.upShift * A2 + U * A1;
		double A4 = -e.sideShift + L * sn;
		double Q = SQ(A3) + SQ(A4);
		// Q must match the horizontal distance of the target,
		// otherwise the camera isn't going to be able to point there.
		if (Math.abs(Q - SQ(T.x) - SQ(T.y)) > PMAT_PARAM__target_inadmissible_detection_tolerance_2) {
			ret_val = INVKIN_ZERO_SOLN_CANT_DO_ANYTHING;
			pool.releaseVector3d(RV);
			pool.releaseVector3d(AX);
			return ret_val;
		}

		double sd;
		double cd;
		if (Q > PMAT_PARAM__target_inadmissible_detection_tolerance_1) {
			cd = (A4 * T.x + A3 * T.y) / Q;
			sd = (A3 * T.x - A4 * T.y) / Q;
		} else {
			// This is the zero-azimuth case
			// arbitrarily select one of the two solutions
			cd = 0.0;
			sd = +1.0;
		}
		/*
		 * Compute the unit vector in the head frame by applying A1, A2 to sd, cd.
		 */
		Vector3d UV = pool.getVector3d();
		UV.set(sd * A1, cd * A1, -A2);
		// angles[0] is read inside as the fallback azimuth for a near-vertical UV, so the incoming
		// pan is kept at the pole.
		ret_val = pmat_compute_gimbal_angles_from_HeadVector(angles, UV);

		pool.releaseVector3d(RV);
		pool.releaseVector3d(AX);
		pool.releaseVector3d(UV);
		return (ret_val);
	}

	/***
	 * Name : PMAT_COMPUTE_GIMBAL_ANGLES_FROM_HEADVECTOR
	 * 
	 * Abstract : Compute the Pan/Tilt angles from a vector in the head frame.
	 * 
	 * 
	 * @param angles [in][out] On return, angles contains computed Pan/Tilt angles. Angle values are
	 *            expressed in radians.
	 * @param UV [in] :unit vector in head frame pointing along target vector
	 * @return ret_val ONE_SOLN, TWO_SOLN..
	 *  
	 */

	public static int pmat_compute_gimbal_angles_from_HeadVector(double[] angles, Vector3d UV) {
		MathPool pool = MathPool.getThreadLocalPool();
		double[] sphcoord = pool.getDoubleArray2();

		Trace.assertTrue(angles != null);

		boolean polar_nonsingular = false;

		polar_nonsingular = udv2rade_polarsat_(sphcoord, UV, angles[0],
				PMAT_PARAM__polar_threshold_limit);

		// Pan is the azimuth in [0, 2π) from udatan0_, or the fixed azimuth in the polar case;
		// tilt is the negated elevation.
		angles[0] = sphcoord[0];
		angles[1] = -sphcoord[1];
		// :nominal case
		int ret_val = INVKIN_ONE_SOLN;

		// With the limits below wrapped into [0, 2π], the overlap is about [4.028220, 4.167846]
		// rad; a pan there can be reached from either side of the hard-stops, hence two solutions.
		if (is_mast_gimbal_inside_overlap_region(angles[0])) {
			ret_val = INVKIN_TWO_SOLN;
		}

		// The polar result overrides TWO_SOLN, since any pan then points the same way.
		if (polar_nonsingular) {
			ret_val = INVKIN_INF_SOLN;
		}
		pool.releaseDoubleArray2(sphcoord);
		return (ret_val);
	}

	/***
	 * Name : is_mast_gimbal_inside_overlap_region
	 * 
	 * @param phi The azimuthal angle: bounded to be within the overlapping range of the two
	 *            hard-stops.
	 * @return true if within the two hard-stops, false otherwise..
	 *  
	 */

	public static boolean is_mast_gimbal_inside_overlap_region(double phi) {
		double phi_nominal = MOT_PMA_AZ_POS_MAX;
		double phi_clocked = MOT_PMA_AZ_POS_MIN;

		// Both limits are wrapped into [0, 2π] so they compare with azimuths from udatan0_.
		if (phi_clocked < 0.0) {
			phi_clocked += 2 * Math.PI;
		}
		if (phi_clocked > 2 * Math.PI) {
			phi_clocked -= 2 * Math.PI;
		}

		if (phi_nominal < 0.0) {
			phi_nominal += 2 * Math.PI;
		}
		if (phi_nominal > 2 * Math.PI) {
			phi_nominal -= 2 * Math.PI;
		}

		return ((phi >= phi_clocked) && (phi <= phi_nominal));
	}

	public static final double SQ(double x) {
		return x * x;
	}

	/**
	 * 
	 * Same as udv2rade_, with additional handling of the polar singularity case. Returns true if
	 * the vector lies within the polar region.
	 */
	private static boolean udv2rade_polarsat_(double[] sphcoord, Vector3d vec, double fixedazimuth,
			double polar_threshold_limit) {
		MathPool pool = MathPool.getThreadLocalPool();
		double[] sphcoord1 = pool.getDoubleArray2();

		int ierror;
		boolean polar_region = false;

		ierror = udv2rade_(sphcoord1, vec);
		// Within 1e-6 rad of ±π/2 the elevation is snapped to exactly ±π/2 and the azimuth
		// replaced.
		if ((Math.abs(HALFPI - Math.abs(sphcoord1[1])) < polar_threshold_limit)) {
			// vertical input unit-vector: the azimuth is undefined,
			// so use the given fixed azimuth
			sphcoord1[0] = fixedazimuth;
			sphcoord1[1] = (sphcoord1[1] < 0.0) ? -HALFPI : HALFPI;

			polar_region = true;
		}

		sphcoord[0] = sphcoord1[0];
		sphcoord[1] = sphcoord1[1];
		pool.releaseDoubleArray2(sphcoord1);
		return polar_region;
	}

	/**
	 * 
	 * udv2rade_ : Convert a cartesian vector into a spherical (RA/Decl) attitude
	 * 
	 *  
	 */
	private static int udv2rade_(double[] RADE, Vector3d U) {
		MathPool pool = MathPool.getThreadLocalPool();
		Vector3d LV = pool.getVector3d();
		int ret_val = 0;
		double lprime = 0.0;
		LV.set(U);

		LV.normalize(); // Ensure unit vector.

		lprime = Math.sqrt(SQ(LV.x) + SQ(LV.y));

		// True when lprime is zero or too small to change LV.z, which keeps the atan below from
		// dividing by zero.
		if (LV.z == LV.z + lprime) {
			RADE[0] = 0.0;
			RADE[1] = trsign(HALFPI, LV.z);
		} else {
			RADE[0] = udatan0_(LV.y, LV.x);
			RADE[1] = Math.atan(LV.z / lprime);
		}
		pool.releaseVector3d(LV);
		return (ret_val);
	}

	public static double trsign(double A, double B) {
		// Magnitude of A with the sign of B; B = 0 gives +|A|.
		return (B < 0.0 ? -Math.abs(A) : Math.abs(A));
	}

	/**
	 * 
	 * udatan0_ : Compute arctangent in the 0 to 2*PI range.
	 * 
	 *  
	 */
	public static double udatan0_(double Y, double X) {
		final double PI = 3.141592653589793;
		double V;

		V = udatanpi_(Y, X);
		if (V < 0.0) {
			V += 2.0 * PI;
		}
		return (V);
	}

	/**
	 * Zero counts as positive.
	 */
	public static int sign(double A) {
		return ((A < 0.0) ? -1 : 1);
	}

	/**
	 * 
	 * udatanpi_ : Compute arctangent in the -PI to PI range.
	 * 
	 *  
	 */
	public static double udatanpi_(double Y, double X) {
		final double PI = 3.141592653589793;
		double V;

		// True when X is zero or too small to change Y, so X never reaches zero in the division
		// below; both zero gives 0.
		if (Y == (Y + X)) {
			/**
			 * X is zero (or negligible relative to Y).
			 */

			if (Y == 0.0) {
				V = 0.0;
			} else {
				V = sign(Y) * PI / 2.0;
			}
		} else {
			V = Math.atan(Y / X);
			// Moves into the left half plane: (1, −1) gives −π/4 + π = 3π/4, and (0, −1) gives π
			// because sign(0) is +1.
			if (X <= 0.0) {
				V += sign(Y) * PI;
			}
		}
		return (V);
	}

	/**
	 * 
	 * udqyaw_ : Compute the quaternion for a rotation about the Z axis.
	 * 
	 *  
	 */
	public static void udqyaw_(Quat4d QUAT, double YAW) {

		QUAT.x = 0.0;
		QUAT.y = 0.0;
		// The sine is negated, so a positive YAW yields what javax.vecmath treats as a rotation of
		// −YAW about z; YAW = π/2 gives (0, 0, −0.7071, 0.7071).
		QUAT.z = -Math.sin(YAW / 2.0);
		QUAT.w = Math.cos(YAW / 2.0);

		// Flipping both signs keeps w non-negative without changing the rotation; it happens when
		// |YAW| exceeds π.
		if (QUAT.w < 0.0) {
			QUAT.z = -QUAT.z;
			QUAT.w = -QUAT.w;
		}
	}

	/**
	 * 
	 * udqpitch_ : Compute the quaternion for a rotation about the Y axis.
	 * 
	 *  
	 */
	public static void udqpitch_(Quat4d QUAT, double PITCH) {

		QUAT.x = 0.0;
		// As in udqyaw_: negated sine, and w kept non-negative below.
		QUAT.y = -Math.sin(PITCH / 2.0);
		QUAT.z = 0.0;
		QUAT.w = Math.cos(PITCH / 2.0);

		if (QUAT.w < 0.0) {
			QUAT.y = -QUAT.y;
			QUAT.w = -QUAT.w;
		}
	}

	/***
	 * Returns the parameters of the given eye, or all zeros for an invalid eye.
	 */

	public static pmat_eye_params_t pmat_param_get_eye_params(int eye) {

		pmat_eye_params_t eye_params = null;

		switch (eye) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			eye_params = PMAT_PARAM__CAMERA_EYES[eye];
			break;
		default:
			String estr = "eye " + eye + " invalid.  Substituting all zeros for eye params";
			// A fresh zero set is returned so callers continue with no offsets instead of failing;
			// the warning is the only trace.
			eye_params = new pmat_eye_params_t(0.0, 0.0, 0.0, 0.0);
			Trace.warning(estr);
			break;
		}
		return eye_params;
	}

	/*
	 * the following are the Cameras' parameters... Each is a 4-vector (up shift, side shift, toe
	 * left, pitch up)
	 */

	public static class pmat_eye_params_t {

		public double upShift;
		public double sideShift;
		public double toeLeft;
		public double pitchUp;

		public pmat_eye_params_t(double up, double side, double toe, double pitch) {
			upShift = up;
			sideShift = side;
			toeLeft = toe;
			pitchUp = pitch;
		}
	}

	public static final int CAMERA_BAR = 0;
	public static final int PANCAM_LEFT = 1;
	public static final int PANCAM_RIGHT = 2;
	public static final int NAVCAM_LEFT = 3;
	public static final int NAVCAM_RIGHT = 4;
	public static final int MINI_TES = 5;

	public static final boolean FSW_SUCCESS = true;
	public static final boolean FSW_FAILURE = false;

	/*
	 * inverse kinematics result codes
	 */
	public static final int INVKIN_ERROR = -10;
	public static final int INVKIN_ZERO_SOLN_CANT_DO_ANYTHING = -1;
	public static final int INVKIN_ZERO_SOLN_TRYING_CLOSEST = 0;
	public static final int INVKIN_ONE_SOLN = 1;
	public static final int INVKIN_TWO_SOLN = 2;
	public static final int INVKIN_INF_SOLN = 88;

	/**
	 * Indexed by the eye constants, so entry order must match CAMERA_BAR through MINI_TES; fields
	 * are (upShift, sideShift, toeLeft, pitchUp).
	 */
	public static final pmat_eye_params_t PMAT_PARAM__CAMERA_EYES[] = {
			new pmat_eye_params_t(0.0, 0.0, 0.0, 0.0),

			/* PanCam left eye */
			new pmat_eye_params_t(-0.1560, -0.1360, 0.0, 0.01779),

			/* PanCam right eye */
			new pmat_eye_params_t(-0.1560, 0.1630, 0.0, -0.01779),

			/* NavCam left eye */
			new pmat_eye_params_t(-0.1550, -0.0860, 0.0, 0.00053),

			/* NavCam right eye */
			new pmat_eye_params_t(-0.1550, 0.1150, 0.0, -0.00053),

			/* miniTES source */
			new pmat_eye_params_t(0.0, -0.1068, 0.0, 0.0),

	};

	public static final double PMAT_PARAM__singularity_detection_tolerance = 1.0e-5;
	public static final double PMAT_PARAM__target_inadmissible_detection_tolerance_1 = 1.0e-5;
	public static final double PMAT_PARAM__target_inadmissible_detection_tolerance_2 = 0.001;
	public static final double PMAT_PARAM__polar_threshold_limit = 1e-6;

	/**
	 * Quat4d takes (x, y, z, w): this is the identity, and the Mini-TES one below is a half-turn
	 * about z.
	 */
	public static final Quat4d PMAT_PARAM__cgf_Q_rov = new Quat4d(0.0, 0.0, 0.0, 1.0);
	// to rotate camera bar frame & to go from ROV to camera bar frame

	public static final Quat4d PMAT_PARAM__mgf_Q_rov = new Quat4d(0.0, 0.0, 1.0, 0.0);

	/**
	 * Both gimbal heads share the rover-to-PMA offset.
	 */
	public static final Vector3d PMAT_PARAM__cambarGimbalOrigin_inROV = new Vector3d(
			MERMastKinematics.ROVER_TO_PMA_X, MERMastKinematics.ROVER_TO_PMA_Y,
			MERMastKinematics.ROVER_TO_PMA_Z);

	public static final Vector3d PMAT_PARAM__mtesGimbalOrigin_inROV = new Vector3d(
			MERMastKinematics.ROVER_TO_PMA_X, MERMastKinematics.ROVER_TO_PMA_Y,
			MERMastKinematics.ROVER_TO_PMA_Z);

	public static final double HALFPI = (Math.PI / 2.0);

	/**
	 * Pan limits in radians, compared with azimuths from udatan0_.
	 */
	public static final double MOT_PMA_AZ_POS_MAX = 4.167846;
	public static final double MOT_PMA_AZ_POS_MIN = -2.254965;

}
