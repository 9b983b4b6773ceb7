/*
 * Keeps glyph reps in step with the settings of whichever mission state is active. The constructor
 * registers with the MissionStateRepository, and each activation moves the glyph's
 * SettingChangeListener onto the new state's settings map, listening only to the names from
 * getSettingNames. Each rep keeps a map from setting name to SettingHandler. A pushed change
 * reaches only the handler for that name, while a retransform pulls every current value from the
 * controlling map. Mission-changed tasks undo these registrations so the repository, table and
 * settings map no longer hold on to the glyph.
 */
package wits.core.common.glyph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateRepository;
import wits.core.common.state.MissionStateRepositoryListener;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeListener;

/** 
 * Glyph driven by the settings of the active mission state.
 * This class tracks the active MissionState and forwards changes of the
 * settings named by {@link #getSettingNames()} to per-setting handlers
 * in its GlyphReps.
 * 
 */
public abstract class MechanismGlyph extends Glyph implements SettingChangeListener, MissionStateRepositoryListener
{
    private static final String cvsid =
        "$Id: MechanismGlyph.java,v 1.10 2003/06/25 02:08:45 jdoe Exp $";

    /*
     * name is the name by which this glyph is referred to
     */
    protected MechanismGlyph(String name)
    {
        this.name = name;
        // Final so the anonymous task below can reach the same repository instance.
        final MissionStateRepository msr = MissionStateRepository.getInstance();
        
        // On a mission change this task detaches the glyph from the repository and then
        // unregisters itself; the assertion checks that the task was still registered.
        WITSPreferences.addMissionChangedTask(new Runnable() {
            public void run()
            {
                msr.removeListener(MechanismGlyph.this); // release circular reference
                Trace.assertTrue(WITSPreferences.removeMissionChangedTask(this)); // release circular reference
            }
        });
        
        msr.addListener(this);
        
        // If a state is already active, the glyph adopts it at once rather than waiting for the
        // next activation event.
        JMissionState state = msr.getActiveMissionState();
        if (state != null)
            missionStateActivated(state);
    }
    
    public void settingChanged(String name, JSettingMap map)
    {
        // Only the current controlling map is expected to call in, because setControllingMap
        // detaches from the previous map before attaching to a new one.
        Trace.assertTrue(map == controllingMap);
        Object value = map.getSettingValue(name);
        // A setting with no value is not forwarded, so handlers never receive null from this path.
        if (value == null)
            return;
        // Holding the glyphReps lock keeps reps from being added or removed while the change is
        // dispatched to them.
        synchronized (glyphReps)
        {
            for (Iterator i = glyphReps.iterator(); i.hasNext();)
            {
                Glyph.GlyphRep rep = (Glyph.GlyphRep) i.next();
                if (rep instanceof MechanismGlyphRep2D)
                {
                    ((MechanismGlyphRep2D) rep).settingChanged(name, value);
                }
                else if (rep instanceof MechanismGlyphRep3D)
                {
                    ((MechanismGlyphRep3D) rep).settingChanged(name, value);
                }
                else
                {
                    // Only MechanismGlyphRep2D and MechanismGlyphRep3D reps have per-setting
                    // handlers, so any other rep type is reported and skipped.
                    Trace.error("MechanismGlyph contains a GlyphRep of type " + rep.getClass());
                }
            }
        }
    }
    
    public void settingRemoved(String path, JSettingMap map)
    {
    }
    
    public void missionStateActivated(JMissionState missionState)
    {
        // Whenever no state is held on entry, the glyph joins the common glyph table and schedules
        // a teardown task. That task clears activeMissionState, so a later activation registers
        // both again.
        if (activeMissionState == null)
        {
            WITSPreferences.addMissionChangedTask(new Runnable() {
                public void run()
                {
                    
                    GlyphTable.getCommonGlyphTable().removeGlyph(MechanismGlyph.this);
                    Trace.assertTrue(WITSPreferences.removeMissionChangedTask(this));
                    if (controllingMap != null)
                    {
                        controllingMap.removeSettingChangeListener(MechanismGlyph.this);
                        controllingMap = null; // release circular reference
                    }
                    // Destroy runs after the table removal and settings detach, and the state
                    // reference is cleared last.
                    MechanismGlyph.this.destroy();
                    activeMissionState = null; // release circular reference
                }
            });

            GlyphTable.getCommonGlyphTable().addGlyph(this);
        }
        
        if (activeMissionState != null)
        {
            // The single shared observer is moved from the old state to the new one, so it is
            // attached to at most one state held by this glyph.
            activeMissionState.removeContentObserver(ACTIVE_MISSION_STATE_OBSERVER);
        }
        
        activeMissionState = missionState;

        if (activeMissionState != null)
        {
            activeMissionState.addContentObserver(ACTIVE_MISSION_STATE_OBSERVER);
            setControllingMap((JSettingMap) activeMissionState.getSettings());
        }
        else
        {
            // With no state, the glyph drops its map and retransforms, which leaves reps untouched
            // because retransformMechanismGlyphRep returns early on a null map.
            setControllingMap(null);
        }
    }
    
    protected void setControllingMap(JSettingMap controllingMap)
    {
        if (this.controllingMap != null)
        {
            this.controllingMap.removeSettingChangeListener(this);
        }
        this.controllingMap = controllingMap;
        if (this.controllingMap != null)
        {
            // Subscribes only to the names this glyph declares, so settingChanged sees just those
            // names.
            this.controllingMap.addSettingChangeListener(this, false, getSettingNames());
        }

        // Pulls the new map's values into every rep right away, instead of waiting for individual
        // change events.
        retransformAllGlyphReps();
    }
    
    void removedFromTable(GlyphTable glyphTable)
    {
        // Leaving the table also ends repository notifications, so a removed glyph is not
        // reactivated by a later state change.
        MissionStateRepository.getInstance().removeListener(this); // release circular reference
        super.removedFromTable(glyphTable);
    }
    
    public String getName()
    {
        return name;
    }
    /**
     * Names of the settings this mechanism glyph listens to.
     */
    protected abstract String[] getSettingNames();
    
    public static abstract class SettingHandler
    {
        protected SettingHandler() {}
        public abstract void setValue(Object settingValue);
    }
    
    protected static class IgnoreHandler extends SettingHandler
    {
        public void setValue(Object settingValue)
        {
            // do nothing
        }
    }
    
    protected static void initializeMechanismGlyphRep(Glyph.GlyphRep rep, Map handlers)
    {
        String[] names = ((MechanismGlyph) rep.getGlyph()).getSettingNames();
        for (int i = 0; i < names.length; ++i)
        {
            // Every declared name gets a do-nothing handler first, so the lookups in the two
            // methods below always find an entry. A rep can then overwrite entries with its own
            // handlers.
            handlers.put(names[i], new IgnoreHandler());
        }
    }
    
    protected static void settingChangedInMechanismGlyphRep(Glyph.GlyphRep rep, Map handlers, String settingName, Object settingValue)
    {
        // The assertion catches a name missing from getSettingNames, which would otherwise fail on
        // a null handler.
        SettingHandler handler = (SettingHandler) handlers.get(settingName);
        Trace.assertTrue(handler != null);
        handler.setValue(settingValue);
        rep.requestRepaint();
    }
    
    protected static void retransformMechanismGlyphRep(Glyph.GlyphRep rep, Map handlers)
    {
        String[] names = ((MechanismGlyph) rep.getGlyph()).getSettingNames();
        
        JSettingMap controllingMap = ((MechanismGlyph) rep.getGlyph()).getControllingMap();
        // Without a map, no handler runs and no repaint is requested.
        if (controllingMap == null)
            return;
        
        for (int i = 0; i < names.length; ++i)
        {
            SettingHandler handler = (SettingHandler) handlers.get(names[i]);
            Trace.assertTrue(handler != null);
            Object value = controllingMap.getSettingValue(names[i]); 
            // Settings without a value keep whatever the handler last received.
            if (value != null)
            {
                handler.setValue(value);
            }
        }
        // One repaint covers all the values applied above.
        rep.requestRepaint();
    }
    
    public abstract class MechanismGlyphRep2D extends Glyph.GlyphRep2D
    {
        protected MechanismGlyphRep2D(GlyphRenderContext2D grc2d)
        {
            super(grc2d);
            // Field initializers run before this line, so settingHandlers is already an empty
            // HashMap here.
            MechanismGlyph.initializeMechanismGlyphRep(this, settingHandlers);
        }
        
        protected void settingChanged(String name, Object value)
        {
            settingChangedInMechanismGlyphRep(this, settingHandlers, name, value);
        }
        
        public void doRetransform()
        {
            retransformMechanismGlyphRep(this, settingHandlers);
        }
        
        protected Map settingHandlers = new HashMap();
    }
    
    public abstract class MechanismGlyphRep3D extends Glyph.GlyphRep3D
    {
        protected MechanismGlyphRep3D(GlyphRenderContext3D grc3d)
        {
            super(grc3d);
            MechanismGlyph.initializeMechanismGlyphRep(this, settingHandlers);
        }
        protected void settingChanged(String name, Object value)
        {
            settingChangedInMechanismGlyphRep(this, settingHandlers, name, value);
        }
        public void doRetransform()
        {
            retransformMechanismGlyphRep(this, settingHandlers);
        }
        /**
         * Handlers of the 3D rep are expected to update the scene themselves, so the repaint
         * request does nothing.
         */
        public synchronized void requestRepaint()
        {
            // no-op
        }

        protected Map settingHandlers = new HashMap();
    }

    protected String name = null;

    protected JMissionState activeMissionState = null;
    
    protected JSettingMap controllingMap = null;
    protected JSettingMap getControllingMap()
    {
        return controllingMap;
    }
    
    public boolean supports2DRendering()
    {
        return true;
    }
    public boolean supports3DRendering()
    {
        return true;
    }

    /**
     * One observer instance is shared by every MechanismGlyph; each glyph adds it to its active
     * state and removes it on switching.
     */
    public static final ContentObserver ACTIVE_MISSION_STATE_OBSERVER = new ContentObserverAdapter();
} // end class
