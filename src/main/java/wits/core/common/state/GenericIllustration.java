package wits.core.common.state;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.BeamFootprintGlyph;
import wits.core.common.glyph.ConeFootprintGlyph;
import wits.core.common.glyph.CylinderFootprintGlyph;
import wits.core.common.glyph.FootprintGlyph;
import wits.core.common.glyph.FrustumFootprintGlyph;
import wits.core.common.glyph.LowLODMosaicFootprintGlyph;
import wits.core.common.math.Ray;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOValueComputor;
import wits.core.uplink.sim.dobj.Dependency;
import wits.core.uplink.sim.dobj.DependentObject;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * A concrete Illustration, specially designed to supported Mission State
 * Illustrations for simple instruments.  Specifically,
 * <UL>
 *
 * <LI>for instruments, either standing alone or as part of a mosaic, this class
 * directly constructs an appropriate observation footprint graphic;
 *
 * <LI>for instruments in a mosaic, this class either constructs:
 * <UL>
 * <LI>a simple observation footprint graphic, in the case where the mosaic has
 * low-LOD mosaicing turned off; or
 * <LI>a low-LOD mosaic footprint graphic, in the case where the
 * mosaic has low-LOD mosaicing turned on.
 * </UL>
 *
 * </UL>
 */

public class GenericIllustration extends Illustration {

    /** The "official" name of this illustration. */
    public static final String NAME = "Generic Illustration";

    /** Constructs a Generic Illustration for a given Mission State. */
    public GenericIllustration(JMissionState missionState) {
        // NAME also becomes the name of this illustration's DO when setupDOGraph runs.
        super(missionState, NAME);
    }

    /** Makes the DO value computor. */
    protected DOValueComputor makeDOValueComputor() {
        return new GenericIllustrationDOValueComputor();
    }

    /**
     * This method must add this illustration (as a dependent) to the
     * appropriate MSEs' DOs; it adds a Dependency instance to a given
     * Collection for each of these additions.
     * @param deps a Collection to which should be added a Dependency instance
     * for each dependency that is added; null is allowed
     * @return the number of new dependencies added (may be 0)
     */
    public int addExternalDependencies(Collection deps) {

        // addExternalDependencies must run after setupDOGraph, because the illustration DO is what
        // gets registered as a dependent on every driver.
        Trace.assertTrue(illustrationDO != null);

        Mission mission = Mission.getMission();

        // A LinkedHashSet drops a name that shows up in more than one list (for example, an
        // instrument kinematics name that is also frame-defining), so each driver is linked once
        // and counted once. It also keeps the order in which names were added.
        Set driverSet = new LinkedHashSet();

        // We want the name of the instrument to affect this illustration:
        String instrumentNameResourceName =
            mission.getInstrumentNameResourceName();
        driverSet.add(instrumentNameResourceName);

        // We want the kinematics of each instrument to affect this illustration:
        String[] instrumentKinematicsResourceNames =
            mission.getInstrumentKinematicsResourceNames();
        for (int i = 0; i < instrumentKinematicsResourceNames.length; ++i)
            driverSet.add(instrumentKinematicsResourceNames[i]);

        // We want the frame-defining elements to affect the illustration:
        String[] frameDefiningResourceNames =
            mission.getFrameDefiningResourceNames();

        // if the mission uses low-LOD mosaic modeling, then we want that as a
        // driver that affects the illustration:
        boolean modelsLowLODMosaic = mission.supportsLowLODMosaicModeling();
        if (modelsLowLODMosaic) {
            // These three names are drivers only when the mission supports low-LOD mosaics.
            // Otherwise they never enter the contributor map, and recomputeDOValue sees null for
            // all three.
            driverSet.add("low_lod_mosaic");
            // also mosaic extent:
            driverSet.add("low_lod_mosaic_extent_az");
            driverSet.add("low_lod_mosaic_extent_el");
        }

        for (int i = 0; i < frameDefiningResourceNames.length; ++i)
            driverSet.add(frameDefiningResourceNames[i]);

        int nNewDeps = 0;

        for (Iterator driverIter = driverSet.iterator(); driverIter.hasNext(); ) {
            String driverName = (String)driverIter.next();
            // Just to be on the safe side, we check this against null:
            MissionStateElement driverMSE =
                missionState.getMissionStateElementByName(driverName);
            // A name with no MSE is logged and skipped. It is neither counted nor reported in
            // deps, so the return value can be smaller than the set size.
            if (driverMSE == null) {
                Trace.warning("Illustration \"" +
                              name + "\" " +
                              "for mission state \"" +
                              missionState + "\" " +
                              "depends on unavailable MSE \"" +
                              driverName + "\"");
            } else {
                DependentObject driverDO = driverMSE.getDO();

                Trace.assertTrue(driverDO != null);
                driverDO.addDependent(illustrationDO);
                ++nNewDeps;

                // Passing null for deps skips the bookkeeping only; the dependency is still added
                // and counted.
                if (deps != null)
                    deps.add(new Dependency(illustrationDO, driverDO));
            }
        }

        return nNewDeps;

    }

    /**
     * This implementation destroys the observations view glyph associated with
     * this illustration whenever a given DO graph is <em>not</em> associated
     * with the illustration's Illustration Node; and shows the same glyph in
     * the observations view, if it is not already shown, whenever the DO graph
     * <em>is</em> associated with the Illustration Node.
     */
    public void doGraphChanged() {

        Trace.assertTrue(illustrationNode != null);

        DOGraph doGraph = illustrationNode.getDOGraph();

        // Detached: the glyph is destroyed only if the observations view can be found. Without a
        // view, the glyph and the reference to it are kept.
        if (doGraph == null) {
            // if anything, delete the footprint glyph:
            if (footprintGlyph != null) {
                ObservationsView obsView = getObservationsView();
                if (obsView != null) {
                    obsView.removeGlyph(this);
                    // dispose of the glyph:
                    footprintGlyph.destroy();
                    footprintGlyph = null;
                }
                else 
                    Trace.warning("null ObservationsView");
            }
        }
        else {
            // DO graph is attached (or re-attached)
            if (footprintGlyph != null) {
                // if we have a glyph, make sure it is shown.  note asymmetry
                // between propagation case (where we remove glyph) and non-propagation
                // case (where we recompute glyph params, hence the glyph
                // is regenerated from scratch)
                DOGraph prevDOG = null;
                if (doGraphWeakRef != null) {
                    prevDOG = (DOGraph)doGraphWeakRef.get();
                }
                // The graph is compared by identity with the one seen on the previous call. If the
                // weak reference was cleared, prevDOG is null and any attached graph counts as
                // new, so the glyph is shown again.
                if (doGraph != prevDOG) {
                    ObservationsView obsView = getObservationsView();
                    if (obsView != null) {
                        if (!obsView.containsGlyph(this))
                            obsView.addGlyph(this, footprintGlyph);
                    }
                    else 
                        Trace.warning("null ObservationsView");
                }
            }
            else {
                // we don't have a glyph; force an update (i.e., a regeneration
                // of the illustration), which should regenerate the glyph:
                illustrationDO.forceUpdate = true;
                // Without a glyph there is nothing to show, so the DO is flagged and queued. The
                // queued propagation is left to build the glyph in recomputeDOValue.
                doGraph.queuePropagation(illustrationDO);
            }
        }

        // The graph is recorded on every call, null included. A weak reference does not keep a
        // detached graph from being collected.
        doGraphWeakRef = new WeakReference(doGraph);

    }

    /**
     * Changes the illustration mode for the footprint glyph, if we have
     * one.
     */
    public void setIllustrationMode(int internalIllumMode) {
        if (footprintGlyph != null)
            footprintGlyph.setIllustrationMode(internalIllumMode);
    }

    /** Getter for the footprint glyph, if any. */
    public FootprintGlyph getFootprintGlyph() {
        return footprintGlyph;
    }

    /**
     * Returns the observations view in which this illustration's glyph is
     * shown, or null if the mission state has no JWUML.
     */
    protected ObservationsView getObservationsView() {
        // The cached view is reused only while it still holds this illustration's glyph. Otherwise
        // the view is looked up again through the JWUML on every call.
        if (observationsViewWeakRef != null) {
            ObservationsView obsView =
                (ObservationsView)observationsViewWeakRef.get();
            if (obsView != null &&
                obsView.containsGlyph(this))
                return obsView;
        }
            
        JWUML wUML = missionState.getJWUML();
        if (wUML == null) {
            Trace.warning("mission state has null JWUML");
            return null;
        }
        ObservationsView obsView = wUML.getObservationsView();
        // The cache is replaced on every fresh lookup, even when the JWUML returns a null view.
        observationsViewWeakRef = new WeakReference(obsView);
        return obsView;
    }

    /**
     * The DO value computor used for generic illustrations for instruments.
     */
    protected class GenericIllustrationDOValueComputor
        implements DOValueComputor {

        /**
         * This sets the footprint glyph (which is used both for simple
         * instruments as well as for mosaic projections).
         */
        public boolean recomputeDOValue(DependentObject dO,
                                        boolean forceRecompute) {

            // This computor serves only its own illustration's DO.
            Trace.assertTrue(dO == illustrationDO);

            Mission mission = Mission.getMission();

            Map driverMap = dO.getContributorMap();

            // we depend on the instrument name:
            String instrumentNameResourceName =
                mission.getInstrumentNameResourceName();
            DependentObject instrumentNameDO =
                (DependentObject)driverMap.get(instrumentNameResourceName);
            if (instrumentNameDO == null) {
                Trace.warning("no driver " + "\"" +
                        instrumentNameResourceName + "\"");
                // Returning false leaves any existing glyph untouched.
                return false;
            }
            MissionStateElement instrumentMSE =
                (MissionStateElement)instrumentNameDO.getOwner();
            Trace.assertTrue(instrumentMSE != null);
            String savedInstrumentName = (String)instrumentMSE.getNativeValue();

            if (savedInstrumentName == null) {
                Trace.warning("null instrument name");
                return false;
            }

            // An empty instrument name shows nothing new but does not remove a glyph that is
            // already in the view.
            if ("".equals(savedInstrumentName)) {
                // that's OK...it just means (at least at the moment),
                // that they don't want to display anything:
                return false;
            }

            // We depend on the low-LOD MSEs, but we don't go so far as
            // to get them now
            DependentObject lowLODTogDO = (DependentObject)driverMap.get("low_lod_mosaic");
            // These stay null when the mission has no low-LOD support, so every use below either
            // checks for null or sits behind the toggle check.
            DependentObject lowLODExtentAzDO =
                (DependentObject)driverMap.get("low_lod_mosaic_extent_az");
            DependentObject lowLODExtentElDO =
                (DependentObject)driverMap.get("low_lod_mosaic_extent_el");

            // Note that if we're forcing the computation (e.g., after
            // destruction of the footprint glyph following a detachment of
            // the DO graph from the illustration node / plan tree) then
            // we must not consider the possibility that no kinematic
            // resources associated with the instrument are active
            // (state 2 means active):
            boolean canAttemptToUpdateExistingFootprintGlyph =
                (footprintGlyph != null
                 && !footprintGlyph.isDestroyed()
                 && !forceRecompute
                 && instrumentNameDO.state != 2
                 && (lowLODTogDO == null ||
                     lowLODTogDO.state != 2)
                 && (lowLODExtentAzDO == null ||
                     lowLODExtentAzDO.state != 2)
                 && (lowLODExtentElDO == null ||
                     lowLODExtentElDO.state != 2));

            // The existing glyph is only re-aimed when none of the name or low-LOD drivers is
            // active. A change to any of them can change the glyph type or field of view, which
            // needs a new glyph.
            if (canAttemptToUpdateExistingFootprintGlyph) {

                Trace.assertTrue(footprintGlyph != null);
                Trace.assertTrue(!forceRecompute);
                Trace.assertTrue(instrumentNameDO.state != 2);

                boolean hasActiveParents = false;
                // we say we have active parents if at least one of the
                // following is active:
                // (a) the parent's Instrument Kinematics Resources or
                // (b) the Frame-defining Resources
                String[] parentResourceNames =
                    mission.getInstrumentKinematicsResourceNames(savedInstrumentName);
                // This uses the kinematics names of the current instrument only, a subset of the
                // names for all instruments registered as drivers. A missing driver is logged and
                // treated as inactive.
                for (int i = 0; i < parentResourceNames.length; ++i) {
                    String parentResourceName = parentResourceNames[i];
                    DependentObject parentDO =
                        (DependentObject)driverMap.get(parentResourceName);
                    if (parentDO == null) {
                        Trace.warning("no driver \"" +
                                      parentResourceName + '"');
                    } else if (parentDO.state == 2) {
                        hasActiveParents = true;
                        break;
                    }
                }
                if (!hasActiveParents) {
                    parentResourceNames = mission.getFrameDefiningResourceNames();
                    for (int i = 0; i < parentResourceNames.length; ++i) {
                        String parentResourceName = parentResourceNames[i];
                        DependentObject parentDO =
                            (DependentObject)driverMap.get(parentResourceName);
                        if (parentDO == null) {
                            Trace.warning("no driver \"" +
                                          parentResourceName + '"');
                        } else if (parentDO.state == 2) {
                            hasActiveParents = true;
                            break;
                        }
                    }
                }

                // No active orientation driver means nothing moved, so the glyph is left as it is.
                if (!hasActiveParents)
                    return false;

                // we _must_ reset the simple instrument's line-of-sight here
                
                DefFrame lineOfSight =
                    missionState.getInstrumentLineOfSight(savedInstrumentName, lineOfSightOrigin,
                                                          lineOfSightDirection, lineOfSightUp);
                if (lineOfSight == null) {
                    // this shouldn't happen
                    Trace.warning("instrument \"" +
                                  savedInstrumentName + " has no line-of-sight");
                    return false;
                }

                Ray lineOfSightRay = new Ray(lineOfSightOrigin, lineOfSightDirection, lineOfSightUp);
                footprintGlyph.setLineOfSightRay(lineOfSightRay, lineOfSight);
                return true;
            } else {
                // we try to make a new glyph.  start by getting the observations view..
                
                ObservationsView obsView = getObservationsView();
                if (obsView == null)
                    return false;
                
                // The old glyph leaves the view before any early return below. If no new glyph is
                // built, it stays out of the view.
                FootprintGlyph oldFootprintGlyph = footprintGlyph;
                if (footprintGlyph != null) {
                    // we have an old glyph; temporarily remove it from the
                    // view without destroying it:
                    obsView.removeGlyph(GenericIllustration.this, false);
                }
                
                // if using low-LOD mosaic and it is on, use a special mosaic
                // projection glyph
                int viewType;
                double fov[];
                boolean onLowLODMosaic = false;  // assume this unless we see otherwise
                // Low-LOD mode is used when the toggle driver exists and its native value equals
                // LOW_LOD_MOSAIC_ON. The two extent drivers are always added together with the
                // toggle, so they are expected to be present here as well.
                if (lowLODTogDO != null &&
                    ((Integer)((MissionStateElement)lowLODTogDO.getOwner()).getNativeValue()).equals(JMissionState.LOW_LOD_MOSAIC_ON)) {
                    viewType = 4;
                    onLowLODMosaic = true;
                    // fov holds {azimuth extent, elevation extent} for the mosaic glyph.
                    fov = new double[2];
                    fov[0] =
                        ((Double)((MissionStateElement)lowLODExtentAzDO.getOwner()).getNativeValue()).doubleValue();
                    fov[1] =
                        ((Double)((MissionStateElement)lowLODExtentElDO.getOwner()).getNativeValue()).doubleValue();
                }
                else {
                    // not using a mosaic at all, get the view type directly from the instrument
                    viewType =
                        mission.getInstrumentViewType(savedInstrumentName);
                    // Outside low-LOD mode, a view type of 4 gets no glyph at all.
                    if (viewType == 4)  {// mosaic view type: no footprint glyph for it
                        return false;
                    }
                    fov = mission.getInstrumentFieldOfView(savedInstrumentName);
                }
                // we have our view type...now we gather the other parameters for the glyph:
                double nominalDistance =
                    mission.getInstrumentNominalDistance(savedInstrumentName);
                DefFrame lineOfSight =
                    missionState.getInstrumentLineOfSight(savedInstrumentName, lineOfSightOrigin, 
                                                          lineOfSightDirection, lineOfSightUp);
                if (lineOfSight == null)  {
                    // shouldn't happen
                    Trace.warning("instrument \"" +
                            savedInstrumentName + "\" with view type " + viewType + " has no line-of-sight");
                    return false;
                }
                Ray lineOfSightRay = new Ray(lineOfSightOrigin, lineOfSightDirection, lineOfSightUp);

                // the appropriate concrete subclass of FootprintGlyph:
                if (onLowLODMosaic) {
                    footprintGlyph = new LowLODMosaicFootprintGlyph(lineOfSightRay, lineOfSight,
                                                                     fov, nominalDistance);
                }
                else {
                    // The view type selects the glyph class: 0 frustum, 1 beam, 2 cone, 3
                    // cylinder.
                    switch (viewType) {
                    case Mission.CONE_VIEW:
                        footprintGlyph =
                            new ConeFootprintGlyph(lineOfSightRay, lineOfSight,
                                                   fov, nominalDistance);
                        break;
                    case Mission.CYLINDER_VIEW:
                        footprintGlyph =
                            new CylinderFootprintGlyph(lineOfSightRay, lineOfSight,
                                                       fov, nominalDistance);
                        break;
                    case Mission.BEAM_VIEW:
                        footprintGlyph =
                            new BeamFootprintGlyph(lineOfSightRay, lineOfSight,
                                                    fov, nominalDistance);
                        break;
                    case Mission.FRUSTUM_VIEW:
                        footprintGlyph =
                            new FrustumFootprintGlyph(lineOfSightRay, lineOfSight,
                                                       fov, nominalDistance);
                        break;
                    default:
                        // unknown glyph type
                        Trace.error("unexpected viewType " + viewType);
                    }
                }
                // dispose of the old glyph once it has been replaced:
                if (oldFootprintGlyph != null && oldFootprintGlyph != footprintGlyph)
                    oldFootprintGlyph.destroy();
                // The new glyph takes the node's current illustration mode before it is shown, so
                // it matches glyphs that are already displayed.
                footprintGlyph.setIllustrationMode(illustrationNode.getIllustrationMode());

                // add the new glyph into the observations view:
                obsView.addGlyph(GenericIllustration.this, footprintGlyph);
                
                return true;
            }
        }

        // these (re-usable) variables just avoid the construction of objects
        // in recomputeDOValue
        protected Point3d lineOfSightOrigin = new Point3d();
        protected Vector3d lineOfSightDirection = new Vector3d();
        protected Vector3d lineOfSightUp = new Vector3d();
    }

    /**
     * The observation glyph.  This is referred to by recomputeDOValue in
     * order to adjust the orientation of the footprint or projection rather
     * than to completely regenerate the glyph for _every_ orientation change.
     */
    protected FootprintGlyph footprintGlyph = null;

    /**
     * Weak reference to the observations view to which this illustration
     * is added.
     */
    protected WeakReference observationsViewWeakRef = null;

    /**
     * Weak reference to the DO graph in the illustration node.
     */
    protected WeakReference doGraphWeakRef = null;

    private final static String cvsid =
        "$Id: GenericIllustration.java,v 1.10 2003/10/03 22:13:52 devone Exp $";

}
