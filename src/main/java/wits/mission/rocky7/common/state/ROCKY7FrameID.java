package wits.mission.rocky7.common.state;

import wits.core.common.state.FrameID;

/** Rocky 7 specific frame IDs */
public class ROCKY7FrameID extends FrameID {
    /** cvs id */
    private static final String cvsid =
        "$Id: ROCKY7FrameID.java,v 1.1 2003/04/04 00:56:41 rdev Exp $";

    /** the name of the rover frame */
    public static final String ROVER_FRAME_NAME = "ROVER";
    /** construct a frame ID */
    public ROCKY7FrameID(String name) {
        // The shared ROVER and SITE instances are built here from the name constants declared
        // beside them.
        super(name);
    }
    /** the rover frame */
    public static final ROCKY7FrameID ROVER = new ROCKY7FrameID(ROVER_FRAME_NAME);

    /** the name of the site frame */
    public static final String SITE_FRAME_NAME = "SITE";
    /** the site frame */
    public static final ROCKY7FrameID SITE = new ROCKY7FrameID(SITE_FRAME_NAME);
}
