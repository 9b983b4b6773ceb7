/*
 * Keeps a named piece of a Java 3D scene together with its semantic children and its optional
 * display behaviours. Each object owns a root BranchGroup. Hiding, hiding while the viewpoint
 * moves, tracking and scale invariance each add a wrapper group, and rebuildInternalSceneGraph
 * chains those wrappers below the root and hangs the content from the lowest one, terminalGroup.
 * Attaching to a J3D through setOwningJ3D registers viewpoint and scene-change listeners and
 * recurses into the semantic children. Most mutators synchronize on invocationLock, and reshaping
 * the wrappers is refused while the root is live.
 */
package wits.core.downlink.j3d;

import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.MultipleParentException;
import javax.media.j3d.Node;
import javax.media.j3d.RestrictedAccessException;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.math.Points;
import wits.core.common.math.Transforms;
import wits.core.downlink.j3d.utils.Capabilities;
import wits.core.downlink.j3d.utils.SceneGraphDFS;
import wits.core.downlink.j3d.utils.TrackingGroup;

/**
 * A named node of the scene, owning a BranchGroup subgraph and optional
 * semantic SceneObject children.
 *
 * <p> Methods that reconfigure the internal scene graph throw a
 * <code>RestrictedAccessException</code> while this SceneObject is live.
 * </p> */

public class SceneObject {
    private static final String cvsid = "$Id: SceneObject.java,v 1.35 2003/11/12 17:07:30 devuser Exp $";

    /**
     * The root must allow detaching so removeSceneObjectChild can unhook it from a parent graph.
     * It must also allow reading, writing and extending its children so the wrapper chain can be
     * rebuilt later.
     */
    public SceneObject(String name) {
        this.name = name;
        rootBG.setCapability(BranchGroup.ALLOW_DETACH);
        Capabilities.setCapabilities
                (rootBG, Capabilities.ALLOW_CHILDREN_RWE);
        Viewpoint.makeViewCenterCapable(rootBG);
    }

    public String getName() {
        return name;
    }

    public SceneObject getSceneObjectParent() {
        return semanticParent;
    }

    /**
     * Adds <code>child</code> to the group-node specified by
     * <code>parentGroup</code>, which in turn must be a <i>descendant</i> of this
     * SceneObject geometry hierarchy.  If <code>parentGroup == null</code>,
     * then <code>getTerminalGroup()</code> is used.
     */
    public void addSceneObjectChild(SceneObject child, Group parentGroup) {
        if (child == null)
            throw new IllegalArgumentException("null child");

        // A child belongs to at most one semantic parent, so it must be removed from its old
        // parent before it can be added here.
        if (child.semanticParent != null)
            throw new MultipleParentException
                    ("SceneObject \"" + child.getName()
                            + "\" already has a parent.");

        // Children are keyed by name in an insertion-ordered map, so each name may appear only
        // once under a given parent.
        Trace.assertTrue(!children.containsKey(child.getName()));

        // By default the child goes to the bottom of the wrapper chain, so it inherits this
        // object's hiding, tracking and scaling.
        if (parentGroup == null)
            parentGroup = getTerminalGroup();

        // Locks are taken parent first and then child, matching the descending order that
        // setOwningJ3D relies on.
        synchronized (invocationLock) {
            children.put(child.getName(), child);
            child.semanticParent = this;

            // The J3D prepares the child before its root joins the graph. The second argument
            // tells whether this parent is one of the J3D's topmost objects.
            if (owningJ3D != null)
                owningJ3D.prepSceneObject(child, owningJ3D.isTopmostSceneObject(getName()));

            synchronized (child.invocationLock) {
                parentGroup.addChild(child.getRootBG());
            }

            // Passes this parent's J3D down to the child and its descendants. When the parent has
            // no J3D this passes null, and the call returns early for an unowned child.
            child.setOwningJ3D(owningJ3D);
        }
    }

    public void addSceneObjectChild(SceneObject child) {
        addSceneObjectChild(child, null);
    }

    /**
     * Detaches the child's root from whatever group holds it, clears the parent link and releases
     * the child from its J3D, which fires removal events for it and its descendants. An unknown
     * name raises NoSuchElementException.
     */
    public void removeSceneObjectChild(String name) {
        synchronized (invocationLock) {
            SceneObject child = (SceneObject) children.remove(name);

            if (child == null)
                throw new NoSuchElementException("Specified child not found.");

            child.getRootBG().detach();

            child.semanticParent = null;
            child.setOwningJ3D(null);
        }
    }

    public boolean hasSceneObjectChild(String name) {
        return children.get(name) != null;
    }

    public SceneObject getSceneObjectChild(String name) {
        return (SceneObject) children.get(name);
    }

    /**
     * Iteration follows insertion order from the LinkedHashMap. The view is read-only but still
     * backed by the live map.
     */
    public Iterator getSceneObjectChildren() {
        return Collections.unmodifiableCollection(children.values()).iterator();
    }

    /**
     * The root-node of this SceneObject's nodes.
     */
    public BranchGroup getRootBG() {
        return rootBG;
    }

    public Group getTerminalGroup() {
        return terminalGroup;
    }

    /**
     * Counts start at terminalGroup, the bottom of the wrapper chain, where both the content and
     * default-placed children hang.
     */
    public int getVertexCount() {
        return SceneGraphDFS.countVertices(terminalGroup);
    }

    public int getPointCount() {
        return SceneGraphDFS.countPoints(terminalGroup);
    }

    public int getTriangleCount() {
        return SceneGraphDFS.countTriangles(terminalGroup);
    }

    public int getQuadCount() {
        return SceneGraphDFS.countQuads(terminalGroup);
    }

    public int getTextureCount() {
        return SceneGraphDFS.countTextures(terminalGroup);
    }

    public boolean isLive() {
        return rootBG.isLive();
    }

    public boolean isCompiled() {
        return rootBG.isCompiled();
    }

    public void compile() {
        SceneGraphDFS.compileSceneGraph(rootBG);
    }

    /**
     * Locations are computed lazily and cached, and setOwningJ3D clears the cache on detach.
     * Without an owning J3D an empty array is returned but not cached, so the computation is
     * retried after attachment. An invalid set from usesPredefinedLocationSet caches an empty
     * array instead.
     */
    public Viewpoint.Location[] getViewpointLocations() {
        if (viewpointLocation == null) {
            // without an owning J3D there are no locations
            if (owningJ3D == null)
                return new Viewpoint.Location[0];

            int set = usesPredefinedLocationSet();
            if (Viewpoint.isValidPredefinedLocationsSet(set))
                viewpointLocation = owningJ3D.getViewpoint()
                        .makeAutoFitLocationsAtNode(rootBG, set);
            else
                viewpointLocation = new Viewpoint.Location[0];
        }

        return viewpointLocation;
    }

    public void addSceneChangeListener(SceneChangeListener listener) {
        listeners.add(listener);
    }

    public boolean removeSceneChangeListener(SceneChangeListener listener) {
        return listeners.remove(listener);
    }


    /**
     * Changed only through setOwningJ3D; it is null while the object is not part of a J3D scene.
     */
    protected J3D owningJ3D = null;

    protected final String name;

    protected EventListenerList listeners
            = new EventListenerList();

    /**
     * A synchronized, insertion-ordered map from child name to child SceneObject.
     */
    protected Map children
            = Collections.synchronizedMap(new LinkedHashMap());

    protected SceneObject semanticParent = null;

    /**
     * The root implements ExplicitlyCentered by delegating to this object, so code that only sees
     * rootBG can still ask for its center.
     */
    protected BranchGroup rootBG = new ExplicitlyCenteredBranchGroup(this);
    /**
     * This is the bottom of the wrapper chain. It equals rootBG when no wrapper is enabled, and
     * content is added here.
     */
    protected Group terminalGroup = rootBG;
    protected TrackingGroup trackingGroup = null;
    protected Switch trackingSwitch = null;
    protected Switch hideSwitch = null;
    protected Switch viewpointChangingSwitch = null;
    protected TransformGroup scaleInvariantTG = null;
    /**
     * A scratch transform reused by updateScaleInvariantTG. It is created and discarded together
     * with scaleInvariantTG, so it is non-null exactly while scale invariance is on.
     */
    private Transform3D scaleT3D = null;
    /**
     * Internal GC optimization.
     */
    private Point3d scaleCenter = null;
    protected Viewpoint.Location[] viewpointLocation = null;
    /**
     * Guards the wrapper fields, updates to the children map and changes of J3D ownership.
     */
    protected Object invocationLock = new Object();

    /**
     * Mirrors the hide switch state. It starts true and is reset to true whenever a new hide
     * switch is made.
     */
    private boolean visible = true;

    public String toString() {
        return this.getClass().getName()
                + (getName() != null
                ? ": \"" + getName() + "\""
                : "");
    }

    /**
     * Assumes that <code>viewpoint</code> is not null!
     */
    private void updateScaleInvariantTG(Viewpoint viewpoint) {
        synchronized (invocationLock) {
            if (scaleInvariantTG == null)
                return;

            // An object that is not live keeps a scale of 1, which gives an identity transform.
            double scale = 1.0d;

            // The center, either the ExplicitlyCentered value or the origin, is mapped from local
            // to virtual-world to viewpoint coordinates. The Java 3D view looks down negative z,
            // so -z is the distance in front of the viewer.
            if (isLive()) {
                rootBG.getLocalToVworld(scaleT3D);

                if (this instanceof ExplicitlyCentered)
                    ((ExplicitlyCentered) this).getCenter(scaleCenter);
                else
                    scaleCenter.set(Points.ORIGIN);

                scaleT3D.transform(scaleCenter);
                viewpoint.getVworldToVP().transform(scaleCenter);

                scale = viewpoint.computeScaleAtDistance(-scaleCenter.z);
            }

            // The transform becomes a pure uniform scale of 1/scale. For example, if
            // computeScaleAtDistance returns 4, the content below is drawn at 0.25.
            scaleT3D.set(Transforms.IDENTITY);
            scaleT3D.set(1.d / scale);
            scaleInvariantTG.setTransform(scaleT3D);
        }
    }

    /**
     * Root BranchGroup that reports the owning SceneObject's center, or the
     * origin if the owner is not explicitly centered.
     */
    private static class ExplicitlyCenteredBranchGroup
            extends BranchGroup
            implements ExplicitlyCentered {

        private ExplicitlyCenteredBranchGroup(SceneObject owner) {
            this.owner = owner;
        }

        /**
         * Writes into the caller's dest point and returns it, so a query allocates nothing.
         */
        public Point3d getCenter(Point3d dest) {
            if (owner instanceof ExplicitlyCentered)
                return ((ExplicitlyCentered) owner).getCenter(dest);

            dest.set(Points.ORIGIN);
            return dest;
        }

        private final SceneObject owner;
    }

    /**
     * Registered on the tracked object by track(obj, node, true). It hides all content below
     * trackingSwitch while that object's geometry changes and shows it again when the change
     * stops.
     */
    private SceneChangeListener trackingSwitchListener
            = new SceneChangeAdapter() {
        public void sceneObjectGeometryStartedChanging(SceneObject target) {
            Trace.assertTrue(trackingSwitch != null);
            trackingSwitch.setWhichChild(Switch.CHILD_NONE);
        }

        public void sceneObjectGeometryStoppedChanging(SceneObject target) {
            Trace.assertTrue(trackingSwitch != null);
            trackingSwitch.setWhichChild(Switch.CHILD_ALL);
        }
    };

    /**
     * Registered on the owning J3D's viewpoint while either hide-while-changing or scale
     * invariance is on. One instance serves both features, so each setter adds or removes it only
     * when the other feature is off. A starting change hides the content, a stopping change shows
     * it, and movement or frustum changes recompute the scale.
     */
    private final ViewpointChangeListener viewpointChangeListener
            = new ViewpointChangeAdapter() {
        public void viewpointStartedChanging(Viewpoint viewpoint) {
            if (viewpointChangingSwitch != null)
                viewpointChangingSwitch.setWhichChild(Switch.CHILD_NONE);
        }

        public void viewpointIsChanging(Viewpoint viewpoint) {
            updateScaleInvariantTG(viewpoint);
        }

        public void viewpointStoppedChanging(Viewpoint viewpoint) {
            if (viewpointChangingSwitch != null)
                viewpointChangingSwitch.setWhichChild(Switch.CHILD_ALL);

            updateScaleInvariantTG(viewpoint);
        }

        public void frustumShapeChanged(Viewpoint viewpoint) {
            updateScaleInvariantTG(viewpoint);
        }
    };

    /**
     * A self-listener added while scale invariance is on. Once this object's geometry stops
     * changing its center may have moved, so the scale is recomputed. owningJ3D is read once so
     * that the null check and its use see the same value.
     */
    private final SceneChangeListener sceneChangeListener
            = new SceneChangeAdapter() {
        public void sceneObjectGeometryStoppedChanging(SceneObject target) {
            Trace.assertTrue(target == SceneObject.this);

            J3D j3d;

            if ((j3d = owningJ3D) != null)
                updateScaleInvariantTG(j3d.getViewpoint());
        }
    };

    /**
     * Returns before locking when the state is unchanged, so setVisible(true) on a non-hidable
     * object does not throw. Otherwise a missing hide switch raises IllegalStateException.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible == visible)
            return;

        synchronized (invocationLock) {
            if (hideSwitch == null)
                throw new IllegalStateException("not hidable");

            hideSwitch.setWhichChild(isVisible
                    ? Switch.CHILD_ALL
                    : Switch.CHILD_NONE);

            visible = isVisible;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHidable() {
        return hideSwitch != null;
    }

    /**
     * The old switch's children are cleared only when it is not the bottom group. A middle wrapper
     * holds the next wrapper, which must be freed before it can be re-parented. The bottom group
     * holds the content that rebuildInternalSceneGraph reads back. Like the other wrapper setters,
     * this must be called while the object is not live.
     */
    public void setHidable(boolean isHidable) {
        synchronized (invocationLock) {
            if (hideSwitch != null && hideSwitch != terminalGroup)
                hideSwitch.removeAllChildren();

            hideSwitch = null;

            if (isHidable) {
                hideSwitch = new Switch();
                hideSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
                hideSwitch.setCapability(Switch.ALLOW_SWITCH_READ);
                hideSwitch.setWhichChild(Switch.CHILD_ALL);

                Capabilities.setCapabilities
                        (hideSwitch, Capabilities.ALLOW_CHILDREN_RWE);

                // A fresh switch shows all its children, so the flag is reset to match.
                visible = true;
            }

            rebuildInternalSceneGraph();
        }
    }

    public boolean isHideWhileViewpointChanging() {
        return viewpointChangingSwitch != null;
    }

    /**
     * Follows the same wrapper replacement pattern as setHidable. The viewpoint listener is added
     * or removed only when scale invariance is off, because scale invariance also needs it
     * registered.
     */
    public void hideWhileViewpointChanging(boolean isHideWhileChanging) {
        synchronized (invocationLock) {
            if (viewpointChangingSwitch != null
                    && viewpointChangingSwitch != terminalGroup)
                viewpointChangingSwitch.removeAllChildren();

            viewpointChangingSwitch = null;

            if (isHideWhileChanging) {
                viewpointChangingSwitch = new Switch();
                viewpointChangingSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
                viewpointChangingSwitch.setWhichChild(Switch.CHILD_ALL);

                Capabilities.setCapabilities
                        (viewpointChangingSwitch, Capabilities.ALLOW_CHILDREN_RWE);

                if (owningJ3D != null && !isScaleInvariant())
                    owningJ3D.getViewpoint().addViewpointChangeListener
                            (viewpointChangeListener);
            } else if (owningJ3D != null && !isScaleInvariant())
                owningJ3D.getViewpoint().removeViewpointChangeListener
                        (viewpointChangeListener);

            rebuildInternalSceneGraph();
        }
    }

    /**
     * Creates or drops the scaling TransformGroup together with its scratch transform and point.
     * When the object is attached, the scale is computed at once from the current viewpoint. The
     * viewpoint listener is added or removed only when hide-while-changing is not already holding
     * it.
     */
    public void setScaleInvariant(boolean isScaleInvariant) {
        synchronized (invocationLock) {
            if (scaleInvariantTG != null && scaleInvariantTG != terminalGroup)
                scaleInvariantTG.removeAllChildren();

            scaleInvariantTG = null;
            scaleT3D = null;
            scaleCenter = null;

            if (isScaleInvariant) {
                scaleInvariantTG = new TransformGroup();
                scaleInvariantTG.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
                Capabilities.setCapabilities
                        (scaleInvariantTG, Capabilities.ALLOW_CHILDREN_RWE);

                scaleT3D = new Transform3D();
                scaleCenter = new Point3d();

                if (owningJ3D != null)
                    updateScaleInvariantTG(owningJ3D.getViewpoint());

                if (owningJ3D != null && !isHideWhileViewpointChanging())
                    owningJ3D.getViewpoint().addViewpointChangeListener
                            (viewpointChangeListener);

                // The self-listener recomputes the scale after geometry changes; see
                // sceneChangeListener.
                addSceneChangeListener(sceneChangeListener);
            } else {
                if (owningJ3D != null && !isHideWhileViewpointChanging())
                    owningJ3D.getViewpoint().removeViewpointChangeListener
                            (viewpointChangeListener);

                removeSceneChangeListener(sceneChangeListener);
            }

            rebuildInternalSceneGraph();
        }
    }

    public boolean isScaleInvariant() {
        return scaleInvariantTG != null;
    }


    //
    // Event-delivery helper methods.
    //

    protected void fireSceneObjectAdded() {
        // Each fire method reads the listener array once and calls every entry in array order with
        // this object as target. Every registered listener must implement SceneChangeListener, or
        // the cast fails.
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectAdded(this);
    }

    protected void fireSceneObjectRemoved() {
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectRemoved(this);
    }

    protected void fireSceneObjectAppearanceStartedChanging() {
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectAppearanceStartedChanging(this);
    }

    protected void fireSceneObjectAppearanceIsChanging() {
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectAppearanceIsChanging(this);
    }

    protected void fireSceneObjectAppearanceStoppedChanging() {
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectAppearanceStoppedChanging(this);
    }

    protected void fireSceneObjectGeometryIsChanging() {
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectGeometryIsChanging(this);
    }

    protected void fireSceneObjectGeometryStartedChanging() {
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectGeometryStartedChanging(this);
    }

    protected void fireSceneObjectGeometryStoppedChanging() {
        EventListener[] listenerList = listeners.getListenerList();
        for (int i=0; i<listenerList.length; i++)
            ((SceneChangeListener)listenerList[i]).sceneObjectGeometryStoppedChanging(this);
    }

    /**
     * Attaches this SceneObject and its semantic children to
     * <code>newJ3D</code>, or detaches them from the current J3D if
     * <code>newJ3D</code> is null.
     */
    public void setOwningJ3D(J3D newJ3D) {
        J3D prevJ3D = null;

        synchronized (invocationLock) {
            // Ownership moves only through null: an owned object must be detached before it can
            // join another J3D.
            Trace.assertTrue(owningJ3D == null || newJ3D == null);

            if (newJ3D == null) {
                prevJ3D = owningJ3D;
                // Detaching an unowned object does nothing and also skips the recursion into its
                // children.
                if (prevJ3D == null)
                    return;

                Viewpoint v = prevJ3D.getViewpoint();
                if (isHideWhileViewpointChanging() || isScaleInvariant())
                    v.removeViewpointChangeListener(viewpointChangeListener);

                // The J3D is removed from the listeners before the removal event fires, and added
                // only after the added event fires. It therefore hears about its own change not
                // through the listener list but directly, after the lock is released.
                removeSceneChangeListener(prevJ3D);
                fireSceneObjectRemoved();
            }

            owningJ3D = newJ3D;

            if (newJ3D != null) {
                Viewpoint v = newJ3D.getViewpoint();

                if (isHideWhileViewpointChanging() || isScaleInvariant())
                    v.addViewpointChangeListener(viewpointChangeListener);

                if (isScaleInvariant())
                    updateScaleInvariantTG(v);

                fireSceneObjectAdded();
                addSceneChangeListener(newJ3D);
            }
        }

        //
        // Lock on multiple SceneObjects might occur below but it should always
        // be in the direction of descending geometrical hierarchy.
        //

        if (prevJ3D != null) {
            // detach semantic children from j3d subgraph
            for (Iterator i = getSceneObjectChildren(); i.hasNext();)
                ((SceneObject) i.next()).setOwningJ3D(newJ3D);

            // On detach, children are released before the parent's own removal reaches the J3D. On
            // attach, the parent is announced first and its children afterwards.
            prevJ3D.sceneObjectRemoved(this);

            // Drops the cached viewpoint locations, which were computed for the old J3D's
            // viewpoint.
            viewpointLocation = null;
        }

        if (newJ3D != null) {
            newJ3D.sceneObjectAdded(this);

            // attach semantic children to j3d subgraph
            for (Iterator i = getSceneObjectChildren(); i.hasNext();)
                ((SceneObject) i.next()).setOwningJ3D(newJ3D);
        }
    }

    /**
     * Returns -1 here. Subclasses override it to pick a predefined location set for
     * getViewpointLocations, which yields an empty array when the set is invalid.
     */
    public int usesPredefinedLocationSet() {
        return -1;
    }

    /**
     * @throws RestrictedAccessException if the SceneObject geometry is live
     */
    protected void rebuildInternalSceneGraph() {
        synchronized (invocationLock) {

            if (isLive())
                throw new RestrictedAccessException("SceneObject geometry is live");

            // The content now hanging from the bottom group is gathered first, so it can be
            // re-added below the new bottom group at the end.
            Enumeration rootChildren = terminalGroup.getAllChildren();

            // Every wrapper is emptied so each one can take a new parent without a multiple-parent
            // error.
            terminalGroup.removeAllChildren();
            rootBG.removeAllChildren();

            if (hideSwitch != null)
                hideSwitch.removeAllChildren();
            if (viewpointChangingSwitch != null)
                viewpointChangingSwitch.removeAllChildren();
            if (trackingSwitch != null)
                trackingSwitch.removeAllChildren();
            if (trackingGroup != null)
                trackingGroup.removeAllChildren();

            terminalGroup = rootBG;

            // these if-statements yield a proper current child order

            if (hideSwitch != null) {
                // From top to bottom the order is: hide switch, viewpoint switch, tracking switch,
                // tracking group, scale group. For example, with only hiding and scale invariance
                // on, the chain runs rootBG, hideSwitch, scaleInvariantTG, then the content.
                terminalGroup.addChild(hideSwitch);
                terminalGroup = hideSwitch;
            }

            if (viewpointChangingSwitch != null) {
                terminalGroup.addChild(viewpointChangingSwitch);
                terminalGroup = viewpointChangingSwitch;
            }

            if (trackingSwitch != null) {
                terminalGroup.addChild(trackingSwitch);
                terminalGroup = trackingSwitch;
            }

            if (trackingGroup != null) {
                terminalGroup.addChild(trackingGroup);
                terminalGroup = trackingGroup;
            }

            if (scaleInvariantTG != null) {
                terminalGroup.addChild(scaleInvariantTG);
                terminalGroup = scaleInvariantTG;
            }

            // reattach the former children below the new terminal group
            while (rootChildren.hasMoreElements())
                terminalGroup.addChild((Node) rootChildren.nextElement());

        }
    }


    //
    // Tracking support
    //

    /**
     * Makes this SceneObject track <code>node</code> of <code>obj</code>.
     * If <code>useSwitch</code> is true, this SceneObject is hidden while
     * the geometry of <code>obj</code> is changing.
     */
    public void track(SceneObject obj, Node node, boolean useSwitch) {
        // Replaces any earlier tracking. It stops listening to a previously tracked object, frees
        // the old tracking group's child unless that group is the bottom group, and builds a fresh
        // TrackingGroup.
        synchronized (invocationLock) {
            if (obj == null || node == null)
                throw new IllegalArgumentException("null argument");

            if (trackingGroup != null
                    && trackingGroup.getTrackedSceneObject() != null)
                trackingGroup.getTrackedSceneObject()
                        .removeSceneChangeListener(trackingSwitchListener);

            if (trackingGroup != null && trackingGroup != terminalGroup)
                trackingGroup.removeAllChildren();

            trackingGroup = new TrackingGroup(obj, node);
            Capabilities.setCapabilities
                    (trackingGroup, Capabilities.ALLOW_CHILDREN_RWE);

            if (trackingSwitch != null
                    && trackingSwitch != terminalGroup)
                trackingSwitch.removeAllChildren();

            trackingSwitch = null;

            // With the switch, this object's content is hidden while obj's geometry changes,
            // through trackingSwitchListener registered on obj.
            if (useSwitch) {
                trackingSwitch = new Switch();
                trackingSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
                trackingSwitch.setWhichChild(Switch.CHILD_ALL);
                Capabilities.setCapabilities
                        (trackingSwitch, Capabilities.ALLOW_CHILDREN_RWE);

                obj.addSceneChangeListener(trackingSwitchListener);
            }

            rebuildInternalSceneGraph();
        }
    }

    /**
     * Makes this SceneObject track a general node.
     */
    public void track(Node node) {
        synchronized (invocationLock) {
            if (node == null)
                throw new IllegalArgumentException("null node");

            if (trackingGroup != null
                    && trackingGroup.getTrackedSceneObject() != null)
                trackingGroup.getTrackedSceneObject()
                        .removeSceneChangeListener(trackingSwitchListener);

            if (trackingGroup != null && trackingGroup != terminalGroup)
                trackingGroup.removeAllChildren();

            // This form uses no tracking switch, so geometry changes of a tracked object do not
            // hide this content.
            trackingGroup = new TrackingGroup(node);
            trackingSwitch = null;
            rebuildInternalSceneGraph();
        }
    }

    public void track(Transform3D transform) {
        synchronized (invocationLock) {
            if (transform == null)
                throw new IllegalArgumentException("null transform3D");

            if (trackingGroup != null
                    && trackingGroup.getTrackedSceneObject() != null)
                trackingGroup.getTrackedSceneObject()
                        .removeSceneChangeListener(trackingSwitchListener);

            if (trackingGroup != null && trackingGroup != terminalGroup)
                trackingGroup.removeAllChildren();

            trackingGroup = new TrackingGroup(transform);
            trackingSwitch = null;
            rebuildInternalSceneGraph();
        }
    }

    /**
     * Also works when nothing is tracked; in that case it only rebuilds the chain without tracking
     * wrappers.
     */
    public void stopTracking() {
        synchronized (invocationLock) {
            if (trackingGroup != null) {
                if (trackingGroup.getTrackedSceneObject() != null)
                    trackingGroup.getTrackedSceneObject()
                            .removeSceneChangeListener(trackingSwitchListener);

                if (trackingGroup != terminalGroup)
                    trackingGroup.removeAllChildren();
            }

            trackingGroup = null;
            trackingSwitch = null;
            rebuildInternalSceneGraph();
        }
    }

    /**
     * Runs the tracking group's update under invocationLock, so it cannot overlap wrapper changes.
     * It does nothing when not tracking.
     */
    public void updateTrackingGroup() {
        synchronized (invocationLock) {
            if (trackingGroup != null)
                trackingGroup.update();
        }
    }
}
