package wits.mission.fido.common.state;

import wits.core.common.state.FrameID;

/**
 * models a frame ID name.
 */
public class FIDOFrameID extends FrameID {
    /**
     * The ROVER and SITE instances use the same strings as ROVER_FRAME_NAME and SITE_FRAME_NAME.
     * Frames are looked up by these strings, so keep each pair equal.
     */
    private static final String cvsid = "$Id: FIDOFrameID.java,v 1.2 2002/07/11 19:02:23 kpatel Exp $";
    /**
     * the FIDOFrameID for ROVER.
     */
    public static final FIDOFrameID ROVER = new FIDOFrameID("ROVER");
    /**
     * the FIDOFrameID for SITE.
     */
    public static final FIDOFrameID SITE = new FIDOFrameID("SITE");

    /**
     * the name of ROVER
     */
    public static final String ROVER_FRAME_NAME = "ROVER";
    /**
     * the name of SITE
     */
    public static final String SITE_FRAME_NAME = "SITE";

    /**
     * construct a FIDOFrameID.
     * @param name a frame name, e.g. "HGA"
     */
    public FIDOFrameID(String name) { super(name); }

}
