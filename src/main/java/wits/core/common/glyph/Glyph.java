package wits.core.common.glyph;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.vecmath.Vector2d;

import jpl.mipl.jade.OverlayPainter;

import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;
import wits.core.common.math.Vectors;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.threadpool.ThreadPool;
import wits.core.common.threadpool.ThreadPoolTask;
import wits.core.common.threadpool.ThreadPoolTaskListener;

/**
 * A Glyph is a graphical annotation that can be presented in 2D and/or 3D
 * GlyphRenderContexts through GlyphReps.
 */
public abstract class Glyph implements GlyphOptionOwner {

   private static final String cvsid =
      "$Id: Glyph.java,v 1.21 2003/11/04 23:23:38 jsmith Exp $";

   /****************************************************************/
   /************************* begin nested classes *****************/
   /****************************************************************/

   /**
    * An interface for the details of presenting any type of Glyph within
    * any type of GlyphRenderContext.
    */
   public abstract class GlyphRep implements GlyphOptionOwner {

      /**************************** begin fields *****************************/

      protected GlyphRenderContext grc;
      
      private Map options; // GlyphOption name->GlyphOption

      protected boolean needsRetransform;

      protected boolean didOneRetransform;

      /**
       * Whether the currently scheduled retransform requests a repaint afterwards.
       */
      protected boolean currentRequestRepaintAfterwards;

      /**************************** end fields *****************************/

      /**************************** begin ctor *****************************/

      protected GlyphRep(GlyphRenderContext grc) {
         this.options = new LinkedHashMap();
         this.needsRetransform = true;
         this.didOneRetransform = false;
         this.currentRequestRepaintAfterwards = false;
         Trace.assertTrue(grc != null);
         this.grc = grc;
      }

      /**************************** begin public getters *****************************/

      /**
       * @return the Glyph this is a GlyphRep of
       */
      public Glyph getGlyph() {
         return Glyph.this;
      }

      /**************************** end public getters *****************************/

      /**
       * Called when this GlyphRep is removed from a GlyphTable.
       */
      protected void removed(GlyphTable table) {
         grc.glyphRepRemoved(table, this);
      }
      protected void destroy() {
         Iterator oi = getOptions();
         while (oi.hasNext()) {
            ((GlyphOption)oi.next()).destroy();
         }
      }
      
      /**
       * Requests a retransform without a repaint afterwards.
       */
      public void retransform() {
         retransform(false);
      }

      /**
       * Schedules a retransform unless an equivalent one is already pending.
       */
      public synchronized void retransform(boolean currentRequestRepaintAfterwards) {
         // Don't do anything if the same retransform is already scheduled.
         // Note this allows the current retransform to finish, rather than
         // stopping it.
         if (this.needsRetransform &&
             this.didOneRetransform &&
             (this.currentRequestRepaintAfterwards || !currentRequestRepaintAfterwards)) {
            return;
         }

         this.needsRetransform = true;
         this.currentRequestRepaintAfterwards = currentRequestRepaintAfterwards;
         RetransformManager.getInstance().addRetransformTask(this, currentRequestRepaintAfterwards);
      }

      /**
       * The retransform implementation.  Called by the retransform task;
       * needsRetransform is already false when this is called.
       */
      protected abstract void doRetransform();

      public abstract void requestRepaint();

      public void glyphOptionChanged(GlyphOption glyphOption) {
         requestRepaint();
      }
      /**************************** begin GlyphOption stuff *****************************/

      /**
       * Add an option to the collection of all options for this GlyphRep.
       * @param glyphOption the GlyphOption to add
       */
      protected void addOption(GlyphOption glyphOption) {

         Trace.assertTrue(glyphOption != null);
         Trace.assertTrue(glyphOption.getOwner() == this);

         options.put(glyphOption.getName(), glyphOption);
      }

      /**
       * This is a wrapper for a GlyphOption that is defaulted to the GlyphOption
       * of the same name from the parent Glyph.  If the parent Glyph has no
       * option of that name, an IllegalStateException results.
       *
       * @param name the name of the GlyphOption
       * @param type the GlyphOption type, one of the GlyphOption constants such as BOOLEAN
       * @return the new GlyphOption
       */
      protected GlyphOption addUnsetOption(String name, int type) {

         // Find corresponding Glyph option.
         // If not found, this is an error.
         GlyphOption delegate = getGlyph().getOption(name);
         if (delegate == null) {
            throw new IllegalStateException("no option \"" + name + "\" found in this GlyphRep's parent Glyph");
         }

         GlyphOption glyphOption =
            new GlyphOption(
               name,
               delegate,
               this,
               type);

         addOption(glyphOption);

         return glyphOption;
      }
      public Iterator getOptions() {
         return options.values().iterator();
      }
      public GlyphOption getOption(String key) {
         return (GlyphOption)options.get(key);
      }

      protected boolean getBooleanOption(String key) {
         return ((GlyphOption)options.get(key)).getBoolean();
      }
      protected int getIntOption(String key) {
         return ((GlyphOption)options.get(key)).getInt();
      }
      protected long getLongOption(String key) {
         return ((GlyphOption)options.get(key)).getLong();
      }
      protected float getFloatOption(String key) {
         return ((GlyphOption)options.get(key)).getFloat();
      }
      protected double getDoubleOption(String key) {
         return ((GlyphOption)options.get(key)).getDouble();
      }
      protected String getStringOption(String key) {
         return ((GlyphOption)options.get(key)).getString();
      }
      /**************************** end GlyphOption stuff *****************************/

   }

   /**
    * An interface for the 2D details of presenting any type of Glyph within a
    * GlyphRenderContext2D.
    */
   public abstract class GlyphRep2D extends GlyphRep implements OverlayPainter {

      /**************************** begin fields *****************************/

      protected GlyphRenderContext2D grc2d;

      protected boolean paintPending;

      /**************************** end fields *****************************/

      /**************************** begin ctor *****************************/

      protected GlyphRep2D(GlyphRenderContext2D grc2d) {
         super(grc2d);
         this.paintPending = false;
         this.grc2d = grc2d;
      }

      /**************************** end ctor *****************************/

      public void requestRepaint() {
         if (!this.paintPending) {
            this.paintPending = true;
            grc2d.requestGlyphRepRepaint(this);
         }
      }

      /**
       * If this GlyphRep needs a retransform, ask for one (with a repaint
       * afterwards) instead of painting.  Otherwise, do the paint.
       */
      public synchronized void paintOverlay(Graphics g) {
         this.paintPending = false;
         if (!this.needsRetransform) {
            this.doPaintOverlay(g);
         } else {
            this.retransform(true);
         }
      }

      /**
       * Paints this overlay.
       */
      public abstract void doPaintOverlay(Graphics g);

      /**************************** begin utilities *****************************/

      /**
       * Fills pts1 and pts2 with the start and end points of the polygon's edges,
       * preserving input point order and clipped to the visible window; edges
       * lying entirely outside the window are skipped.
       */
      protected void computeCCWPolygonSegments(Point[] pts, List pts1, List pts2) {

         if (pts.length < 2) return;

         // Minimum and maximum points of window to draw within
         Point minWindow = this.grc2d.getMinAzElPoint();
         Point maxWindow = new Point();
         maxWindow.x = (int)(minWindow.x + this.grc2d.getAzimuthRange() * this.grc2d.getPixelsPerRadAz());
         maxWindow.y = (int)(minWindow.y + this.grc2d.getElevationRange() * this.grc2d.getPixelsPerRadEl());

         // Points on the bounding lines, matching BOUND_DIRECTION
         Point[] bound = new Point[]{minWindow, minWindow, maxWindow, maxWindow};

         Vector2d direction = new Vector2d();
         Point intersection = new Point();
         Vector2d rDirection = new Vector2d();

         for (int i = 0; i < pts.length; i++) {

            if (Thread.currentThread().isInterrupted()) {
               pts1.clear();
               pts2.clear();
               return;
            }

            // 'here' is current endpoint; find next endpoint (wrapping around)
            Point here = pts[i];
            Point next = pts[((i + 1) < pts.length ? (i + 1) : 0)];

            if (here.x == next.x && here.y == next.y) {

               // If the same point, add it to both lists as a degenerate segment.
               pts1.add(here);
               pts2.add(here);
            } else {
               direction.x = next.x - here.x;
               direction.y = next.y - here.y;
               rDirection.x = -direction.x;
               rDirection.y = -direction.y;

               boolean hereInBounds = this.inBounds(here, minWindow, maxWindow);
               boolean nextInBounds = this.inBounds(next, minWindow, maxWindow);

               if (hereInBounds || nextInBounds) {  // not both out of bounds

                  if (hereInBounds && !nextInBounds) {

                     // Here is in bounds; clip next.
                     double directionSF = this.findMinDistanceFactorToBound(here, direction, bound);
                     intersection.x = (int)(here.x + directionSF * direction.x);
                     intersection.y = (int)(here.y + directionSF * direction.y);
                     
                     pts1.add(here);
                     pts2.add(new Point(intersection));
                  } else if (!hereInBounds && nextInBounds) {
                     
                     // Next is in bounds; clip here.
                     double rDirectionSF = this.findMinDistanceFactorToBound(next, rDirection, bound);
                     intersection.x = (int)(next.x + rDirectionSF * rDirection.x);
                     intersection.y = (int)(next.y + rDirectionSF * rDirection.y);
                     pts1.add(next);
                     pts2.add(new Point(intersection));
                  } else {  // here and next both in bounds

                     double rDirectionSF = this.findMinDistanceFactorToBound(here, rDirection, bound);
                     double directionSF = this.findMinDistanceFactorToBound(next, direction, bound);
                     double sfSum = rDirectionSF + directionSF;

                     // Only clip if sum is less than COMPLIMENT_SWITCH_THRESHOLD
                     if (sfSum < COMPLIMENT_SWITCH_THRESHOLD) {
                        intersection.x = (int)(here.x + rDirectionSF * rDirection.x);
                        intersection.y = (int)(here.y + rDirectionSF * rDirection.y);
                        pts1.add(here);
                        pts2.add(new Point(intersection));

                        intersection.x = (int)(next.x + directionSF * direction.x);
                        intersection.y = (int)(next.y + directionSF * direction.y);
                        pts1.add(next);
                        pts2.add(new Point(intersection));
                     } else {
                        pts1.add(here);
                        pts2.add(next);
                     }
                  }
               }
            }
         }
      }

      /**
       * Draw line segments between corresponding points of provided lists.
       */
      protected void paintSegments(Graphics2D g2, List pts1, List pts2) {

         Iterator i1 = pts1.iterator();
         Iterator i2 = pts2.iterator();

         while (i1.hasNext() && i2.hasNext()) {
            this.paintSegment(g2, (Point)i1.next(), (Point)i2.next());
         }
      }

      protected void paintSegment(Graphics2D g2, Point a, Point b) {
         g2.drawLine(a.x, a.y, b.x, b.y);
      }

      /**
       * @return true iff point is within bounds, inclusive
       */
      protected boolean inBounds(Point point, Point minWindow, Point maxWindow) {
         return point.x >= minWindow.x &&
                point.x <= maxWindow.x &&
                point.y >= minWindow.y &&
                point.y <= maxWindow.y;
      }

      /**
       * @return minimum distance factor from point in direction to a windowBoundLine
       */
      protected double findMinDistanceFactorToBound(Point point, Vector2d direction, Point[] bound) {
         double minSF = Double.POSITIVE_INFINITY;

         for (int i = 0; i < 4; i++) {
            double sf = this.intersect(point, direction, bound[i], Glyph.BOUND_DIRECTION[i]);

            if (sf < 0.0) continue;
            if (sf < minSF) minSF = sf;
         }

         if (Double.isInfinite(minSF)) {
            Trace.warning("findMinDistanceFactorToBound() found no intersection");
            Trace.debug("here = " + point);
            Trace.debug("direction = " + direction);
            for (int i = 0; i < bound.length; i++) {
               Trace.debug("boundPoint[" + i + "] = " + bound[i]);
            }
            return minSF;
         }

         return minSF;
      }

      /**
       * Computes the point of intersection between two lines, one represented by a point and a direction
       * and the other by a point and a direction.  The result value is a scale factor to be applied to the
       * first line's direction vector.  If the resulting point lies behind the initial point, the result is negative.
       */
      protected double intersect(Point point1, Vector2d direction1, Point point2, Vector2d direction2) {

         // Solve: point1 + dist * v1 lies on the line point2 + t * v2
         // With: v1 = direction1 and v2 = direction2...

         double denom = direction2.x * direction1.y - direction1.x * direction2.y;
         double eqSide1 = direction2.x * point2.y + direction2.y * point1.x;
         double eqSide2 = direction2.x * point1.y + direction2.y * point2.x;
         double numer = eqSide1 - eqSide2;

         if (Misc.epsilonEquals(denom, 0.0)) { // Lines nearly (or actually) parallel...

            if (Misc.epsilonEquals(numer, 0.0)) { // ...and nearly (or actually) colinear.

               // Return 0.0 even though any distance will serve; 0.0 yields
               // the expected result in find...().
               return 0.0;
            } else {

               // Serves as a flag, since lines are parallel and do not intersect.
               return Double.POSITIVE_INFINITY;
            }
         } else {

            // Lines not parallel, at least to within e...
            return numer / denom;
         }
      }

      /**
       * @return true iff either vector is (nearly) zero or the cross product of
       * the two vectors is not positive
       */
      protected boolean isCCW(Vector2d v1, Vector2d v2) {

         // If either is zero, these two vectors are essentially
         // going to yield the same result.  Arbitrarily, make CCW true.
         if (v1.epsilonEquals(Vectors.ZERO_2D, 0.001) ||
             v2.epsilonEquals(Vectors.ZERO_2D, 0.001))
            return true;
         else
            return (v1.x * v2.y - v1.y * v2.x) <= 0.0;
      }

      /**************************** end utilities *****************************/

   }

   public abstract class GlyphRep3D extends GlyphRep {

      /**************************** begin fields *****************************/

      protected GlyphRenderContext3D grc3d;

      /**************************** end fields *****************************/

      /**************************** begin ctor *****************************/

      protected GlyphRep3D(GlyphRenderContext3D grc3d) {
         super(grc3d);
         this.grc3d = grc3d;
      }

      /**************************** end ctor *****************************/

      public abstract void addToScene();
      public abstract void removeFromScene();

   }

   protected static class RetransformManager extends ThreadPool {

      /**************************** begin fields *****************************/

      protected Map taskForGlyphRep; // GlyphRep->pending RetransformTask

      protected static RetransformManager instance = null;

      protected ThreadPoolTaskListener retransformTaskListener = new ThreadPoolTaskListener() {
         public void taskStateChanged(ThreadPoolTask threadPoolTask) {
         }
         public void taskExceptionOccurred(ThreadPoolTask threadPoolTask, Exception e) {
            Trace.warning(e, "error occured during retransform of \"" + ((RetransformTask)threadPoolTask).glyphRep + "\"");
         }
         public void taskCancelled(ThreadPoolTask threadPoolTask) {
         }
      };

      /**************************** end fields *****************************/

      /**************************** begin ctor *****************************/

      private RetransformManager() {
         super("RetransformManager", NUM_RETRANSFORM_THREADS);
         taskForGlyphRep = Collections.synchronizedMap(new HashMap());

         WITSPreferences.addMissionChangedTask(
            new Runnable() {
               public void run() {
                  try {
                     RetransformManager.this.cancelAllTasks(false);
                     RetransformManager.this.taskForGlyphRep.clear();
                  } catch (InterruptedException ignore) {
                  }
               }
            }
         );
      }

      /**************************** end ctor *****************************/

      /**************************** begin public getters *****************************/

      static synchronized RetransformManager getInstance() {
         if (instance == null) instance = new RetransformManager();
         return instance;
      }

      /**************************** begin public methods *****************************/

      /**
       * Adds a task to recalculate a glyph.  if the same glyph is passed twice,
       * the first request will be cancelled, and the second will execute.
       *
       * @param requestRepaintAfterwards whether to request a repaint once the retransform is done
       */
      void addRetransformTask(GlyphRep glyphRep, boolean requestRepaintAfterwards) {
         RetransformTask task = (RetransformTask)this.taskForGlyphRep.remove(glyphRep);

         if (task != null) {
            try { task.cancel(false); } catch (InterruptedException ignore) {} // OK

            // Make sure repaint will be requested if last scheduled repaint
            // is going to be corrupted.
            requestRepaintAfterwards |= task.requestRepaintAfterwards;
         }

         task = new RetransformTask(glyphRep, requestRepaintAfterwards);

         // Note that this new task will add itself to taskForGlyphRep.

         task.addListener(this.retransformTaskListener);

         this.addTask(task);
      }

      /**************************** end public methods *****************************/

      protected class RetransformTask extends ThreadPoolTask {

         protected boolean requestRepaintAfterwards;
         protected GlyphRep glyphRep;

         RetransformTask(GlyphRep glyphRep, boolean requestRepaintAfterwards) {
            super(true);
            this.glyphRep = glyphRep;
            this.requestRepaintAfterwards = requestRepaintAfterwards;

            // Registered now so that a pending request can be cancelled.
            RetransformManager.this.taskForGlyphRep.put(glyphRep, this);
         }

         public void run() {

            synchronized (this.glyphRep) {
               if (!this.glyphRep.grc.isDestroyed()) {
                  this.glyphRep.needsRetransform = false;
                  this.glyphRep.didOneRetransform = true;

                  synchronized (this.glyphRep.getGlyph().mutationLock) {
                     this.glyphRep.doRetransform();
                  }

                  if (this.requestRepaintAfterwards) {
                     this.glyphRep.requestRepaint();
                  }
               }
            }

            // Note this remove call will possibly remove a replacement (if another
            // caller changed the state for the same Glyph by adding a replacement task).
            RetransformManager.this.taskForGlyphRep.remove(this.glyphRep);
         }
      }
   }

   /****************************************************************/
   /*************************** end nested classes *****************/
   /****************************************************************/

   /****************************************************************/
   /***************************** begin constants ******************/
   /****************************************************************/

   public static final int NUM_RETRANSFORM_THREADS = 1;

   public static final double COMPLIMENT_SWITCH_THRESHOLD = 0.7;

   /**************************** begin illustration mode constants *****************************/

   public static final int ILLUSTRATE_NONE = 0;

   public static final int ILLUSTRATE_NORMAL = 1;

   public static final int ILLUSTRATE_BACKGROUND = 2;

   public static final int ILLUSTRATE_FOREGROUND = 3;

   /**
    * The default illustration mode.
    */
   public static final int DEFAULT_ILLUSTRATION_MODE = ILLUSTRATE_NORMAL;

   /**************************** end illustration mode constants *****************************/

   /****************************************************************/
   /***************************** end constants ********************/
   /****************************************************************/

   /**************************** begin fields *****************************/

   protected List glyphReps; // List of GlyphReps

   protected Map options; 

   protected boolean destroyed;  // Has this been destroyed?

   /**
    * Controls how this Glyph is drawn with respect to other data.
    */
   protected int illustrationMode;

   protected Object mutationLock = new Object();

   /***************************** end fields *****************************/

   /**************************** begin ctor *****************************/

   protected Glyph() {
      this.glyphReps = Collections.synchronizedList(new LinkedList());
      this.options = new LinkedHashMap();
      this.destroyed = false;
      this.illustrationMode = DEFAULT_ILLUSTRATION_MODE;
   }

   /**************************** end ctor *****************************/

   /**************************** begin general methods *****************************/

   public abstract boolean supports2DRendering();

   public abstract boolean supports3DRendering();

   /**
    * @param grc the GlyphRenderContext to make the rep for
    */
   protected abstract GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D grc);

   protected abstract GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D grc);

   /**
    * Creates and returns a GlyphRep of this Glyph in the provided GRC.
    * @return the GlyphRep created
    */
   public GlyphRep acquireGlyphRep(GlyphRenderContext grc) {
      if (grc == null) {
         throw new IllegalArgumentException("null grc");
      }

      GlyphRep glyphRep = null;

      if (grc instanceof GlyphRenderContext2D && this.supports2DRendering()) {
         glyphRep = this.makeGlyphRep2D((GlyphRenderContext2D)grc);
      } else if (grc instanceof GlyphRenderContext3D && this.supports3DRendering()) {
         glyphRep = this.makeGlyphRep3D((GlyphRenderContext3D)grc);
      } else {
         throw new IllegalArgumentException("specified GRC not supported");
      }

      this.glyphReps.add(glyphRep);

      return glyphRep;
   }

   public boolean releaseGlyphRep(GlyphRep glyphRep) {
      if (this.glyphReps.remove(glyphRep)) {
         glyphRep.destroy();
         return true;
      } else {
         return false;
      }
   }

   /**
    * This simply calls retransform on all GlyphReps for this Glyph, but a more efficient implementation
    * might exist for some subclasses.
    */
   public void retransformAllGlyphReps() {
      synchronized (this.glyphReps) {
         Iterator i = this.glyphReps.iterator();
         while (i.hasNext()) {
            ((GlyphRep)i.next()).retransform();
         }
      }
   }

   /**
    * This simply calls retransform on all GlyphReps for this Glyph, but a more efficient implementation
    * might exist for some subclasses.
    */
   public void retransformAllGlyphReps(boolean b) {
      synchronized (this.glyphReps) {
         Iterator i = this.glyphReps.iterator();
         while (i.hasNext()) {
            ((GlyphRep)i.next()).retransform(b);
         }
      }
   }

   /**
    * Requests a repaint of all GlyphReps for this Glyph.
    */
   public void repaintAllGlyphReps() {
      synchronized (this.glyphReps) {
         Iterator i = this.glyphReps.iterator();
         while (i.hasNext()) {
            ((GlyphRep)i.next()).requestRepaint();
         }
      }
   }

   /**
    * Notifies and destroys all GlyphReps of this Glyph, then forgets them.
    */
   void removedFromTable(GlyphTable glyphTable) {
      synchronized (this.glyphReps) {
         Iterator i = this.glyphReps.iterator();

         while (i.hasNext()) {
            GlyphRep glyphRep = (GlyphRep)i.next();
            glyphRep.removed(glyphTable);
            glyphRep.destroy();
         }
      }
      this.glyphReps.clear();
   }

   void addedToTable(GlyphTable glyphTable) {
   }

   /**************************** end general methods *****************************/

   /**************************** begin GlyphOptionOwner methods *****************************/

   /**
    * Callback for when an option changes.
    */
   public void glyphOptionChanged(GlyphOption glyphOption) {
   }

   /**
    * Called to clean up any pending requests and resources.
    */
   public void destroy() {

      this.destroyed = true;

      synchronized (this.glyphReps) {
         Iterator ri = this.glyphReps.iterator();

         while (ri.hasNext()) {
            ((GlyphRep)ri.next()).destroy();
         }
      }

      Iterator oi = this.getOptions();
      while (oi.hasNext()) {
         ((GlyphOption)oi.next()).destroy();
      }

      this.glyphReps.clear();
   }

   /**************************** end GlyphOptionOwner methods *****************************/

   /**************************** begin illustration mode set/get *****************************/


   /**
    * Sets the illustration mode.
    * @param illustrationMode the illustration mode to set
    */
   public void setIllustrationMode(int illustrationMode) {
      Glyph.checkIllustrationMode(illustrationMode);

      if (this.illustrationMode == illustrationMode) {
         return;
      }

      this.illustrationMode = illustrationMode;

      this.repaintAllGlyphReps();
   }

   /**
    * @return the illustration mode of this Glyph (ILLUSTRATE_*)
    */
   public int getIllustrationMode() {
      return illustrationMode;
   }

   /**
    * @param illustrationMode an illustration mode to check
    */
   public static void checkIllustrationMode(int illustrationMode) {
      if (illustrationMode != ILLUSTRATE_NONE &&
            illustrationMode != ILLUSTRATE_NORMAL &&
            illustrationMode != ILLUSTRATE_BACKGROUND &&
            illustrationMode != ILLUSTRATE_FOREGROUND) {
         throw new IllegalArgumentException("unknown illustrationMode" + illustrationMode);
      }
   }

   /**************************** end illustration mode set/get *****************************/

   /**************************** begin getters *****************************/

   public boolean isDestroyed() {
      return destroyed;
   }

   public Iterator getOptions() {
      return options.values().iterator();
   }
   public GlyphOption getOption(String key) {
      return (GlyphOption)options.get(key);
   }

   /**************************** end getters *****************************/

   /**************************** begin GlyphOption stuff *****************************/

   /**
    * Add an option to the collection of all options for this Glyph.
    * @param glyphOption the GlyphOption to add
    */
   protected void addOption(GlyphOption glyphOption) {

      Trace.assertTrue(glyphOption != null);
      Trace.assertTrue(glyphOption.getOwner() == this);

      options.put(glyphOption.getName(), glyphOption);
   }

   /**
    * This is a wrapper for a GlyphOption that is defaulted to the user preferences.
    *
    * @param name the name of the GlyphOption
    * @param type the GlyphOption type, one of the GlyphOption constants such as BOOLEAN
    * @return the new GlyphOption
    */
   protected GlyphOption addUnsetOption(String name, int type) {

      GlyphOption preferredGlyphOption =
         new GlyphOption(
            name,
            UserPreferences.getPreferences(),
            this,
            type);

      addOption(preferredGlyphOption);

      return preferredGlyphOption;
   }

   /**************************** end GlyphOption stuff *****************************/
   
   /****************************************************************/
   /******************************** begin utilities ***************/
   /****************************************************************/

   protected static final BasicStroke DEFAULT_STROKE = new BasicStroke(3F);

   /**
    * These lines can be used to detect intersections.  Note the directions
    * rotate clockwise, so that the interior of the window is always on the
    * same side of the boundary line.
    */
   protected static final Vector2d[] BOUND_DIRECTION = {new Vector2d(1.0, 0.0),
                                                           new Vector2d(0.0, 1.0),
                                                           new Vector2d(-1.0, 0.0),
                                                           new Vector2d(0.0, -1.0)};

   /****************************************************************/
   /******************************** end utilities ***************/
   /****************************************************************/
}
