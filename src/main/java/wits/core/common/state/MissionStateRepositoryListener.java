package wits.core.common.state;

import java.util.EventListener;

/**
    Listens for activation events from class MissionStateRepository.

    @see MissionStateRepository
**/

public interface
MissionStateRepositoryListener
    extends EventListener
{
    /**
     * Called after activation changes; msHandle may be null.
     */
    public void missionStateActivated(JMissionState msHandle);
}
