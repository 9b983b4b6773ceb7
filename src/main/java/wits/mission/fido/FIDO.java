package wits.mission.fido;

import javax.vecmath.Point3d;

import wits.core.Mission;
import wits.core.common.db.Database;
import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.FrameIDRepository;
import wits.core.common.state.JMissionState;
import wits.core.downlink.data.vst.VSTDetails;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.uplink.db.UplinkDatabase;
import wits.mission.fido.common.db.FIDODatabase;
import wits.mission.fido.common.glyph.FIDORoverGlyph;
import wits.mission.fido.common.kinematics.FIDOReachabilityChecker;
import wits.mission.fido.common.state.FIDOFrameIDRepository;
import wits.mission.fido.common.state.FIDOJMissionState;
import wits.mission.fido.downlink.db.FIDODownlinkDatabase;
import wits.mission.fido.uplink.db.FIDOUplinkDatabase;

/**
 * Mission singleton for FIDO. Each new instance builds its own databases and frame repository.
 */
public class FIDO extends Mission {
    private static final String cvsid = "$Id: FIDO.java,v 1.46 2003/07/23 23:34:45 jsmith Exp $";

    private FIDO() {
        super();
    }

    /**
     * Reinstantitate the singleton.
     */
    public static FIDO reinstantiate() {
        // This replaces the singleton with fresh databases. Callers still holding the previous
        // instance keep its databases.
        fido = new FIDO();
        return fido;
    }

    /**
     * Returns true iff the given instrument is on the mast of the rover.
     * @param instName The name of the instrument, i.e. "pancam".
     */
    public boolean isMastInstrument(String instName) {
        boolean val = false;
        // A null name throws NullPointerException here, unlike getInstrumentFieldOfView. Matching
        // is case-insensitive, by substring, so "PanCam" and "navcam" both count.
        String lName = instName.toLowerCase();

        if(lName.indexOf("pan") > -1 || lName.indexOf("nav") > -1)
            val = true;

        return val;
    }

    /**
     * Returns the vertical and horizontal field of view for the
     * given instrument, in that order in radians.
     * @param instName The name of the instrument, i.e. "pancam".
     */
    public double[] getInstrumentFieldOfView(String instName)
    {
        double[] fov = null;

        if(instName == null)
            throw new IllegalArgumentException("instrument name may not be null.");

        String lName = instName.trim();
        lName = lName.toLowerCase();

        // Order matters: a name containing both "nav" and "pan" gets the nav values. Degrees are
        // converted, e.g. 45.15 degrees is about 0.788 radians.
        if(lName.indexOf("nav") >= 0)
            fov = new double[] {Math.toRadians(45.15), Math.toRadians(34.8)};
        else if(lName.indexOf("pan") >= 0)
            fov = new double[] {Math.toRadians(11.1), Math.toRadians(8.2)};
        else if(lName.indexOf("haz") >= 0 || lName.indexOf("belly") >= 0)
            fov = new double[] {Math.toRadians(112.0), Math.toRadians(84.)};
        else if(lName.indexOf("ips") >= 0)
            fov = new double[] {0.0093};
        else
            throw new IllegalArgumentException("Unknown instrument name: " + instName);

        return fov;
    }

    /**
     * Returns the center of rotation of the mast for the
     * instrument onboard FIDO..
     * @param instName The name of the instrument, i.e. "pancam".
     */
    public Point3d getMastCenterOfRotation(String instName)
    {
        // The name is ignored; every instrument gets the same point.
        return new Point3d(-0.533, 0.33, -1.3);
    }



    /**
     * Returns the FIDO version of JMissionState when in simulation mode.
     */
    public JMissionState makeSimulationState()
    {
        return new FIDOJMissionState();
    }

    /**
     * Returns the singleton instance of FIDO and instantiates it if required
     */
    public static FIDO getInstance() {
        if (fido == null) {
            fido = new FIDO();
        }

        return fido;
    }

    /**
     * Returns the static database that comprises this mission.
     */
    public Database getDatabase() {
        return database;
    }

    /**
     * Returns the down-link database that comprises this mission.
     */
    public DownlinkDatabase getDownlinkDatabase()
    {
        return downlinkDatabase;
    }

    /**
     * Returns the uplink database that comprises this mission.
     */
    public UplinkDatabase getUplinkDatabase()
    {
        return uplinkDatabase;
    }

    /*
     * Return the FIDO-specific frame ID repository.
     */
    public FrameIDRepository getFrameIDRepository()
    {
        return frameIDRepository;
    }

    /**
     * Returns the FIDO-specific VST implementation ID.
     */
    public byte[] getPreferredVSTImplementationID()
    {
        // This returns the shared constant array itself.
        return VSTDetails.IMPLEMENTATION_ID_FIDO;
    }

    /**
     * Returns reachability checker for Fido.
     */
     public ReachabilityChecker getReachabilityChecker()
     {
        return reachabilityChecker;
     }

    /**
     * Returns Fido-specific values
     */
     public String[] getChartableResourceNames()
     {
         return FIDOJMissionState.CHARTABLE_RESOURCE_NAMES;
     }

    /**
     * This returns the same array as getChartableResourceNames. All of these are the static arrays
     * themselves, so changes by a caller affect every user.
     */
    public String[] getTotalableResourceNames()
    {
        return FIDOJMissionState.CHARTABLE_RESOURCE_NAMES;
    }

    public String[] getPrettyChartableNames()
    {
        return FIDOJMissionState.PRETTY_CHARTABLE_NAMES;
    }

    public String[] getAccumulatingResourceNames()
    {
        return FIDOJMissionState.ACCUMULATING_RESOURCE_NAMES;
    }

    public String[] getFrameDefiningResourceNames()
    {
        return FIDOJMissionState.FRAME_DEFINING_RESOURCE_NAMES;
    }

    public String getInstrumentNameResourceName()
    {
        return "instName";
    }

    public void createMissionGlyphs()
    {
        // The glyph is not stored here; any effect comes from constructing it.
        new FIDORoverGlyph();
    }

    private static FIDO fido = null;
    private Database database = new FIDODatabase();
    private DownlinkDatabase downlinkDatabase = new FIDODownlinkDatabase();
    private UplinkDatabase uplinkDatabase = new FIDOUplinkDatabase();
    private FrameIDRepository frameIDRepository = new FIDOFrameIDRepository();
    /**
     * The checker is a shared instance, so it survives reinstantiate().
     */
    private ReachabilityChecker reachabilityChecker = FIDOReachabilityChecker.getInstance();
}
