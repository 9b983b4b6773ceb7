/*
 * Defines the named frame identifiers as shared static instances, each built from its own name
 * constant through the FrameID constructor, so other code can register and compare these same
 * objects instead of creating new ones.
 */
package wits.mission.mer.common.state;

import wits.core.common.state.FrameID;

public class MERFrameID extends FrameID {
    private static final String cvsid = "$Id: MERFrameID.java,v 1.8 2003/08/28 23:18:54 devuser Exp $";

    public MERFrameID(String n) {
        super(n);
    }

    public static String SITE_FRAME_NAME = "SITE";
    public static MERFrameID SITE = new MERFrameID(SITE_FRAME_NAME);

    public static String ROVER_FRAME_NAME = "ROVER";
    public static MERFrameID ROVER = new MERFrameID(ROVER_FRAME_NAME);

    public static String LOCAL_LEVEL_FRAME_NAME = "LVL_AZ";
    public static MERFrameID LOCAL_LEVEL = new MERFrameID(LOCAL_LEVEL_FRAME_NAME);

    public static String LCMD_FRAME_NAME = "LCMD";
    public static MERFrameID LCMD = new MERFrameID(LCMD_FRAME_NAME);

    public static String PMA_FRAME_NAME = "PMA";
    public static MERFrameID PMA = new MERFrameID(PMA_FRAME_NAME);

    public static String MINI_TES_FRAME_NAME = "Mini-TES";
    public static MERFrameID MINI_TES = new MERFrameID(MINI_TES_FRAME_NAME);

}
