package wits.core.common.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Tuple4d;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.lang.StringArray;
import wits.core.common.lang.Wrapper;
import wits.core.common.math.SphericalTransformer;
import wits.core.common.math.Transforms;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.gen.CoordinateFrame;
import wits.core.common.state.gen.Frames;
import wits.core.common.state.gen.MissionState;
import wits.core.common.state.gen.Orientation;
import wits.core.common.state.gen.Translation;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.SimulationScalar;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.sim.Simulator;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.illustrator.MissionStateIllustrator;
import wits.core.uplink.sim.plantree.ActivityPlanTreeNode;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.wuml.ext.JPlan;
import wits.core.uplink.wuml.ext.JWUML;

/**
 *  Base class for MSML-based MissionState objects.
 */
public abstract class JMissionState extends MissionState implements PlanTreeNodeOwner, SimulationVector
{

    /** version identification string which is updated by CVS */
    final private static String cvsid = "$Id: JMissionState.java,v 1.53 2003/11/22 21:41:59 jdoe Exp $";

    /** fake Sol number assigned to MissionState when Sol number unknown */
    public static final int UNKNOWN_SOL_NUMBER = -10000;

    /** maps FrameID to correction transform */
    protected Map dataFrameCorrectionTransform
        = new HashMap(); /* frameID -> Transform3D */

    public static final String RN_DURATION = "duration";
    public static final String RN_CPU_DURATION = "cpu_duration";
    public static final String RN_LOW_LOD_MOSAIC = "low_lod_mosaic";
    public static final String RN_LOW_LOD_MOSAIC_EXTENT_AZ = "low_lod_mosaic_extent_az";
    public static final String RN_LOW_LOD_MOSAIC_EXTENT_EL = "low_lod_mosaic_extent_el";

    /**
     * Distinct Integer objects, to be compared with equals, not ==. They match the Integer type
     * registered for the low LOD mosaic element.
     */
    public static final Integer LOW_LOD_MOSAIC_ON = new Integer(1);
    public static final Integer LOW_LOD_MOSAIC_OFF = new Integer(0);



    /** collection of registered MissionStateElement's (PM) */
    protected LinkedHashMap msElements = new LinkedHashMap();

    /** PM */
    protected Collection unmodifiableMSElementsValues
        = Collections.unmodifiableCollection(msElements.values());



    /** View classes compatible with JMissionState */
    public final static List JMISSIONSTATE_VIEW_TYPES
        = Collections.unmodifiableList(Arrays.asList(new Class[]
        {
            JMissionState.missionStateViewClass == null ?
            (JMissionState.missionStateViewClass = classForName("wits.core.common.view.MissionStateView")) :
                JMissionState.missionStateViewClass
        }));



    /** plan tree node, used for grouping illustrations (PM) */
    private MissionStatePlanTreeNode missionStateNode = null;

    // statics and initialization

    /** (See {@link #getPrettyNameForResourceName}) */
    private static Map resourceNameForPrettyName = null;

    /** (See {@link #getResourceNameForPrettyName}) */
    private static Map prettyNameForResourceName = null;


    /**
     * xxx needs go elsewhere!
     */
    protected MissionStateIllustrator illustrator = null;

    /** illustration wrappers (PM) */
    protected List illustrations = new ArrayList(); /* Illustrations */

    /** unmodifiable view of {@link #illustrations} (PM) */
    protected List unmodifiableIllustrations
        = Collections.unmodifiableList(illustrations); /* Illustrations */






    // constructors

    public JMissionState()
    {
        final String runningMissionType
            = WITSPreferences.getPreferences().getString("missionType");
        setMissionType(runningMissionType);
        setSettings(new JSettingMap());
        setupMissionStateElements();
        addContentObserver(new ContentObserverAdapter()
        {
            public void unmarshalDone(Content source)
            {
                // The observer removes itself on the first unmarshal, so translation and virtual
                // settings run only once per instance.
                removeContentObserver(this);
                final String missionType = getMissionType();
                try
                {
                    if (!runningMissionType.equals(missionType))
                    {
                        // The default translateSettings throws UnsupportedOperationException
                        // whenever the types differ, so a mission that loads foreign MSML must
                        // override it.
                        translateSettings(missionType);
                    }
                }
                catch (UnsupportedOperationException e)
                {
                    Trace.error("MSML translation from \"" + missionType + "\" mission"
                        + " to \"" + runningMissionType + "\" mission not implemented");
                }
                // Runs even when translation failed and was only logged.
                addVirtualSettings();
            }
        });
    }


    // public methods


    /**
     * Constructs and inserts as required the plan tree nodes used to group
     * illustrations for this <code>JMissionState</code> in the general plan
     * tree.  Calls <code>setupDOGraph()</code> and
     * <code>addInternalDependencies()</code> on all MissionStateElements; the
     * illustrator is only created and the node only inserted if
     * <code>activityNode != null</code>.  User must call this method on all
     * MissionState which should participate in the general plan tree before
     * adding any plan tree nodes to the general tree.
     */
    public PlanTreeNode setupPlanTree(PlanTreeNode activityNode, PlanTreeNode prevMissionStateNode)
    {

        if ((activityNode != null) && !(activityNode instanceof ActivityPlanTreeNode))
            throw new IllegalArgumentException("activityNode is not an ActivityPlanTreeNode");

        if ((prevMissionStateNode != null) && !(prevMissionStateNode instanceof MissionStatePlanTreeNode))
            throw new IllegalArgumentException("prevMissionStateNode is not a MissionStatePlanTreeNode");

        // Only one plan tree per instance. destroyPlanTree clears the node so this may be called
        // again.
        if (missionStateNode != null)
            throw new IllegalStateException("plan tree already exists");

        // create the grouping node

        missionStateNode = new MissionStatePlanTreeNode(this, activityNode == null);

        // set up the MSE data objects, then their internal dependencies

        Iterator msei = missionStateElementIterator();

        while (msei.hasNext()) ((MissionStateElement)msei.next()).setupDOGraph();

        // A second pass, so every element's data objects exist before any element adds
        // dependencies.
        msei = missionStateElementIterator();
        while (msei.hasNext()) ((MissionStateElement)msei.next()).addInternalDependencies();

        // With no activity node, no illustrator is made and the node is not inserted.
        // getMissionStateIllustrator and getSimulator then return null.
        if (activityNode == null) return missionStateNode;

        illustrator = Mission.getMission().makeMissionStateIllustrator(this);

        illustrator.setupDOGraph();


        // insert it where it belongs

        missionStateNode.insert(activityNode, prevMissionStateNode);

        return missionStateNode;
    }


    /**
     * Destroys the plan tree nodes used to group illustrations for this
     * <code>JMissionState</code>.
     */
    public void destroyPlanTree()
    {
        missionStateNode = null;
        // The illustrator is null when the tree was built without an activity node or never built.
        if (illustrator != null) illustrator.destroyDOGraph();
        illustrator = null;

        Iterator msei = missionStateElementIterator();
        while (msei.hasNext()) ((MissionStateElement)msei.next()).destroyDOGraph();
    }

    /**
     * convert the motion_counter string used in WITS MSDM content to an array.
     * the individual motion_counter components are separated by commas.
     * Zero-length components are kept as empty strings.
     */
    public static String[] splitMotionCounter(final String motionCounter)
    {
        // put strings into array.  note the use of the -1 argument.  This
        // will ensure consecutive commas are treated as delimiting zero-length
        // strings, and the String array that's returned will have length matching
        // the number of commas.
        String[] result = motionCounter.split(",", -1);

        // The -1 limit keeps trailing empty parts. For example, "a,,b" gives {"a","","b"}, "a,b,"
        // gives {"a","b",""}, and "" gives {""}, so there is always one more entry than there are
        // commas. A null argument throws NullPointerException.
        return result;
    }


    //
    // addIllustration
    //

    /**
     * Adds an Illustration.  If the plan tree exists, the Illustration's plan
     * tree node is set up or inserted under this MissionState's node, after
     * the node of the last Illustration.
     */

    public void addIllustration(Illustration il)
    {
        if (il == null) throw new IllegalArgumentException("null illustration");

        // add the plan tree node for the illustration
        if (missionStateNode != null)
        {
            // link it, if there is one
            PlanTreeNode prevMIN = null;
            // The new node is linked after the node of the current last illustration. It stays
            // null for the first illustration. This must happen before il is appended, or il would
            // be its own predecessor.
            if (illustrations.size() > 0)
            {
                prevMIN = ((Illustration)illustrations.get(illustrations.size() - 1)).getPlanTreeNode();
            }
            PlanTreeNode newMIN = il.getPlanTreeNode();
            // An illustration without a node gets one built under this node. An existing node is
            // reinserted instead.
            if (newMIN == null)
                il.setupPlanTree(missionStateNode, prevMIN);
            else
                newMIN.insert(missionStateNode, prevMIN);
        }

        // Illustrations are kept even when no plan tree exists yet.
        illustrations.add(il);
    }


    //
    // removeIllustration
    //

    /**
     * Removes the Illustration at the given index and excises its plan tree
     * node from dependency analysis.
     */
    public Illustration removeIllustration(int mII)
    {
        // An invalid index throws IndexOutOfBoundsException before any node is touched.
        Illustration mi = (Illustration)illustrations.remove(mII);

        // deactivate illustration's PlanTreeNode
        if (missionStateNode != null)
        {
            PlanTreeNode mP = mi.getPlanTreeNode();
            // While the tree exists, every listed illustration is expected to have a plan tree
            // node.
            Trace.assertTrue(mP != null);
            mP.excise();
        }

        return mi;
    }


    //
    // clearIllustration
    //

    /**
     * Remove all Illustrations from dependency anylsis and wipe them from the
     * Illustration list.
     */
    public void clearIllustrations()
    {
        // excise all illustration PTNs
        if (missionStateNode != null)
            for (PlanTreeNode mP = missionStateNode.getFirstChild(); mP != null; mP = mP.getNextSibling())
                mP.excise();

        // blow away illustrations
        illustrations.clear();
    }

    /**
     * Final, and run from the constructor, so subclasses cannot drop the low LOD elements.
     * Mission-specific elements come after them in iteration order.
     */
    protected final void setupMissionStateElements()
    {
        // add the low LOD mosaic MSEs if the mission models them
        if (Mission.getMission().supportsLowLODMosaicModeling())
        {
            addMSE(RN_LOW_LOD_MOSAIC, integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass);
            addMSE(RN_LOW_LOD_MOSAIC_EXTENT_EL, doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
            addMSE(RN_LOW_LOD_MOSAIC_EXTENT_AZ, doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
        }

        setupMissionSpecificMissionStateElements();
    }


    /**
     * Called from the JMissionState constructor, so it runs before the subclass's own field
     * initializers and constructor body. Fields it reads are still null or zero at that point.
     */
    protected abstract void setupMissionSpecificMissionStateElements();


    //
    // addMSE
    //

    protected void addMSE(MissionStateElement mse)
    {
        // Keyed by name. A duplicate name replaces the earlier element but keeps its original
        // position, since LinkedHashMap order ignores re-insertion.
        msElements.put(mse.getName(), mse);
    }



    protected void addMSE(final String n)
    {
        addMSE(new MissionStateElement(this, n));
    }


    /** See {@link Double#TYPE} for obtaining primitive <code>Class</code>es */
    protected void addMSE(final String n, final Class type)
    {
        addMSE(new MissionStateElement(this, n, type));
    }

    /** See {@link Double#TYPE} for obtaining primitive <code>Class</code>es */
    protected void addComputedMSE(final String n,
        final Class type,
        final Object inputs,
        final Object delegate,
        final Object members,
        final Object outputs,
        final GenericDOValueComputor.Function function)
    {
        addMSE(new ComputedMissionStateElement(this, n, type, inputs, delegate, members, outputs, function));
    }


    /** See {@link Double#TYPE} for obtaining primitive <code>Class</code>es */
    protected void addComputedMSE(final String n,
                                  final Class type,
                                  final Object inputs,
                                  final Object members,
                                  final Object output,
                                  final GenericDOValueComputor.Function function)
    {
        addMSE(new ComputedMissionStateElement(this, n, type, inputs, members, output, function));
    }


    protected void addAccumulatingMSE(final String n)
    {
        addMSE(new AccumulatingMissionStateElement(this, n));
    }


    protected void addAccumulatingMSE(final String n, final String sourceMSEName)
    {
        addMSE(new AccumulatingMissionStateElement(this, n, sourceMSEName));
    }

    /** See {@link Double#TYPE} for obtaining primitive <code>Class</code>es */
    protected void addCopyMSE(final String n, final Class type)
    {
        addMSE(new CopyMissionStateElement(this, n, type));
    }


    protected void addCopyMSE(final String n)
    {
        addMSE(new CopyMissionStateElement(this, n));
    }




    /**
     * Set the simulation advice to use where available.
     */
    public void setSimulationAdvice(final LinkedHashMap advice)
    {
        if (advice == null) throw new IllegalArgumentException("null advice");
        // With no elements the advice is ignored with a warning. Unknown names are skipped one by
        // one. Keys must be Strings and values SimulationScalar.Advice, or a ClassCastException is
        // thrown.
        if (getMissionStateElementCount() == 0)
        {
            Trace.warning("set simulation advice on JMissionState with no MSEs");
            return;
        }
        Iterator it = advice.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry pair = (Map.Entry)it.next();
            String name = (String)pair.getKey();
            MissionStateElement mse = getMissionStateElementByName(name);
            if (mse == null)
            {
                Trace.warning("MSE \"" +  name + "\" with advice not found in \"" + this + "\"");
                continue;
            }
            mse.setSimulationAdvice((SimulationScalar.Advice)pair.getValue());
        }
    }



    //
    // set{X}

    public void setInt(final String key, final int value)
    {
        final JSettingMap settings = (JSettingMap)getSettings();
        final Class type = settings.getSettingType(key);
        // Settings are stored as arrays. "[I" is the JVM name for int[], and "[D" for double[]. An
        // int is widened for a double setting. Any other type, including null for an unknown key,
        // is only logged and the value is dropped.
        if (type == (intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass))
            settings.setInt(key, value);
        else
            if (type == (doubleArrayClass == null ? (doubleArrayClass = classForName("[D")) : doubleArrayClass))
                settings.setDouble(key, (double)value);
            else
                Trace.error("unrecognized type for setting " + key + ": " + type);
    }

    public void setLong(final String key, final long value)
    {
        final JSettingMap settings = (JSettingMap)getSettings();
        final Class type = settings.getSettingType(key);
        // Widening to double loses precision above 2^53: 9007199254740993L is stored as
        // 9007199254740992.0.
        if (type == (longArrayClass == null ? (longArrayClass = classForName("[J")) : longArrayClass))
            settings.setLong(key, value);
        else
            if (type == (doubleArrayClass == null ? (doubleArrayClass = classForName("[D")) : doubleArrayClass))
                settings.setDouble(key, (double)value);
            else
                Trace.error("unrecognized type for setting " + key + ": " + type);
    }

    public void setFloat(final String key, final float value)
    {
        final JSettingMap settings = (JSettingMap)getSettings();
        final Class type = settings.getSettingType(key);
        if (type == (floatArrayClass == null ? (floatArrayClass = classForName("[F")) : floatArrayClass))
            settings.setFloat(key, value);
        else
            if (type == (doubleArrayClass == null ? (doubleArrayClass = classForName("[D")) : doubleArrayClass))
                settings.setDouble(key, (double)value);
            else
                Trace.error("unrecognized type for setting " + key + ": " + type);
    }


    public void setDouble(final String key, final double value)
    {
        ((JSettingMap)getSettings()).setDouble(key, value);
    }

    public void setBoolean(final String key, final boolean value)
    {
        ((JSettingMap)getSettings()).setBoolean(key, value);
    }

    public void setString(final String key, final String value)
    {
        ((JSettingMap)getSettings()).setString(key, value);
    }


    public void setTuple3d(final String key, final Tuple3d value, double[] hb)
    {
        // A caller-supplied buffer avoids allocation and must hold at least three elements.
        if (hb == null) hb = new double[3];
        value.get(hb);
        ((JSettingMap)getSettings()).setSettingValue(key, hb);
    }

    public void setTuple3d(final String key, final Tuple3d value)
    {
        setTuple3d(key, value, null);
    }


    public void setTuple4d(final String key, final Tuple4d value, double[] hb)
    {
        if (hb == null) hb = new double[4];
        value.get(hb);
        ((JSettingMap)getSettings()).setSettingValue(key, hb);
    }

    public void setTuple4d(final String key, final Tuple4d value)
    {
        setTuple4d(key, value, null);
    }

    public void setObject(final String key, final Object value)
    {
        // Tuples become double arrays. All other values are stored as given.
        if (value instanceof Tuple3d)
            setTuple3d(key, (Tuple3d)value);
        else
            if (value instanceof Tuple4d)
                setTuple4d(key, (Tuple4d)value);
            else
                ((JSettingMap)getSettings()).setSettingValue(key, value);
    }


    public void setFromDouble(final String key, final double value)
    {
        final JSettingMap settings = (JSettingMap)getSettings();
        final Class type = settings.getSettingType(key);
        // An unknown key (null type) is stored as a double. Narrowing casts truncate toward zero
        // (2.9 becomes 2, -2.9 becomes -2). NaN becomes 0, and values out of range clamp to the
        // target's MIN_VALUE or MAX_VALUE.
        if (type == null ||
            type == (doubleArrayClass == null ? (doubleArrayClass = classForName("[D")) : doubleArrayClass))
        {
            settings.setDouble(key, value);
        }
        else
        {
            if (type == (intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass))
                settings.setInt(key, (int)value);
            else
                if (type == (longArrayClass == null ? (longArrayClass = classForName("[J")) : longArrayClass))
                    settings.setLong(key, (long)value);
                else
                    if (type == (floatArrayClass == null ? (floatArrayClass = classForName("[F")) : floatArrayClass))
                        settings.setFloat(key, (float)value);
                    else
                    {
                        // xxx boolean?
                        Trace.error("unrecognized type for setting " + key + ": " + type);
                    }
        }
    }


    public void activate()
    {
        MissionStateRepository.getInstance().setActiveMissionState(this);
    }


    /** Updates all coordinate frames of this MissionState. */
    public abstract void updateFrames();

    /** Updates the coordinate frame with the given FrameID. */
    public abstract void updateFrame(FrameID frameID);


    //
    // getParentContent

    // Override {@code Content#getParentContent} to warn that it's using old parent,
    // so major badness can be averted.

    public Content getParentContent()
    {
        if (missionStateNode != null)
        {
            final DOGraph g = missionStateNode.getDOGraph();
            // During propagation the content parent may not reflect the plan tree, so the call is
            // flagged but still answered.
            if (g != null && g.inPropagation())
                Trace.warning("JMissionState.getParentContent() called from within propagation");
        }
        return super.getParentContent();
    }


    //
    // getRootContent

    // Override {@code Content#getRootContent} to warn that it's using old parent,
    // so major badness can be averted.

    public Content getRootContent()
    {
        if (missionStateNode != null)
        {
            final DOGraph g = missionStateNode.getDOGraph();
            if (g != null && g.inPropagation())
                Trace.warning("JMissionState.getRootContent() called from within propagation");
        }
        return super.getRootContent();
    }




    // instance methods


    /**
     * Returns <code>JWUML</code> containing <code>this</code>.
     */
    public JWUML getJWUML()
    {
        if (missionStateNode != null)
        {
            final DOGraph g = missionStateNode.getDOGraph();
            if (g != null)
            {
                // During propagation the JWUML is reached through the plan tree root instead of
                // the content tree. The result is null when the root is not a plan node or has no
                // plan.
                if (g.inPropagation())
                {
                    PlanTreeNode root = missionStateNode.getRoot();
                    if (!(root instanceof PlanPlanTreeNode)) return null;
                    JPlan p = ((PlanPlanTreeNode)root).getPlan();
                    if (p == null) return null;
                    return p.getJWUML();
                }
            }
        }

        // else not in propagation
        Content c = getRootContent();
        if (c instanceof JWUML) return (JWUML)c;
        else return null;
    }


    public MissionStateIllustrator getMissionStateIllustrator()
    {
        return illustrator;
    }


    //
    // Simulator


    public Simulator getSimulator()
    {
        return getMissionStateIllustrator();
    }


    /** @return a non-modifiable view of the underlying list of Illustrations. */
    public List getIllustrations()
    {
        return unmodifiableIllustrations;
    }


    public ListIterator illustrationIterator()
    {
        return unmodifiableIllustrations.listIterator();
    }


    /** @return number of Illustrations in this MissionState */
    public int getNumIllustrations()
    {
        return illustrations.size();
    }

    /** @return an Illustration */
    public Illustration getIllustration(final int mII)
    {
        return (Illustration)illustrations.get(mII);
    }



    /**
     * Get instrument frame for this mission state and instrument directed along
     * the specified line of sight.  The <code>lookVector</code> is the vector from
     * the origin of the instrument frame to the point sought, while the
     * <code>upVector</code> suggests a vertical direction for the instrument frame.
     * Returns null by default.
     */
    public DefFrame getInstrumentLineOfSight(final String instrument,
                                             final Point3d origin,
                                             final Vector3d lookVector,
                                             final Vector3d upVector)
    {
        return null;
    }


    /**
     * Retrieves a SphericalTransformer for a mast instrument in this
     * mission state instance.  SphericalTransformer should take data
     * using uncorrected Def frame for argument Instrument.
     */
    public abstract SphericalTransformer getMastInstrumentSphericalTransformer(String instrument);

    /**
     * Retrieves correction Transform for correcting data in frame
     * {@code argFrameID}.  Results are cached per FrameID.
     */
    public Transform3D getDataFrameCorrectionTransform(final FrameID argFrameID)
    {
        // Results are cached per FrameID, including the identity case. This class never clears the
        // cache, so later frame changes are not reflected.
        Transform3D result = (Transform3D)dataFrameCorrectionTransform.get(argFrameID);
        if (result == null)
        {
            if (WITSPreferences.getPreferences().getString("missionType").equals(getMissionType()))
            {
                // no need for correction
                result = Transforms.IDENTITY;
            }
            else
            {
                // get corrected and uncorrected transforms
                final Transform3D selfToWITS = getDefFrameTransform(argFrameID, true);
                final Transform3D selfToSelf = getDefFrameTransform(argFrameID, false);
                if (selfToWITS == null || selfToWITS == null)
                    Trace.error("error getting uncorrected or corrected transform for " +
                        "frameID \"" + argFrameID + "\" to produce correction transform");
                // correction = inverse(uncorrected) * corrected
                result = new Transform3D(selfToSelf);
                result.invert();
                // Transform3D.mul sets this = this * argument. For example, an uncorrected
                // translation (1,0,0) and a corrected translation (3,0,0) give a correction
                // translation of (2,0,0).
                result.mul(selfToWITS);
            }
            // cache for later calls
            dataFrameCorrectionTransform.put(argFrameID, result);
        }
        return result;
    }




    public Frames getFrames()
    {
        // Created on demand, so this never returns null.
        Frames result = super.getFrames();
        if (result == null)
        {
            result = new Frames();
            setFrames(result);
        }
        return result;
    }


    public boolean isInitialMissionState()
    {
        // Throws until setupPlanTree has run.
        if (missionStateNode == null)
            throw new IllegalStateException("no missionStateNode");
        return missionStateNode.isInitialMissionStateNode();
    }


    //
    // MissionStateElement maintenance

    public Iterator missionStateElementIterator()
    {
        // Read-only and in registration order. It reflects later additions.
        return unmodifiableMSElementsValues.iterator();
    }

    public Collection getMissionStateElements()
    {
        return unmodifiableMSElementsValues;
    }

    public int getMissionStateElementCount()
    {
        return msElements.size();
    }

    public MissionStateElement getMissionStateElementByName(final String name)
    {
        return (MissionStateElement)msElements.get(name);
    }

    public SimulationScalar getSimulationScalar(final String ref)
    {
        return getMissionStateElementByName(ref);
    }


    public PlanTreeNode getPlanTreeNode()
    {
        return missionStateNode;
    }



    // PM


    public boolean isActiveMissionState()
    {
        // Identity comparison against the repository's active state.
        return this == MissionStateRepository.getInstance().getActiveMissionState();
    }


    //
    // View conformance

    public Class getDefaultViewType()
    {
        return missionStateViewClass == null ?
            (missionStateViewClass = classForName("wits.core.common.view.MissionStateView")) :
            missionStateViewClass;
    }

    public Collection getCompatibleViewTypes()
    {
        return JMISSIONSTATE_VIEW_TYPES;
    }

    //
    // /end View conformance


    //
    // get{X}


    public double getAsDouble(final String key, final double defaultVal)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        if (value == null) return defaultVal;
        // Only the first array element is read. An unrecognized type is logged and returns 0, not
        // defaultVal. defaultVal applies only to a missing key.
        if (value instanceof double[]) return ((double[])value)[0];
        if (value instanceof int[]) return ((int[])value)[0];
        if (value instanceof long[]) return ((long[])value)[0];
        if (value instanceof float[]) return ((float[])value)[0];
        Trace.error("unrecognized type for setting " + key + ": " + value.getClass());
        return 0d;
    }


    public int getInt(final String key, final int defaultVal)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        if (value == null) return defaultVal;
        if (value instanceof int[]) return ((int[])value)[0];
        // The double is truncated toward zero, so 3.7 gives 3.
        if (value instanceof double[]) return (int)((double[])value)[0];
        Trace.error("unrecognized type for setting " + key + ": " + value.getClass());
        return 0;
    }


    public long getLong(final String key, final long defaultVal)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        if (value == null) return defaultVal;
        if (value instanceof long[]) return ((long[])value)[0];
        if (value instanceof double[]) return (long)((double[])value)[0];
        Trace.error("unrecognized type for setting " + key + ": " + value.getClass());
        return 0;
    }


    public float getFloat(final String key, final float defaultVal)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        if (value == null) return defaultVal;
        if (value instanceof float[]) return ((float[])value)[0];
        if (value instanceof double[]) return (float)((double[])value)[0];
        Trace.error("unrecognized type for setting " + key + ": " + value.getClass());
        return 0F;
    }


    public double getDouble(final String key, final double defaultVal)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        if (value == null) return defaultVal;
        if (value instanceof int[]) return ((int[])value)[0];
        if (value instanceof long[]) return ((long[])value)[0];
        if (value instanceof float[]) return ((float[])value)[0];
        if (value instanceof double[]) return ((double[])value)[0];
        Trace.error("unrecognized type for setting " + key + ": " + value.getClass());
        return 0d;
    }

    public boolean getBoolean(final String key, final boolean defaultVal)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        if (value == null) return defaultVal;
        // Booleans are read only from boolean[]. Numeric settings are logged and give false.
        if (value instanceof boolean[]) return ((boolean[])value)[0];
        Trace.error("unrecognized type for setting " + key + ": " + value.getClass());
        return false;
    }

    public String getString(final String key, final String defaultVal)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        if (value == null) return defaultVal;
        // An unrecognized type returns null, not defaultVal.
        if (value instanceof String[]) return ((String[])value)[0];
        Trace.error("unrecognized type for setting " + key + ": " + value.getClass());
        return null;
    }

    /**
     * value is filled and returned. defaultVal is copied into it for a missing key.
     */
    public Tuple3d getTuple3d(final String key, final Tuple3d value, final Tuple3d defaultVal)
    {
        final Object rValue = ((JSettingMap)getSettings()).getSettingValue(key);
        if (rValue == null)
        {
            value.set(defaultVal);
            return value;
        }
        if (rValue instanceof double[])
        {
            // A wrong length is only logged. Tuple3d.set then reads the first three values, and a
            // shorter array throws ArrayIndexOutOfBoundsException.
            if (((double[])rValue).length != 3)
                Trace.error("unrecognized arity for setting " + key);
            value.set((double[])rValue);
            return value;
        }
        Trace.error("unrecognized type for setting " + key + ": " + rValue.getClass());
        return null;
    }

    public Tuple4d getTuple4d(final String key, final Tuple4d value, final Tuple4d defaultVal)
    {
        final Object rValue = ((JSettingMap)getSettings()).getSettingValue(key);
        if (rValue == null)
        {
            value.set(defaultVal);
            return value;
        }
        if (rValue instanceof double[])
        {
            // As for tuples of three: a wrong length is only logged, and set reads the first four
            // values.
            if (((double[])rValue).length != 4)
                Trace.error("unrecognized arity for setting " + key);
            value.set((double[])rValue);
            return value;
        }
        Trace.error("unrecognized type for setting " + key + ": " + rValue.getClass());
        return null;
    }

    public Object getObject(final String key, final Object defaultVal)
    {
        final Object value = Wrapper.unarrayify(((JSettingMap)getSettings()).getSettingValue(key));
        if (value == null) return defaultVal;
        return value;
    }


    // /end get{X}
    //
    // convenient access to JMissionState-specific state

    /**
     * convenience methods
     */
    public String[] getMotionCounterArray()
    {
        return splitMotionCounter(getMotionCounter());
    }

    /**
     * convenience methods
     */
    public String[] getDisplayText(final String key)
    {
        final Object value = ((JSettingMap)getSettings()).getSettingValue(key);
        // A missing key gives an empty array, never null.
        if (value == null) return new String[]{};
        return StringArray.toStringArray(value);
    }



    //
    // lighter-weight transform accessor methods, meant to be called after
    // MissionState has been completely propped

    /**
     * Look up the transform for a frame in this MissionState.  Be careful, as
     * this MissionState may not have the CoordinateFrame named by the frameID.
     * Throws IllegalArgumentException if the argument is null.
     */
    public Transform3D getDefFrameTransform(final FrameID frameID,
                                            final boolean applyTranslation)
    {
        if (frameID == null) throw new IllegalArgumentException("null frameID");

        return getRawCoordinateFrameTransform(frameID, applyTranslation);
    }


    //
    // frameID lookup

    /**
     * Returns the {@link CoordinateFrame} in this MissionState which has the
     * desired frameID string.  Uses <code>lookupCoordinateFrame(frameID.{@link
     * FrameID#getValue()})</code>.  May return <code>null</code>
     */
    public CoordinateFrame lookupCoordinateFrame(final FrameID frameID)
    {
        // Null is rejected rather than treated as not found.
        if (frameID == null) throw new IllegalArgumentException("null frameID");
        return lookupCoordinateFrame(frameID.getValue());
    }


    public CoordinateFrame lookupCoordinateFrame(final String frameIDName)
    {
        if (frameIDName == null) throw new IllegalArgumentException("null frameIDName");
        Frames f = getFrames();
        if (f == null) return null;
        // Linear scan. With duplicate frame IDs the first match wins, and entries with a null
        // frame ID never match.
        for (int k = 0; k < f.getCoordinateFrameCount(); k++)
        {
            CoordinateFrame cF = f.getCoordinateFrame(k);
            if (frameIDName.equals(cF.getFrameID()))
                return cF;
        }

        return null;
    }

    // PM
    public void destroy() {}

    // class methods

    public static String getResourceNameForPrettyName(final String prettyName)
    {
        if (resourceNameForPrettyName == null) initChartableResourceNameMaps();
        return (String)resourceNameForPrettyName.get(prettyName);
    }


    public static String getPrettyNameForResourceName(final String resourceName)
    {
        if (prettyNameForResourceName == null) initChartableResourceNameMaps();
        return (String)prettyNameForResourceName.get(resourceName);
    }


    //
    // misc

    /**
     * Dump pretty-printed JSettingMap to standard output.  If propNames
     * is null or zero-length, then all properties in propmap are dumped;
     * otherwise, the specified properties are used.
     */
    public void prettyPrint(final String[] propNames, String prefix)
    {
        final JSettingMap props = (JSettingMap)getSettings();
        // A null or empty name list dumps every setting.
        final String[] pList = (propNames != null && propNames.length != 0) ? propNames : props.getSettingNames(new String[]{});
        if (prefix == null) prefix = "";
        for (int i = 0; i < pList.length; i++)
            System.out.println(prefix + pList[i] + ": " +
                StringArray.toString(StringArray.toStringArray(props.getSettingValue(pList[i])), ", "));
        System.out.println();
    }


    // protected and private methods

    /**
     * Builds the transform for the given frame from its CoordinateFrame,
     * asking for the frame to be updated if it is not found.  If
     * <code>applyMissionTranslation</code> is set and the MissionState comes
     * from another mission type, the mission translation is unapplied.
     */
    protected Transform3D getRawCoordinateFrameTransform(final FrameID frameID,
                                                         final boolean applyMissionTranslation)
    {
        final Transform3D result = new Transform3D();

        // special-case root frameID
        if (frameID == FrameID.getRootFrameID())
        {
            result.set(Transforms.IDENTITY);
            return result;
        }

        CoordinateFrame cF = lookupCoordinateFrame(frameID);
        if (cF == null)
        {
            // frame not present yet; update it and look again
            updateFrame(frameID);
            // updateFrame is expected to add the missing frame, so the lookup is repeated.
            cF = lookupCoordinateFrame(frameID);

            if (cF == null)
            {
                Trace.error("Transform for FrameID \""
                    + frameID.getValue()
                    + "\" not found in MissionState \"" + toString() + "\"");
                return null;
            }
        }

        Translation t = cF.getTranslation();
        result.setTranslation(new Vector3d(t.getX(), t.getY(), t.getZ()));
        Orientation cFo = cF.getOrientation();
        // Quat4d takes x, y, z, w, in that order. setRotation leaves the translation set just
        // above.
        result.setRotation(new Quat4d(cFo.getX(), cFo.getY(), cFo.getZ(), cFo.getW()));

        if (applyMissionTranslation)
        {
            final String runningMissionType = WITSPreferences.getPreferences().getString("missionType");
            final String missionType = getMissionType();
            try
            {
                // Only foreign mission types are translated. The default throws, which is logged,
                // and the untranslated transform is then returned.
                if (!runningMissionType.equals(missionType))
                    unapplyMissionTranslation(result, frameID, missionType);
            }
            catch (UnsupportedOperationException e)
            {
                Trace.error("data frame translation from \"" + missionType + "\" mission"
                    + " to \"" + runningMissionType + "\" mission not implemented");
            }
        }

        return result;

    }


    /**
     * Translates settings from the given mission type to the running mission
     * type.  Missions which require such setting translations must override
     * this method.
     */
    protected void translateSettings(final String missionType)
    {
        if (missionType == null) throw new IllegalArgumentException("null arg");
        final String runningMissionType = WITSPreferences.getPreferences().getString("missionType");
        if (!missionType.equals(runningMissionType))
        {
            // no translation implemented for this mission type
            throw new UnsupportedOperationException();
        }
    }



    /**
     * Overrides must change from in place, because getRawCoordinateFrameTransform ignores the
     * returned transform. This default returns it unchanged when the mission types match and
     * throws UnsupportedOperationException otherwise.
     */
    protected Transform3D unapplyMissionTranslation(final Transform3D from, final FrameID frameID, final String missionType)
    {
        if (missionType == null) throw new IllegalArgumentException("null arg");
        final String runningMissionType = WITSPreferences.getPreferences().getString("missionType");
        if (!missionType.equals(runningMissionType))
        {
            // no translation implemented for this mission type
            throw new UnsupportedOperationException();
        }
        return from;
    }

    /**
     * Merges virtual settings into settings list.  Some settings are so-called
     * virtual settings -- constant values which are not contained in a
     * MissionState, but which apply to information simulation.
     */
    protected void addVirtualSettings()
    {
        // do nothing by default
    }


    //
    // misc



    public String toString()
    {
        // A state with no acquisition time prints as "(simulated)".
        String s = getAcquisitionTime();
        return s != null ? s : "(simulated)";
    }


    // class methods


    private static void initChartableResourceNameMaps()
    {
        // create mapping between chartable state resource names and pretty names;
        // on first init, register a task to rebuild the maps when the mission changes
        if (resourceNameForPrettyName == null)
        {
            // The task is registered only on the first build, when the maps are still null. Each
            // mission change then rebuilds both maps from the new mission.
            WITSPreferences.addMissionChangedTask(new Runnable()
            {
                public void run()
                {
                    initChartableResourceNameMaps();
                }
            });
        }
        final String[] chartableResourceNames = Mission.getMission().getChartableResourceNames();
        final String[] prettyChartableNames = Mission.getMission().getPrettyChartableNames();
        // The two arrays are paired by index and must be the same length. With duplicate names the
        // later pair wins.
        Trace.assertTrue(chartableResourceNames.length == prettyChartableNames.length);
        resourceNameForPrettyName = new HashMap();
        prettyNameForResourceName = new HashMap();
        for (int j = 0; j < chartableResourceNames.length; j++)
        {
            resourceNameForPrettyName.put(prettyChartableNames[j], chartableResourceNames[j]);
            prettyNameForResourceName.put(chartableResourceNames[j], prettyChartableNames[j]);
        }
    }


    // loads a class by name, failing with NoClassDefFoundError
    static Class classForName(final String n)
    {
        // The checked exception becomes an error, so lookups of classes that must exist need no
        // handling at call sites.
        try { return Class.forName(n); }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // statics

    static Class integerClass;
    static Class doubleClass;
    static Class intArrayClass;
    /**
     * Filled on first use by classForName and compared by identity with setting types.
     */
    static Class doubleArrayClass;
    static Class longArrayClass;
    static Class floatArrayClass;

    // cached MissionStateView class
    static Class missionStateViewClass;

}
