package wits.core.uplink.sim.plantree;

import java.util.Collection;
import java.util.Iterator;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.state.Illustration;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;

/**
 * This <code>PlanTreeNode</code> implementation represents a {@link
 * wits.core.common.state.Illustration Illustration} object.
 */
public class IllustrationPlanTreeNode extends PlanTreeNode {

    private static final String cvsid = 
        "$Id: IllustrationPlanTreeNode.java,v 1.4 2003/07/29 15:49:05 jdoe Exp $";

    //
    // Protected instance data
    //
    protected Illustration illustration;

    //
    // Constructors
    //
    public IllustrationPlanTreeNode(Illustration illustration) {
        if (illustration == null) {
            throw new IllegalArgumentException("null illustration");
        }
        this.illustration = illustration;
    }

    //
    // Dep methods
    //

    protected int getDeps(int flags, Collection depColl) {
        // Only bit 2 matters here, so bit 1 alone yields no dependencies.
        if ((flags & 2) == 0) {
            // No deps requested.
            return 0;
        }

        int ndeps = 0;

        DependentObject illDO = illustration.getDO();
        Trace.assertTrue(illDO != null);
        // Every contributor counts, whatever its owner type.
        for (Iterator j = illDO.getContributorMap().values().iterator();
                j.hasNext();) {
            DependentObject contribDO = (DependentObject) j.next();

            ++ndeps;
            if (depColl != null) {
                depColl.add(new Dependency(illDO, contribDO));
            }
        }

        return ndeps;
    }

    protected int addDeps(int flags, Collection depColl) {
        if ((flags & 2) == 0) {
            // No deps requested.
            return 0;
        }

        int ndeps = 0;

        DependentObject illDO = illustration.getDO();
        Trace.assertTrue(illDO != null);
        // The parent must be a MissionStatePlanTreeNode. The illustration's DO becomes a dependent
        // of that state's illustrator DO.
        Trace.assertTrue(parent instanceof MissionStatePlanTreeNode);
        DependentObject parentDO = 
            ((MissionStatePlanTreeNode) parent).getMissionState().getMissionStateIllustrator().getDO();
        Trace.assertTrue(parentDO != null);
        parentDO.addDependent(illDO);
        ++ndeps;
        if (depColl != null) {
            depColl.add(new Dependency(illDO, parentDO));
        }

        // Add other enhancement dependencies.
        ndeps += illustration.addExternalDependencies(depColl);

        return ndeps;
    }

    //
    // PlanTreeNode methods
    //
    
    protected void setDOGraph(DOGraph graph) {
        // store the old DOGRaph
        DOGraph oldGraph = doGraph;
        // oldGraph was read before this call because super.setDOGraph replaces doGraph.
        super.setDOGraph(graph);        
        
        /* we've got to notify the illustration about the new graph since it stores
         * it separately.  The notification can only happen if one or both of the
         * new and old graphs is non-null.
         * 
         * Furthermore, we've got to be careful not to do modifications under the
         * wrong locks.  If oldGraph is null, then it might not have a lock, whereas
         * if it is non-null it does have a lock.
         * 
         * If oldGraph != null and newGraph != null, assume they're the same lock
         * object.  If that's not true, we'll do a Trace.warning();
         * 
         * Therefore, if we have either:
         *    - oldGraph != null : use it as the lock object for the illState notification
         *    - newGraph != null : use it as the lock object for the illState notification
         *    - oldGraph != null && newGraph != null && oldGraph == newGraph : use either one
         */
        
        Runnable doGraphNotificationMessage = new Runnable() {   
            public void run() {
                // Runs later through the chosen graph's executeSynchronizedLater, not on this
                // call's stack.
                illustration.doGraphChanged();
            }
        };

        // When the graph is cleared, the old graph carries the notification. When one is first
        // set, the new graph does.
        if (oldGraph != null && graph == null) {            
            oldGraph.executeSynchronizedLater(doGraphNotificationMessage);
        } else if (oldGraph == null && graph != null) {
            graph.executeSynchronizedLater(doGraphNotificationMessage);
        } else if (oldGraph != null && graph == oldGraph) {
            oldGraph.executeSynchronizedLater(doGraphNotificationMessage);
        } else if (oldGraph != null && graph != null) {
            // Moving between two different graphs sends no notification, only this warning. Null
            // to null does nothing.
            Trace.warning("both old and new DOGraphs not null and not equal");
        }
    }
    
    public void setIllustrationMode(int illustrationMode) {
        // Only actual changes reach the illustration. Repeating the same mode does nothing.
        if (this.illustrationMode != illustrationMode) {
            this.illustrationMode = illustrationMode;
            illustration.setIllustrationMode(illustrationMode);
        }
    }

    public boolean canContributeSouth() {
        return false;
    }

    public Illustration getIllustration() {
        return illustration;
    }

    public Content getCorrespondingContent() {
        // Has no Content. The illustration is exposed through getCorrespondingObject instead.
        return null;
    }

    public Object getCorrespondingObject() {
        return getIllustration();
    }

}
