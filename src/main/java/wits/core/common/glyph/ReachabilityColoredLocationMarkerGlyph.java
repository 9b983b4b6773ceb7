/*
 * Caches whether this marker's point can be reached and colors its 2D and 3D reps from that cached
 * answer. Mission-state activation, moves, default reachability mode changes and setting changes
 * each mark the cache stale and retransform the reps, so the next getColor call recomputes it
 * through isReachable. addedToTable registers with the mission state repository and the
 * reachability checker, and catches up with any mission state that is already active;
 * removedFromTable undoes those registrations. The checker is fetched only in addedToTable, so
 * reachability can be computed only after the glyph has been added to a table.
 */
package wits.core.common.glyph;

import java.awt.Color;

import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.Mission;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.kinematics.DefaultReachabilityModeListener;
import wits.core.common.kinematics.ReachabilityChecker;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.common.state.MissionStateRepository;
import wits.core.common.state.MissionStateRepositoryListener;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.downlink.j3d.utils.Colors;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/** A location marker glyph whose reps are colored by whether its point is reachable */
public abstract class ReachabilityColoredLocationMarkerGlyph extends LocationMarkerGlyph implements MissionStateRepositoryListener, DefaultReachabilityModeListener, SettingChangeListener {
    private static final String cvsid = "$Id: ReachabilityColoredLocationMarkerGlyph.java,v 1.6 2003/11/05 18:20:43 asmith Exp $";

   /** Constructor. */
   public ReachabilityColoredLocationMarkerGlyph(String glyphName) {
      super(glyphName);
      init();
   }

   /** Constructor. */
   public ReachabilityColoredLocationMarkerGlyph(String glyphName, DefFrame eventFrame, Vector3d _normal, JDBFile _jdbFile, int _jdbRow, int _dataUnit) {
      super(glyphName, eventFrame, _normal, _jdbFile, CameraFrameID.LEFT, _jdbRow, _dataUnit);
      init();
   }

   /** Constructor. */
   public ReachabilityColoredLocationMarkerGlyph(String glyphName, Vector3d _normal, DefFrame eventFrame, Point3d _eventLoc) {
      super(glyphName, _normal, eventFrame, _eventLoc);
      init();
   }

   /** Constructor. */
   public ReachabilityColoredLocationMarkerGlyph(String glyphName, Vector3d _normal, DefFrame eventFrame, Point3d _eventLoc, boolean selected) {
      super(glyphName, _normal, eventFrame, _eventLoc, selected);
      init();
   }

   /**
    * Hook run at the end of every constructor, after the superclass is built; it does nothing here
    * and subclasses may override it.
    */
   protected void init() {
   }

   /**
    * Under activeMissionStateLock, detaches the settings listener and content observer from the
    * previous mission state before attaching them to the new one, so only the current state
    * notifies this glyph. Settings are watched only for the mission's frame-defining resource
    * names.
    */
   public void missionStateActivated(JMissionState activeMissionState) {
      // locking is for thread safety only
      synchronized(activeMissionStateLock) {
         if (this.activeMissionState != null) {
            ((JSettingMap) this.activeMissionState.getSettings()).removeSettingChangeListener(this);
            this.activeMissionState.removeContentObserver(activeMissionStateObserver);
         }
         this.activeMissionState = activeMissionState;
         if (this.activeMissionState != null) {
            this.activeMissionState.addContentObserver(activeMissionStateObserver);
            ((JSettingMap) this.activeMissionState.getSettings()).addSettingChangeListener(this, false, Mission.getMission().getFrameDefiningResourceNames());
         }
      }
      // Set outside the lock; isReachable sees the volatile flag and recomputes lazily on its next
      // call.
      this.reachabilityNeedsRecompute = true;
      if (reachabilityChecker.getDefaultReachabilityMode() != null) {
         // Retransforms only when the checker has a default mode. The checker must already be set,
         // which addedToTable ensures by fetching it before it calls this method.
         retransformAllGlyphReps(true); // force recompute reachability indicator
      }
   }

   protected void postSetPosition() {
      // Invalidates before the superclass handles the move, so the next isReachable call uses the
      // new coordinate.
      this.reachabilityNeedsRecompute = true;
      super.postSetPosition();
   }

   public void defaultReachabilityModeChanged(String newReachabilityMode) {
      this.reachabilityNeedsRecompute = true;
      retransformAllGlyphReps(true);
   }

   void removedFromTable(GlyphTable table) {
      // Mirrors the registrations made in addedToTable and missionStateActivated.
      synchronized(activeMissionStateLock) {
         if (activeMissionState != null) {
            ((JSettingMap) this.activeMissionState.getSettings()).removeSettingChangeListener(this);
            this.activeMissionState.removeContentObserver(activeMissionStateObserver);
         }
      }
      MissionStateRepository.getInstance().removeListener(this);
      reachabilityChecker.removeDefaultReachabilityModeListener(this);
      super.removedFromTable(table);
   }

   void addedToTable(GlyphTable table) {
      MissionStateRepository repository = MissionStateRepository.getInstance();
      repository.addListener(this);
      // Must come before missionStateActivated, which reads the checker's default mode.
      this.reachabilityChecker = Mission.getMission().getReachabilityChecker();
      JMissionState currentMissionState = repository.getActiveMissionState();
      if (currentMissionState != null) {
         missionStateActivated(currentMissionState);
      }
      reachabilityChecker.addDefaultReachabilityModeListener(this);
      super.addedToTable(table);
   }

   public void destroy() {
      super.destroy();
   }

   public void settingChanged(String logicalName, JSettingMap settings) {
      this.reachabilityNeedsRecompute = true;
      retransformAllGlyphReps(true);
   }

   // no-op
   public void settingRemoved(String logicalName, JSettingMap settings) {
   }

   /**
    * The same instance is added and removed in missionStateActivated and removedFromTable, so the
    * removal matches the earlier registration.
    */
   public final ContentObserver activeMissionStateObserver = new ContentObserverAdapter();

   public static final Color3f DEFAULT_REACHABLE_COLOR_3D = Colors.toColor3f(new Color3f(), Colors.YELLOW);
   public static final Color3f DEFAULT_UNREACHABLE_COLOR_3D = Colors.toColor3f(new Color3f(), Colors.RED);
   public static final Color DEFAULT_REACHABLE_COLOR_2D = Color.yellow;
   public static final Color DEFAULT_UNREACHABLE_COLOR_2D = Color.red;

   /**
    * Recomputes lazily under this object's lock. Without a surface normal, or with a coordinate
    * that is not XYZ, the point counts as unreachable. The flag is cleared before the new value
    * is computed, so an invalidation made meanwhile is kept for the next call.
    */
   public boolean isReachable() {
      if (reachabilityNeedsRecompute) {
         synchronized(this) {
            this.reachabilityNeedsRecompute = false;
            Vector3d surfaceNormal = this.normal;
            GlyphCoordinate coord = this.coordinate;
            if (surfaceNormal != null && coord instanceof GlyphCoordinateXYZ) {
               DefFrame frame = ((GlyphCoordinateXYZ)coord).getFrame();
               Point3d point = ((GlyphCoordinateXYZ)coord).getPoint();
               this.reachable = reachabilityChecker.isPointReachable(point, surfaceNormal, frame);
            } else {
               this.reachable = false;
            }
         }
      }
      return reachable;
   }

   /**
    * Volatile because isReachable reads both flags outside its lock. The flag starts true, so the
    * first call always computes the value.
    */
   private volatile boolean reachabilityNeedsRecompute = true;
   private volatile boolean reachable = false;

   private ReachabilityChecker reachabilityChecker = null;

   // simple 2D rep (just a color setting), subclasses must fill out
   protected abstract class ReachabilityColoredLocationMarkerGlyphRep2D extends LocationMarkerGlyphRep2D {
      protected ReachabilityColoredLocationMarkerGlyphRep2D(GlyphRenderContext2D _grc) {
         super(_grc);
         // Reps start in the unreachable color; getColor gives the current choice.
         this.fgColor = getUnreachableColor();
      }

      protected Color getUnreachableColor() {
         return DEFAULT_UNREACHABLE_COLOR_2D;
      }

      protected Color getReachableColor() {
         return DEFAULT_REACHABLE_COLOR_2D;
      }

      protected Color getColor() {
         // Asks the outer glyph on every call, so a stale cache is recomputed here.
         return ReachabilityColoredLocationMarkerGlyph.this.isReachable()? getReachableColor() : getUnreachableColor();
      }
   }

   // simple 3D rep (just a color setting), subclasses must fill out
   public abstract class ReachabilityColoredLocationMarkerGlyphRep3D extends LocationMarkerGlyphRep3D {
      protected ReachabilityColoredLocationMarkerGlyphRep3D(GlyphRenderContext3D _grc) {
         super(_grc);
         exclamationMarker.setColor(getUnreachableColor());
      }

      protected Color3f getUnreachableColor() {
         return DEFAULT_UNREACHABLE_COLOR_3D;
      }

      protected Color3f getReachableColor() {
         return DEFAULT_REACHABLE_COLOR_3D;
      }

      protected Color3f getColor() {
         return ReachabilityColoredLocationMarkerGlyph.this.isReachable()? getReachableColor() : getUnreachableColor();
      }
   }

   protected JMissionState activeMissionState = null;
   /**
    * Guards only the swapping of activeMissionState and its listener registrations; isReachable
    * synchronizes on the glyph itself instead.
    */
   private Object activeMissionStateLock = new Object();

}
