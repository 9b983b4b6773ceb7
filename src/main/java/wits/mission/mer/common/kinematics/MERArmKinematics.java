package wits.mission.mer.common.kinematics;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Vectors;

/**
 * Forward and inverse kinematics of the five-joint IDD arm.
 */
public class MERArmKinematics {

        private static final String cvsid = "$Id: MERArmKinematics.java,v 1.4 2003/06/17 01:09:59 devuser Exp $";

    /**
    ** Constant Definitions
    **/

    /** Mission success */	
    public static final boolean FSW_SUCCESS	=	true;
    /** Mission failure */							
    public static final boolean FSW_FAILURE	=	false;
    /** Number of arm degrees of freedom */		
    public static final int IDD_DOF             =	5;  
    /** Pi */                       
    public static final double M_PI	            =	Math.PI;
    /** Pi / 2 */                     
    public static final double M_PI_2           =	Math.PI/2;

    /** Tool code for MI */							
    public static final int MI	            =	 0;  
    /** Tool code for RAT */						
    public static final int RAT	            =	 1;  
    /** Tool code for MB */							
    public static final int MB	            =	 2;  
    /** Tool code for APXS */						
    public static final int APXS	        =    3;  
    /** Tool code for turret */						
    public static final int IDD_TURRET	        =	 4;  
    /** Tool code for stowed turret */				
    public static final int IDD_STOW_T	        =	 5;  

    /** Link 1 length */							
    public static final double LINK1_LENGTH	=	 0.062; 
    /** Link 1 offset */							
    public static final double LINK1_OFFSET		=	0.049;  
    /** Link 1 twist */								
    public static final double LINK1_TWIST		=	M_PI_2; 
    /** Link 2 length */                            
    public static final double LINK2_LENGTH		=	0.3535; 
    /** Link 2 offset */                            
    public static final double LINK2_OFFSET		=	0.0;    
    /** Link 2 twist */                             
    public static final double LINK2_TWIST		=	0.0;    
    /** Link 3 length */                            
    public static final double LINK3_LENGTH		=	0.33;   
    /** Link 3 offset */                            
    public static final double LINK3_OFFSET		=	0.0;    
    /** Link 3 twist */                             
    public static final double LINK3_TWIST		=	0.0;    
    /** Link 4 length */                            
    public static final double LINK4_LENGTH		=	0.0;    
    /** Link 4 offset */                            
    public static final double LINK4_OFFSET		=	-0.096; 
    /** Link 4 twist */                             
    public static final double LINK4_TWIST		=	-M_PI_2;
    /** Link 5 length */                            
    public static final double LINK5_LENGTH		=	0.0;    
    /** Link 5 offset */                            
    public static final double LINK5_OFFSET		=	-0.073; 
    /** Link 5 twist */                             
    public static final double LINK5_TWIST		=	M_PI_2; 

    /** MI tool length */							
    public static final double MI_LENGTH	=	0.1306; 
    /** MI tool angle relative to moving flange */	
    public static final double MI_ANGLE		=	 0.0;   
    /** RAT tool length */							
    public static final double RAT_LENGTH	=	0.1636; 
    /** RAT tool angle relative to moving flange */ 
    public static final double RAT_ANGLE	=	M_PI_2; 
    /** MB tool length */							
    public static final double MB_LENGTH	=	0.1301; 
    /** MB tool angle relative to moving flange */  
    public static final double MB_ANGLE		=	3.3161; 
    /** APXS tool length */							
    public static final double APXS_LENGTH	=	0.1293; 
    /** APXS tool angle relative to moving flange */
    public static final double APXS_ANGLE	=	4.7124; 

    public static final int IDD_RIGHT           = 1;
    public static final int IDD_LEFT            = -1;
    public static final int IDD_UP              = 1;
    public static final int IDD_DOWN            = -1;


    /** Position and orientation of a pose. A pose is the position and
    orientation of the tool grasp frame in the frame that holds the
    shoulder frame
    */		
    public static class IddPose {                               
        public double x;    /** Tool x coordinate (m) */		
        public double y;    /** Tool y coordinate (m) */        
        public double z;    /** Tool z coordinate (m) */        
        public double az;   /** Tool azimuth (rad) */           
        public double el;   /** Tool elevation (rad) */         

        public IddPose() {
        }

        public IddPose(double x, double y, double z, double az, double el) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.az = az;
            this.el = el;
        }
    }

    /** Combination of configuration bits that defines a configuration of
    the arm. A configuration is the corresponding joint-space vector.
    A pose may have multiple configurations.
    */
    public static class IddCfg {
        public int shoulder;		/** Shoulder configuration bit. 1=right, -1=left */		
        public int elbow;			/** Elbow configuration bit. 1=up, -1=down       */		
        public int wrist;			/** Wrist configuration bit. 1=up, -1=down       */	

        public IddCfg(int shoulder, int elbow, int wrist) {
            this.shoulder = shoulder;
            this.elbow = elbow;
            this.wrist = wrist;
        }

    }
    /** Arm D-H parameters */
    public static class IddPrmsDh {		
        public double length;		/** Length (m)       */		
        public double offset;		/** Offset (m)       */		
        public double twist;		/** Twist angle (rad)*/		

        public IddPrmsDh(double length, double offset, double twist) {
            this.length = length;
            this.offset = offset;
            this.twist = twist;
        }
    }

    /** Fixed frame of shoulder */	
    public static class IddPrmsFrame { /* fixed frame of shoulder */
        public double x;			/** X coordinate of origin (m)		   */		
        public double y;			/** Y coordinate of origin (m)		   */		
        public double z;			/** Z coordinate of origin (m)		   */		
        public double q1;			/** x component of quaternion vector */		
        public double q2;			/** y component of quaternion vector */		
        public double q3;			/** z component of quaternion vector */		
        public double q4;			/** scalar component of quaternion   */		

        public IddPrmsFrame(double x, double y, double z, double q1, double q2, double q3, double q4) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.q1 = q1;
            this.q2 = q2;
            this.q3 = q3;
            this.q4 = q4;
        }

    }

    /** Tool parameters */	

    public static class IddPrmsTool { /* tool parameters */
        public int tool;			/** Tool code                          */		
        public double length;		/** Length wrt last moving flange (m)  */		
        public double angle;		/** Angle wrt last moving flange (rad) */		

        public IddPrmsTool(int tool, double length, double angle) {
            this.tool = tool;
            this.length = length;
            this.angle = angle;
        }
    }

    /** Path generation parameters */	
    public static class IddPrmsPath {		/* path generation parameters */               
        public double ep;		/** Wide-open position error thresh (m) */	
        public double dp;		/** Tight position error thresh (m)     */	
        public double eo;		/** Wide-open orientation error thresh (rad) */	
        public double dori;		/** Tight orientation error thresh (rad)     */ 
        public double dq;		/** Joint-space position error thresh (rad)  */ 
        public double eps;		/** Position error threshold constant over segment */           	
        public double tol;		/** Tolerance used by inverse kinematics    */		
        public int svec_step;	/** Maximum number of Cartesian steps used    */

        public IddPrmsPath(double ep, double dp, double eo, double dori, double dq, double eps, double tol, int svec_step) {
            this.ep = ep;
            this.dp = dp;
            this.eo = eo;
            this.dori = dori;
            this.dq = dq;
            this.eps = eps;
            this.tol = tol;
            this.svec_step = svec_step;
        }
    }

    // idd_fwd_kin - forward kinematics
    //
    // Parameters:
    // - orientation of end effector (x,y,z,az,el), output
    // - quaternion representing orientation, output
    // - joint space angles
    // - arm parameters
    // - coordinate frame transformation of robotic arm shoulder with respect to
    //   a coordinate frame
    // - tool parameters
    // - tool ID
    //
	public static void idd_fwd_kin(
            IddPose orientation,
            Quat4d q,
            double[] angles,
            IddPrmsDh[] dh,
            IddPrmsFrame frame,
            IddPrmsTool[] tool,
            int tool_id) {
		// angles must hold at least IDD_DOF entries. Both outputs are overwritten.
		double  s1, c1, s2, c2, s23, c23, s234, c234, c5, s5, ct, st;
		double  a1, a2, a3, d1, d4, d5;
		Point3d p0, p5_0;
		Quat4d q_shd;
		Matrix3d e, e_shd, e_tool, e_tool_z;
		e = new Matrix3d();

		// Compute sines and cosines of joint angles
		s1 = Math.sin(angles[0]);
		c1 = Math.cos(angles[0]);
		s2 = Math.sin(angles[1]);
		c2 = Math.cos(angles[1]);
		s23 = Math.sin(angles[1] + angles[2]);
		c23 = Math.cos(angles[1] + angles[2]);
		s234 = Math.sin(angles[1] + angles[2] + angles[3]);
		c234 = Math.cos(angles[1] + angles[2] + angles[3]);
		c5 = Math.cos(angles[4]);
		s5 = Math.sin(angles[4]);

		// Sine and cosine of the tool angle wrt the last moving flange
		ct = Math.cos(tool[tool_id].angle);
		// tool_id indexes the tool array directly, so tool codes must equal their positions in the
		// array, as they do in prms_tl.
		st = Math.sin(tool[tool_id].angle);

		// Set link parameters
		a1 = dh[0].length;
		a2 = dh[1].length;
		a3 = dh[2].length;
		d1 = dh[0].offset;
		d4 = dh[3].offset;
		d5 = dh[4].offset;

		// Shoulder orientation
		q_shd = new Quat4d(frame.q1,frame.q2,frame.q3,frame.q4);
		e_shd = new Matrix3d();
		e_shd.set(q_shd);

		// Tool orientation relative to the last moving flange
		e_tool = new Matrix3d(ct, 0.0, st,
						0.0, 1.0, 0.0,
						-st, 0.0, ct);

		// p0 - origin of the shoulder frame
		// p5_0 - position of the last moving flange in the shoulder frame
		p0 = new Point3d(frame.x,frame.y,frame.z);
		// Flange position in the shoulder frame. The d4 term lies along (s1, -c1), normal to the
		// arm plane.
		p5_0 = new Point3d(a1*c1 + a2*c1*c2 + a3*c1*c23 + d4*s1 - d5*c1*s234, 
						a1*s1 + a2*s1*c2 + a3*s1*c23 - d4*c1 - d5*s1*s234, 
						d1 + a2*s2 + a3*s23 + d5*c234);

		// Orientation of the last moving flange in the shoulder frame
		e_tool_z = new Matrix3d(c1*c234*c5 - s1*s5, -c1*s234, c1*c234*s5 + s1*c5,
						s1*c234*c5 + c1*s5, -s1*s234, s1*c234*s5 - c1*c5,
						s234*c5, c234, s234*s5);

		// Transform tool offset vector to shoulder frame
		Point3d p6 =
            new Point3d(
                st*tool[tool_id].length,
                0.0,
                ct*tool[tool_id].length);

		// The tool offset is rotated into the shoulder frame before it is added to the flange
		// position. The sum is then rotated into the outer frame before the shoulder origin is
		// added.
		e_tool_z.transform(p6);

		// Consolidate vectors and convert back to world frame
		p5_0.add(p6);
		e_shd.transform(p5_0); // e_shd*p5_0
		p0.add(p5_0); // p0+p5_0

		// Set position 
        orientation.x = p0.x;
		orientation.y = p0.y;
		orientation.z = p0.z;

		// Set orientation
		e_tool_z.mul(e_tool_z,e_tool); // (e_tool_z*e_tool) 
		e.mul(e_shd, e_tool_z); // (e_shd*(e_tool_z*e_tool))
		q.set(e);

		// Set azimuth and elevation
		orientation.az = Math.atan2(e.m12, e.m02);
		orientation.el = Math.atan2(e.m22, Math.sqrt(e.m02*e.m02+e.m12*e.m12));
	}

    // idd_inv_kin - inverse kinematics
    //
    //    Input: 
    // angle    -- joint space position of robotic arm, output
    // position -- position and orientation (az, el) of robotic arm tool
    // config   -- shoulder, elbow, and wrist configuration
    // shoulder -- reference vector used for the wrist when the tool points
    //             normal to the arm plane
    // dh       -- Denavit-Hartenberg parameters for the arm
    // frame    -- shoulder placement on robotic body
    // path     -- path planning parameters
    // tool     -- tool parameters
    // tool_id  -- tool id for currently attached tool
    // min      -- array of minimum angles for arm joints
    // max      -- array of maximum angles for arm joints
    //
    //    Return:
    // false -- position not reachable;
    // true  -- position is reachable
    //
	public static boolean idd_inv_kin(
            double[] theta,
			IddPose position,
			IddCfg config,
			Vector3d shoulder,
			IddPrmsDh[] dh,
			IddPrmsFrame frame,
			IddPrmsPath path,
			IddPrmsTool[] tool,
            int tool_id,
			double[] min,
			double[] max) {

		double  r, r_skamara_squared;
		double  theta1, theta2, theta3, theta4, theta5, theta23, theta234, theta2b, theta3b;
		double  sin1, sin23, sin3b, cos1, cos23;
		double  phi;
		double  a1, a2, a3, d1, d4, d5;
		Point3d grasp_wrist, pt_to_go, p0, wrist0;
		Matrix3d e;
		Quat4d q;
		Vector3d pose_vector;
		Vector3d skamara_to_grasp;
		Vector3d reference_vector;
		double[]  theta_avg = new double[IDD_DOF];

		// Compute average positions of joints for use in establishing configurations
		for (int i = 0; i < IDD_DOF; i++) {
			// The wrap centre is π above the midpoint of each joint's limits, so every wrapped
			// angle lands in a 2π window centred on the middle of its range. For joint 0: midpoint
			// (-0.6418 + 2.1394)/2 = 0.7488, centre 3.8904, window [-2.3928, 3.8904]. The limits
			// only set this window; the angles are never compared against min and max, so a true
			// result does not mean they lie within the limits.
			theta_avg[i] = M_PI + 0.5*(min[i]+max[i]);
        }

		// Parameters for inverse kinematics
		a1 = dh[0].length;
		a2 = dh[1].length;
		a3 = dh[2].length;
		d1 = dh[0].offset;
		d4 = dh[3].offset;
		d5 = dh[4].offset;

		// Invert the orientation of the base coordinates wrt to world
		q = new Quat4d(-frame.q1,-frame.q2,-frame.q3,frame.q4);
		e = new Matrix3d();
		e.set(q);

		// Invert transformation by transforming target position and pointing
		// vector into shoulder coordinates
		p0 = new Point3d(
            position.x,
            position.y,
            position.z
            );
		p0.sub(
            new Point3d(
                frame.x,
                frame.y,
                frame.z
                )
            );
		pt_to_go = new Point3d();

		// Target position in shoulder coordinates
		e.transform(p0,pt_to_go);
		
		// Create pose vector from input 
        pose_vector = new Vector3d(
            Math.cos(position.az) * Math.cos(position.el),
            Math.sin(position.az) * Math.cos(position.el),
            Math.sin(position.el)
            );

		// Pose vector in coordinates centered at the shoulder
		skamara_to_grasp = new Vector3d();
		e.transform(pose_vector,skamara_to_grasp);

		// Reference vector in coordinates centered at the shoulder
		reference_vector = new Vector3d();
		e.transform(shoulder, reference_vector);

		// Position of the last moving flange
		grasp_wrist = new Point3d();
        Vector3d temp = new Vector3d(skamara_to_grasp);
        temp.scale(tool[tool_id].length);
		// The tool tip lies tool length along the pointing direction from the flange, as in
		// idd_fwd_kin, so stepping back along that direction gives the flange position.
		grasp_wrist.sub(pt_to_go, temp);

		// Compute theta1
		r_skamara_squared = (grasp_wrist.x * grasp_wrist.x) + (grasp_wrist.y * grasp_wrist.y);
		// d4 offsets the flange sideways from the arm plane, so only the remaining in-plane radius
		// can be reached. A negative value means the wrist point lies closer to the joint-1 axis
		// than |d4|.
		r_skamara_squared -= d4 * d4;

		// Return FAILURE if r is not real
		if (r_skamara_squared < 0) return FSW_FAILURE;
		r = Math.sqrt(r_skamara_squared);

		// Compute two solutions for theta1
		theta1 = Math.atan2(grasp_wrist.y,grasp_wrist.x);
		phi = Math.atan2(d4,r);
		if (config.shoulder == IDD_RIGHT) {
			theta1 += phi;
		} else {
			// The left-shoulder solution reaches across the axis, so the arm plane is turned by π
			// and the offset angle phi is applied with the opposite sign.
			theta1 = theta1 - phi - M_PI;
		}

		// Get theta1 to correct range
		theta1=congruent_modulo_2pi(theta1,theta_avg[0]);
		theta[0] = theta1;

		// Check if pose vector is normal to the arm plane
		sin1 = Math.sin(theta1);
		cos1 = Math.cos(theta1);
        Vector3d temp2 = new Vector3d(
            sin1,
            -cos1,
            0.0
            );
		// If the pointing vector is within tol of the arm-plane normal (sin1, -cos1, 0), its
		// projection onto the plane has no usable direction. The reference vector is used instead,
		// turned by π/2.
		if (Math.abs(1.0-Math.abs(temp2.dot(skamara_to_grasp))) < path.tol) {
			theta23 = Math.atan2(reference_vector.z, cos1*reference_vector.x
                    + sin1*reference_vector.y) - M_PI_2;
		} else {
			theta23 = Math.atan2(skamara_to_grasp.z, cos1*skamara_to_grasp.x 
                    + sin1*skamara_to_grasp.y);
		}
		sin23 = Math.sin(theta23);
		cos23 = Math.cos(theta23);
		// theta23 and theta23 + π give the same tool direction. The wrist bit picks the one whose
		// cosine is non-negative for IDD_UP and negative for IDD_DOWN.
		if (((cos23 >= 0.0) && (config.wrist != IDD_UP)) ||
			((cos23 < 0.0) && (config.wrist != IDD_DOWN))) { // only two solutions
			theta23 += M_PI;
			sin23 = Math.sin(theta23);
			cos23 = Math.cos(theta23);
		}   // Case of inverted vs non-inverted wrist

		// wrist0 - location of the wrist
		wrist0 = new Point3d();
        // Undoes the d5 term of the forward position, moving from the flange back to the wrist
        // centre along the tool-plane direction.
        wrist0.add(
                grasp_wrist,
                new Point3d(d5*cos1*sin23, d5*sin1*sin23, -d5*cos23));

		// Wrist position in the arm plane, relative to the second joint
		Point3d p5_0 = 
            new Point3d(cos1*wrist0.x + sin1*wrist0.y - a1, wrist0.z - d1,
                sin1*wrist0.x - cos1*wrist0.y);

		// Solve for theta2b value that reaches wrist point
		r_skamara_squared = p5_0.x*p5_0.x + p5_0.y*p5_0.y;
		// Law of cosines for links a2 and a3. A magnitude above 1 means the wrist point is out of
		// reach or too close to reach.
		theta2b = (r_skamara_squared + a2*a2 - a3*a3) / (2.0 * Math.sqrt(r_skamara_squared) * a2);
		if (Math.abs(theta2b) > 1.0) return FSW_FAILURE;
		theta2b = Math.acos(theta2b);		
		// The elbow branch is the sign of shoulder*elbow, because the left-shoulder solution
		// mirrors the arm plane.
		theta2 = Math.atan2(p5_0.y,p5_0.x) - config.shoulder*config.elbow*theta2b;

		// Put theta2 in proper range
		theta2=congruent_modulo_2pi(theta2,theta_avg[1]);
		theta[1] = theta2;

		// Solve for theta3b
		theta3b = (r_skamara_squared - a2*a2 - a3*a3) / (2.0 * a2 * a3);
		if (Math.abs(theta3b) > 1.0) return FSW_FAILURE;
		sin3b = Math.sqrt(1.0 - (theta3b*theta3b));
		// Uses the same shoulder*elbow sign as theta2, so the elbow bends to match the chosen
		// branch.
		theta3 = Math.atan2(config.shoulder * config.elbow * sin3b, theta3b);

		// Put theta3 in proper range
		theta3=congruent_modulo_2pi(theta3,theta_avg[2]);
		theta[2] = theta3;

		// Compute theta4 value
		theta234 = theta23;
		// Forward kinematics uses only the sum angles[1]+angles[2]+angles[3] for the wrist pitch.
		// theta4 makes that sum congruent to theta23 even after theta2 and theta3 have been
		// wrapped.
		theta4 = theta234 - theta2 - theta3;

		// Put theta4 in proper range
		theta4=congruent_modulo_2pi(theta4,theta_avg[3]);
		theta[3] = theta4;

		// Compute theta5 value
		theta5 = Math.atan2(cos1*cos23*skamara_to_grasp.x + sin1*cos23*skamara_to_grasp.y + sin23*skamara_to_grasp.z,
			sin1*skamara_to_grasp.x - cos1*skamara_to_grasp.y);
		// Removing the tool angle lets idd_fwd_kin, which applies the same angle through e_tool,
		// return the requested direction.
		theta5 -= tool[tool_id].angle;
		
		// Put theta5 in proper range
		theta5=congruent_modulo_2pi(theta5,theta_avg[4]);
		theta[4] = theta5;

        return true;
	}
    
    /**
     * Returns the value congruent to angle modulo 2π that lies in [center - 2π, center]. For
     * example, angle 7.0 with center 0 gives 7.0 - 4π ≈ -5.566. A NaN angle is returned unchanged.
     * The angle must be finite, since an infinite value keeps either loop running forever.
     */
    public static double congruent_modulo_2pi ( double angle, double center) {
        while(angle > center) {
            angle -= (2.0 * M_PI);
        }
        while(angle < center - (2.0 * M_PI)) {
            angle += (2.0 * M_PI);
        }
        return angle;
    }
    /**
     * These repeat the LINKn constants as literals, so editing one set does not change the other.
     */
    public static final IddPrmsDh[] prms_dh = {
            new IddPrmsDh(0.062,0.049,M_PI_2),
            new IddPrmsDh(0.3535,0,0),
            new IddPrmsDh(0.33, 0, 0),
            new IddPrmsDh(0,-0.096,-M_PI_2),
            new IddPrmsDh(0,-0.073,M_PI_2)
    };

    /**
     * All eight shoulder, elbow and wrist combinations. A reachable pose can have up to this many
     * solutions.
     */
    public static final IddCfg[] configurations = {
            new IddCfg(IDD_LEFT,IDD_UP,IDD_UP),
            new IddCfg(IDD_LEFT,IDD_UP,IDD_DOWN),
            new IddCfg(IDD_LEFT,IDD_DOWN,IDD_UP),
            new IddCfg(IDD_LEFT,IDD_DOWN,IDD_DOWN),
            new IddCfg(IDD_RIGHT,IDD_UP,IDD_UP),
            new IddCfg(IDD_RIGHT,IDD_UP,IDD_DOWN),
            new IddCfg(IDD_RIGHT,IDD_DOWN,IDD_UP),
            new IddCfg(IDD_RIGHT,IDD_DOWN,IDD_DOWN)
    };

    /**
     * Entry order must match the tool codes MI..IDD_STOW_T (0..5), because the kinematics index
     * this array by tool code.
     */
    public static final IddPrmsTool[] prms_tl= {
        new IddPrmsTool(MI, MI_LENGTH, MI_ANGLE),
        new IddPrmsTool(RAT, RAT_LENGTH, RAT_ANGLE),
        new IddPrmsTool(MB,MB_LENGTH, MB_ANGLE),
        new IddPrmsTool(APXS,APXS_LENGTH, APXS_ANGLE),
        new IddPrmsTool(IDD_TURRET, 0.0, 0.0),
        new IddPrmsTool(IDD_STOW_T, 0.0314, 0.5863)
    };

    public static final IddPrmsPath prms_pth = new IddPrmsPath(
            0.0025, 0.05, 0.05, 0.2, 0.2, 0.02, 0.001, 32
            );

    public static final IddPrmsFrame prms_frm = new IddPrmsFrame(
            0.56258,
            -0.16008,
            -0.18607,
            0, 0, 0, 1
            );
    
    /**
     * The shoulder-frame -z axis expressed in the outer frame. With the identity quaternion in
     * prms_frm it stays (0, 0, -1).
     */
    public static final Vector3d toolSlidingVectorInRover;
        
    static {
        // prms_frm must be declared above this block, because static initialisers run in textual
        // order.
        Transform3D t3d =
            new Transform3D(
                new Quat4d(
					prms_frm.q1,
					prms_frm.q2,
					prms_frm.q3,
					prms_frm.q4
					),
                Vectors.ZERO,
                1.0
                );
        toolSlidingVectorInRover = new Vector3d(0, 0, -1);
        t3d.transform(toolSlidingVectorInRover);
    }

    /**
     * Each joint's limit span is under 2π, so the wrap window described in idd_inv_kin covers the
     * whole range. For example, joint 4 spans 2.2103 + 3.7858 = 5.9961.
     */
    public static final double minJointAngles[] =
    new double[] {
        -0.6418, -0.9738, -2.2154, -1.3613, -2.2103
    };

    public static final double maxJointAngles[] =
    new double[] {
        2.1394, 0.3066, 2.9836, 4.5433, 3.7858
    };
}
