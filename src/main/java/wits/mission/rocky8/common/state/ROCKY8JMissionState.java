package wits.mission.rocky8.common.state;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Quaternions;
import wits.core.common.math.SphericalTransformer;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.state.gen.CoordinateFrame;
import wits.core.common.state.gen.Orientation;
import wits.core.common.state.gen.Translation;

/**
   Holds a map of mission state elements (MSE's), where each key is a
   String and each value is an Object.  Provides helper methods for
   extracting and converting values.  Most keys represent mission
   state elements, but there may be a few special keys, for example,
   those that begin with an underscore.
*/
public class ROCKY8JMissionState extends JMissionState {

    private static final String cvsid =
	"$Id: ROCKY8JMissionState.java,v 1.11 2003/09/05 03:52:17 bdoe Exp $";


	////Resource names
	public static final String RN_INST_NAME            = "EDR_TYPE";
	public static final String RN_SITE_GLOBAL_X = "SITE_GLOBAL_POSITION_X";
	public static final String RN_SITE_GLOBAL_Y = "SITE_GLOBAL_POSITION_Y";
	public static final String RN_SITE_GLOBAL_Z = "SITE_GLOBAL_POSITION_Z";
	public static final String RN_ROVER_LOCAL_X = "ROVER_LOCAL_POSITION_X";
	public static final String RN_ROVER_LOCAL_Y = "ROVER_LOCAL_POSITION_Y";
	public static final String RN_ROVER_LOCAL_Z = "ROVER_LOCAL_POSITION_Z";
	public static final String RN_ROVER_ROLL   =  "ROVER_ROLL";
	public static final String RN_ROVER_PITCH  =  "ROVER_PITCH";
	public static final String RN_ROVER_YAW    =  "ROVER_YAW";
	

	/**
	   Names of resources that can be charted versus time.  Each of
	   these resource names has a corresponding name in
	   PRETTY_CHARTABLE_NAMES.
	   @see #PRETTY_CHARTABLE_NAMES
	*/
	public static final String[] CHARTABLE_RESOURCE_NAMES = {
	};
	/**
	   Human-readable names of resources that can be charted versus
	   time.  Each of these resource names has a corresponding name
	   in CHARTABLE_RESOURCE_NAMES.
	   @see #CHARTABLE_RESOURCE_NAMES
	*/
	public static final String[] PRETTY_CHARTABLE_NAMES = {
	};
	/**
	   Names of resources that should be accumulated.
	*/
	public static final String[] ACCUMULATING_RESOURCE_NAMES =
	    CHARTABLE_RESOURCE_NAMES;
	/**
	   Names of resources that hold parameters defining the position
	   and orientation of the site and rover frames.
	*/
	public static final String[] FRAME_DEFINING_RESOURCE_NAMES = {
		    RN_SITE_GLOBAL_X, RN_SITE_GLOBAL_Y, RN_SITE_GLOBAL_Z, 
		    RN_ROVER_LOCAL_X, RN_ROVER_LOCAL_Y, RN_ROVER_LOCAL_Z, 
		    RN_ROVER_ROLL, RN_ROVER_PITCH, RN_ROVER_YAW
	};
	
	// local variables used for frame calculations    

	/** The current site frame. */
	protected CoordinateFrame siteFrame = null;
	
	/** The current rover frame. */
	protected CoordinateFrame roverFrame = null; 
	
	/** The current rover frame rotation in axis-angle format. */
	protected AxisAngle4d roverFrameRotationAA = new AxisAngle4d();
	
	/** The current rover frame rotation in quaternion format. */
	protected Quat4d roverFrameRotationQuat4d = new Quat4d();
	
	
    /**
       Create a new MissionState object.
    */

    public ROCKY8JMissionState() {
	super();
	// - Set the native frame to "ROVER":
	getFrames().setNativeFrameID(ROCKY8FrameID.ROVER_FRAME_NAME);
    }

    /**
     * Registers the instrument name as a String element. Each frame-defining resource is added
     * with the default type. updateRoverFrame and updateSiteFrame read these keys.
     */
    protected void setupMissionSpecificMissionStateElements() {
	addMSE(RN_INST_NAME, String.class);
	for (int j = 0; j < FRAME_DEFINING_RESOURCE_NAMES.length; j++) {
	    addMSE(FRAME_DEFINING_RESOURCE_NAMES[j]);
	}
    }

    /**
     * If TIME_TAG is absent, a string of fourteen zeros is returned.
     */
    public static String getAcquisitionTime(JMissionState mstate) {
	return mstate.getString("TIME_TAG", "00000000000000");
    }

    /**
     * Returns the parent's records unchanged.
     */
    public String[] getDisplayText(String label) {
	String[] recs = super.getDisplayText(label);
	if (recs != null && recs.length > 0) {
	}
	return recs;
    }

    /**
       Destroy this MissionState object and all of the resources it
       holds.
    */
    public void destroy() {
	super.destroy();
    }

    protected void updateGlyphs() {
    }
    
    /////
    //-- Frames are updated when a MissionState object is received.
    /////
    
    /**
     * Update all coordinate frames.
     */
    public void updateFrames() {
	// Both frames are computed only from resource values, not from each other, so their order does
	// not change the result.
	updateRoverFrame();
	updateSiteFrame();
    }
    
    /**
     * Update the specified coordinate frame.
     */
    public void updateFrame(FrameID frameID) {
	// Any other frame ID is only reported; no frame is changed.
	if (ROCKY8FrameID.ROVER.equals(frameID)) {
	    updateRoverFrame();
	} else if (ROCKY8FrameID.SITE.equals(frameID)) {
	    updateSiteFrame();
	} 
	else {
	    Trace.error("unknown frameID \"" + frameID + "\"");
	}
    }
    
    /**
     * Update the ROVER coordinate frame
     */
    public void updateRoverFrame() {
	// Only on the first call, an existing ROVER frame is reused or a new one is added to the frame
	// list. Either way it gets fresh translation and orientation objects. Later calls only
	// overwrite their values.
	if (roverFrame == null) {
	    // Look up the rover frame.  
	    roverFrame = lookupCoordinateFrame(ROCKY8FrameID.ROVER_FRAME_NAME);
	    if (roverFrame == null) {
		roverFrame = new CoordinateFrame();
		getFrames().addCoordinateFrame(roverFrame);
	    }
	    roverFrame.setFrameID(ROCKY8FrameID.ROVER_FRAME_NAME);
	    roverFrame.setTranslation(new Translation());
	    roverFrame.setOrientation(new Orientation());
	}
	
	// Update the rover translation.
	Translation rT = roverFrame.getTranslation();
	// X and Y are site global plus rover local; Z is the rover local value alone. A missing value
	// counts as 0.0. For example, site X 100 and rover X 2.5 give 102.5.
	rT.setX(getDouble(RN_SITE_GLOBAL_X, 0.0) + getDouble(RN_ROVER_LOCAL_X, 0.0));
	rT.setY(getDouble(RN_SITE_GLOBAL_Y, 0.0) + getDouble(RN_ROVER_LOCAL_Y, 0.0));
	rT.setZ(getDouble(RN_ROVER_LOCAL_Z, 0.0));

	
	// Update the rover orientation.
	roverFrameRotationAA.set(0.0, 0.0, 1.0, getDouble(RN_ROVER_YAW, 0.0));
	roverFrameRotationQuat4d.set(roverFrameRotationAA);
	Orientation rO = roverFrame.getOrientation();
	rO.setX(roverFrameRotationQuat4d.x);
	rO.setY(roverFrameRotationQuat4d.y);
	rO.setZ(roverFrameRotationQuat4d.z);
	rO.setW(roverFrameRotationQuat4d.w);	
    }
    
    /**
       Update the SITE coordinate frame.
    */
    public void updateSiteFrame() {
	// Same first-call setup as the rover frame, under the SITE name.
	if (siteFrame == null) {
	    // For the first time called, look up the site frame.  If
	    // there is not yet a site frame in the list, make a new
	    // one.
	    siteFrame = lookupCoordinateFrame(ROCKY8FrameID.SITE_FRAME_NAME);
	    if (siteFrame == null) {
		siteFrame = new CoordinateFrame();
		getFrames().addCoordinateFrame(siteFrame);
	    }
	    siteFrame.setFrameID(ROCKY8FrameID.SITE_FRAME_NAME);
	    siteFrame.setTranslation(new Translation());
	    siteFrame.setOrientation(new Orientation());
	}
		
	Translation oT = siteFrame.getTranslation();
	oT.setX(getDouble(RN_SITE_GLOBAL_X, 0.0));
	oT.setY(getDouble(RN_SITE_GLOBAL_Y, 0.0));
	// The site frame keeps Z at 0 and the identity orientation; only X and Y follow the resources.
	oT.setZ(0.0);

	Orientation oO = siteFrame.getOrientation();
	oO.setX(Quaternions.IDENTITY.x);
	oO.setY(Quaternions.IDENTITY.y);
	oO.setZ(Quaternions.IDENTITY.z);
	oO.setW(Quaternions.IDENTITY.w);	
    }
       
    
    public SphericalTransformer 
	getMastInstrumentSphericalTransformer(String imagerName) {
	// Returns null for every imager name.
	return null;
    }

}
