package wits.core.uplink.sim;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import wits.core.common.debug.Trace;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;

/** Simulator abstract class.  A <tt>Simulator</tt> is an object that tracks
 *  the following dependencies: (1) the state of the PlanTreeNode descendants
 *  of the simulator's <i>simulee</i> PlanTreeNode, (2) a set of
 *  <i>contributor</i> DependentObject's, and (3) the state of the simulator's
 *  <i>master simulator</i>, a like simulator that is associated with the
 *  simulator's parent PlanTreeNode in the PlanTree (if any).  The simulator
 *  gets called when any of its dependencies change, and updates the value(s)
 *  of a child DependentObject ("(<i>simulator</i>)_DO") according to
 *  subclass-specific code executed by its <tt>updateChildren</tt> method.  The
 *  simulator's _DO is, in turn, a dependency of those simulators having the
 *  simulator's simulee as their simulee (typically the simulator's sibling
 *  simulators in the PlanTree).
 */
public abstract class Simulator implements DOOwner, DOValueComputor {
	//======================
	// DEBUGGING FACILITIES: 

	/** CVS version control information. */
	private static final String cvsid = "$Id: Simulator.java,v 1.8 2003/11/22 21:42:00 devuser Exp $";

	//=============================
	// CONSTRUCTION AND DESTRUCTION: 

	/** Construct a new simulator on a PlanTreeNode.
	 *  @param simulee  The PlanTreeNode that is being simulated.
	 */
	public Simulator(PlanTreeNodeOwner simulee) {
		// setupDOGraph and recomputeDOValue dereference simulee without checking it.
		if (simulee == null) {
			throw new IllegalArgumentException("null simulee");
		}
		this.simulee = simulee;
	}

	//==========================
	// DEPENDENT OBJECT FACILITY: 

	/** Create a Simulator's dependent object graph, during which:
	 *  (1) The simulator's _DO is create, with name "(<i>simulator name</i>)_DO".
	 *  (2) The simulator's _DO is added as a dependent on each contributor DO
	 *      in the simulator's contributor-name list.
	 */
	public DependentObject setupDOGraph() {
		// This can be called only once per graph. destroyDOGraph clears simulatorDO so it can be
		// set up again.
		if (simulatorDO != null) {
			throw new IllegalArgumentException("DO graph exists");
		}

		// Set up the simulator's _DO:
		Trace.assertTrue(contributorNames != null);
		// The simulator is both owner and value computor of its _DO, so recomputeDOValue below is
		// called with exactly this object.
		simulatorDO =
			simulee.getPlanTreeNode().makeDO(
				getDOName(),
				this,
				this);

		// Make simulator's _DO a dependent of each contributor:
		for (Iterator iter = contributorNames.iterator(); iter.hasNext();) {
			String contributorName = (String) iter.next();
			DependentObject contributor = getContributorByName(contributorName);
			// A missing contributor is only logged. The _DO is still created, but it will not
			// react to changes in that contributor.
			if (contributor == null) {
				Trace.warning("contributor \""
					+ contributorName
					+ "\" to simulator \""
					+ this
					+ "\" not found");
				// skip missing contributors:
				continue;
			}
			// The _DO becomes a dependent of the contributor, so a change to the contributor
			// propagates into the _DO.
			contributor.addDependent(simulatorDO);
		}

		return simulatorDO;
	}

	/** Destroy the Simulator's dependent object graph, during which:
	 *  (1) The simulator's _DO is discarded.
	 *  (2) No listeners are removed, because they are attached to the contributor DO's,
	 *      which are external to this Simulator.
	 */
	public void destroyDOGraph() {
		// After this, getDO returns null and recomputeDOValue's assertion fails for the old DO.
		simulatorDO = null;
	}

	//===============================
	// CORE SIMULATION COMPUTATION(S):

	/** Update this Simulator's child PlanTreeNode's, if necessary.
	 *  @param forceUpdate  If <tt>true</tt>, updates are forced for all 
	 *    child PlanTreeNode's.
	 *  @returns <tt>true</tt> if update was successful, <tt>false</tt> if update 
	 *    was unsuccessful or failed.
	 */
	public abstract boolean updateChildren(boolean forceUpdate);

	//===================
	// DATA FOR SUBCLASS: 

	/** Empty LinkedHashSet. */
	public static final LinkedHashSet EMPTY_SET = new LinkedHashSet();

	/** The PlanTreeNodeOwner that is being simulated. */
	protected PlanTreeNodeOwner simulee;

	//=========================
	// DependentObjectComputor: 
	/** Recompute the value(s) of the simulator's _DO.
	 *  @param forceUpdate  If <tt>true</tt>, updates are forced for all 
	 *    child PlanTreeNode's.
	 *  @returns <tt>true</tt> if value(s) were changed successfully, <tt>false</tt>
	 *    if not successful or failed.
	 */
	public boolean recomputeDOValue(DependentObject dObj, boolean forceUpdate) {
		// This computor serves only its own _DO.
		Trace.assertTrue(dObj == simulatorDO);

		// Mark any extant external dependencies of this simulator's simulee:
		PlanTreeNode siblingNode = simulee.getPlanTreeNode().getSiblingRecursively(PlanTreeNode.SOUTH);
		// Marks are set before updateChildren runs, so after the update a dependency without a
		// mark is one that only appeared during the update.
		Collection oldExternalDeps = new LinkedList();
		if (siblingNode != null) {
			siblingNode.getExternalDependencies(
				1,
				oldExternalDeps);
		}
		for (Iterator iter = oldExternalDeps.iterator(); iter.hasNext();) {
			Dependency oldDep = (Dependency) iter.next();
			oldDep.dep.mark = true;
		}

		// Update the children:
		if (!updateChildren(forceUpdate)) {
			// On failure no STOP marking is done, and the marks set above are left in place.
			return false;
		}

		// If we are in a propagation, mark all external dependencies of this
		// simulator's simulee that will be ignored in the next propagation
		// (using DOGraph.STOP), in order to NOT RECOMPUTE their reactions.
		DOGraph doGraph = dObj.getDOGraph();
		// Outside a propagation on the propagator thread, the children are still updated but false
		// is returned, so the caller sees no change of value.
		if (doGraph != null && doGraph.inPropagation()) {
			// if this simulator's simulee has children:
			if (getSimuleeNumChildren() > 0) {
				Collection newExternalDeps = new LinkedList();
				// get first child:
				PlanTreeNodeOwner child = getSimuleeChild(0);
				PlanTreeNode childNode = child.getPlanTreeNode();
				// get external dependencies of it:
				childNode.getExternalDependencies(
					3,
					newExternalDeps);
				// mark with STOP state:
				for (Iterator iter = newExternalDeps.iterator(); iter.hasNext();) {
					Dependency newDep = (Dependency) iter.next();
					// STOP keeps propagateProcessor from entering this DO for the rest of this
					// round. Queuing it in repropagateSources with forceUpdate makes the next
					// round start from it: setup turns a non-DIRTY source into UPDATED, and an
					// internal DO with forceUpdate is then recomputed.
					newDep.dep.state = DOGraph.STOP;
					newDep.dep.forceUpdate = true;
					doGraph.repropagateSources.add(newDep.dep);
				}
			}
			// if this simulator's simulee has a sibling node:
			if (siblingNode != null) {
				Collection newExternalDeps = new LinkedList();
				siblingNode.getExternalDependencies(
					1,
					newExternalDeps);
				// for each new external dependency:
				for (Iterator iter = newExternalDeps.iterator();
					iter.hasNext();
					) {
					Dependency newDep = (Dependency) iter.next();
					// if this new external dependency is NOT marked, then
					// it's new, and we mark as STOP this dependency:
					if (!newDep.dep.mark) {
						newDep.dep.state = DOGraph.STOP;
						newDep.dep.forceUpdate = true;
						doGraph.repropagateSources.add(newDep.dep);
					}
				}
				// for each extant external dependency:
				for (Iterator iter = oldExternalDeps.iterator();
					iter.hasNext();
					) {
					Dependency oldDep = (Dependency) iter.next();
					// if this extant external dependency is NOT marked,
					// then it's been removed, and we mark as STOP this dependency:
					if (!oldDep.dep.mark) {
						oldDep.dep.state = DOGraph.STOP;
						oldDep.dep.forceUpdate = true;
						doGraph.repropagateSources.add(oldDep.dep);
					}
				}
			}
			// mark all dependents of this simulator's _DO with STOP:
			for (Iterator iter = simulatorDO.getDependents().iterator();
				iter.hasNext();
				) {
				DependentObject dependent = (DependentObject) iter.next();
				dependent.state = DOGraph.STOP;
				// A dependent fed only by this _DO is queued to be recomputed next round. A
				// dependent with other contributors is only stopped here, and is made DIRTY again
				// if a repropagated source reaches it during setup.
				if (dependent.getNumContributors() == 1) {
					dependent.forceUpdate = true;
					doGraph.repropagateSources.add(dependent);
				}
			}

			return true;
		} else {
			return false;
		}
	}

	//=====================
	// CONCRETE UTILITARIES: 

	/** Get the name for this Simulator's _DO. */
	public abstract String getDOName();

	/** Is this simulator <i>independent</i>?  I.e. does this simulator have no 
	 *  contributor DO's besides its master simulator?
	 */
	public boolean isIndependent() {
		// contributorNames must already be set by the subclass, or this throws
		// NullPointerException. setupDOGraph asserts the same.
		return contributorNames.isEmpty();
	}

	/** Get this Simulator's dependent object. */
	public DependentObject getDO() {
		return simulatorDO;
	}

	/** Get this Simulator's simulee. */
	public PlanTreeNodeOwner getSimulee() {
		return simulee;
	}

	//========================================================================
	// INSTANCE DATA(should be initialized or constructed by parameterizing or
	// objectifying subclass): 
	/** Get a DEPENDENT OBJECT contributor by name.  This is how the simulator
	 *  acquires its contributor DEPENDENT OBJECT's.
	 *  @param sName  Name of contributor to get.
	 *  @returns Object-value contributor DEPENDENT OBJECT named by <tt>sName</tt>,
	 *    or <tt>null</tt> if there is no such contributor.
	 */
	protected abstract DependentObject getContributorByName(String sName);

	/** Get an iterator over this simulator's simulee's children. */
	protected abstract Iterator getSimuleeChildIterator();

	/** Get the number of children of this simulator's simulee. */
	protected abstract int getSimuleeNumChildren();

	/** Get the <i>i</i>th child of this simulator's simulee. */
	protected abstract PlanTreeNodeOwner getSimuleeChild(int i);

	/** This simulator's _DO. */
	protected DependentObject simulatorDO = null;

	/** This simulator's contributors' names. */
	protected LinkedHashSet contributorNames = null;

}
