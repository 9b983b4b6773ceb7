/*
 * Loads mission states from .msml files in the preferences' state directory, as Content with the
 * MSML mapping, and tracks a single active mission state for the process. getMissionState wraps
 * getMissionStateWithExceptions: it logs I/O and format errors as warnings and returns null.
 * setActiveMissionState moves the shared ACTIVE_MISSION_STATE_OBSERVER onto the new state and
 * tells every registered listener.
 */
package wits.core.common.state;

import java.io.File;
import java.io.IOException;
import java.util.EventListener;

import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.xmlutil.JDBFile;

/**
    Manages access to Mission State Objects residing in files.
**/

public class
MissionStateRepository
{
    private static final String cvsid = "$Id: MissionStateRepository.java,v 1.12 2003/11/22 21:41:59 devuser Exp $";

    //
    // singleton interface
    //

    private MissionStateRepository() {}

    /**
     * Created lazily on first call.
     */
    public static MissionStateRepository getInstance() {
        if (instance == null)
            instance = new MissionStateRepository();
        return instance;
    }

    //
    // Listener management
    //

    public void addListener(MissionStateRepositoryListener l) {
        listeners.add(l);
    }

    public boolean removeListener(MissionStateRepositoryListener l) {
        return listeners.remove(l);
    }

    /**
     * Sends the current active state, which may be null, to each listener in turn.
     */
    protected void fireMissionStateActivated() {
        EventListener[] listenerList = listeners.getListenerList();
        // For each listener we send an event
        for (int i=0; i < listenerList.length; i++) {
            ((MissionStateRepositoryListener)listenerList[i])
                .missionStateActivated(activeMissionState);
        }
    }

    //
    // Content observer interface
    //

    public static final ContentObserver
        ACTIVE_MISSION_STATE_OBSERVER = new ContentObserverAdapter();

    /**
     * Fires the event on every call, including when the handle is null or is already the active
     * one.
     */
    public void setActiveMissionState(JMissionState msHandle) {
        if (msHandle != null)
            msHandle.addContentObserver(ACTIVE_MISSION_STATE_OBSERVER);
        if (activeMissionState != null)
            activeMissionState.removeContentObserver(ACTIVE_MISSION_STATE_OBSERVER);
        activeMissionState = msHandle;
        fireMissionStateActivated();
    }

    public JMissionState getActiveMissionState() {
        return activeMissionState;
    }

    //
    // JMissionState retrieval.
    //

    public JMissionState getMissionState(String missionStateName, ContentObserver observer) {
        // Stays null when loading fails, and that null is what callers receive.
        JMissionState missionState = null;

        try {
            missionState = getMissionStateWithExceptions(missionStateName, observer);
        } catch (java.io.IOException e) {
            Trace.warning(e,
                "I/O error loading MissionState file " +
                getMissionStateFile(missionStateName).getAbsoluteFile());
        } catch (org.exolab.castor.xml.MarshalException e) {
            Trace.warning(e,
                "Format error loading MissionState file " +
                getMissionStateFile(missionStateName).getAbsoluteFile());
        }

        return missionState;
    }    

    /**
     * Returns the file for the named mission state.
     *
     * @param missionStateName
     * @return JDBFile
     */
    private JDBFile getMissionStateFile(String missionStateName) {
        // For example, the name "orbit1" maps to orbit1.msml inside
        // WITSPreferences.STATE_DIR_NAME.
        return new JDBFile(WITSPreferences.STATE_DIR_NAME + File.separator +
                           missionStateName + ".msml");
    }    
        
    public JMissionState getMissionStateWithExceptions(String missionStateName, ContentObserver observer)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException
    {
        // The observer is required because Content.getContent registers it for the loaded content.
        if (missionStateName == null || observer == null)
            throw new IllegalArgumentException("null argument");

        JDBFile missionStateFile = getMissionStateFile(missionStateName);

        Mission.getMission().getDatabase();

        Content csoContent =
            Content.getContent
                (
                    observer,
                    missionStateFile,
                    Database.getMappingForFileType(Database.MSML_TYPE)
                );

        // Content of another type is reported as a MarshalException, so getMissionState logs it as
        // a format error.
        if (! (csoContent instanceof JMissionState))
            throw new org.exolab.castor.xml.MarshalException("Mission state file is not the correct type.");

        return (JMissionState)csoContent;
    }    

    //
    // Instance variables
    //

    protected JMissionState activeMissionState = null;

    protected EventListenerList listeners = new EventListenerList();

    //
    // Static variables
    //

    private static MissionStateRepository
        instance = null;
}
