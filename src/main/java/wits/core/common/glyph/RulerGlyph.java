/*
 * Draws a singleton ruler: a straight line between two points in a surface frame, shown in both 2D
 * overlays and 3D scenes. setEndPoints stores both ends, or clears both, and retransforms every
 * rep. Each rep then pulls the ends from the outer glyph and maps them to view or world
 * coordinates. Both reps show the line only while the boolean RULER_VISIBLE_OPTION is true and
 * both ends are set. getInstance builds the instance lazily and registers a mission-change task
 * that tears it down, so the next call after a mission change builds a fresh ruler.
 */
package wits.core.common.glyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Points;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.DefFrame;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.core.downlink.j3d.utils.Colors;
import wits.core.downlink.j3d.utils.LineSceneObject;

public class RulerGlyph extends Glyph {
   private static final String cvsid = "$Id: RulerGlyph.java,v 1.13 2003/10/16 18:47:26 bjones Exp $";

   public static final String RULER_VISIBLE_OPTION = "rulerVisible";

   /**
    * Registers the visibility option on the glyph with no value; each rep registers it again on
    * itself.
    */
   protected RulerGlyph() {
      super();

      // register the ruler visibility option as unset
      addUnsetOption(RULER_VISIBLE_OPTION, GlyphOption.BOOLEAN);
   }

   /**
    * Returns the shared ruler instance, creating it and adding it to the
    * common glyph table on first use.
    */
   public static RulerGlyph getInstance() {
      if (rulerInstance == null) {
         rulerInstance = new RulerGlyph();
         // automatically add it
         GlyphTable.getCommonGlyphTable().addGlyph(rulerInstance);
         // for cleanup
         WITSPreferences.addMissionChangedTask(new Runnable() {
               public void run() {
                  rulerInstance.destroy();
                  GlyphTable.getCommonGlyphTable().removeGlyph(rulerInstance);
                  // The task unregisters itself; the assertion checks that it was still
                  // registered.
                  Trace.assertTrue(WITSPreferences.removeMissionChangedTask(this));
                  // Clearing the static lets the next getInstance call create and register a new
                  // ruler.
                  rulerInstance = null;
               }
            });
      }
      return rulerInstance;
   }

   public static final Color DEFAULT_COLOR_2D = Color.yellow;
   public static final Color3f DEFAULT_COLOR_3D = Colors.toColor3f(new Color3f(), Colors.YELLOW);
   public static final float DEFAULT_WIDTH_3D = 3.0f;
   public static final Color TEXT_BG_COLOR = new Color(1f, 1f, 1f, 0.5f);
   protected static RulerGlyph rulerInstance = null;

   public void setEndPoints(DefFrame surfaceFrame, Point3d startPoint, Point3d endPoint) {
      synchronized (mutationLock) {
         // A null frame or a null point clears both ends together, so a ruler never has just one
         // end.
         if (surfaceFrame == null || startPoint == null || endPoint == null) {
            this.startPoint = null;
            this.endPoint = null;
         }
         else {
            this.startPoint = new GlyphCoordinateXYZ(surfaceFrame, startPoint);
            this.endPoint = new GlyphCoordinateXYZ(surfaceFrame, endPoint);
         }
      }
      // Runs outside mutationLock; reps read the ends through the getters when they retransform.
      retransformAllGlyphReps(true);
   }

   public GlyphCoordinateXYZ getStartPoint() {
      return this.startPoint;
   }

   public GlyphCoordinateXYZ getEndPoint() {
      return this.endPoint;
   }

   public boolean supports2DRendering() {
      return true;
   }
   public boolean supports3DRendering() {
      return true;
   }

   protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D _grc) {
      return new RulerGlyphRep3D(_grc);
   }

   protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D _grc) {
      return new RulerGlyphRep2D(_grc);
   }

   /**
    * Null means unset; reps treat either end being null as nothing to draw.
    */
   protected GlyphCoordinateXYZ startPoint = null;
   protected GlyphCoordinateXYZ endPoint = null;

   protected class RulerGlyphRep2D extends GlyphRep2D {
      protected RulerGlyphRep2D(GlyphRenderContext2D _grc) {
         super(_grc);
         addUnsetOption(RULER_VISIBLE_OPTION, GlyphOption.BOOLEAN);
      }
      public void doPaintOverlay(Graphics g) {
         Trace.assertTrue(g != null);
         Trace.assertTrue(g instanceof Graphics2D);
         // grcStart and grcEnd are null whenever the last retransform found an unset end.
         if (grcStart == null || grcEnd == null) {
            return;
         }

         if (!isVisible()) {
            return;
         }

         final Graphics2D g2d = (Graphics2D) g;
         // setup
         final Color oldColor = g2d.getColor();
         final Color oldBackground = g2d.getBackground();
         final Stroke oldStroke = g2d.getStroke();
         // View coordinates are truncated toward zero by the cast, e.g. 12.7 becomes 12.
         final int startX = (int) grcStart.x;
         final int startY = (int) grcStart.y;
         final int endX = (int) grcEnd.x;
         final int endY = (int) grcEnd.y;
         g2d.setBackground(Color.black);
         g2d.setColor(fgColor);
         // Always draws with DEFAULT_STROKE; the saved stroke is put back below.
         g2d.setStroke(DEFAULT_STROKE); // ignore oldStroke
         // do it
         g2d.drawLine(startX, startY, endX, endY);
         // cleanup
         g2d.setColor(oldColor);
         g2d.setBackground(oldBackground);
         g2d.setStroke(oldStroke);

      }
      public void doRetransform() {
         final GlyphCoordinateXYZ srcStart = RulerGlyph.this.getStartPoint();
         final GlyphCoordinateXYZ srcEnd = RulerGlyph.this.getEndPoint();
         // Cleared first, so a ruler cleared by setEndPoints stops painting old view points.
         grcStart = grcEnd = null;
         if (srcStart == null || srcEnd == null) {
            return;
         }

         // Maps each end from its frame coordinate into this context's 2D view space.
         grcStart = grc2d.transformToView(srcStart);
         grcEnd = grc2d.transformToView(srcEnd);
      }
      protected boolean isVisible() {
         return getBooleanOption(RULER_VISIBLE_OPTION);
      }
      protected Point2D.Double grcStart = null;
      protected Point2D.Double grcEnd = null;
      protected Color fgColor = DEFAULT_COLOR_2D;
   }

   public class RulerGlyphRep3D extends GlyphRep3D {
      protected RulerGlyphRep3D(GlyphRenderContext3D _grc) {
         super(_grc);
         // The line is hidable and starts hidden; requestRepaint shows it once both ends and the
         // option allow.
         addUnsetOption(RULER_VISIBLE_OPTION, GlyphOption.BOOLEAN);
         // line stuff
         line.setHidable(true);
         line.setVisible(false);
      }

      public void doRetransform() {
         final GlyphCoordinateXYZ srcStart = RulerGlyph.this.getStartPoint();
         final GlyphCoordinateXYZ srcEnd = RulerGlyph.this.getEndPoint();
         // Hides the line and returns before requestRepaint, so the old ruler is not shown.
         if (srcStart == null || srcEnd == null) {
            line.setVisible(false);
            return;
         }

         final Point3d startFrameLocation = srcStart.getPoint();
         final Point3d endFrameLocation = srcEnd.getPoint();
         final DefFrame startFrame = srcStart.getFrame();
         final DefFrame endFrame = srcEnd.getFrame();
         Trace.assertTrue(startFrame != null);
         Trace.assertTrue(endFrame != null);
         Trace.assertTrue(startFrameLocation != null);
         Trace.assertTrue(endFrameLocation != null);
         final Transform3D frameToRootStart = startFrame.getLocalToRoot();
         final Transform3D frameToRootEnd = endFrame.getLocalToRoot();

         // Skips rebuilding the line when both frame-to-root transforms and both local points
         // equal the cached values from the last rebuild. For example, a retransform caused only
         // by an option change leaves the geometry unchanged.
         if ((this.startLocalToRoot != null && this.startLocalToRoot.equals(frameToRootStart))
              && (this.endLocalToRoot != null && this.endLocalToRoot.equals(frameToRootEnd))
              && (this.startPoint != null && this.startPoint.equals(startFrameLocation))
              && (this.endPoint != null && this.endPoint.equals(endFrameLocation))) {
            // nothing changed, we can skip
         }
         else {
            // Each local point is carried into root (virtual world) coordinates by its own frame's
            // local-to-root transform, since the two ends may lie in different frames.
            this.startLocationInVworld.set(startFrameLocation);
            frameToRootStart.transform(this.startLocationInVworld);
            this.endLocationInVworld.set(endFrameLocation);
            frameToRootEnd.transform(this.endLocationInVworld);
            this.line.setEndpoints(this.startLocationInVworld, this.endLocationInVworld);

            // cache the locals
            if (this.startLocalToRoot == null) {
               this.startLocalToRoot = new Transform3D();
            }
            this.startLocalToRoot.set(frameToRootStart);
            if (this.endLocalToRoot == null) {
               this.endLocalToRoot = new Transform3D();
            }
            this.endLocalToRoot.set(frameToRootEnd);
            if (this.startPoint == null) {
               this.startPoint = new Point3d();
            }
            this.startPoint.set(startFrameLocation);
            if (this.endPoint == null) {
               this.endPoint = new Point3d();
            }
            this.endPoint.set(endFrameLocation);
         }

         // done
         requestRepaint();
      }
      /**
       * Only syncs the line's visibility with the option, hidden while either end is unset;
       * geometry is updated in doRetransform.
       */
      public void requestRepaint() {
         // Checked against the outer glyph's current ends, not the cached points, so clearing the
         // ruler hides the line even when no rebuild ran.
         line.setVisible(isVisible() && RulerGlyph.this.getStartPoint() != null
                         && RulerGlyph.this.getEndPoint() != null);
      }
      public void addToScene() {
         final SceneObjectGroup glyphGroup = grc3d.getGlobalGlyphSceneObjectGroup();
         // Checks by name first, so repeated calls do not add the same line twice.
         if (glyphGroup.hasSceneObjectChild(this.line.getName()) == false) {
            glyphGroup.addSceneObjectChild(this.line);
         }
      }
      public void removeFromScene() {
         // Removes by the line's name from the shared global glyph group.
         grc3d.getGlobalGlyphSceneObjectGroup().removeSceneObjectChild(this.line.getName());
      }
      protected boolean isVisible() {
         return getBooleanOption(RULER_VISIBLE_OPTION);
      }
      /**
       * Reused scratch points that hold the world-space ends on each rebuild.
       */
      protected Point3d startLocationInVworld = new Point3d();
      protected Point3d endLocationInVworld = new Point3d();
      /**
       * Built with both ends at the origin; the first rebuild sets the real ends.
       */
      protected LineSceneObject line = new LineSceneObject(Points.ORIGIN, Points.ORIGIN, DEFAULT_COLOR_3D, DEFAULT_WIDTH_3D);
      /**
       * Null until the first rebuild, which makes the change test at the top of doRetransform fail
       * and forces that rebuild.
       */
      protected Transform3D startLocalToRoot = null;
      protected Transform3D endLocalToRoot = null;
      protected Point3d startPoint = null;
      protected Point3d endPoint = null;
   }
}
