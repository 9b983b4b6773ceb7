/*
 * Supplies ROCKY8 mission settings to the core framework through one shared instance: getInstance
 * creates it on first call and reinstantiate replaces it. Each instance builds its own combined,
 * downlink and uplink databases and frame ID repository when constructed, and the getters hand
 * back those same objects. Resource-name lists come from static arrays on ROCKY8JMissionState, and
 * the field-of-view lookup recognises only names containing "haz".
 */
package wits.mission.rocky8;

import javax.vecmath.Point3d;

import wits.core.Mission;
import wits.core.common.db.Database;
import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.FrameIDRepository;
import wits.core.common.state.JMissionState;
import wits.core.downlink.data.vst.VSTDetails;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.uplink.db.UplinkDatabase;
import wits.mission.rocky8.common.db.ROCKY8Database;
import wits.mission.rocky8.common.kinematics.ROCKY8ReachabilityChecker;
import wits.mission.rocky8.common.state.ROCKY8FrameIDRepository;
import wits.mission.rocky8.common.state.ROCKY8JMissionState;
import wits.mission.rocky8.downlink.db.ROCKY8DownlinkDatabase;
import wits.mission.rocky8.uplink.db.ROCKY8UplinkDatabase;

/**
 * This class contains platform-specific information pertaining to
 * the ROCKY8 mission.
 */
public class ROCKY8 extends Mission {

  /**
   * Private, so instances come only from getInstance or reinstantiate.
   */
  private ROCKY8() {
  } // ROCKY8 constructor

  /**
   * Replaces any existing instance unconditionally, so the new one gets fresh databases and
   * repository; callers holding the old instance keep the old objects.
   */
  public static ROCKY8 reinstantiate() {
    rocky8 = new ROCKY8();
    return rocky8;
  }

    
  /**
   * Takes a String corresponding to an instrument resource and returns
   * the instrument FOV
   */
  public double[] getInstrumentFieldOfView(String instrumentResourceName) {
    double[] instrumentFieldOfView = null;
    // The null check must come first, since the trim below would fail on null.
    if (instrumentResourceName == null) {
      throw new IllegalArgumentException(
	"instrument name may not be null.");
    }
    else if (instrumentResourceName.trim().toLowerCase()
	     .indexOf("haz") >= 0) {
      // Matching ignores case and surrounding spaces, so " FrontHaz " qualifies; the result is
      // {horizontal, vertical} in radians, about {1.955, 1.466}.
      instrumentFieldOfView = new double[] { Math.toRadians(112.0), 
					     Math.toRadians(84.0) };
      return instrumentFieldOfView;

    }
    else {
      // Any name without "haz" is rejected rather than given a default.
      throw new IllegalArgumentException("Unknown instrument name: " +
					 instrumentResourceName);
    }
  }


  public Point3d getMastCenterOfRotation(String panID) {
    // The same origin is returned for every panID, as a new object each call.
    return(new Point3d(0.0, 0.0, 0.0));
  }


  /**
   * Returns an instance of JMissionState suitable for use by the ROCKY8 Simulator
   */
  public JMissionState makeSimulationState() {
    // A new state object is built per call, so simulations do not share state.
    return (new ROCKY8JMissionState ());
  }

  /**
   * Singleton access to ROCKY8, ensuring the ROCKY8 instance gets
   * instantiated.
   */
  public static ROCKY8 getInstance() {
    if (rocky8 == null) {
      // Created on first access; later calls return this same instance until reinstantiate runs.
      rocky8 = new ROCKY8();
    }
    return (rocky8);
  }

  /**
   * gets the combined downlink/uplink database
   */
  public Database getDatabase() {
    return (database);
  }

  /**
   * gets the downlink database
   */
  public DownlinkDatabase getDownlinkDatabase() {
    return (downlinkDatabase);
  }

  /**
   * gets the uplink database
   */
  public UplinkDatabase getUplinkDatabase() {
    return (uplinkDatabase);
  }

  /**
   * gets the ROCKY8 frame ID repository
   */
  public FrameIDRepository getFrameIDRepository() {
    return (frameIDRepository);
  }

  // always returns Fido's ID
  public byte[] getPreferredVSTImplementationID() {
    return (VSTDetails.IMPLEMENTATION_ID_FIDO);
  }

  public ReachabilityChecker getReachabilityChecker() {
    return (reachabilityChecker);
  }

  public String[] getChartableResourceNames() {
    return (ROCKY8JMissionState.CHARTABLE_RESOURCE_NAMES);
  }

  public String[] getTotalableResourceNames() {
    return (ROCKY8JMissionState.CHARTABLE_RESOURCE_NAMES);
  }



  public String[] getPrettyChartableNames() {
    return ROCKY8JMissionState.PRETTY_CHARTABLE_NAMES;
  }

  public String[] getAccumulatingResourceNames() {
    return (ROCKY8JMissionState.ACCUMULATING_RESOURCE_NAMES);
  }

  public String[] getFrameDefiningResourceNames() {
    return (ROCKY8JMissionState.FRAME_DEFINING_RESOURCE_NAMES);
  }

  public String getInstrumentNameResourceName() {
    // Names the resource whose value identifies the instrument.
    return "EDR_TYPE";
  }

  public void createMissionGlyphs() {
  }

  private static ROCKY8 rocky8 = null;
  /**
   * Instance fields, so each construction creates new database objects.
   */
  private Database database = new ROCKY8Database();
  private DownlinkDatabase downlinkDatabase = new ROCKY8DownlinkDatabase();
  private UplinkDatabase uplinkDatabase = new ROCKY8UplinkDatabase();
  private FrameIDRepository frameIDRepository = new ROCKY8FrameIDRepository();
  private ReachabilityChecker reachabilityChecker = 
    ROCKY8ReachabilityChecker.getInstance();

  private static final String cvsid = 
    "$Id: ROCKY8.java,v 1.10 2003/07/21 20:15:29 mpowell Exp $";
}
