package wits.core.uplink.sim.plantree;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.Glyph;
import wits.core.common.state.JMissionState;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOOwner;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;

/**
 * Children form a doubly linked list ordered north to south. Every DependentObject in a subtree
 * shares that subtree's DOGraph, and structural edits run under the graph's executeSynchronized.
 */
public abstract class PlanTreeNode
{
    private static final String cvsid = "$Id: PlanTreeNode.java,v 1.24 2003/11/24 16:54:01 devuser Exp $";

    /**
     * Only NORTH and SOUTH index the sibling and child arrays. checkWhere rejects WEST and EAST.
     */
    public final static int SOUTH = 0;
    public final static int NORTH = 1;
    public final static int WEST = 2;
    public final static int EAST = 3;

    public PlanTreeNode()
    {
        parent = null;
        sibling[NORTH] = null;
        sibling[SOUTH] = null;
        extremeChild[NORTH] = null;
        extremeChild[SOUTH] = null;
    }

    /**
     * Count number of MissionStateNodes underneath this guy.  If you set the
     * purelyLocal flag, then the mission state list is walked starting at the
     * northern-most mission state.
     */
    public int countMissionStates(boolean purelyLocal)
    {
        if (purelyLocal)
        {
            JMissionState firstState =
                 getExtremeMissionState(NORTH);

            if (firstState == null)
                return 0;

            MissionStatePlanTreeNode firstNode = (MissionStatePlanTreeNode)
                firstState.getPlanTreeNode();

            // This cannot be null here. A northern extreme exists, so the southern search finds at
            // least that same state.
            MissionStatePlanTreeNode lastNode = (MissionStatePlanTreeNode)
                getExtremeMissionState(SOUTH).getPlanTreeNode();

            // for now walk the list
            int count = 0;
            // Counts the nodes the iterator yields, from firstNode through lastNode.
            for (Iterator i = firstNode.missionStateNodeIterator();
                 i.hasNext(); )
            {
                ++count;
                if (i.next() == lastNode)
                    break;
            }
            return count;
        }
        else
        {
            int count = 0;

            // The non-local count is this node plus every mission-state node in the subtree, found
            // recursively.
            if (this instanceof MissionStatePlanTreeNode)
                count++;

            // sum over children...
            for (PlanTreeNode node = extremeChild[NORTH];
                 node != null;
                 node = node.sibling[SOUTH])
            {
                count += node.countMissionStates(false);
            }

            return count;
        }
    }

    public void printTree(PrintStream out)
    {
        if (out == null)
            throw new IllegalArgumentException( "null stream" );

        printTreeImpl(out, 0);
    }

    public void printTree()
    {
        printTree(System.out);
    }

    /**
     * Each level of depth adds two spaces, so a grandchild's line starts with four.
     */
    private void printTreeImpl(PrintStream out, int indent)
    {
        // indent
        for (int i = 0; i < indent; i++)
            out.print(" ");

        // say my name...
        out.print(toString());
        out.print("\n");

        // kids...
        for (PlanTreeNode node = extremeChild[NORTH];
             node != null;
             node =  node.sibling[SOUTH])
        {
            node.printTreeImpl(out, indent+2);
        }
    }    

    /**
     * Return the number of local dependencies of this node for the given
     * direction, adding them to deps if non-null.
     */
    protected int getDeps(int where, Collection deps)
    {
        // this does nothing in the abstract world...
        return 0;
    }

    /**
     * Return the number of dependencies this abstraction has pointing out of
     * it.
     *
     * @param deps if non-null, given a list of all these dependencies
     */
    public int getExternalDependencies(int where, Collection deps)
    {
        // where & 3 keeps the value for this node, and where & 1 is passed to descendants.
        // Example: where 3 gives this node 3 and each descendant 1 (NORTH); NORTH stays 1 and
        // SOUTH stays 0.
        int extDeps = getDeps(where & 3, deps);
        
        // also count the chain of northern-most descendants
        for (PlanTreeNode c = extremeChild[NORTH];
             c != null;
             c = c.extremeChild[NORTH])
        {
            extDeps += c.getDeps(where & 1, deps);
        }

        return extDeps;
    }

    /**
     * Break the given sort of dependencies and return the number originally in
     * the relationship.
     *
     * @param deps if non-null, then it is given a list of all the dependencies
     *             that were broken
     *
     * @return number of dependencies broken
     */
    protected int breakExternalDependencies(int where, Collection deps)
    {
        // grab link list of dependencies
        Collection temp = new LinkedList();
        // All dependencies are listed before any is removed. deps receives the full list, and the
        // returned count is its size.
        getExternalDependencies(where, temp);

        // possibly collect deps
        if (deps != null)
            deps.addAll(temp);

        // break the links
        for (Iterator i = temp.iterator(); i.hasNext(); )
        {
            Dependency d = (Dependency)i.next();

            d.dObj.removeDependent(d.dep);
        }

        return temp.size();
    }

    /**
     * (Re)connect the local dependencies of this abstract guy.
     *
     * @param temp if non-null, then it is given a list of all added
     *             connections
     * @return number of connections added
     */
    protected int addDeps(int where, Collection temp)
    {
        // in the abstract it does nothing
        return 0;
    }

    /**
     * Make as many remote connections as reasonably possible.
     */
    protected int addExternalDependencies(int where, Collection temp)
    {
        // Same masking as getExternalDependencies: this node gets where & 3 and its first-child
        // chain gets where & 1.
        int extDeps = addDeps(where & 3, temp);

        // now connect the chain of northern-most descendants
        for (PlanTreeNode c = extremeChild[NORTH];
             c != null;
             c = c.extremeChild[NORTH])
        {
            extDeps += c.addDeps(where & 1, temp);
        }

        return extDeps;
    }

    /**
     * Return the northern-most or southern-most MissionState, or null if
     * there is none.
     */
    public JMissionState getExtremeMissionState(int where)
    {
        // This throws for WEST or EAST, so OTHER_DIRECTION is only read at 0 or 1 here.
        checkWhere(where);
        int otherDirection = OTHER_DIRECTION[where];

        // are we a mission state
        if (this instanceof MissionStatePlanTreeNode)
            return ((MissionStatePlanTreeNode)this).getMissionState();
        
        // walk kids in given direction, return first JMissionState found
        for (PlanTreeNode c = extremeChild[where];
             c != null;
             c = c.sibling[otherDirection])
        {
            // try this guy
            JMissionState state = c.getExtremeMissionState(where);
            if (state != null)
                return state;
        }

        // no mission states under this guy
        return null;
    }

    /**
     * Return the southern-most mission state (i.e. the same thing as return
     * getExtremeMissionState(SOUTH)) as long as it is non-null.  Otherwise,
     * try the nearest northern sibling (walking up the tree if needed).
     * 
     * @return null for no mission state
     */
    public JMissionState getLastMissionState()
    {
        JMissionState state;

        // try south-most child mission state
        state = getExtremeMissionState(SOUTH);
        if (state != null)
            return state;
        
        // walk siblings... 
        PlanTreeNode sibling = getSiblingRecursively(NORTH);
        if (sibling != null)
            return sibling.getLastMissionState();
        
        // if we've reached here then the above fail -- couldn't find sim state
        return null;
    }

    /**
     * Activate the final MissionState that occurs in this
     * PlanTreeNode.
     */
    public void activateLastMissionState()
    {
        // The lookup happens when the task runs, under the graph's synchronization when a graph
        // exists.
        Runnable task =
            new Runnable()
                {
                    public void run()
                    {
                        JMissionState mState = getLastMissionState();

                        if (mState != null)
                        {
                            // enact the simstate
                            mState.activate();
                        }
                        else
                            Trace.warning( "error attempting to activate last mission state" );
                    }
                };

        if (doGraph != null)
        {
            doGraph.executeSynchronized(task);
        }
        else
        {
            // no DOs... nothing to synchronize with
            task.run();
        }        
    }

    /**
     * Deactivate all the mission states that occur below this guy.
     */
    public void deactivateMissionStates()
    {
        Runnable task =
            new Runnable()
                {
                    public void run()
                    {
                        // walk kids in normal order, recursing into
                        // non-mission-state nodes
                        for (PlanTreeNode node = extremeChild[NORTH];
                             node != null;
                             node =  node.sibling[SOUTH])
                        {
                            if (node instanceof MissionStatePlanTreeNode)
                            {
                                // deactivate this guy...
                                MissionStatePlanTreeNode mnode =
                                    (MissionStatePlanTreeNode)node;

                                mnode.deactivateMissionState();
                            }
                            else
                            {
                                node.deactivateMissionStates();
                            }
                        }
                    }
                };

        if (doGraph != null)
        {
            doGraph.executeSynchronized(task);
        }
        else
        {
            // no DOs... nothing to synchronize with
            task.run();
        }
    }

    public final static String WHERE_NAME[] =
        { "SOUTH", "NORTH", "WEST", "EAST" };

    /**
     * Indexed by direction: OTHER_DIRECTION[NORTH] is SOUTH and OTHER_DIRECTION[SOUTH] is NORTH.
     */
    public final static int OTHER_DIRECTION[] =
        { NORTH, SOUTH, EAST, WEST };

    /**
     * Only NORTH and SOUTH pass. The two-element sibling and child arrays have no slot for WEST or
     * EAST.
     */
    public static void checkWhere(int where)
    {
        switch (where)
        {
            case NORTH:
            case SOUTH:
                break;

            default:
                throw new IllegalArgumentException( "unknown where " + where );
        }
    }

    protected void loopCheck()
    {
        treeLoopCheck(new HashSet());
    }

    private void treeLoopCheck(Set set)
    {
        // The visited set is shared across the whole walk, so a node reached twice through the
        // child lists is reported.
        if (set.contains(this))
        {
            Trace.error( "loop detected in plan tree data structure!" );
            return;
        }

        set.add(this);

        for (PlanTreeNode node = extremeChild[NORTH];
             node != null;
             node =  node.sibling[SOUTH])
        {
            node.treeLoopCheck(set);
        }
    }

    /**
     * Get the Content object that corresponds to this node in the plan tree.
     * 
     * @return null if there is no corresponding Content node
     */
    public abstract Content getCorrespondingContent();

    /**
     * Get the Object that corresponds to this node in the plan tree.
     * 
     * Null should be returned if there is none.  Subclasses can return
     * subclasses of Object.
     * 
     * @return object or null
     */
    public Object getCorrespondingObject()
    {
        return getCorrespondingContent();
    }

    /**
     * Create a DependentObject owned by this node.
     */
    public DependentObject makeDO(final String name,
                                  DOValueComputor comp,
                                  DOOwner owner)
    {
        // create it
        DependentObject dObj = new DependentObject(name, doGraph, comp, owner);

        // this guy owns it
        dObjs.add(dObj);

        // leave the guy in charge...
        dObj.setDOGraph(doGraph);

        return dObj;
    }

    public void addDO(DependentObject dObj)
    {
        dObjs.add(dObj);

        // leave the guy in charge...
        dObj.setDOGraph(doGraph);
    }

    /**
     * Reaches every DO and every descendant, so after this call the whole subtree shares one
     * graph.
     */
    protected void setDOGraph(DOGraph graph)
    {
        // store new graph
        this.doGraph = graph;

        // tell my DOs...
        for (Iterator i = dObjs.iterator(); i.hasNext(); )
        {
            DependentObject dObj = (DependentObject)i.next();

            dObj.setDOGraph(doGraph);
        }

        // get kids too
        for (PlanTreeNode node = extremeChild[NORTH];
             node != null;
             node = node.sibling[SOUTH])
        {
            node.setDOGraph(doGraph);
        }
    }

    public void setDOState(int state)
    {
        // set state of every DO under this guy
        for (Iterator i = dObjs.iterator(); i.hasNext();)
        {
            DependentObject dObj = (DependentObject)i.next();

            // Writes the field directly on each DO in the subtree. No graph synchronization is
            // taken here.
            dObj.state = state;
        }

        for (PlanTreeNode node = extremeChild[NORTH];
             node != null;
             node = node.sibling[SOUTH])
        {
            node.setDOState(state);
        }
    }

    /**
     * Sets the illustration mode of this node and all its children.
     *
     * @param mode mode
     */
    public void setIllustrationMode(final int mode)
    {
        // check mode...
        Glyph.checkIllustrationMode(mode);

        // set mode...
        illustrationMode = mode;

        // process children...
        for (PlanTreeNode ext = extremeChild[NORTH];
             ext != null;
             ext = ext.sibling[SOUTH])
        {
            ext.setIllustrationMode(mode);
        }
    }

    /**
     * This morbid task undertakes the job of removing the sub-tree from the
     * structure, and taking care to follow all graph invariants stored within
     * this nefarious sub-tree.  
     */
    public void excise()
    {
        // Without a graph the task runs unsynchronized and queues no propagation.
        ExciseTask excisor = new ExciseTask();

        if (doGraph != null)
        {
            // harangue the bureaucrats
            doGraph.executeSynchronized(excisor);
        }
        else
        {
            // huh?
            Trace.warning( "no DOGraph, running excise task directly" );
            excisor.run();
        }
    }

    protected class ExciseTask implements Runnable
    {
        public void run()
        {
            long startTime = System.currentTimeMillis();

            // A node with no parent counts as not inserted, and excising it changes nothing.
            if (parent == null)
            {
                // must not be inserted
                Trace.assertTrue(sibling[NORTH] == null &&
                                 sibling[SOUTH] == null);

                return;
            }

            PlanTreeNode containingNode = parent;

            // start by killing illustration state of this guy
            setIllustrationMode( Glyph.ILLUSTRATE_NONE );

            // turn off any mission states below me
            deactivateMissionStates();

            final boolean contributesDependents = getDOCount() != 0;

            PlanTreeNode siblingPTN = null;

            // dependencies broken at the southern node that has DOs
            final Collection outDeps;

            boolean canContributeStuff = false;

            if (contributesDependents)
            {
                // find the nearest southern node that has DOs...
                siblingPTN =
                    getSiblingRecursively( SOUTH );

                if (siblingPTN != null)
                {
                    for (; siblingPTN != null; 
                         siblingPTN = siblingPTN.getSiblingRecursively( SOUTH ))
                    {
                        if (siblingPTN.getDOCount() != 0)
                            break;
                    }
                }

                // break all outgoing deps
                breakExternalDependencies(3, null);

                // can anything in the southern-most chain contribute south?
                for (PlanTreeNode node = PlanTreeNode.this;
                     node != null;
                     node = node.extremeChild[SOUTH])
                {
                    if (node.canContributeSouth())
                    {
                        // node can contribute south
                        canContributeStuff = true;
                        break;
                    }
                }

                // The southern node's incoming links are broken now and re-added after the unlink,
                // when this subtree no longer lies north of it.
                if (canContributeStuff && siblingPTN != null)
                {
                    outDeps =
                        (doGraph != null) && !doGraph.inPropagation() ?
                            new LinkedList() :
                            null;

                    // flush in links
                    siblingPTN.breakExternalDependencies(NORTH, outDeps);
                }
                else
                {
                    outDeps = null;
                }
            }
            else
            {
                outDeps = null;
            }

            // decouple node...
            //
            // are we the first child of the parent?
            if (sibling[NORTH] == null)
                containingNode.extremeChild[NORTH] = sibling[SOUTH];

            // are we the last child?
            if (sibling[SOUTH] == null &&
                (sibling[NORTH] == null ||
                 sibling[NORTH].parent != null) )
                containingNode.extremeChild[SOUTH] = sibling[NORTH];

            // link the rest of the north siblings to the rest of the south
            // siblings, if they exist.
            if (sibling[SOUTH] != null)
                sibling[SOUTH].sibling[NORTH] = sibling[NORTH];
            if (sibling[NORTH] != null)
                sibling[NORTH].sibling[SOUTH] = sibling[SOUTH];

            // clear my siblings
            sibling[NORTH] =
            sibling[SOUTH] = null;

            // unlink the MissionState list...

            // unlink north...
            MissionStatePlanTreeNode msNodeNorth =
                unlinkMissionStateList( NORTH );

            // unlink south...
            MissionStatePlanTreeNode msNodeSouth =
                unlinkMissionStateList( SOUTH );

            // link 'em if they're valid
            if (msNodeNorth != null && msNodeNorth.parent != null)
                msNodeNorth.setMissionStateSibling(SOUTH, msNodeSouth);

            if (msNodeSouth != null && msNodeSouth.parent != null)
                msNodeSouth.setMissionStateSibling( NORTH, msNodeNorth );

            // now do DO graph stuff
            if (contributesDependents)
            {
                // put in the new ones and invalidate the whole lot
                Collection inDeps =
                    (doGraph != null) && !doGraph.inPropagation() ?
                        new LinkedList() :
                        null;

                if (canContributeStuff && siblingPTN != null)
                    siblingPTN.addExternalDependencies(NORTH, inDeps);

                // queue up updates
                if ((doGraph != null) && !doGraph.inPropagation())
                {
                    // a dependent may show up among both the broken and the
                    // added dependencies; the set keeps each one once
                    Set toUpdate = new LinkedHashSet();

                    if (outDeps != null)
                    {
                        for (Iterator i = outDeps.iterator(); i.hasNext();)
                        {
                            Dependency d = (Dependency)i.next();

                            // A broken dependent is queued on this graph, so it must belong to it.
                            Trace.assertTrue(d.dep.getDOGraph() == doGraph );

                            d.dep.forceUpdate = true;

                            toUpdate.add( d.dep );
                        }
                    }

                    if (inDeps != null)
                    {
                        for (Iterator i = inDeps.iterator(); i.hasNext();)
                        {
                            Dependency d = (Dependency)i.next();

                            d.dep.forceUpdate = true;

                            toUpdate.add( d.dep );
                        }
                    }

                    // Every outgoing link of this subtree was broken above. The re-added links
                    // belong to siblingPTN, not to this subtree.
                    Trace.assertTrue(getExternalDependencies(3, null) == 0);

                    doGraph.queuePropagation(toUpdate);
                }
            }

            // Cleared last because the steps above still read parent and doGraph. setDOGraph(null)
            // reaches down the whole subtree.
            parent = null;

            // be crispy clean...
            setDOGraph( null );
            setDOState( DOGraph.CLEAN );
        }
    }

    /**
     * Help out with the process of cutting and pasting by removing our {south
     * or north} connection and returning the guy we were connected to (our
     * """ex""" partner).
     */
    protected MissionStatePlanTreeNode unlinkMissionStateList(int where)
    {
        // what is my most extreme mission state?
        JMissionState extState =
             getExtremeMissionState(where);

        // any mission states?
        if (extState == null)
            return null;

        int otherDirection = OTHER_DIRECTION[where];

        MissionStatePlanTreeNode extPTN = (MissionStatePlanTreeNode)
            extState.getPlanTreeNode();

        // grab my extreme's corresponding node...
        MissionStatePlanTreeNode ptn =
            extPTN.getMissionStateSibling(where);
        
        // must have them there
        if (ptn != null)
        {
            // A link leading out of the subtree exists only for an inserted extreme node.
            Trace.assertTrue(extPTN.parent != null);

            // unlink me...
            extPTN.setMissionStateSibling(where, null);

            // unlink them
            ptn.setMissionStateSibling(otherDirection, null);
        }

        // they may be null, client must check
        return ptn;
    }

    public void insert(final PlanTreeNode parent, final PlanTreeNode prev)
    {
        if (parent == null)
            throw new IllegalArgumentException( "null parent" );

        // The graph is taken before the task runs because the task itself must run under it. A
        // parent without a graph fails here.
        Trace.assertTrue(parent.doGraph != null);

        // take over the parent's DOGraph
        doGraph = parent.doGraph;

        // run this guy
        doGraph.executeSynchronized(new InsertTask(parent, prev));
    }

    protected class InsertTask implements Runnable
    {
        protected InsertTask(PlanTreeNode parent, PlanTreeNode prev)
        {
            this.parent = parent;
            this.prev = prev;
        }
        
        public void run()
        {
            if (parent == null)
                throw new IllegalArgumentException( "null parent" );

            // A prev with no parent is accepted and treated as absent for placement.
            if (prev != null && prev.parent != null && prev.parent != parent)
                throw new IllegalArgumentException( "prev has other parent" );

            if (PlanTreeNode.this.parent != null)
            {
                // otherwise we've already been inserted
                throw new IllegalStateException( "already inserted" );
            }
            
            // grab the following sibling
            PlanTreeNode next =
                prev != null && prev.parent != null ?
                    prev.sibling[SOUTH] :
                    parent.extremeChild[NORTH];

            PlanTreeNode node;

            // DOs are peeking at you!
            node = PlanTreeNode.this;
            // Every DO in the subtree joins the parent's graph before any dependency is added.
            node.setDOGraph(parent.doGraph);

            // do DO "splitting" parent -- *after* setDOGraph
            boolean contributesDependents = node.getDOCount() != 0;

            // nearest southern node that has DOs...
            PlanTreeNode destinationsAbstractNode = null;

            // whether this subtree can contribute DOs southwards
            boolean canContribute = false;

            // dependencies broken at destinationsAbstractNode
            final Collection outDeps;

            if (contributesDependents)
            {
                // grab my southern sibling in the abstract
                destinationsAbstractNode =
                    next != null ?
                        next :
                        parent.getSiblingRecursively(SOUTH);

                // skip southern nodes without DOs
                while (destinationsAbstractNode != null &&
                       destinationsAbstractNode.getDOCount() == 0)
                {
                    destinationsAbstractNode =
                        destinationsAbstractNode.getSiblingRecursively(SOUTH);
                }

                // Restarts the walk at this node for the southern-most child chain.
                if ((node = PlanTreeNode.this) != null)
                {
                    for (;
                         node != null; 
                         node = node.extremeChild[SOUTH])
                    {
                        if (node.canContributeSouth())
                        {
                            canContribute = true;
                            break;
                        }
                    }

                    if (canContribute)
                    {
                        if (destinationsAbstractNode == null)
                        {
                            outDeps = null;
                        }
                        else
                        {
                            outDeps =
                                doGraph != null && !doGraph.inPropagation() ?
                                    new LinkedList() :
                                    null;

                            destinationsAbstractNode.breakExternalDependencies(NORTH, outDeps);
                        }
                    }
                    else
                    {
                        outDeps = null;
                    }
                }
                else
                    outDeps = null;
            }
            else
            {
                outDeps = null;
            }

            // the connection ritual
            //

            // linkum!
            if (prev == null || prev.parent == null)
                parent.extremeChild[NORTH] = PlanTreeNode.this;
            if (next == null)
                parent.extremeChild[SOUTH] = PlanTreeNode.this;
            if (prev != null && prev.parent != null)
                prev.sibling[SOUTH] = PlanTreeNode.this;
            if (next != null)
                next.sibling[NORTH] = PlanTreeNode.this;

            // parent it
            PlanTreeNode.this.parent = parent;

            // leave little siblings messages for me
            PlanTreeNode.this.sibling[NORTH] = prev;
            PlanTreeNode.this.sibling[SOUTH] = next;

            // link in simstates
            relinkMissionStateList(NORTH);
            relinkMissionStateList(SOUTH);

            // connect the DO and fire it up
            if (contributesDependents)
            {
                Collection deps =
                    doGraph != null && !doGraph.inPropagation() ?
                        new LinkedList() :
                        null;

                // With 3, this node gets where 3 and its first-child chain gets NORTH.
                int count = PlanTreeNode.this.addExternalDependencies(3, deps);

                // dependencies re-added at destinationsAbstractNode
                Collection addedDeps = null;

                if (canContribute && destinationsAbstractNode != null)
                {
                    addedDeps =
                        doGraph != null && !doGraph.inPropagation() ?
                            new LinkedList() :
                            null;

                    destinationsAbstractNode.addExternalDependencies(NORTH, addedDeps);
                }

                // update and propagate
                if (doGraph != null && !doGraph.inPropagation())
                {
                    Set dupSet = new LinkedHashSet();

                    if (deps != null)
                    {
                        // force update each of the dependants
                        for (Iterator i = deps.iterator(); i.hasNext(); )
                        {
                            Dependency d = (Dependency)i.next();

                            d.dep.forceUpdate = true;

                            dupSet.add( d.dep );
                        }
                    }

                    if (outDeps != null)
                    {
                        // dependents whose links were broken
                        for (Iterator i = outDeps.iterator(); i.hasNext(); )
                        {
                            Dependency d = (Dependency)i.next();

                            Trace.assertTrue(d.dep.getDOGraph() == doGraph );

                            d.dep.forceUpdate = true;

                            dupSet.add(d.dep);
                        }
                    }

                    if (addedDeps != null)
                    {
                        // dependents relinked to the southern node are
                        // queued too
                        for (Iterator i = addedDeps.iterator(); i.hasNext(); )
                        {
                            Dependency d = (Dependency)i.next();

                            // A dependent already added by deps or outDeps is kept once by the
                            // set. It is also marked forceUpdate.
                            dupSet.add(d.dep);

                            d.dep.forceUpdate = true;
                        }
                    }

                    doGraph.queuePropagation(dupSet);
                }
            }

            // in with the new illustration mode
            setIllustrationMode(parent.getIllustrationMode());
        }

        // stuff in the lock box
        protected PlanTreeNode parent;
        protected PlanTreeNode prev;
    } // end of InsertTask task class

    /**
     * Finds the nearest mission state in the given direction and links it with this subtree's
     * extreme state in both directions. The search covers siblings first, then each ancestor's
     * siblings.
     */
    protected void relinkMissionStateList(int where)
    {
        int otherDirection = OTHER_DIRECTION[where];

        // get my extreme abstract-territoried mission state
        JMissionState myState =
             getExtremeMissionState(where);

        if (myState == null)
            return;

        MissionStatePlanTreeNode myPTN = (MissionStatePlanTreeNode)
            myState.getPlanTreeNode();

        // the nearest mission state in the given direction
        MissionStatePlanTreeNode neighborPTN = null;

        // dang traverse...
        PlanTreeNode q = this;
        // For NORTH, the first north sibling (or ancestor's north sibling) holding any state
        // supplies its southern-most state.
        for ( ; q != null && neighborPTN == null; q = q.getParent())
        {
            PlanTreeNode r = q.getSibling(where);

            for ( ; r != null && neighborPTN == null; r = r.getSibling(where))
            {
               JMissionState pState =
                  r.getExtremeMissionState(otherDirection);

               if (pState != null )
               {
                  neighborPTN = (MissionStatePlanTreeNode)
                      pState.getPlanTreeNode();
               }
            }
        }

        // must they be there?
        if (neighborPTN != null)
        {
            MissionStatePlanTreeNode ptn =
                neighborPTN.getMissionStateSibling(otherDirection);

            // their best friend?
            if (ptn != null && ptn != myPTN)
            {
                // unlink them from whoever they're linked to...
                ptn.setMissionStateSibling(where, null);
            }

            // don't link detached guys...
            if (neighborPTN.parent != null)
            {
                // link 'em
                neighborPTN.setMissionStateSibling(otherDirection, myPTN);
            }
        }

        // don't update msSiblings for detached node
        if (myPTN != null)
        {
           MissionStatePlanTreeNode ptn =
                myPTN.getMissionStateSibling(where);
           
            // their best friend?
            if (ptn != null && ptn != neighborPTN )
            {
                // unlink them from whoever they're linked to...
                ptn.setMissionStateSibling( otherDirection, null );
            }

            // don't link detached guys...
            if (myPTN.parent != null)
            {
                // link 'em
                myPTN.setMissionStateSibling(where, neighborPTN );
            }
        }
    }

    /**
     * Return whether this node can contribute antecedents to any compatible
     * northern progeny...
     */
    public boolean canContributeSouth()
    {
        // Defaults to true. Excise and insert skip rewiring the southern node only when every node
        // in the southern-most child chain returns false.
        return true;
    }

    /**
     * Return the total number of DOs under me
     */
    public int getDOCount()
    {
        // Walks the whole subtree on every call.
        int count = dObjs.size();

        for (PlanTreeNode q = extremeChild[NORTH];
             q != null;
             q = q.sibling[SOUTH])
        {
            count += q.getDOCount();
        }

        return count;
    }

    /**
     * Return the DOs unique to this node, an unmodifiable Set.
     */
    public Set getDOs()
    {
        // Read-only view of dObjs, so later additions show through it.
        return unmodifiableDObjs;
    }

    /**
     * Access the guy who has dominion over all the DOs under this
     * PlanTreeNode.  May be null.
     */
    public DOGraph getDOGraph()
    {
        return doGraph;
    }

    public int getIllustrationMode()
    {
        return illustrationMode;
    }

    /**
     * Return if this guy has children
     */
    public boolean hasChildren()
    {
        return extremeChild[NORTH] != null;
    }

    /**
     * Return whether we are an only child.
     */
    public boolean isOnlyChild()
    {
        // A north pointer to a detached node still counts as a sibling here.
        return (sibling[NORTH] == null && sibling[SOUTH] == null);
    }

    /**
     * Return root parent
     */
    public PlanTreeNode getRoot()
    {
        PlanTreeNode root = this;
        for (; root.parent != null; root = root.parent);
        return root;
    }

    /**
     * Access the parent
     */
    public PlanTreeNode getParent()
    {
        return parent;
    }

    /**
     * Return the sibling in the given direction, or null if there is none
     */
    public PlanTreeNode getSibling(int where)
    {
        checkWhere(where);
        return sibling[where];
    }

    public PlanTreeNode getPrevSibling()
    {
        return sibling[NORTH];
    }

    public PlanTreeNode getNextSibling()
    {
        return sibling[SOUTH];
    }

    /**
     * Return the sibling in the given direction (or parent's sibling or
     * parent's parent's...)
     */
    public PlanTreeNode getSiblingRecursively(int where)
    {
        checkWhere(where);

        // Climbs through ancestors until one has a sibling in that direction. Returns null at the
        // edge of the tree.
        if (sibling[where] != null)
             return sibling[where];
             
         if (parent != null)
             return parent.getSiblingRecursively(where);

         return null;
    }

    public PlanTreeNode getExtremeChild(int where)
    {
        checkWhere(where);
        return extremeChild[where];
    }

    public PlanTreeNode getFirstChild()
    {
        return extremeChild[NORTH];
    }

    public PlanTreeNode getLastChild()
    {
        return extremeChild[SOUTH];
    }

    public PlanTreeNode getExtremeDescendant(int where)
    {
        // access the most extreme descendant in the given direction, or me if
        // No kids here
        checkWhere(where);
  
        // Returns this node when it has no child in that direction.
        PlanTreeNode descendant = this;
        for (;
             descendant.extremeChild[where] != null;
             descendant = descendant.extremeChild[where]) ;
 
        return descendant;
    }

    public String toString()
    {
        if (name == null)
        {
            String className = getClass().getName();

            // Drops the package and the last 12 characters, so
            // wits.core.uplink.sim.plantree.PlanPlanTreeNode gives "Plan". The result is computed
            // once and cached.
            name = className.substring(
                 className.lastIndexOf( "." ) + 1,
                 className.length() - 12 ); // length of "PlanTreeNode"
        }

        return name;
    }

    // parent node
    protected PlanTreeNode parent;

    // siblings northern and southern
    protected PlanTreeNode sibling[] = new PlanTreeNode[2];
    
    // northern-most and southern-most children
    protected PlanTreeNode extremeChild[] = new PlanTreeNode[2];

    // current illustration mode
    protected int illustrationMode = 0;

    // DOGraph synchronizing all the DependentObjects in this subtree; null
    // when this node is not inserted
    protected DOGraph doGraph = null;

    // string describing this guy
    protected String name = null;

    // DOs abstracted by this PlanTreeNode
    protected LinkedHashSet dObjs =
        new LinkedHashSet();

    protected Set unmodifiableDObjs =
        Collections.unmodifiableSet(dObjs);
}
