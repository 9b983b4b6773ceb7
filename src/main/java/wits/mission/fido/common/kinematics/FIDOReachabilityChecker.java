/*
 * Supplies a reachability checker for a set of named instrument modes, with one shared instance
 * made on the first getInstance call and reused after. Its point test reports every point
 * unreachable, whatever the point, frame or instrument, while the mode names are exposed as an
 * array and mapped to integer codes.
 */
package wits.mission.fido.common.kinematics;

import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;

public class FIDOReachabilityChecker extends ReachabilityChecker
{
	private static final String cvsid = "$Id: FIDOReachabilityChecker.java,v 1.3 2003/02/26 01:10:42 mmoe Exp $";
	
	public static final String  CMI_REACHABILITY  = "CMI";
	public static final String   MB_REACHABILITY  = "MB";
	public static final String APXS_REACHABILITY  = "APXS";
	public static final String  RAT_REACHABILITY  = "RAT";
	public static final String NONE_REACHABILITY  = "(none)";
	
	protected FIDOReachabilityChecker ()
	{
		super( INITIAL_DEFAULT_REACHABILITY_MODE );
	}
	
	/**
	 * Creates the instance only when none exists yet; later calls return that same object.
	 */
	static public FIDOReachabilityChecker getInstance()
	{
		if ( instance == null )
			instance = new FIDOReachabilityChecker();
		return instance;
	}
	
	/** Always reports the point as unreachable.
	 */
	protected boolean isPointReachableImpl( Point3d x,
																								 Vector3d n,      // vector along which an object's axis points
																								 DefFrame frame,
																								 JMissionState jms,
																								 String instrumentName )
	{
		return( false );
	}
	
	public static final String REACHABILITY_MODES[] =
		{
		 CMI_REACHABILITY, MB_REACHABILITY, APXS_REACHABILITY, RAT_REACHABILITY, NONE_REACHABILITY
		};
	public static final String INITIAL_DEFAULT_REACHABILITY_MODE = CMI_REACHABILITY;
	
	/**
	 * Maps each instrument mode name to a code from 1 to 4; NONE_REACHABILITY has no entry, so
	 * looking it up yields null.
	 */
	protected static final Map INST_FOR_NAME = new HashMap();
	
	static
	{
		INST_FOR_NAME.put( CMI_REACHABILITY,	new Integer(1) );
		INST_FOR_NAME.put( MB_REACHABILITY,	new Integer(2) );
		INST_FOR_NAME.put( APXS_REACHABILITY,	new Integer(3) );
		INST_FOR_NAME.put( RAT_REACHABILITY,	new Integer(4) );
	}
	
	private static FIDOReachabilityChecker instance = null;
	
	/**
	 * Returns the shared static array itself, so a caller's change to it is seen by every later
	 * caller.
	 */
	public String[] getAvailableReachabilityModes()
	{
		return REACHABILITY_MODES;
	}
}
