package wits.mission.mer.common.state;

import wits.core.common.state.FrameID;
import wits.core.common.state.FrameIDRepository;

/**
 * Adds this mission's frames to the base repository's list and points the base defaults at them.
 */
public class MERFrameIDRepository extends FrameIDRepository {
    private static final String cvsid = "$Id: MERFrameIDRepository.java,v 1.8 2003/09/17 00:03:40 devuser Exp $";

    public MERFrameIDRepository() {
        super();

        // mission-specific FrameID's go here
        frameIDList.add( MERFrameID.SITE );
        frameIDList.add( MERFrameID.LOCAL_LEVEL );
        frameIDList.add( MERFrameID.ROVER );
        frameIDList.add( MERFrameID.LCMD );
        frameIDList.add( MERFrameID.PMA );
        frameIDList.add( MERFrameID.MINI_TES );

        // now set mission-specific super-class typed default FrameID's
        siteFrameID = MERFrameID.SITE;
        mechFrameID = MERFrameID.ROVER;
        mastFrameID = MERFrameID.PMA;
    }

    /**
     * Return the Local-Level FrameID.
     */
    public FrameID getLocalLevelFrameID() {
        // These getters return the static constants directly, so their result does not depend on
        // what frameIDList holds.
        return MERFrameID.LOCAL_LEVEL;
    }

    /**
     * Return the LCMD FrameID.
     */
    public FrameID getLCMDFrameID() {
        return MERFrameID.LCMD;
    }

    /**
     * Return the PMA FrameID.
     */
    public FrameID getPMAFrameID() {
        return MERFrameID.PMA;
    }

    /**
     * Return the Mini-TES FrameID.
     */
    public FrameID getMiniTESFrameID() {
        return MERFrameID.MINI_TES;
    }

}
