/*
 * Extends the generated target element with per-element flags and a repair pass that turns a
 * target missing mandatory values into a placeholder. It adds a visibility flag that raises
 * content change events, and lookups of the mission state and site-relative DefFrame at the
 * target's time index. The static mission-state and DefFrame helpers accept any Target, and the
 * instance methods simply delegate to them. The view class is resolved by name and cached in
 * simpleContentViewClass, which TARGET_VIEW_TYPES and getDefaultViewType share.
 */
package wits.core.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import wits.core.Mission;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentDatabaseAdjuster;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.field.Field;
import wits.core.common.field.TextAreaField;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateRepository;
import wits.core.common.time.ISO8601DateFormat;
import wits.core.uplink.wuml.gen.Target;

/**
 * Class: JTarget<BR>
 * <BR>
 * This class is to be the JUML implementation for Target.
 *
 * @see Target
 */
public class JTarget extends wits.core.uplink.wuml.gen.Target
{
    private final static String cvsid =
        "$Id: JTarget.java,v 1.58 2003/08/01 23:16:24 bjones Exp $";

    public static final String SOURCE_ESTIMATED = "estimated";
    public static final String SOURCE_TERRAIN = "terrain";
    public static final String SOURCE_POINTING = "pointing";

    /**
     * Runs during class initialization, before the declaration of simpleContentViewClass is
     * reached. Because that field has no initializer, the class cached here is not reset
     * afterwards.
     */
    public static final List TARGET_VIEW_TYPES = Collections.unmodifiableList (
        Arrays.asList (
            new Class[] {
                (JTarget.simpleContentViewClass == null)
                    ? (JTarget.simpleContentViewClass = loadClass ("wits.core.common.view.SimpleContentView"))
                    : JTarget.simpleContentViewClass
            }
        )
    );

    public static final String ELEMENT_NAME = "_target";
    public static final String GUI_NAME = "Target";

    /**
     * Held only in this field; targets start visible.
     */
    protected boolean visible = true;

    public JTarget()
    {
        setId(id);
        setNotes("");
    }

    protected void setCustomElementFlags ()
    {
        setElementUserFlags ( "_name",            5376 );
        setElementUserFlags ( "_custodian",       7424 );
        setElementUserFlags ( "_motionCounter",   4352 );
        setElementUserFlags ( "_creationDate",    4352 );

        setElementUserFlags ( "_frame",           4352 );

        setElementUserFlags ( "_position",        256  );
        setElementUserFlags ( "_direction",       4352 );

        setElementReservedFlags ( "_visible",     5    );
        setElementUserFlags ( "_visible",         3328 );

        setElementUserFlags ( "_notes",           3328 );

        setElementUserFlags ( "_id",              4096 );
        setElementUserFlags ( "_frame",           4096 );
        setElementUserFlags ( "_timeIndex",       4096 );

        setElementUserFlags ( "_source",          4096 );
    }

    /**
     * Replaces missing mandatory values with defaults and renames the
     * target to mark it as invalid.
     */
    public void forceValidateInDatabase(ContentDatabaseAdjuster databaseAdjuster)
    {
        // Every check runs and logs its own warning before any repair, so one call reports all
        // missing values.
        boolean pass = true;

        if (getPosition() == null)
        {
            Trace.warning("Received a JFeature with a null Position.");
            pass = false;
        }
        if (getPosition() != null && getPosition().getNormal() == null)
        {
            Trace.warning("Received a JFeature with a null Normal.");
            pass = false;
        }
        if (getFrame() == null)
        {
            Trace.warning("Received a JFeature with a null Frame.");
            pass = false;
        }
        if (getMotionCounter() == null)
        {
            Trace.warning("Received a JFeature with a null MotionCounter.");
            pass = false;
        }
        if (getCreationDate() == null)
        {
            Trace.warning("Received a JFeature with a null CreationDate.");
            pass = false;
        }
        if (getSource() == null)
        {
            Trace.warning("Received a JFeature with a null Source.");
            pass = false;
        }

        // Any single failure resets the whole target, not just the missing value. For example, a
        // target lacking only its source still has its position moved to the origin with a zero
        // normal, its motion counter and frame replaced, and its name rewritten.
        if (!pass)
        {
            Trace.warning("Forcing target/feature to be valid.");

            JNormal normal = new JNormal();
            normal.setX((float) 0.0);
            normal.setY((float) 0.0);
            normal.setZ((float) 0.0);

            JPosition position = new JPosition();
            position.setX((float) 0.0);
            position.setY((float) 0.0);
            position.setZ((float) 0.0);

            // The old position is removed from the adjuster before the new one is added, so the
            // database does not keep both as children.
            if (getPosition() != null)
            {
                databaseAdjuster.removeChildElement(getPosition());
            }
            position.setNormal(normal);
            setPosition(position);
            databaseAdjuster.addChildElement(position);

            setMotionCounter("(0,0,0,0,0)");
            setFrame(Mission.getMission().getFrameIDRepository().getSiteFrameID().getValue());
            String name = getName();
            // Marks the target invalid but keeps its old name visible: a target named Rock1
            // becomes "Invalid (Rock1)", and a target with no name becomes "Invalid " with a
            // trailing space.
            String prefix = "Invalid ";
            if (name != null)
            {
                prefix += "(" + name + ")";
            }
            setName(prefix);
            // The creation date becomes the current time, formatted as an ISO 8601 GMT date
            // without a zone suffix.
            setCreationDate(new ISO8601DateFormat(ISO8601DateFormat.GMT_TIMEZONE).formatWithoutTimeZone(new Date(), new StringBuffer(), null).toString());
            setSource(SOURCE_ESTIMATED);
        }
    }

    /**
     * @param visible The visible to set.
     */
    public void setVisible(boolean visible)
    {
        // Events fire only on an actual change, so setting the same value twice raises nothing.
        // The event carries the old and new values as Booleans.
        if (this.visible != visible)
        {
            Boolean old = new Boolean (this.visible);
            this.visible = visible;
            notifyContentChangeListeners (
                new ContentChangeEvent(this, "_visible", 0, old, 
                                       new Boolean (this.visible), -1));
        }
    }

    /**
     * @return Returns the visible.
     */
    public boolean getVisible()
    {
        return visible;
    }

    /**
     * @see JTarget#getMissionState(Target,
     *          ContentObserver)
     */
    public JMissionState getMissionState (ContentObserver observer)
    {
        return getMissionState(this, observer);
    }

    /**
     * @param target
     * @param observer in order to plug into MissionStateRepository which updates listeners
     * @return the mission state at target's timeindex
     */
    static JMissionState getMissionState
        (Target target,
         ContentObserver observer)
    {
        String timeIndex = target.getTimeIndex();
        // A target without a time index has no mission state. This logs a warning and returns
        // null, which callers such as getDefFrame must handle.
        if (timeIndex == null)
        {
            Trace.warning("No timeIndex found in target " + target.getName());
            return null;
        }
        return MissionStateRepository.getInstance().getMissionState
            (timeIndex, observer);
    }

    /**
     * @return the defframe from this target in terms of site
     */
    public DefFrame getDefFrame ()
    {
        return getDefFrame(this);
    }

    /**
     * @see JTarget#getDefFrame()
     */
    static DefFrame getDefFrame (Target target)
    {
        // get a temp observer; necessary for hooking into the MissionState to DefFrame notification mechanism
        ContentObserverAdapter tempObserver = new ContentObserverAdapter();
        // The temporary observer exists only to fill the repository's observer parameter for this
        // one lookup. It is removed again once the DefFrame is computed, so the mission state does
        // not keep it.
        JMissionState mState = getMissionState(target, tempObserver);

        // if mstate is null, bail
        if (mState == null)
        {
            // A missing time index therefore yields a null DefFrame rather than an exception.
            return null;
        }

        // look up frame name, get id from frame name, give that, plus
        // mission state, to DefFrame.getDefFrame for a def frame.
        DefFrame defFrame = DefFrame.getDefFrame(mState,
            Mission.getMission().getFrameIDRepository().getFrameID(target.getFrame()));

        // remove the temporary observer
        mState.removeContentObserver(tempObserver);

        // give result
        return defFrame;
    }

    public Collection getCompatibleViewTypes ()
    {
        return TARGET_VIEW_TYPES;
    }

    static Class simpleContentViewClass;

    public Class getDefaultViewType ()
    {
        return (simpleContentViewClass == null)
            ? (simpleContentViewClass = loadClass ("wits.core.common.view.SimpleContentView"))
            : simpleContentViewClass;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error. When reached from
     * TARGET_VIEW_TYPES, a misnamed view class makes JTarget's own class initialization fail.
     */
    static Class loadClass (String s)
    {
        try
        {
            return Class.forName (s);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError (ex.getMessage ());
        }
    }

    public String getElementName ()
    {
        return JTarget.ELEMENT_NAME;
    }

    public String getGUIName ()
    {
        return JTarget.GUI_NAME;
    }

    /**
     * Notes are edited in a text area; other elements use the default field.
     */
    public Field getFieldForElement(String element)
    {
        // The element must be non-null because equals is called on it. Notes get a multi-line text
        // area holding the current value; every other element falls back to the inherited field.
        if (element.equals("_notes"))
        {
            return new TextAreaField(element, (String) getElement(element));
        }
        return super.getFieldForElement(element);
    }

    public String toString ()
    {
        // Returns the name, which may be null; forceValidateInDatabase allows for that case too.
        return getName ();
    }
}
