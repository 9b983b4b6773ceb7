/*
 * Defines a mission-state element whose value is computed by a GenericDOValueComputor.Function
 * from named drivers of three kinds: elements of the same mission state, elements of the previous
 * mission state, and arguments. The constructor turns each driver spec into a collection of names
 * and prefixes the argument names. setupDOGraph creates the dependent object, and
 * addInternalDependencies and addExternalDependencies assert that it exists before linking it to
 * its contributors. When advice is present, its value computor and contributor names replace those
 * derived from the drivers.
 */
package wits.core.common.state;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import wits.core.common.debug.Trace;
import wits.core.common.lang.StringArray;
import wits.core.uplink.sim.GenericDOValueComputor;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.MissionStatePlanTreeNode;

public class ComputedMissionStateElement extends MissionStateElement {

    private static final String cvsid = 
        "$Id: ComputedMissionStateElement.java,v 1.5 2003/09/01 07:04:04 jdoe Exp $";

    /**
     * Never null, because the constructor rejects a null function.
     */
    protected GenericDOValueComputor.Function function;

    /**
     * May be null; every use checks for null before reading it.
     */
    protected Collection mseDriverNames;

    protected Collection prevMSEDriverNames;

    /**
     * Holds the prefixed argument names once construction finishes.
     */
    protected Collection argDriverNames;


    // initial value is null
    public ComputedMissionStateElement (
	JMissionState missionState,
	String name,
	Class valueClass,
	Object mseDriverSpec,
	Object prevMSEDriverSpec,
	Object argDriverSpec,
        GenericDOValueComputor.Function function)
    {
        // Delegates with a null initial value.
        this (missionState, name, valueClass, null, mseDriverSpec, prevMSEDriverSpec,
            argDriverSpec, function);
    }

    public ComputedMissionStateElement (
	JMissionState missionState,
	String name,
	Class valueClass,
	Object value,
	Object mseDriverSpec,
	Object prevMSEDriverSpec,
        Object argDriverSpec,
        GenericDOValueComputor.Function function)
    {
	super (missionState, name, valueClass, value);

        // Fails at construction rather than later, when the value computor is built.
        if (function == null)
            throw new IllegalArgumentException ("null function");

        this.function = function;

        mseDriverNames =
            StringArray.toStringCollection (mseDriverSpec, false, false);

        prevMSEDriverNames =
            StringArray.toStringCollection (prevMSEDriverSpec, false, false);

        argDriverNames =
            StringArray.toStringCollection (argDriverSpec, false, false);

        // add __arg_ prefix to argument names
        if (argDriverNames != null) 
            argDriverNames = Arrays.asList (GenericDOValueComputor.addPrefix
                ("__arg_", argDriverNames));
    }

    public DependentObject setupDOGraph () {
        // Called at most once per element; a second call throws because mseDO is already set.
        if (mseDO != null)
            throw new IllegalArgumentException ("DO graph exists");

	DOValueComputor valueComputor = null;

        // Advice supplies a ready value computor, and in that case function and the driver names
        // are not used to build one.
        if (advice != null)
	    valueComputor = advice.valueComputor;
	else {
            // Names reach the computor in this order: same-state names, then previous-state names,
            // then argument names, with duplicates kept. Example: same-state {a} and
            // previous-state {a} give a, a, followed by the argument names.
            Collection driverNames = new LinkedList ();

            if (mseDriverNames != null)
                driverNames.addAll (mseDriverNames);

            if (prevMSEDriverNames != null)
                driverNames.addAll (prevMSEDriverNames);

            if (argDriverNames != null)
                driverNames.addAll (argDriverNames);

            valueComputor = new GenericDOValueComputor (driverNames, function);
        }

        // The plan tree node creates the dependent object under this element's name, with the
        // computor and this element passed along; it is stored in mseDO.
        mseDO = missionState.getPlanTreeNode ().makeDO
            (name,
             valueComputor,
             this);

        // In the initial mission state the object may not take dependents.
        if (missionState.isInitialMissionState ())
            mseDO.setAllowsDependents (false);

        return mseDO;
    }

    public void addInternalDependencies () {
        // With no same-state drivers nothing is linked, even if advice lists internal
        // contributors.
        if (mseDriverNames == null) return;
        
        Trace.assertTrue (mseDO != null);

        MissionStatePlanTreeNode planTreeNode = (MissionStatePlanTreeNode)
            missionState.getPlanTreeNode ();

        Trace.assertTrue (planTreeNode != null);

        // Advice internal contributor names, when given, take the place of the same-state driver
        // names.
        if (advice != null &&
            advice.internalContributorNames != null) {
            addMSEDeps (advice.internalContributorNames, null, planTreeNode);
        }
        else {
            addMSEDeps (mseDriverNames, null, planTreeNode);
        }
    }

    // direction bit 2 selects argument (west) contributors, bit 1 previous mission state (north) contributors
    public int addExternalDependencies (int direction, Collection do2body) {
        int count = 0;

        Trace.assertTrue (mseDO != null);

        if (missionState.isInitialMissionState ())
            // there are no external contributors
            return 0;

        MissionStatePlanTreeNode planTreeNode = (MissionStatePlanTreeNode)
            missionState.getPlanTreeNode ();

        Trace.assertTrue (planTreeNode != null);

        if (advice != null) { // advice specifies contributors
            // Example: direction 3 links argument and previous-state contributors, direction 2
            // links only arguments, direction 1 links only the previous state, and direction 0
            // links nothing.
            if ((direction & 2) != 0 &&
                advice.westContributorNames != null) {
                count += addArgDeps (advice.westContributorNames,
                    do2body, planTreeNode);
            }
            if ((direction & 1) != 0 &&
                advice.northContributorNames != null) {
                count += addPrevMSEDeps (advice.northContributorNames,
                    do2body, planTreeNode);
            }
        }
        else { // contributors are the driver name collections
            // Without advice, the argument and previous-state driver names collected at
            // construction serve as contributors.
            if ((direction & 2) != 0 &&
                argDriverNames != null) {
                count += addArgDeps (argDriverNames,
                    do2body, planTreeNode);
            }
            if ((direction & 1) != 0 &&
                prevMSEDriverNames != null) {
                count += addPrevMSEDeps (prevMSEDriverNames,
                    do2body, planTreeNode);
            }
        }

        // The sum of the counts returned by the add calls made above.
        return count;
    }
}
