/*
 * Registers the two FIDO frame IDs with the inherited frame list, SITE first and then ROVER, and
 * fills the inherited site and mech slots.
 */
package wits.mission.fido.common.state;

import wits.core.common.state.FrameIDRepository;

/**
* a FIDOFrameIDRepository holds the FIDOFrameID instances.
*
* @see wits.core.common.state.FrameIDRepository
*/
public class FIDOFrameIDRepository extends FrameIDRepository {
    private static final String cvsid = "$Id: FIDOFrameIDRepository.java,v 1.4 2002/07/11 19:02:23 kpatel Exp $";

    /**
     * default construction.
     */
    public FIDOFrameIDRepository () {
	siteFrameID = FIDOFrameID.SITE;
	frameIDList.add(siteFrameID);
	// The rover frame fills the mech slot.
	mechFrameID = FIDOFrameID.ROVER;
	frameIDList.add(mechFrameID);
    }

}
