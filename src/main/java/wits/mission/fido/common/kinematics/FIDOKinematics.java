package wits.mission.fido.common.kinematics;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;
import wits.core.common.math.Points;
import wits.core.common.math.Transforms;
import wits.core.common.math.Vectors;
import wits.core.common.state.DefFrame;

/** Kinematics Utility Class </br>
 *  Converts between desired cartesian coordinates and/or
 *  an azimuth, and joint angles/links to move arm, mast, etc.
 * */
public class FIDOKinematics
{
	private static final String cvsid = "$Id: FIDOKinematics.java,v 1.19 2003/09/05 03:52:17 jdoe Exp $";
	
	public static final int NUM_STEERING_WHEEL = 6;
	
	//number of arm degrees of freedom
	public static final int NUM_ARM_DOF = 4;

	//number of mast degrees of freedom
	public static final int NUM_MAST_DOF = 4;

	/**
	 * These values index rows of MAST_JOINT_OFFSET, so they must stay 0 to 3 in the same order as
	 * that table.
	 */
	public static final int NAVCAM = 0;
	public static final int IPS = 1;
	public static final int PANCAM = 2;
	public static final int MINI_TES = 3;

	/**
	 * Each row holds one offset per mast joint, in radians. Only joints 1 and 4 carry a nonzero
	 * offset.
	 */
	public static final double NAVCAM_OFFSET [] = { 0.0, 0.0, 0.0, 0.0 };

	public static final double IPS_OFFSET [] = {
		Math.toRadians( 1.5579 ),
		0.0,
		0.0,
		Math.toRadians(-3.2453 ) 
	};
	
	public static final double PANCAM_OFFSET [] = {
		Math.toRadians( 0.8300 ),
		0.0,
		0.0,
		Math.toRadians( 0.3460 )
	};

	/**
	 * This is the same array object as IPS_OFFSET, not a copy, so a write to either array changes
	 * both instruments.
	 */
	public static final double MINI_TES_OFFSET [] = IPS_OFFSET;
		
	/** 
	 * Mast joint offsets. 1st index is NAVCAM, IPS, PANCAM, or MINI_TES.
	 * 2nd index is Joint1, Joint2, Joint3, Joint4.
	 */

	public static final double MAST_JOINT_OFFSET [][] = {
			NAVCAM_OFFSET,
			IPS_OFFSET,
			PANCAM_OFFSET,
			MINI_TES_OFFSET };

	/** Applies joint offsets to interpet mastAngles in order to get
	 * to the specified instrument.
	 * \n mastAngles is modified, and sent back.  
	 */
	public static void applyMastJointOffsets( double [] mastAngles, 
											  int instrument )
	{
		if( mastAngles == null )
			throw new IllegalArgumentException( "null argument" );
		if( mastAngles.length != NUM_MAST_DOF )
			throw new IllegalArgumentException( 
					"incorrect length of mastAngles" );
		// The upper bound comes from the table length, so a new instrument needs a new row here as
		// well as a new index.
		if( instrument < NAVCAM || instrument >= MAST_JOINT_OFFSET.length )
			throw new IllegalArgumentException( "unknown instrument" );	 
		
		for( int j = 0; j < mastAngles.length; ++j )
		{
			// Offsets are added per joint. For example, PANCAM adds 0.83 deg to joint 1 and 0.346
			// deg to joint 4.
			mastAngles[j] += 
				MAST_JOINT_OFFSET[instrument][j];					
		}
	}
	
	/** Does the opposite of applyMastJointOffsets(). 
	 * \n mastAngles is modified and output */
	public static void unapplyMastJointOffsets( double [] mastAngles, 
												int instrument )
	{
		if( mastAngles == null )
			throw new IllegalArgumentException( "null argument" );
		if( mastAngles.length != NUM_MAST_DOF )
			throw new IllegalArgumentException( 
				"incorrect length of mastAngles" );
		if( instrument < NAVCAM || instrument >= MAST_JOINT_OFFSET.length )
			throw new IllegalArgumentException( "unknown instrument" );	 

		for( int j = 0; j < mastAngles.length; ++j )
		{
			// This is the exact inverse of applyMastJointOffsets, so applying and then unapplying
			// gives back the input up to rounding.
			mastAngles[j] -=  MAST_JOINT_OFFSET[instrument][j];
		}
	}
	
	/** Compute mast joints for an (x,y,z) point.
	 * \n If unsuccessful, the mast joints will be clamped at their limits. 
	 * \n Uses pointFrame and mastBaseFrame.
	 * \n Cams available: IPS, PANCAM.
	 * \n Result is returned in mastAngles: 4 elements: 
	 * mast_Joint1, mast_Joint2, mast_Joint3, mast_Pan/Tilt (radians).
	 * \n Returns true iff solution is within joint limits. */
	public static boolean getMastAngles
					( DefFrame pointFrame,
					  DefFrame mastBaseFrame,	
					  double x,
					  double y,
					  double z,
					  int cam,
					  double [] mastAngles )
	{
		if( mastBaseFrame == null || pointFrame == null ||
				mastAngles == null  )
			throw new IllegalArgumentException( "null argument" );
		if( cam != IPS && cam != PANCAM )
			throw new IllegalArgumentException( "unknown mast height" );
		if( mastAngles.length != NUM_MAST_DOF )
			throw new IllegalArgumentException( "incorrect length of mastAngles" );
		
		// get a Point3d for our point in the mastBaseFrame  
		Point3d point = new Point3d( x, y, z );
		Point3d pointAlt = mastBaseFrame.transformToHere( point, pointFrame );
		// transform this point to the mastKin frame
		Point3d pointKin = new Point3d();
		FidoMastKinematics.ROVER_TO_MAST_BASE.transform( pointAlt, pointKin );
		// get the mast angles for this point in the mastKin frame
		// using the FIDO Kinematics System
		float [] mastAnglesF = new float[NUM_MAST_DOF];
		// The solver takes floats scaled by 100 (centimetres, as in getArmAngles), so 0.5 becomes
		// 50. The narrowing to float loses precision.
		FidoMastKinematics.mastInverseKinematics
						( (float)(pointKin.x * 100.0),
						  (float)(pointKin.y * 100.0),
						  (float)(pointKin.z * 100.0),
						  cam, mastAnglesF );
		// convert to double and in radians
		for( int j = 0; j < mastAngles.length; ++j )
		{
			mastAngles[j] = Math.toRadians( mastAnglesF[j] );
		}
		// clamp the mast joints
		boolean solution = clampMastAngles( mastAngles );
		// On failure mastAngles still holds the clamped angles, so callers get usable angles as
		// well as false.
		if ( ! solution )
		{
			Trace.warning( "mast angles unreachable, clamped to (deg): " +
				Math.toDegrees( mastAngles[ 0 ]) + ", " +
				Math.toDegrees( mastAngles[ 1 ]) + ", " +
				Math.toDegrees( mastAngles[ 2 ]) + ", " +
				Math.toDegrees( mastAngles[ 3 ])   );
		}
		return solution;
	}

	/**
	 * Compute mast angles for a *pan* angle and a *tilt* angle.
	 * \n Result is returned in mastAngles, whose length must be NUM_MAST_DOF.
	 * \n Return value: same as getMastAngles(point...).
	 */
	public static boolean getMastAngles( double pan, double tilt, int cam,
											   double [] mastAngles )
	{
		if( mastAngles == null )
			throw new IllegalArgumentException( "null mastAngles" );
		// This check makes the default branch of the switch below unreachable.
		if( cam != IPS && cam != PANCAM )
			throw new IllegalArgumentException( "unknown mast height" );
		if( mastAngles.length != NUM_MAST_DOF )
			throw new IllegalArgumentException 
				("incorrect length of mastAngles" );
		
		switch( cam )
		{
			case IPS:
						mastAngles[0] = pan;
						// For IPS, joints 2 and 3 sum to PI/2, so tilt goes straight to joint 4.
						mastAngles[1] = Math.PI/2;
						mastAngles[2] = 0.0;
						mastAngles[3] = tilt;
						break;
			case PANCAM:
						 mastAngles[0] = pan;
						 mastAngles[1] = FidoMastKinematics.MER_JOINT2_RAD;
						 mastAngles[2] = FidoMastKinematics.MER_JOINT3_RAD;
			   			 // Joint 4 makes up the difference between PI/2 and the fixed joint 2 plus
			   			 // joint 3. If that sum is PI/2, joint 4 equals tilt.
			   			 mastAngles[3] = tilt +
							( Math.PI/2 -
							  Misc.convertTo0To2PI
							  	( mastAngles[1] + mastAngles[2] ));
						 break;
			default:
						 Trace.assertTrue( false );
		}
		
		// clamp the mast joints
		boolean solution = clampMastAngles( mastAngles );
		if ( ! solution )
		{
			Trace.warning( "mast angles unreachable, clamped to (deg): " +
				Math.toDegrees( mastAngles[ 0 ]) + ", " +
				Math.toDegrees( mastAngles[ 1 ]) + ", " +
				Math.toDegrees( mastAngles[ 2 ]) + ", " +
				Math.toDegrees( mastAngles[ 3 ])   );
		}
		return solution;
	}
	
	/**
	 * Clamps mastAngles to the mast limits (in radians).
	 * \n returns true iff the clamped angle is within *joint* limits.
	 */
	public static boolean clampMastAngles( double [] mastAngles )
	{
		if( mastAngles == null )
			throw new IllegalArgumentException( "null mastAngles" );
		if( mastAngles.length != NUM_MAST_DOF )
			throw new IllegalArgumentException 
				("incorrect length of mastAngles" );
		boolean solution = true;
		// Every joint is clamped even after one fails, and a single failure makes the result
		// false.
		for( int j = 0; j < NUM_MAST_DOF; ++j )
		{
			double tempAngle;
			// figure out which is closer, lower or upper bound
			// and choose that one for clamping in case the solution
			// is bad (outside of joint limits)
			if( Math.abs( Misc.canonicalizeAngle
							( mastAngles[j] - FidoMastKinematics.MAST_LIMITS_RAD[j][0] ))
				  < Math.abs( Misc.canonicalizeAngle
				  				(mastAngles[j] - FidoMastKinematics.MAST_LIMITS_RAD[j][1] )) )
			{
				tempAngle = FidoMastKinematics.MAST_LIMITS_RAD[j][0] ;
			}
			else
			{
				tempAngle = FidoMastKinematics.MAST_LIMITS_RAD[j][1] ;
			}
			// ok, do actual clamping
			mastAngles[j] = Misc.setAngleAtLeast
				( mastAngles[j], FidoMastKinematics.MAST_LIMITS_RAD[j][0] );
			mastAngles[j] = Misc.setAngleAtMost
				( mastAngles[j], FidoMastKinematics.MAST_LIMITS_RAD[j][1] );
			// if the mast joint is outside of the limits, jointAngle
			// will be set to tempAngle which is the closet limit,
			// because of the clamping code above 
			if ( mastAngles[j] < FidoMastKinematics.MAST_LIMITS_RAD[j][0] )
			{
				mastAngles[j] = tempAngle;
				solution = false;
			}
		}
		return solution;
	}
	
	/**
	 * Compute arm joint angles for a point
	 * specified by (x,y,z) in pointFrame, expressed in mastBaseFrame.
	 * The pointing direction (nx,ny,nz) is given in vectorFrame.
	 * northFrame - Frame pointing north (note: if rover or mast
	 * base frame is passed in, the azimuth is essentially measured from
	 * Rover X)
	 * \n firstGoodSolution selects which of the two arm solutions
	 * is returned in armAngles (radians).
	 * \n Return value: the result code of the arm kinematics.
	 */
	public static int getArmAngles
			( DefFrame mastBaseFrame,		///< frame of object
			  DefFrame northFrame,			///.frame of north vector
			  DefFrame pointFrame,			///.frame of point (x,y,z)
			  double x,
			  double y,
			  double z,	
			  DefFrame vectorFrame,			///.frame of vector (nx,ny,nz)
			  double nx, double ny, double nz,///.(unit) vector noting the direction of the object	
			  int config,					///.arm configuration passed to the arm kinematics
			  boolean firstGoodSolution,    ///. Select between the two arm solutions
			  double [] armAngles )		///.array of arm angles -- read description
	{
		// supplied arguments null or not proper size?
		if( mastBaseFrame == null || 
				northFrame == null || pointFrame == null || 
				vectorFrame == null || armAngles == null  )
			throw new IllegalArgumentException( "null argument" );
		if( armAngles.length != NUM_ARM_DOF )
			throw new IllegalArgumentException
				("incorrect length of armAngles" );
		// get a Point3d for our point in the mastBaseFrame  
		Point3d targetPoint = new Point3d( x, y, z );
		Point3d pointAlt = mastBaseFrame.transformToHere( targetPoint, pointFrame );
		
		//Get target vector for arm pointing 
		Vector3d pointVec = new Vector3d( nx, ny, nz );
		Vector3d vecAlt = northFrame.transformToHere( pointVec, vectorFrame );
		// A non-unit normal only logs a warning; the computation goes on with it.
		if (!Vectors.closeToUnit(vecAlt))
			Trace.warning("normal is not a unit vector");
		
		//We need to know where northFrame is relative to mastBaseFrame
		Point3d north = mastBaseFrame.transformToHere( Points.ORIGIN, northFrame );
		double north_x, north_y, north_theta;

		north_x = north.x * 100.0;  // put into cm because that's what arm code wants
		north_y = north.y * 100.0;
		// The arm code takes the north direction in degrees.
		north_theta = Math.toDegrees(northFrame.getAzimuthAngleToNorth());
		
		//Clearing and presetting should be unneccessary, but at least we know precisely what's in our angle array
		for( int j = 0; j < armAngles.length; ++j )
			armAngles[j] = 0.0;

		float ang1[] = new float[NUM_ARM_DOF]; 
	 	float ang2[] = new float[NUM_ARM_DOF]; 
	 	int result;
		
		// now to do the actual arm kinematics 
		result = FidoArmKinematics.seq_armPosXYZ
			( (float) (pointAlt.x * 100.0),		//.cm from base
			  (float) (pointAlt.y * 100.0),		//.cm from base
			  (float) (pointAlt.z * 100.0),		//.cm from base
			  (float) vecAlt.x,								//.unit vector
			  (float) vecAlt.y,								//.unit vector
			  (float) vecAlt.z,								//.unit vector
			  (float) north_x,										//.cm from base
			  (float) north_y,										//.cm from base
			  (float) north_theta,										//.north direction in degrees
			  config,
			  ang1,											//.returned angles in degrees
			  ang2 );											//.returned angles in degrees if second solution

		// The chosen solution is copied whatever result holds, so callers must check result before
		// using armAngles.
		if( firstGoodSolution )
		{
			for( int ii = 0; ii < armAngles.length; ++ii )
			armAngles[ii] = Math.toRadians(ang1[ii]);
		}
		else
		{		
			for( int ii = 0; ii < armAngles.length; ++ii )
			armAngles[ii] = Math.toRadians(ang2[ii]);
		}
		
	 	return( result );				
	}

    
 /**
  * Get the Azimuth and Elevation for a point 
  * pointed to by a set of mast angles. 
  */
	public static void getAzEl( double [] mastAngles,
													 	 double [] azEl, Point3d point, Vector3d vector )
	{
		if( mastAngles == null )
			throw new IllegalArgumentException( "null mastAngles" );
		if( mastAngles.length != NUM_MAST_DOF )
			throw new IllegalArgumentException 
				("incorrect length of mastAngles" );
		// azEl, point and vector are each optional; only azEl has its length checked.
		if (azEl != null  ) 
			if ( azEl.length != 2 )
				throw new IllegalArgumentException 
					( "incorrect length of azEl" );
		
		float pdegs[] = new float [ NUM_MAST_DOF ];
		float tpPos[] = new float [ 3 ];
		float tpDirec[] = new float [ 3 ];
		
		for( int j = 0; j < mastAngles.length; ++j )
		{
			// Forward kinematics takes the joints in float degrees.
			pdegs[j] = (float)Math.toDegrees( mastAngles[j] );
		}
		
		FidoMastKinematics.mastForwardKinematics 
			( pdegs, tpPos, tpDirec );
		
		if ( point != null ) 
		{
			// Dividing by 100 undoes the centimetre scale, so 150 becomes 1.5.
			point.x = tpPos[0] / 100.0f;
			point.y = tpPos[1] / 100.0f;
			point.z = tpPos[2] / 100.0f;
		}
		
		// With a null vector a local one is used, so azEl can still be filled; the caller does not
		// see the direction.
		if (vector == null )			
			vector = new Vector3d();
		vector.x = tpDirec[0];
		vector.y = tpDirec[1];
		vector.z = tpDirec[2];
		vector.normalize();			

		if ( azEl != null  ) 
		{
			// Only x and y of the spherical result are kept, as azimuth and elevation.
			Point3d sphAz = Transforms.convertCartesianToSphericalAzDec
				( vector.x, vector.y, vector.z );
			azEl[0] = sphAz.x;
			azEl[1] = sphAz.y;
		}
	}
}
