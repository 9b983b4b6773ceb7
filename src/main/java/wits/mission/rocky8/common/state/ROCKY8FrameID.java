/*
 * Names the two ROCKY8 coordinate frames, "ROVER" and "SITE", as shared constants built when the
 * class loads; the constructor only passes the frame name on to FrameID.
 */
package wits.mission.rocky8.common.state;

import wits.core.common.state.FrameID;

public class ROCKY8FrameID extends FrameID {

    private static final String cvsid =
	"$Id: ROCKY8FrameID.java,v 1.3 2003/04/04 00:37:37 asmith Exp $";

    // rover frame is named "ROVER"
    public static final String ROVER_FRAME_NAME = "ROVER";
    
    public static final ROCKY8FrameID ROVER = new ROCKY8FrameID(ROVER_FRAME_NAME);
    // site frame is named "SITE"
    public static final String SITE_FRAME_NAME = "SITE";
    public static final ROCKY8FrameID SITE = new ROCKY8FrameID(SITE_FRAME_NAME);
    

    public ROCKY8FrameID(String frameName) {
	super(frameName);
    }

}
