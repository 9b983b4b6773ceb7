package wits.core.uplink.wuml.ext;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import wits.WITS;
import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.field.Field;
import wits.core.common.field.TextAreaField;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.lang.StringUtilities;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.JMissionState;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.adml.gen.Argument;
import wits.core.uplink.adml.gen.Arguments;
import wits.core.uplink.sim.ActivitySimulator;
import wits.core.uplink.sim.SimulationScalar;
import wits.core.uplink.sim.SimulationVector;
import wits.core.uplink.sim.Simulator;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.ActivityPlanTreeNode;
import wits.core.uplink.sim.plantree.ObservationPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.wuml.gen.PlanUnit;

/**
 * An activity in a plan.  JActivity acts as a PlanTreeNodeOwner in the
 * plan tree and as a SimulationVector during simulation.  Static data
 * describing this type of activity and its allowed behavior may be
 * accessed through its associated JActivityDef object.
 *
 */
public class JActivity extends wits.core.uplink.wuml.gen.Activity implements PlanTreeNodeOwner, SimulationVector
{
    private static final String    cvsid     = "$Id: JActivity.java,v 1.76 2003/11/22 21:42:00 devuser Exp $";
    
    private static final String SEQID_DEFAULT = "none";


    private static final String EMPTY_STRING = "";


    public static final String START_TIME_ELEMENT_NAME = "_startTime";

    /**
     * numeric codes corresponding to activity types.  The
     * type of an activity can be determined using getSimulationType().
     *
     * @see #getSimulationType
     *
     */
    public static final int MODELED = 0, EXPANDED = 1;


    /**
     * Indexed by MODELED (0) and EXPANDED (1). Keep the entries in the order of those codes, as
     * with SIMULATOR_TYPE_NAME.
     */
    public static final String[] SIMULATION_TYPE_NAME = { "modeled", "expanded" };


    public static final String[] SIMULATOR_TYPE_NAME = { "modeler", "expander" };

    public static final String ELEMENT_NAME = "_planUnit";


    // Constants used for the low-LOD modeling mode.
    public static final String LOW_LOD_MODELING_ELEMENT_NAME = "_lowLODModeling",
      LOW_LOD_MODELING_SIM_SCALAR_NAME = LOW_LOD_MODELING_ELEMENT_NAME;


    protected JActivityDef activityDef;

    protected ActivitySimulator simulator;

    protected int simulationType;

    protected Class simulatorClass, viewClass;

    protected List compatibleViewClassList;
    
    protected int editable;

    protected List children;
    protected List unmodifiableChildren;

    private ActivityPlanTreeNode activityNode;


    /**
     * Whether low-LOD modeling is enabled; defaults to true.
     */
    protected boolean lowLODModeling;
    protected LowLODModelingSimulationScalar lowLODModelingSimScalar;


    /**
     * Constructs a new JActivity instance.  This constructor
     * is used during unmarshalling.
     *
     */
    public JActivity()
    {
        super();
        
        this.activityDef = null;
        // editable is always either 2048 or 0, so it can be ORed straight into the element user
        // flags in setCustomElementFlags. isEditable compares against the same value.
        this.editable = 2048;
        this.children = new ArrayList();
        // This is a read-only live view of children, handed out by getChildren and childIterator.
        // Callers see later changes but cannot make them.
        this.unmodifiableChildren = Collections.unmodifiableList(children);
        this.activityNode = null;
        this.simulator = null;
        // A negative value means not yet computed. getSimulationType fills it in on first use and
        // never resets it.
        this.simulationType = -1;
        this.simulatorClass = null;
        this.viewClass = null;
        this.compatibleViewClassList = null;

        this.lowLODModeling = true;
        this.lowLODModelingSimScalar = new LowLODModelingSimulationScalar();

        setId(id);

        // After unmarshalling, bind each JArg to its argument definition.
        addContentObserver(new ContentObserverAdapter()
            {
                public void unmarshalDone(Content root)
                {
                    // This observer removes itself at the first unmarshalDone, so argument binding
                    // runs once per instance.
                    removeContentObserver(this);

                    JActivityDef activityDef = getActivityDef();
                    // The definition is found by type, so the type element must already be set
                    // when unmarshalling finishes.
                    Trace.assertTrue(activityDef != null);

                    Arguments activityDefArguments = activityDef.getArguments();

                    JArgs args = (JArgs)getArgs();

                    if (activityDefArguments != null)
                    {
                        if (args == null)
                        {
                            // A definition with Arguments requires the unmarshaled activity to
                            // carry an args element.
                            throw new IllegalStateException("activity defined with arguments has none");
                        }

                        Enumeration activityDefArgEnum = activityDefArguments.enumerateArgument();
                        Enumeration jArgEnum = args.enumerateArg();

                        // This catches a definition whose Arguments element holds no entries while
                        // the unmarshaled activity still carries arguments.
                        if (activityDefArgEnum.hasMoreElements() == false &&
                            jArgEnum.hasMoreElements() == true)
                        {
                            throw new IllegalStateException("activity unmarshaled " +
                                                            "with undefined arguments");
                        }

                        // Definitions and JArgs are paired by position, so unmarshaled arguments
                        // must appear in the order of the definition's arguments. Fewer JArgs than
                        // definitions throws.
                        while (activityDefArgEnum.hasMoreElements())
                        {
                            if (jArgEnum.hasMoreElements() == false)
                            {
                                throw new IllegalStateException("activity missing " +
                                                                "one or more arguments");
                            }

                            JArg jArg = (JArg)jArgEnum.nextElement();
                            Argument activityDefArg =
                                (Argument)activityDefArgEnum.nextElement();

                            jArg.setArgDef(activityDefArg);
                        }
                    }
                    else
                    {
                        // With no Arguments in the definition, an args element holding zero
                        // entries is still accepted.
                        if (args != null && args.getArgCount() > 0)
                        {
                            throw new IllegalStateException("activity unmarshaled " +
                                                            "with undefined arguments");
                        }
                    }
                }
            });
    }


    /**
     * Constructs a new JActivity instance.  The instance returned
     * is fully functional.
     *
     * @param activityDef the activity definition
     *
     */
    public JActivity(JActivityDef activityDef)
    {
        super();

        if (activityDef == null)
        {
            throw new IllegalArgumentException("null activityDef");
        }

        this.activityDef = activityDef;
        this.editable = 2048;
        this.children = new ArrayList();
        this.unmodifiableChildren = Collections.unmodifiableList(children);
        this.activityNode = null;
        this.simulator = null;
        this.simulationType = -1;
        this.simulatorClass = null;
        this.viewClass = null;
        this.compatibleViewClassList = null;

        // Low LOD modeling defaults to true for all missions.
        this.lowLODModeling = true;

        this.lowLODModelingSimScalar = new LowLODModelingSimulationScalar();

        {
            JArgs args = new JArgs();

            setArgs(args);
        
            // This creates one JArg per definition argument, in definition order, which is the
            // order the unmarshal binding pairs by.
            Arguments activityDefArguments = activityDef.getArguments();

            if (activityDefArguments != null)
            {
                Enumeration enumeration = activityDefArguments.enumerateArgument();
                while (enumeration.hasMoreElements())
                {
                    Argument activityDefArg = (Argument)enumeration.nextElement();

                    JArg arg = new JArg(activityDefArg);

                    args.addArg(arg);
                }
            }
        }

        // The type is the definition's ID. getActivityDef, getSimulatorClass, getDefaultViewType
        // and toString all work from it.
        setType(activityDef.getID());

        resetId();
        setId(id);

        // Note that we do not set the NAME field of the activity.  That way the
        // user is still in charge.

        setSeqId(SEQID_DEFAULT);
    }


    /**
     * Do preliminary initialization and construction of the PlanTree in
     * preparation for simulation.
     *
     * @param parentNode the PlanTreeNode associated with the parent
     * of this activity.  Must not be null.
     * @param prevNode the node which will precede us as
     * our sibling.  Must be null or an ActivityPlanTreeNode.
     *
     * @see #destroyPlanTree
     *
     */
    public PlanTreeNode setupPlanTree(PlanTreeNode parentNode, PlanTreeNode prevNode)
    {
        if (parentNode == null)
        {
            throw new IllegalArgumentException("null parentNode");
        }

        if (activityNode != null)
        {
            throw new IllegalStateException("plan tree already exists");
        }

        if (prevNode != null && prevNode instanceof ActivityPlanTreeNode == false)
        {
            throw new IllegalArgumentException("prevActivityNode is not an "+
                                               "ActivityPlanTreeNode");
        }


        // The node must exist before any DO graph is set up. The low-LOD scalar's setupDOGraph
        // calls makeDO on getPlanTreeNode(), which returns this field, so moving this assignment
        // later makes that call fail.
        activityNode = new ActivityPlanTreeNode(this);


        // A fresh plan tree starts with no children. Children are added afterwards through
        // addChild, which builds their nodes.
        Trace.assertTrue(getNumChildren() == 0);


        // Set up the DO tree for each of our arguments.

        JArgs args = (JArgs)getArgs();

        if (args != null)
        {
            Enumeration enumeration = args.enumerateArg();
            while (enumeration.hasMoreElements())
            {
                JArg arg = (JArg)enumeration.nextElement();

                arg.setupDOGraph();
            }

            // This second pass runs addInternalDependencies only after every argument's DO graph
            // has been set up, whatever order the arguments come in.
            enumeration = args.enumerateArg();
            while (enumeration.hasMoreElements())
            {
                JArg arg = (JArg)enumeration.nextElement();

                arg.addInternalDependencies();
            }
        }

        // Set up the DO node for the low-LOD modeling flag.
        lowLODModelingSimScalar.setupDOGraph();

        // Set up the DO tree for the simulator.

        simulator = loadSimulator();

        if (simulator == null)
        {
            destroyPlanTree();
            throw new IllegalStateException("no simulator for activity \"" + this + "\"");
        }

        // destroyPlanTree nulls simulator, so each setup constructs a new simulator.
        simulator.setupDOGraph();


        //
        // Insert ourself into the given position
        //
        activityNode.insert(parentNode, prevNode);

        return activityNode;
    }


    /**
     * Undo the effect of setupPlanTree.  (The pointer to
     * the plan tree is nulled.)
     *
     * @see #setupPlanTree
     *
     */
    public void destroyPlanTree()
    {
        // This is nulled first, so clearChildren below sees no plan tree. It then only detaches
        // the children's Content parents and does not excise their plan tree nodes.
        activityNode = null;

        // simulator is null when no setup has run, so teardown also works after destroyPlanTree or
        // without setupPlanTree.
        if (simulator != null)
        {
            simulator.destroyDOGraph();
        }

        simulator = null;

        
        JArgs args = (JArgs)getArgs();
        if (args != null)
        {
            Enumeration enumeration = args.enumerateArg();
            while (enumeration.hasMoreElements())
            {
                JArg arg = (JArg)enumeration.nextElement();

                arg.destroyDOGraph();
            }
        }

        // Tear down the DO node for the low-LOD modeling flag.
        lowLODModelingSimScalar.destroyDOGraph();


        //
        // Detach our children
        //
        clearChildren();
    }


    public void setPurpose(String purpose)
    {
        // The value goes through StringUtilities.collapseSpaces before it is stored. The three
        // setters below do the same.
        super.setPurpose(StringUtilities.collapseSpaces(purpose));
    }


    public void setUplinkPriorityRationale(String uplinkPriorityRationale)
    {
        super.setUplinkPriorityRationale(StringUtilities.collapseSpaces(uplinkPriorityRationale));
    }


    public void setDownlinkPriorityRationale(String downlinkPriorityRationale)
    {
        super.setDownlinkPriorityRationale(StringUtilities.collapseSpaces(downlinkPriorityRationale));
    }


    public void setNotes(String notes)
    {
        super.setNotes(StringUtilities.collapseSpaces(notes));
    }


    /**
     * Sets the simulation advice on each of this activity's arguments.
     *
     * @param adviceMap maps from argument element names to Advice instances
     *
     */
    public void setSimulationAdvice(LinkedHashMap adviceMap)
    {
        if (adviceMap == null)
        {
            throw new IllegalArgumentException("null advice");
        }

        JArgs args = (JArgs)getArgs();

        // With no arguments, the whole map is ignored with one warning.
        if (args == null || args.getArgCount() == 0)
        {
            Trace.warning("set simulation advice on JActivity with no arguments");
        }
        else
        {
            Set entrys = adviceMap.entrySet();
            Iterator iter = entrys.iterator();
        
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
            
                String argElementName = (String)entry.getKey();

                // Keys are matched against argument DO names. Unknown names are warned about and
                // skipped, and the remaining entries still apply.
                JArg arg = args.getArgByDOName(argElementName);
                if (arg == null)
                {
                    Trace.warning("argument \"" + argElementName +
                                  "\" with advice not found in \"" + this + "\"");

                    continue;
                }
                // Map values must be SimulationScalar.Advice instances.
                arg.setSimulationAdvice((SimulationScalar.Advice)entry.getValue());
            }
        }
    }

    /**
     * Add the specified child to the end of our set of children.
     * A modeled activity accepts only JMissionState children, an
     * expanded activity only JActivity children.
     *
     * @param child must not be null
     *
     */
    public void addChild(PlanTreeNodeOwner child)
    {
        addChild(getNumChildren(), child);
    }


    /**
     * Add the specified child before the specified index
     * in our set of children.  A modeled activity accepts only
     * JMissionState children, an expanded activity only JActivity children.
     *
     * @param index the index in the list of children at which the new child
     * is to be inserted.
     *
     * @param child must not be null
     *
     */
    public void addChild(int index, PlanTreeNodeOwner child)
    {
        // index may equal getNumChildren() to append. All checks run before any state changes, so
        // a rejected child is left untouched.
        if (index < 0 || index > getNumChildren())
        {
            throw new IndexOutOfBoundsException("bad index " + index);
        }

        if (child == null)
        {
            throw new IllegalArgumentException("null child");
        }

        // isModeled and isExpanded resolve the simulator class on first call, so adding a child
        // can trigger class loading.
        if (isModeled() && child instanceof JMissionState == false)
        {
            throw new IllegalArgumentException("can only add JMissionState "+
                                               "children to a modeled activity");
        }

        if (isExpanded() && child instanceof JActivity == false)
        {
            throw new IllegalArgumentException("can only add JActivity "+
                                               "children to an expanded activity");
        }

        Trace.assertTrue(child instanceof Content);
        // The child must not already have a Content parent. Detach it with removeChild first.
        Trace.assertTrue(((Content)child).getParentContent() == null);

        // Make this activity the child's parent.
        ((Content)child).setParentContent(this);

        if (activityNode != null)
        {
            // There is a plan tree for this activity.  Add the child to it.

            PlanTreeNode prevNode = null;

            // Find the plan tree node of the preceding child, if any.
            if (index > 0)
            {
                // The new child is not in the list yet, so index - 1 is its future predecessor.
                // With index 0, prevNode stays null.
                PlanTreeNodeOwner prevNodeOwner = (PlanTreeNodeOwner)children.get(index - 1);
                Trace.assertTrue(prevNodeOwner != null);

                prevNode = prevNodeOwner.getPlanTreeNode();
            }

            PlanTreeNode node = child.getPlanTreeNode();
            // A child that still holds a plan tree node, such as one excised by removeChild, is
            // reinserted rather than rebuilt.
            if (node == null)
            {
                // The child has no plan tree node yet, so set one up.
                child.setupPlanTree(activityNode, prevNode);
            }
            else
            {
                // The child has its own plan tree node, insert it.
                node.insert(activityNode, prevNode);
            }
        }

        // The child is added to the list only after the plan tree has taken it.
        children.add(index, child);              
    }


    public PlanTreeNodeOwner removeChild(int index)
    {
        // An invalid index throws here, before the plan tree or the parent link is touched.
        PlanTreeNodeOwner planTreeNodeOwner =
            (PlanTreeNodeOwner)children.remove(index);


        if (activityNode != null)
        {
            activityNode.getDOGraph();

            PlanTreeNode planTreeNode = planTreeNodeOwner.getPlanTreeNode();
            // While this activity has a plan tree, every child must have its own node in it.
            Trace.assertTrue(planTreeNode != null);

            planTreeNode.excise();
        }


        // Detach the child from this parent.
        Trace.assertTrue(planTreeNodeOwner instanceof Content);
        ((Content)planTreeNodeOwner).setParentContent(null);


        return planTreeNodeOwner;
    }


    /**
     * This method clears all activityNode children and
     * clears the child list of the activity.
     */

    public void clearChildren()
    {
        if (activityNode != null)
        {
            PlanTreeNode node = activityNode.getFirstChild();
            while (node != null)
            {
                node.excise();
                node = node.getNextSibling();
            }
        }

        // lose the Content-Parent connection
        Iterator iter = childIterator();
        // Parents are cleared before the list is emptied, because the iterator walks the same
        // list.
        while (iter.hasNext()) {
            ((Content)iter.next()).setParentContent(null);
        }

        children.clear();

    }


    public void addPlanUnit(PlanUnit planUnit)
    {
        // The plan unit is still stored. The warning only traces the call, as in the three
        // overrides below.
        Trace.warning("subsidiary PlanUnit added to a JActivity");
        super.addPlanUnit(planUnit);
    }


    public void addPlanUnit(int i, PlanUnit planUnit)
    {
        Trace.warning("subsidiary PlanUnit added to a JActivity");
        super.addPlanUnit(i, planUnit);
    }


    public void setPlanUnit(int i, PlanUnit planUnit)
    {
        Trace.warning("subsidiary PlanUnit set on a JActivity");
        super.setPlanUnit(i, planUnit);
    }


    public void setPlanUnit(PlanUnit[] planUnit)
    {
        Trace.warning("subsidiary PlanUnit set on a JActivity");
        super.setPlanUnit(planUnit);
    }


    public void setEditable(boolean newEditable) 
    {
        // This must stay 2048 or 0 to match the check in isEditable and the ORs in
        // setCustomElementFlags.
        editable = newEditable ? 2048 : 0;
        
        // Each argument takes the activity's editable state before the element flags are rebuilt.
        Enumeration e = (getArgs() == null) ? null : getArgs().enumerateArg();
        while (e != null && e.hasMoreElements()) {
            ((JArg)e.nextElement()).setEditable(newEditable);
        }
            
        setCustomElementFlags();
    }
    
    
    public boolean isEditable() 
    {
        return (editable == 2048);
    }
    
    
    protected void setCustomElementFlags() 
    {
        // These flag words OR in editable, so these elements follow setEditable. "_args", the
        // low-LOD element, "_id" and the zero entries keep the same flags whatever editable is.
        setElementUserFlags("_name", 0x1500 | editable);
        setElementUserFlags("_uplinkPriority", 0x1500 | editable);
        setElementUserFlags("_seqId", 0x100 | editable);
        setElementUserFlags("_purpose", 0x500 | editable);
        setElementUserFlags("_uplinkPriorityRationale", 0x100 | editable);
        setElementUserFlags("_downlinkPriorityRationale", 0x100 | editable);
        setElementUserFlags("_notes", 0x100 | editable);
        setElementUserFlags("_args", 256);

        // The low-LOD element gets flags only when the mission supports low-LOD mosaic modeling.
        if (Mission.getMission().supportsLowLODMosaicModeling())
        {
            setElementReservedFlags(LOW_LOD_MODELING_ELEMENT_NAME, 5);

            setElementUserFlags(LOW_LOD_MODELING_ELEMENT_NAME, 3328);
        }

        setElementUserFlags("_type", 0);
        setElementUserFlags("_associatedObservation", 0);
        setElementUserFlags("_startTime", 0);
        setElementUserFlags("_earliestStartTime", 0);
        setElementUserFlags("_latestEndTime", 0);
        setElementUserFlags("_duration", 0);
        setElementUserFlags("_id", 4096);
        setElementUserFlags("_fillInFlag", 0);
    }


    public void setLowLODModeling(boolean lowLODModeling)
    {
        // Only a real change fires a ContentChangeEvent and queues propagation. Setting the
        // current value does nothing.
        if (this.lowLODModeling != lowLODModeling)
        {
            Boolean oldValue = new Boolean(this.lowLODModeling);
            this.lowLODModeling = lowLODModeling;
            notifyContentChangeListeners(new ContentChangeEvent(this,
                                                                LOW_LOD_MODELING_ELEMENT_NAME,
                                                                0,
                                                                oldValue,
                                                                new Boolean(this.lowLODModeling),
                                                                -1));

            // The DO exists only between setupPlanTree and destroyPlanTree. Outside that window
            // the value is stored and the event sent, but propagation is skipped with a warning.
            DependentObject lowLODModelingDO = lowLODModelingSimScalar.getDO();
            if (lowLODModelingDO != null)
            {
                DOGraph doGraph = lowLODModelingDO.getDOGraph();
                if (doGraph != null)
                {
                    doGraph.queuePropagation(lowLODModelingDO);
                }
                else
                {
                    Trace.warning("lowLODModelingSimScalar.getDO().getDOGraph() returned null");
                }
            }
            else
            {
                Trace.warning("lowLODModelingSimScalar.getDO() returned null");
            }

        }
    }


    public boolean getLowLODModeling()
    {
        return lowLODModeling;
    }

    ////////////////////////////////////////
    //////////////////////////////////////// Implementation of SimulationVector
    ////////////////////////////////////////


    public SimulationScalar getSimulationScalar(String doName)
    {
        // This is checked before the arguments, so an argument whose DO name is "_lowLODModeling"
        // cannot be reached through this method. doName must not be null.
        if (doName.equals(LOW_LOD_MODELING_SIM_SCALAR_NAME))
        {
            return lowLODModelingSimScalar;
        }

        JArgs args = (JArgs)getArgs();
        if (args == null)
        {
            return null;
        }
        else
        {
            return args.getArgByDOName(doName);
        }
    }
    
    
    /**
     * Returns the top-level activity of this activity's tree.  Note that we
     * must work inside propagation because we are called as a SimulationVector.
     */
    public JActivity getTopLevelActivity()
    {
        // During propagation, use the plan tree rather than the Content tree.

        if (activityNode != null)
        {
            // A plan tree with no DOGraph, or one not propagating, falls through to the Content
            // walk below.
            DOGraph doGraph = activityNode.getDOGraph();
            if (doGraph != null && doGraph.inPropagation() == true)
            {
                ActivityPlanTreeNode topLevelActivityNode =
                    activityNode.getTopLevelActivityNode();

                return topLevelActivityNode.getActivity();
            }
        }


        JActivity activity = this;
        
        // Outside propagation, this walks up Content parents until an activity whose parent is not
        // a JActivity. The cast is reached only after that test has shown the parent is a
        // JActivity.
        while (activity.getParentContent() != null)
        {
            if (activity.isTopLevelActivity() == true)
            {
                break;
            }

            activity = (JActivity)activity.getParentContent();
        }
        
        return activity;
    }


    /**
     * Returns true if this activity is the top-level activity of
     * an activity tree.  Note that we must work inside propagation
     * because we are called as a SimulationVector.
     */
    public boolean isTopLevelActivity()
    {
        // During propagation, use the plan tree rather than the Content tree.

        if (activityNode != null)
        {
            DOGraph doGraph = activityNode.getDOGraph();
            if (doGraph != null && doGraph.inPropagation() == true)
            {
                return activityNode.isTopLevelActivityNode();
            }
        }


        return getParentContent() instanceof JActivity == false;
    }


    /**
     * Returns the JObservation instance which is associated with this activity.
     * Note that we must work inside propagation because we are called as a SimulationVector.
     */
    public JObservation getObservation()
    {
        // During propagation, use the plan tree rather than the Content tree.
        if (activityNode != null)
        {
            DOGraph doGraph = activityNode.getDOGraph();
            if (doGraph != null && doGraph.inPropagation() == true)
            {
                // The top-level activity node's parent must be an ObservationPlanTreeNode or null.
                // Any other node type throws ClassCastException here.
                ObservationPlanTreeNode observationNode =
                    (ObservationPlanTreeNode)activityNode.getTopLevelActivityNode().getParent();

                if (observationNode != null)
                {
                    return observationNode.getObservation();
                }
                else
                {
                    return null;
                }
            }
        }

        // Outside propagation, the top-level activity's Content parent is cast to JObservation. A
        // top-level activity with no parent yields null.
        return (JObservation)getTopLevelActivity().getParentContent();
    }


    /**
     * Returns the JWUML instance which owns this activity.
     * Note that we must work inside propagation because we are called as a SimulationVector.
     */
    public JWUML getJWUML()
    {
        // During propagation, use the plan tree rather than the Content tree.
        if (activityNode != null)
        {
            DOGraph doGraph = activityNode.getDOGraph();
            if (doGraph != null && doGraph.inPropagation() == true)
            {
                PlanTreeNode rootNode = activityNode.getRoot();
                // Returns null when the root of the plan tree is not a plan node or has no plan.
                if (rootNode instanceof PlanPlanTreeNode == false)
                {
                    return null;
                }

                PlanPlanTreeNode planNode =
                    (PlanPlanTreeNode)rootNode;

                JPlan plan = planNode.getPlan();

                if (plan == null)
                {
                    return null;
                }

                return plan.getJWUML();
            }
        }

        Content root = getRootContent();
        if (root instanceof JWUML == true)
        {
            return (JWUML)root;
        }
        else
        {
            return null;
        }
    }


    /**
     * This method should not be called from inside propagation!
     */
    public Content getParentContent()
    {
        // This only warns. The Content parent is still returned.
        if (activityNode != null)
        {
            DOGraph doGraph = activityNode.getDOGraph();
            if (doGraph != null && doGraph.inPropagation() == true)
            {
                Trace.warning("JActivity.getParentContent() called from within propagation");
            }
        }

        return super.getParentContent();
    }


    /**
     * This method should not be called from inside propagation!
     */
    public Content getRootContent()
    {
        if (activityNode != null)
        {
            DOGraph doGraph = activityNode.getDOGraph();
            if (doGraph != null && doGraph.inPropagation() == true)
            {
                Trace.warning("JActivity.getRootContent() called from within propagation");
            }
        }

        return super.getRootContent();
    }


    /**
     * All activities under the same observation or top-level activity report the same state. The
     * comparison is against getObservation() and getTopLevelActivity(), not this activity itself.
     */
    public boolean isSelected()
    {
        // True when the observations view has this activity's observation
        // or its top-level activity selected.

	JWUML wuml = getJWUML();
        // An activity whose root is not a JWUML is never selected.
        if (wuml == null) {
            return false;
        }

	ObservationsView view = wuml.getObservationsView();

	if ((view != null) && view.isSelected())
        {
	    TreeTableEntry entry = (TreeTableEntry)view.getDjtTable().getSelectedEntry();
            if (entry != null) {
                Content content = entry.getContent();

                if ((content instanceof JObservation) &&
                    content == getObservation()) {
                    return true;
                }
                else if ((content instanceof JActivity) &&
                         content == getTopLevelActivity()) {
                    return true;
                }
            }
	}

	return false;
    }


    ////////////////////////////////////////
    //////////////////////////////////////// Implementation of PlanTreeNodeOwner
    ////////////////////////////////////////


    public int getNumChildren()
    {
        return children.size();
    }


    public List getChildren()
    {
        return unmodifiableChildren;
    }


    public ListIterator childIterator()
    {
        return unmodifiableChildren.listIterator();
    }


    public PlanTreeNodeOwner getChild(int index)
    {
        return (PlanTreeNodeOwner)children.get(index);
    }


    public int getSimulationType()
    {
        // This is computed once from the simulator class. Anything assignable to ActivityModeler
        // is MODELED. Everything else must be an ActivityExpander and becomes EXPANDED.
        if (simulationType < 0)
        {
            Class simClass = getSimulatorClass();
            
            if (((activityModelerClass == null) ? (activityModelerClass = loadClass(
                                                "wits.core.uplink.sim.modeler.ActivityModeler")) : activityModelerClass).isAssignableFrom(simClass))
            {
                simulationType = MODELED;
            }
            else
            {
                Trace.assertTrue(((activityExpanderClass == null) ? (activityExpanderClass = loadClass(
                                                "wits.core.uplink.sim.expander.ActivityExpander")) : activityExpanderClass).isAssignableFrom(simClass));
                simulationType = EXPANDED;
            }
        }
    
        return simulationType;
    }


    public boolean isExpanded()
    {
        return (getSimulationType() == EXPANDED);
    }


    public boolean isModeled()
    {
        return (getSimulationType() == MODELED);
    }


    public String getSimulationTypeName()
    {
        // getSimulationType returns 0 or 1 here, so it indexes the name array directly.
        return SIMULATION_TYPE_NAME[getSimulationType()];
    }


    public String getSimulatorTypeName()
    {
        return SIMULATOR_TYPE_NAME[getSimulationType()];
    }


    /**
     * This is non-null only between setupPlanTree and destroyPlanTree.
     */
    public ActivitySimulator getActivitySimulator()
    {
        if (simulator != null)
        {
            return simulator;
        }
        throw new IllegalStateException("simulator not initialized");
    }


    public Simulator getSimulator()
    {
        return getActivitySimulator();
    }


    /**
     * Create an instance of the simulator (modeler or expander)
     * for this activity.
     *
     * @return the new simulator, or null if none was created.
     *
     */
    protected ActivitySimulator loadSimulator()
    {
        // Returns null both when a simulator already exists and when construction fails. Failures
        // are only traced, not rethrown.
        if (simulator == null)
        {
            simulatorClass = getSimulatorClass();

            try
            {
                // Construct the simulator through its JActivity constructor.

                Constructor con = simulatorClass.getConstructor(new Class[] { 
                    ((jActivityClass == null) ? (jActivityClass = loadClass(
                                                   "wits.core.uplink.wuml.ext.JActivity")) : jActivityClass) });

                // The simulator class needs a public constructor taking a JActivity, because
                // getConstructor finds public constructors only.
                return (ActivitySimulator)con.newInstance(new Object[] { this });
            }
            catch (NoSuchMethodException e)
            {
                Trace.error(e, "No JActivity constructor in " +
                            "ActivitySimulator class \"" + simulatorClass +
                            "\"");
            }
            catch (InstantiationException e)
            {
                Trace.error(e, "Error constructing ActivitySimulator instance " +
                            "of class \"" + simulatorClass + "\"");
            }
            catch (IllegalAccessException e)
            {
                Trace.error(e, "Error constructing ActivitySimulator instance " +
                            "of class \"" + simulatorClass + "\"");
            }
            catch (InvocationTargetException e)
            {
                Trace.error(e, "Error constructing ActivitySimulator instance " +
                            "of class \"" + simulatorClass + "\"");
            }
        }
        return null;
    }


    public Class getSimulatorClass()
    {
        // The class is resolved once and cached. The lookup order is the mission modeler, then the
        // mission expander, then a built-in fallback. For mission package "m" and type "X", the
        // first try is "m.uplink.sim.modeler.X".
        if (simulatorClass == null)
        {
            // Load the simulator associated with this activity type.
            // Load the simulator class using the flavor delegate scheme.

            try
            {
                // If both a modeler and an expander exist for the same type,
                // the modeler is preferred.

                simulatorClass = WITS.getFlavorDelegateClass(WITSPreferences.getMissionPackageName() + 
                                         ".uplink.sim.modeler." + getType());
            }
            catch (ClassNotFoundException e)
            {
                try
                {
                    simulatorClass = WITS.getFlavorDelegateClass(WITSPreferences.getMissionPackageName() + 
                                         ".uplink.sim.expander." + getType());
                }
                catch (ClassNotFoundException e1)
                {
                    // We can't find the modeler or expander for this activity.
                    // Fall back to a default simulator in its place.

                    JActivityDef activityDef = getActivityDef();

                    Trace.assertTrue(activityDef != null);

                    // Definitions with resources get the interpreted modeler. The checks below
                    // choose between the interpreted expander and the nil modeler only when there
                    // are no resources.
                    if (activityDef.getResources() != null)
                    {
                        simulatorClass = ( (interpretedActivityModelerClass == null) ? (interpretedActivityModelerClass = loadClass(
                                             "wits.core.uplink.sim.modeler.InterpretedActivityModeler")) : interpretedActivityModelerClass);
                    }
                    else
                    {
                        //
                        // Force the use of the InterpretedActivityExpander when we have expansion advice
                        // and we are configured to do so, or the NilActivityModeler if not.
                        //

                        if (Mission.getMission().usesInterpretedExpansions() &&
                            activityDef.getExpansion() != null &&
                            activityDef.getExpansion().getExpansionChoice() != null &&
                            activityDef.getExpansion().getExpansionChoice().getActivities() != null)
                        {
                            simulatorClass = ( (interpretedActivityExpanderClass == null) ?
                                               (interpretedActivityExpanderClass = loadClass(
                                                   "wits.core.uplink.sim.expander.InterpretedActivityExpander")) :
                                               interpretedActivityExpanderClass);
                        }
                        else
                        {
                            simulatorClass = ( (nilActivityModelerClass == null) ? (nilActivityModelerClass = loadClass(
                                                "wits.core.uplink.sim.modeler.NilActivityModeler")) : nilActivityModelerClass);
                        }
                    }
                }
            }
        }
        return simulatorClass;
    }


    /**
     * Retrieve the default view class for this activity type.
     *
     * @return Class the default view class.
     *
     */
    public Class getDefaultViewType()
    {
        if (viewClass == null)
        {
            // This uses Class.forName directly, not WITS.getFlavorDelegateClass as the simulator
            // lookup does.
            try
            {
                // Use the mission override if it exists.

                viewClass = Class.forName(WITSPreferences.getMissionPackageName() + 
                                         ".uplink.view." + getType());
            }
            catch (ClassNotFoundException e)
            {
                // This is reached when the mission package has no view class named after this
                // type.
                viewClass = ( (simpleContentViewClass == null) ? (simpleContentViewClass = loadClass(
                                            "wits.core.common.view.SimpleContentView")) : simpleContentViewClass);
            }
        }
        return viewClass;
    }


    public Collection getCompatibleViewTypes()
    {
        if (compatibleViewClassList == null)
        {
            Class defaultClass = getDefaultViewType();

            // SimpleContentView is always first. The default view is appended only when it
            // differs, so the list never holds the same class twice. The result is cached and
            // unmodifiable.
            if (defaultClass == ((simpleContentViewClass == null) ? 
                                 (simpleContentViewClass = loadClass("wits.core.common.view.SimpleContentView")) : 
                                  simpleContentViewClass))
            {
                compatibleViewClassList =
                    Collections.unmodifiableList(Arrays.asList(new Class[] {
                        ( (simpleContentViewClass == null) ? (simpleContentViewClass = loadClass(
                                                         "wits.core.common.view.SimpleContentView")) : simpleContentViewClass) }));
            }
            else
            {
                compatibleViewClassList =
                    Collections.unmodifiableList(Arrays.asList(new Class[] {
                        ( (simpleContentViewClass == null) ? (simpleContentViewClass = loadClass(
                                                                "wits.core.common.view.SimpleContentView")) : simpleContentViewClass),
                        defaultClass }));
            }
        }
        return compatibleViewClassList;
    }


    public Field getFieldForElement(String elementName)
    {
        // These free-text elements, whose setters collapse spaces, are edited in a text area.
        if (elementName.equals("_notes") ||
            elementName.equals("_purpose") ||
            elementName.equals("_uplinkPriorityRationale") ||
            elementName.equals("_downlinkPriorityRationale"))
        {
            return new TextAreaField(elementName, (String)getElement(elementName));
        }
        return super.getFieldForElement(elementName);
    }


    public String getElementName()
    {
        return ELEMENT_NAME;
    }


    public String getGUIName()
    {
        return getType();
    }


    ////////////////////////////////////////
    //////////////////////////////////////// JActivity-specific get/set methods.
    ////////////////////////////////////////


    /**
     * Return this <code>JActivity</code>'s static, type definition.
     *
     * @return JActivityDef the definition of this activity
     *
     */
    public JActivityDef getActivityDef()
    {
        // The definition is resolved lazily from the mission's activity dictionary by type. When
        // the lookup fails, an error is traced and null is returned, and the lookup is retried on
        // the next call.
        if (activityDef == null)
        {
            String type = getType();
            if (type == null)
            {
                // Throws until the type element is set.
                throw new IllegalStateException(
                  "Cannot get an ActivityDef for an activity because the activity's"
                    + "Type element is not set.");
            }
            activityDef =
              Mission.getMission().getActivityDictionary(null).getActivityDef(type);

            if (activityDef == null)
            {
                Trace.error(
                  "Unable to find activityDef for activity \"" + type + "\" in the activity dictionary");
            }
        }
        return activityDef;
    }


    /**
     * Retrieve the role of this activity in the plan tree.
     *
     * @return PlanTreeNode its role in the plan tree.
     *
     */
    public PlanTreeNode getPlanTreeNode()
    {
        return activityNode;
    }


    /**
     * Implementation of diagnostic printout.
     *
     * @return String diagnostic representation
     *
     */
    public String toString()
    {
        // Returns the type, which is null until the type is set.
        return getType();
    }

    
    //////////////////////////////////////////////////////////
    // 'Cached' classes.
    //////////////////////////////////////////////////////////
    
    static Class loadClass(String name) {
        try {
            // ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error, so the
            // cached-class expressions need no try block. A missing class aborts the caller.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
        
    
    /**
     * These are filled lazily through loadClass on first use and shared by all instances.
     */
    static Class activityModelerClass;
    static Class activityExpanderClass;
    static Class jActivityClass;
    static Class interpretedActivityModelerClass;
    static Class interpretedActivityExpanderClass;
    static Class nilActivityModelerClass;
    static Class simpleContentViewClass;

    
    //////////////////////////////////////////////////////////
    // Implementation helpers
    //////////////////////////////////////////////////////////

    /**
     * A nested class used as a wrapper for edit actions on
     * the low LOD modeling flag.
     */
    protected class LowLODModelingSimulationScalar implements SimulationScalar
    {
        private DependentObject myDO;

        public SimulationVector getSimulationVector()
        {
            return JActivity.this;
        }


        public Object getNativeValue()
        {
            // Maps the boolean flag onto JMissionState's mosaic constants.
            if (getLowLODModeling() == true)
            {
                return JMissionState.LOW_LOD_MOSAIC_ON;
            }
            else
            {
                return JMissionState.LOW_LOD_MOSAIC_OFF;
            }
        }


        public void setNativeValue(Object value)
        {
            // null counts as off. Only a value equal to LOW_LOD_MOSAIC_ON turns the flag on, and
            // any other value turns it off.
            if (value == null)
            {
                setLowLODModeling(false);
            }
            else
            {
                setLowLODModeling(value.equals(JMissionState.LOW_LOD_MOSAIC_ON));
            }
        }


        public Object coerceToNativeType(Object value)
        {
            if (value == null)
            {
                return JMissionState.LOW_LOD_MOSAIC_OFF;
            }
            else
            {
                // An Integer equal to LOW_LOD_MOSAIC_ON and Boolean.TRUE both coerce to on.
                // Everything else, null included, coerces to off.
                if (value instanceof Integer &&
                    value.equals(JMissionState.LOW_LOD_MOSAIC_ON))
                {
                    return JMissionState.LOW_LOD_MOSAIC_ON;
                }
                else if (value instanceof Boolean &&
                         value.equals(Boolean.TRUE))
                {
                    return JMissionState.LOW_LOD_MOSAIC_ON;
                }
                else
                {
                    return JMissionState.LOW_LOD_MOSAIC_OFF;
                }
            }
        }


        public String toString()
        {
            return LOW_LOD_MODELING_SIM_SCALAR_NAME;
        }


        public void setSimulationAdvice(Advice advice)
        {
            // Do nothing.
        }


        /**
         * No external dependencies are added, so the count is 0.
         */
        public int addExternalDependencies(int insertionIndex,
                                           Collection externalDOs)
        {
            // Do nothing.
            return 0;
        }


        /**
         * Creates the DO for the low LOD modeling flag.
         */
        public DependentObject setupDOGraph()
        {
            // There is one DO per plan tree lifetime. destroyDOGraph must run before it can be set
            // up again.
            if (myDO != null)
            {
                throw new IllegalArgumentException("DO graph exists");
            }

            // The activity's plan tree node must exist, which setupPlanTree ensures by creating it
            // before this call.
            PlanTreeNode node = getPlanTreeNode();

            myDO = node.makeDO(LOW_LOD_MODELING_SIM_SCALAR_NAME, null, this);

            return myDO;
        }


        public void destroyDOGraph()
        {
            myDO = null;
        }


        public DependentObject getDO()
        {
            return myDO;
        }
    }
}
