/*
 * Builds the Rocky 7 frame ID repository. After the base constructor runs, it records SITE as the
 * site frame ID and ROVER as the mechanism frame ID, appending them to the list in that order.
 */
package wits.mission.rocky7.common.state;

import wits.core.common.state.FrameIDRepository;

/** Rocky 7 specific frames */
public class ROCKY7FrameIDRepository extends FrameIDRepository {
    /** cvs id */
    private static final String cvsid =
        "$Id: ROCKY7FrameIDRepository.java,v 1.1 2003/04/04 00:56:41 rdev Exp $";

    /** construct a repository */
    public ROCKY7FrameIDRepository() {
        super();
        siteFrameID = ROCKY7FrameID.SITE;
        frameIDList.add(siteFrameID);
        mechFrameID = ROCKY7FrameID.ROVER;
        frameIDList.add(mechFrameID);
    }
}
