package wits.core.uplink.sim.dobj;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import wits.core.common.debug.Trace;

/**
 * A node in a dependency graph. It is a root when it has no value computor, or when every
 * contributor in its map is one-way. The constructor and setters keep doGraph's root set in step
 * with isRoot().
 */
public class DependentObject
{
    private static final String cvsid = "$Id: DependentObject.java,v 1.9 2003/07/29 15:49:05 vona Exp $";

    // also the key under which this DO is stored in its dependents' contributor maps
    protected String name;

    public DependentObject(final String name, final DOGraph doGraph, final DOValueComputor valueComputor,
            final DOOwner owner)
    {
        // A null name becomes "Anonymous DO " plus the hash code. Dependents key their contributor
        // maps by this name, so two contributors with the same name replace each other there.
        this.name = (name != null) ? name : ("Anonymous DO " + this.hashCode());
        this.doGraph = doGraph;
        this.valueComputor = valueComputor;
        this.owner = owner;

        if (valueComputor != null)
        { // internal DOs always need to be updated when created
            this.forceUpdate = true;
        }

        // The contributor map is still null at this point, so isRoot() is true and every new DO
        // joins a non-null graph as a root.
        if (doGraph != null && this.isRoot())
        {
            doGraph.addRoot(this);
        }
    }

    /**
     * The externally owned state of this DependentObject has changed. This must be called immediately after updating the
     * externally owned state! Only call this method on root DependentObjects.
     */
    public void valueChanged()
    {
        // Throws IllegalStateException for internal DOs; only roots queue a propagation.
        if (!this.isRoot())
        {
            throw new IllegalStateException("valueChanged() called on internal DO");
        }

        if (this.doGraph != null)
        {
            this.doGraph.queuePropagation(this);
        }
    }

    /**
     * Notify this DependentObject that its contributors have changed; the value computor recomputes its value. This
     * method should not invoke any methods that can change the DO graph structure! Only call this on internal DO's!
     */
    public boolean contributorsChanged()
    {
        // Throws unless a value computor is set.
        if (!this.isInternal())
        {
            throw new IllegalStateException("contributorsChanged() called on root DO");
        }

        // The recompute is forced after creation or a computor change, or when alwaysRecompute is
        // set.
        boolean changed = this.valueComputor.recomputeDOValue(this,
                this.forceUpdate || this.alwaysRecompute);

        // Clearing the flag limits forcing to the first recompute after it was set.
        this.forceUpdate = false;

        return changed;
    }

    /**
     * If true, then this DO can have dependents. If false, then this DO cannot have dependents.
     */
    public void setAllowsDependents(final boolean allowsDependents)
    {
        this.allowsDependents = allowsDependents;
    }

    /**
     * If true, then this DO always needs to be recomputed (default is false).
     */
    public void setAlwaysRecompute(final boolean alwaysRecompute)
    {
        this.alwaysRecompute = alwaysRecompute;
    }

    public void setOwner(DOOwner owner)
    {
        this.owner = owner;
    }

    public void setDOGraph(DOGraph doGraph)
    {
        if (doGraph == this.doGraph)
        {
            return;
        }
        else
        {
            // Moves root registration from the old graph to the new one, so the DO is never listed
            // as a root in both.
            if (this.doGraph != null && this.isRoot())
            {
                this.doGraph.removeRoot(this);
            }

            this.doGraph = doGraph;

            if (doGraph != null && this.isRoot())
            {
                doGraph.addRoot(this);
            }
        }
    }

    public void setValueComputor(DOValueComputor valueComputor)
    {
        if (this.valueComputor == valueComputor)
        {
            return;
        }
        else
        {
            boolean rootStatus,
            newRootStatus;

            // Root status depends on the computor, so it is taken before and after the change.
            // Only a transition adds or removes the graph's root entry.
            rootStatus = this.isRoot();
            this.valueComputor = valueComputor;
            newRootStatus = this.isRoot();

            if (this.doGraph != null && rootStatus && !newRootStatus)
            {
                this.doGraph.removeRoot(this);
            }

            if (this.doGraph != null && !rootStatus && newRootStatus)
            {
                this.doGraph.addRoot(this);
            }

            if (valueComputor != null)
            { // internal DOs always need to be updated when created
                this.forceUpdate = true;
            }
        }
    }

    /**
     * Null is an illegal dependent.
     */
    public void addDependent(DependentObject dependent)
    {
        boolean rootStatus,
        newRootStatus;

        if (dependent == null)
        {
            // caller is driving the graph construction; it's an error
            throw new IllegalArgumentException("null dependent");
        }

        // Taken before the edit, so the graph's root set changes only when the dependent's root
        // status flips.
        rootStatus = dependent.isRoot();

        // A contributor that disallows dependents does not record the edge on its own side. It is
        // still entered in the dependent's map and counted as one-way.
        if (allowsDependents)
        {
            // add this DependentObject as a contributor of dependent
            if (this.dependents == null)
            {
                this.dependents = new LinkedHashSet(INITIAL_SET_SIZE);
                this.unmodifiableDependents = Collections.unmodifiableSet(dependents);
            }
            this.dependents.add(dependent);
            // Any edge change clears the visit mark on both ends.
            this.mark = false;
        }

        // add dependent as a dependent of this DependentObject
        if (dependent.contributorMap == null)
        {
            dependent.contributorMap = new LinkedHashMap(INITIAL_SET_SIZE);
            dependent.unmodifiableContributorMap = Collections.unmodifiableMap(dependent.contributorMap);
        }
        Object previous = dependent.contributorMap.put(this.name, this);
        dependent.mark = false;

        if (!allowsDependents && previous != this)
        {
            // One-way entries do not count against root status. Example: a dependent with a
            // computor and 2 contributors, both one-way, has size 2 == count 2 and stays a root.
            dependent.numOneWayContributors++;
        }

        newRootStatus = dependent.isRoot();

        if (dependent.doGraph != null && rootStatus && !newRootStatus)
        {
            dependent.doGraph.removeRoot(dependent);
        }

        if (dependent.doGraph != null && !rootStatus && newRootStatus)
        {
            dependent.doGraph.addRoot(dependent);
        }
    }

    /**
     * Null is an illegal dependent.
     */
    public void removeDependent(DependentObject dependent)
    {
        boolean rootStatus,
        newRootStatus;

        if (dependent == null)
        {
            // caller is driving the graph construction; it's an error
            throw new IllegalArgumentException("null dependent");
        }

        rootStatus = dependent.isRoot();

        boolean removedFromDependents = false;

        // remove this DependentObject as a contributor of dependent (if allowed to do so)
        if (this.dependents != null)
        {
            removedFromDependents = this.dependents.remove(dependent);
        }

        // remove dependent as a dependent of this DependentObject
        boolean removedFromDependentsDependents = dependent.contributorMap != null
                && dependent.contributorMap.remove(this.name) != null;

        // Removal from this DO's dependents set implies the dependent also held this DO in its
        // contributor map.
        Trace.assertTrue(!removedFromDependents || removedFromDependents && removedFromDependentsDependents);

        if (removedFromDependents)
        {
            this.mark = false;
        }

        if (removedFromDependentsDependents)
        {
            dependent.mark = false;
        }

        // one-way contributions are counted only when this DO does not allow dependents
        if (!allowsDependents)
        {
            if (removedFromDependentsDependents)
            { // only if this DO was actually in the contributorMap
                dependent.numOneWayContributors--;
            }
        }

        // Removing the last two-way contributor can make the dependent a root again, and it is
        // then re-added to the graph.
        newRootStatus = dependent.isRoot();

        if (dependent.doGraph != null && rootStatus && !newRootStatus)
        {
            dependent.doGraph.removeRoot(dependent);
        }

        if (dependent.doGraph != null && !rootStatus && newRootStatus)
        {
            dependent.doGraph.addRoot(dependent);
        }
    }

    public boolean getAllowsDependents()
    {
        return allowsDependents;
    }

    public boolean getAlwaysRecompute()
    {
        return alwaysRecompute;
    }

    public DOOwner getOwner()
    {
        return owner;
    }

    public String getName()
    {
        return this.name;
    }

    public DOGraph getDOGraph()
    {
        return this.doGraph;
    }

    public DOValueComputor getValueComputor()
    {
        return valueComputor;
    }

    public boolean isInternal()
    {
        return this.valueComputor != null;
    }

    /**
     * Example: computor set, 3 contributors, 1 one-way gives 3 != 1, so it is internal. No
     * computor always means a root.
     */
    public boolean isRoot()
    {
        return (this.valueComputor == null || (this.contributorMap == null || this.contributorMap.size() == this.numOneWayContributors));
    }

    public Set getDependents()
    {
        // Callers get a read-only view. The same view object is returned each time and follows
        // later edits to the set.
        if (this.dependents == null)
        {
            return Collections.EMPTY_SET;
        }
        else
        {
            return unmodifiableDependents;
        }
    }

    public int getNumDependents()
    {
        if (this.dependents == null)
        {
            return 0;
        }
        else
        {
            return this.unmodifiableDependents.size();
        }
    }

    public boolean hasDependent(DependentObject dependent)
    {
        return this.getDependents().contains(dependent);
    }

    /**
     * @return an unmodifiable map of contributor names to contributors; empty if there are none.
     */
    public Map getContributorMap()
    {
        if (this.contributorMap == null)
        {
            return Collections.EMPTY_MAP;
        }
        else
        {
            return this.unmodifiableContributorMap;
        }
    }

    public int getNumContributors()
    {
        if (this.contributorMap == null)
        {
            return 0;
        }
        else
        {
            return this.unmodifiableContributorMap.size();
        }
    }

    public boolean hasContributor(DependentObject contributor)
    {
        return this.getContributorMap().containsValue(contributor);
    }

    /**
     * @return true iff there is a contributor with the given name.
     */
    public boolean hasContributor(String contributorName)
    {
        return this.getContributorMap().containsKey(contributorName);
    }

    /**
     * @return the contributor with the given name. Returns null if no contributor was found with the given name.
     */
    public DependentObject getContributor(String contributorName)
    {
        return (DependentObject) this.getContributorMap().get(contributorName);
    }

    /**
     * @return true iff the named contributor was updated in the most recent propagation cascade.
     * @param contributorName name of contributor to test for updated state. If this named contributor is not found, a
     *        warning message is printed and false is returned.
     */
    public boolean contributorUpdated(String contributorName)
    {
        DependentObject contributor = this.getContributor(contributorName);
        if (contributor == null)
        {
            Trace.warning("contributor \"" + contributorName + "\" not found in \"" + this + "\"");
            return false;
        }
        // UPDATED marks a contributor updated in the current cascade
        return contributor.state == DOGraph.UPDATED;
    }

    /**
     * @return true iff any of the named contributors were updated in the most recent propagation cascade.
     * @param contributorNames names of contributors to test for updated state. If a named contributor is not found, a
     *        warning message is printed and it counts as not updated.
     */
    public boolean anyContributorUpdated(String[] contributorNames)
    {
        if (contributorNames == null)
        {
            return false;
        }
        else
        {
            // Stops at the first updated name, so names after it are not looked up or warned
            // about.
            for (int i = 0; i < contributorNames.length; i++)
            {
                if (this.contributorUpdated(contributorNames[i]))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Recompute is required if the named contributor was updated in the most recent propagation cascade, if we
     * have always recompute policy, or if recompute has been forced.
     */
    public boolean needsRecomputeFor(String contributorName)
    {
        // forceUpdate and alwaysRecompute are checked first, so when either is set no lookup or
        // missing-contributor warning happens.
        return this.forceUpdate || alwaysRecompute || this.contributorUpdated(contributorName);
    }

    /**
     * Recompute is required if one of the named contributors was updated in the most recent propagation cascade, if we
     * have always recompute policy, or if recompute has been forced.
     */
    public boolean needsRecomputeFor(String[] contributorNames)
    {
        return this.forceUpdate || alwaysRecompute || this.anyContributorUpdated(contributorNames);
    }

    public String toString()
    {
        return this.getName();
    }

    protected DOGraph doGraph = null;

    protected DOValueComputor valueComputor = null;

    protected DOOwner owner = null;

    /**
     * Static and shared by all DOs. Sets and maps start at capacity 1 and are created only when
     * the first edge is added.
     */
    protected static int INITIAL_SET_SIZE = 1;

    // the set containing the other DependentObjects that we contribute to
    protected LinkedHashSet dependents = null;

    protected Set unmodifiableDependents = null;

    // the set of contributors to this DO
    protected LinkedHashMap contributorMap = null;

    protected Map unmodifiableContributorMap;

    // use this to count dirty contributors during invalidation phase
    public int numDirtyContributors = 0;

    // use this to count changed contributors
    public int numChangedContributors = 0;

    // visiting state during a propagation cascade
    public int state = DOGraph.CLEAN;

    // use this to keep track of which DependentObjects in the graph have been visited (marked) during the current cascade
    public boolean mark = true;

    /**
     * some DependentObjects should always be recomputed
     */
    public boolean alwaysRecompute = false;

    /**
     * forces a recompute on the next update; internal DependentObjects need to be recomputed when they are created
     */
    public boolean forceUpdate = false;

    /**
     * When false, addDependent makes only one-way edges from this DO.
     */
    protected boolean allowsDependents = true;

    /**
     * Number of contributorMap entries added by contributors that disallow dependents; isRoot()
     * compares it with the map size.
     */
    protected int numOneWayContributors = 0;
}
