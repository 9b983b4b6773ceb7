package wits.mission.rocky8.common.state;

import wits.core.common.state.FrameIDRepository;

/**
   Repository for FrameID's.
*/
public class ROCKY8FrameIDRepository extends FrameIDRepository {

    private static final String cvsid =
	"$Id: ROCKY8FrameIDRepository.java,v 1.3 2003/04/04 00:37:38 asmith Exp $";

    /**
     * SITE is appended to the parent's list first, then ROVER.
     */
    public ROCKY8FrameIDRepository() {
	// Add the site and rover frames onto the parent class's list.
	siteFrameID = ROCKY8FrameID.SITE;
	frameIDList.add(siteFrameID);
	mechFrameID = ROCKY8FrameID.ROVER;
	frameIDList.add(mechFrameID);
    }

}
