/*
 * Supplies the ROCKY7 mission's parts to the core Mission framework through one shared instance:
 * the databases, the frame ID repository, the reachability checker, resource-name lists taken from
 * ROCKY7JMissionState, and the instrument field of view. getInstance creates the instance on first
 * call, and reinstantiate swaps in a fresh one. The fresh instance's field initializers build new
 * databases and a new repository, while the reachability checker comes from its own getInstance.
 */
package wits.mission.rocky7;

import javax.vecmath.Point3d;

import wits.core.Mission;
import wits.core.common.db.Database;
import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.FrameIDRepository;
import wits.core.common.state.JMissionState;
import wits.core.downlink.data.vst.VSTDetails;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.uplink.db.UplinkDatabase;
import wits.mission.rocky7.common.db.ROCKY7Database;
import wits.mission.rocky7.common.glyph.ROCKY7RoverGlyph;
import wits.mission.rocky7.common.kinematics.ROCKY7ReachabilityChecker;
import wits.mission.rocky7.common.state.ROCKY7FrameIDRepository;
import wits.mission.rocky7.common.state.ROCKY7JMissionState;
import wits.mission.rocky7.downlink.db.ROCKY7DownlinkDatabase;
import wits.mission.rocky7.uplink.db.ROCKY7UplinkDatabase;

public class ROCKY7 extends Mission
{
	private static final String
		cvsid = "$Id: ROCKY7.java,v 1.7 2003/09/25 15:44:03 asmith Exp $";

	private ROCKY7() {}

	/**
	 * Replaces the shared instance unconditionally, so callers still holding the previous one keep
	 * its old databases.
	 */
	public static ROCKY7 reinstantiate()
	{
	    rocky7 = new ROCKY7();
	    return rocky7;
	}

	/**
	 * Matches any name that contains "haz" after trimming and lower-casing, so " FrontHAZ" becomes
	 * "fronthaz". The result is {112°, 84°} in radians, about {1.955, 1.466}; null and every other
	 * name throw IllegalArgumentException.
	 */
	public double[] getInstrumentFieldOfView(String instrument) 
	{
		double[] result = null;

		if (instrument == null) {
			throw new IllegalArgumentException("instrument name may not be null.");
		}
		else if (instrument.trim().toLowerCase().indexOf("haz") >= 0) {
			result = new double[]{Math.toRadians(112),Math.toRadians(84)};
		}
		else {
			throw new IllegalArgumentException("Unknown instrument name: " + instrument);
		}

		return result;
	}

	/**
	 * Gives the origin for every instrument, including null.
	 */
	public Point3d getMastCenterOfRotation(String instrument) 
	{
	    return new Point3d(0,0,0);
	}

	public JMissionState makeSimulationState()
	{
	    return new ROCKY7JMissionState();
	}

	/**
	 * Creates the shared instance on the first call; later calls return it, or the one set by
	 * reinstantiate.
	 */
	public static ROCKY7 getInstance()
	{
		if (rocky7 == null) {
			rocky7 = new ROCKY7();
		}
		return rocky7;
	}

	public Database getDatabase()
	{
		return (database);
	}

	public wits.core.downlink.db.DownlinkDatabase getDownlinkDatabase()
	{
		return (downlinkDatabase);
	}

	public wits.core.uplink.db.UplinkDatabase getUplinkDatabase()
	{
		return (uplinkDatabase);
	}

	public FrameIDRepository getFrameIDRepository()
	{
		return (frameIDRepository);
	}

	public byte[] getPreferredVSTImplementationID()
	{
		return (VSTDetails.IMPLEMENTATION_ID_FIDO);
	}

	public ReachabilityChecker getReachabilityChecker()
	{
		return (reachabilityChecker);
	}

	public String[] getInterpretedResourceNames() {
		return ROCKY7JMissionState.INTERPRETED_RESOURCE_NAMES;
	}

	public String[] getChartableResourceNames() {
		return ROCKY7JMissionState.CHARTABLE_RESOURCE_NAMES;
	}

	public String[] getTotalableResourceNames() {
		return ROCKY7JMissionState.CHARTABLE_RESOURCE_NAMES; // same list as chartable
	}

	public String[] getPrettyChartableNames() {
		return ROCKY7JMissionState.PRETTY_CHARTABLE_NAMES;
	}

	public String[] getAccumulatingResourceNames() {
		return ROCKY7JMissionState.ACCUMULATING_RESOURCE_NAMES;
	}

	public String[] getFrameDefiningResourceNames() {
		return ROCKY7JMissionState.FRAME_DEFINING_RESOURCE_NAMES;
	}

	public String getInstrumentNameResourceName() {
		return "instName";
	}

	public void createMissionGlyphs()
	{
	    new ROCKY7RoverGlyph();
	}

	//
	// data
	//

	private static ROCKY7 rocky7 = null;

	/**
	 * These are built per instance, so each reinstantiate yields new databases and a new
	 * repository.
	 */
	private Database database = new ROCKY7Database();
	private DownlinkDatabase downlinkDatabase= new ROCKY7DownlinkDatabase();
	private UplinkDatabase uplinkDatabase= new ROCKY7UplinkDatabase();
	private FrameIDRepository frameIDRepository =
		new ROCKY7FrameIDRepository();
	private ReachabilityChecker reachabilityChecker =
		ROCKY7ReachabilityChecker.getInstance();
}
