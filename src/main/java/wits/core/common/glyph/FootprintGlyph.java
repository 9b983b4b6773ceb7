package wits.core.common.glyph;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Ray;
import wits.core.common.state.DefFrame;
import wits.core.downlink.j3d.terrain.IntersectionPoint;

/**
 * A Glyph that illustrates information about the point on a terrain that
 * lies along the path of a gaze.  Each concrete subclass of FootprintGlyph 
 * represents the gaze footprint as a different shape (for example, 
 * frustumGlyph shows the footprint of the edges of the view frustum).
 *
 */
public abstract class FootprintGlyph extends Glyph 
{
   private static final String cvsid = "$Id: FootprintGlyph.java,v 1.13 2003/10/16 18:47:25 devone Exp $";

   public static final String FOOTPRINTS_VISIBLE_OPTION = "footprintsVisible";

   public static final boolean RETRANSFORM_2D_STAGE_0 = true;

   public static final boolean RETRANSFORM_2D_STAGE_1 = true;

   public static final boolean RETRANSFORM_2D_STAGE_2 = false;
   public static final boolean RETRANSFORM_2D_STAGE_3 = false;
   public static final boolean RETRANSFORM_2D_STAGE_4 = true;
   public static final boolean RETRANSFORM_2D_STAGE_5 = true;
   public static final boolean RETRANSFORM_2D_STAGE_6 = true;

   /** points on a ray further away than this are not considered in 
    * synthesizing corner intersections from average range */
   public static final double USE_RANGE_THRESHOLD = 20.0;

   /** constructs a FootprintGlyph with the specified orientation defined in the 
    * specified <code>DefFrame</code>, and field of view angles in radians
    * that define the footprint shape. The number and meaning of entries in the 
    * input <code>fov</code> array is defined by subclasses. */
   public FootprintGlyph(Ray lineOfSightRay, DefFrame defFrame, double[] fov, 
                         double nominalDistance)
   {
      // The line of sight and fov must be assigned before computePerimeterRays(), because a
      // subclass override such as FrustumFootprintGlyph reads both fields while the superclass
      // constructor is still running.
      this.lineOfSightRay = new GlyphCoordinateRay(defFrame, lineOfSightRay);
      this.fov = fov;
      this.nominalDistance = nominalDistance;
      computePerimeterRays();
      addUnsetOption(FOOTPRINTS_VISIBLE_OPTION, GlyphOption.BOOLEAN);
   }

   // sometimes footprint stroke is symbolic            
   public static final java.awt.Color DEFAULT_FOOTPRINT_COLOR_SYMBOLIC = 
      java.awt.Color.magenta;
   public static final java.awt.Color DEFAULT_FOOTPRINT_COLOR = 
      java.awt.Color.yellow;
   /**
    * A dash array of {1} alternates 1 unit drawn and 1 unit skipped, so the normal footprint
    * appears dotted.
    */
   public static final Stroke DEFAULT_FOOTPRINT_STROKE =
      new BasicStroke(1, 
                      BasicStroke.CAP_SQUARE, 
                      BasicStroke.JOIN_MITER, 
                      10, 
                      new float[] {1.0f,}, 0);
   /**
    * A dash array of {5, 5} draws 5 units and skips 5, which makes the symbolic footprint visibly
    * distinct from the normal dotted one.
    */
   public static final Stroke DEFAULT_FOOTPRINT_STROKE_SYMBOLIC =
      new BasicStroke(1, 
                      BasicStroke.CAP_SQUARE, 
                      BasicStroke.JOIN_MITER, 
                      10, 
                      new float[] {5.0f,5.0f,}, 0);

   /** line of sight centered within the footprint geometry */
   protected GlyphCoordinateRay lineOfSightRay;
   /** field of view angles subclass interprets how it needs to */
   protected double fov[];
   /** when all else fails, shoot corner rays into this distance to draw 
    * symbolic footprint  */
   protected double nominalDistance;
   /** computed by subclasses in computePerimeterRays(), can overlap or be not really perimeter rays */
   protected GlyphCoordinateRay perimeterRay[];

   /** sets the line of sight
    */
   public void setLineOfSightRay(Ray newOrientationInfo, DefFrame newOrientationInfoFrame)
   {
      // Perimeter rays are derived from the line of sight, so they must be rebuilt before the reps
      // retransform.
      lineOfSightRay = new GlyphCoordinateRay(newOrientationInfoFrame, newOrientationInfo);
      computePerimeterRays();
      retransformAllGlyphReps(true);
   }

   /** sets field of view */
   public void setFOV(double[] newFOV)
   {
      fov = newFOV;
      computePerimeterRays();
      retransformAllGlyphReps();
   }

   /** returns the line of sight in its defining frame */
   public GlyphCoordinateRay getCoordinateRay()
   {
      return lineOfSightRay;
   }

   public boolean supports2DRendering() { return true; }
   public boolean supports3DRendering() { return true; }

   /** subclasses define what the perimeter rays of this footprint are. These 
    * are used by the 2D/3D footprint rep classes to compute the footprint 
    * in view coordinates. By default there are none. */
   protected void computePerimeterRays()
   {
      // The whole array is swapped under mutationLock, so a reader holding the lock sees either
      // the old rays or the new ones, never a partial set.
      synchronized (mutationLock) {
         perimeterRay = new GlyphCoordinateRay[0];
      }
   }

   /** makes FootprintGlyph-specific 2D representation */
   protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D grc2D)
   {
      return new FootprintGlyphRep2D(grc2D);
   }
    
   /** makes FootprintGlyph-specific 3D representation */
   protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D grc3D)
   {
      return new FootprintGlyphRep3D(grc3D);
   }

   protected class FootprintGlyphRep2D extends GlyphRep2D 
   {
      protected FootprintGlyphRep2D(GlyphRenderContext2D grc2D) 
      {
         super(grc2D);
         addUnsetOption(FOOTPRINTS_VISIBLE_OPTION, GlyphOption.BOOLEAN);
      }

      protected boolean isVisible() 
      {
         return getBooleanOption(FOOTPRINTS_VISIBLE_OPTION);
      }

      /**
       * The points array runs parallel to perimeterRay, and a null entry means that corner has not
       * yet been placed in view coordinates. Each later stage fills only the null entries. An
       * interrupt returns before the segment lists are cleared, so the previous footprint stays
       * drawn.
       */
      public void doRetransform() 
      {
         retransformedSymbolic = false;
         // try to cast each perimeter ray in following order:
         //1) to terrain
         //2) using the average distance of successful synthesis 
         //3) along the line of sight
         //4) for the nominal distance
         // if anything beyond step 3 is needed, the footprint is symbolic

         // first cast all perimeter rays into view space
         Point points[] = new Point[perimeterRay.length];
         int numDirectlyAcquired = 0;
         double avgTerrainIntersectionRange = Double.NaN;
         int validRangeCount = 0;
         for (int i=0; i<perimeterRay.length; i++) 
         {
            if (Thread.currentThread().isInterrupted()) 
               return;
            
            Point2D.Double p2d = grc2d.transformToView(perimeterRay[i]);
            
            if (p2d !=null) 
            {
               // Casting to int truncates toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
               points[i] = new Point((int)p2d.x, (int)p2d.y);
            }
            if (points[i] != null) numDirectlyAcquired++;
            
         }
         // try to compute all perimeter rays' intersection with terrain, but this time
         // the ray may get longer in order to make an arbitrarily long ray intersect
         // with the terrain in surface coords. Record the range it takes
         // to make each point. If it falls on the surface closer than some threshold
         // count it in avg range 
         
         if (numDirectlyAcquired < perimeterRay.length) 
         {
            for (int i=0; i<perimeterRay.length; i++) 
            {
               if (Thread.currentThread().isInterrupted()) return;
               if (points[i] != null ) continue;
                  
               IntersectionPoint iPoint = 
                  grc2d.intersectRayWithTerrain(perimeterRay[i].getFrame(), 
                                                perimeterRay[i].getRay());
               // Every terrain hit places its corner, but only hits nearer than USE_RANGE_THRESHOLD
               // count in the average range, so a corner grazing distant terrain cannot stretch it.
               if (iPoint !=null) 
               {
                  Point2D.Double p2d = 
                     grc2d.transformToView(new GlyphCoordinateIJ(iPoint));
                  if (p2d != null) 
                  {
                     points[i] = new Point((int)p2d.x, (int)p2d.y);
                  }

                  if (points[i] == null) 
                  {
                     Trace.warning(
                        "ray intersects terrain, but view cannot transform " +
                        "resulting GlyphCoordinateIJ");
                     continue;
                  }
                  numDirectlyAcquired++;
                  if (iPoint.distance >= USE_RANGE_THRESHOLD)
                     continue;
                  // The running sum starts as NaN, which would poison any addition, so the first
                  // valid range replaces it instead of being added to it.
                  if (Double.isNaN(avgTerrainIntersectionRange)) 
                  {
                     avgTerrainIntersectionRange = iPoint.distance;
                  }
                  else 
                  {
                     avgTerrainIntersectionRange += iPoint.distance;
                  }
                  validRangeCount++;
               }
            }
         }
         
         if (Thread.currentThread().isInterrupted()) return;
            
         if (Thread.currentThread().isInterrupted()) return;
            
         if (numDirectlyAcquired < perimeterRay.length) 
         {
            // synthesize the remaining points from the average
            if (validRangeCount > 0) 
            {
               Trace.assertTrue(! Double.isNaN(avgTerrainIntersectionRange));
               // The average is the sum of the valid hit ranges over their count. For example,
               // hits at 10 and 14 give 12, which is used as the range for every still-missing
               // corner.
               int numSynthesized = 
                  synthesizeRemainingIntersections(
                     avgTerrainIntersectionRange/validRangeCount, 
                     points);
               numDirectlyAcquired += numSynthesized;
            }
         }
         
         if (Thread.currentThread().isInterrupted()) return;
            
         if (numDirectlyAcquired < perimeterRay.length) 
         {
            // synthesize using the line of sight's distance to the terrain
            
            IntersectionPoint losIntersection = 
               grc2d.intersectRayWithTerrain(
                  lineOfSightRay.getFrame(), 
                  lineOfSightRay.getRay());
               
            if (losIntersection != null) 
            {
               if (Double.isNaN(avgTerrainIntersectionRange)) 
               {
                  avgTerrainIntersectionRange = losIntersection.distance;
               }
               else 
               {
                  avgTerrainIntersectionRange += losIntersection.distance;
               }
               validRangeCount++;

               // Only the line of sight's own terrain distance is used here. Each missing corner
               // is placed that far along its own ray.
               int numSynthesized = 
                  synthesizeRemainingIntersections(losIntersection.distance, 
                                                   points);
               numDirectlyAcquired += numSynthesized;
            }
         }
            
         if (Thread.currentThread().isInterrupted()) return;
            
         if (numDirectlyAcquired < perimeterRay.length) 
         {
            // the remaining points can only be drawn symbolically

            retransformedSymbolic = true;

         }
            
         if(numDirectlyAcquired < perimeterRay.length)
         {
            // Use nominal distance
            double dist = nominalDistance;
            final int numToGenerate = 1;
            // All entries are cleared, including ones already found, so that every corner sits at
            // the same nominal range. The count is then replaced rather than added to.
            for(int d = 0; d < points.length; d++)
               points[d] = null;
            numDirectlyAcquired = 
               synthesizeRemainingIntersections(dist, points);
         }
            
         // turn ccw array of points into a segment list
         segmentStartPoints.clear();
         segmentEndPoints.clear();
            
         // Segments are built only when every corner is known. Otherwise the lists stay empty, and
         // doPaintOverlay then paints nothing.
         if (numDirectlyAcquired == perimeterRay.length) 
         {
            computeCCWPolygonSegments(points, segmentStartPoints, 
                                      segmentEndPoints);
         }
         else 
         {
            Trace.warning("Failed to transform " + 
                          (perimeterRay.length - numDirectlyAcquired) + 
                          " of " + perimeterRay.length + " perimeter rays to " + 
                          "view, footprint will not be shown");
         }
         return;
      }
         
      /** overridden so the footprint stroke can change whether it's symbolic */
      public void doPaintOverlay(Graphics g)
      {
         Trace.assertTrue(g != null);
         Trace.assertTrue(g instanceof Graphics2D);

         // no footprint if user doesn't want to see this glyph
         if (! isVisible())
            return;

         // no footprint illustration is painted in mode ILLUSTRATE_NONE
         if (illustrationMode == ILLUSTRATE_NONE)
            return;

         // Any mode other than ILLUSTRATE_NONE or ILLUSTRATE_NORMAL is still painted the same way as
         // ILLUSTRATE_NORMAL, after the warning.
         if (illustrationMode != ILLUSTRATE_NORMAL)
            Trace.warning("TBD implement me: illustration mode " + illustrationMode);

         /* can't paint without knowing where the corners are */
         if (segmentStartPoints.size() < 1)
            return;
            
         final Graphics2D g2D = (Graphics2D)g;
         /* save graphics state */
         java.awt.Color savedColor = g2D.getColor();
         g2D.setBackground(java.awt.Color.black);
         // Color and stroke both switch together on retransformedSymbolic. The previous color and
         // stroke are saved first and put back after painting.
         g2D.setColor((retransformedSymbolic) ? 	
                      (DEFAULT_FOOTPRINT_COLOR_SYMBOLIC) 
                      : 
                      (DEFAULT_FOOTPRINT_COLOR));
         Stroke savedStroke = g2D.getStroke();
         g2D.setStroke(
            (retransformedSymbolic) ? 	
            (DEFAULT_FOOTPRINT_STROKE_SYMBOLIC) 
            : 
            (DEFAULT_FOOTPRINT_STROKE));

         paintSegments(g2D, segmentStartPoints, segmentEndPoints);

         // restore graphics state
         g2D.setColor(savedColor);
         g2D.setBackground(java.awt.Color.gray);
         g2D.setStroke(savedStroke);

      }

      /**
       * Add estimates of perimeter ray points to a pre-existing set of points
       */
      protected int synthesizeRemainingIntersections(final double avgRange, final Point[] computedPoints)
      {
         // Each missing corner is placed at origin + direction * avgRange. With origin (0,0,0),
         // direction (0,0,-1) and range 12, the point is (0,0,-12). The range equals a distance
         // only when the direction has unit length.
         int numComputed = 0;
         // just add the remaining points
         for (int i=0; i<perimeterRay.length; i++) 
         {
            // On interrupt this returns 0 even if some entries were already filled during this
            // call.
            if (Thread.currentThread().isInterrupted()) return 0;
            if (computedPoints[i] != null) continue;
            
            Point3d dirScale = new Point3d(perimeterRay[i].getDirection());
            dirScale.scale(avgRange);
            Point3d ptOnRay = new Point3d(perimeterRay[i].getOrigin());
            ptOnRay.add(dirScale);
            Point2D.Double p2d = grc2d.transformToView(
               new GlyphCoordinateXYZ(perimeterRay[i].getFrame(), ptOnRay));
            if (p2d != null) 
            {
               computedPoints[i] = new Point((int)p2d.x, (int)p2d.y);
            }

            // A point the view cannot transform stays null and is not counted, so the caller's
            // count stays below perimeterRay.length.
            if (computedPoints[i] != null) 
               numComputed++;
         }
         return numComputed;
      }

      /** is the foot print symbolic?  */
      protected boolean retransformedSymbolic = false;
      protected List segmentStartPoints = new LinkedList();
      protected List segmentEndPoints = new LinkedList();

   } // end of class FootprintGlyphRep2D

   public class FootprintGlyphRep3D extends GlyphRep3D
   {
    
      // TBD 3d footprints
      protected FootprintGlyphRep3D(GlyphRenderContext3D grc3D)
      {
         super(grc3D);
         addUnsetOption(FOOTPRINTS_VISIBLE_OPTION, GlyphOption.BOOLEAN);
      }
        
      /** whether the footprints visible option is set */
      protected boolean isVisible() 
      {
         return getBooleanOption(FOOTPRINTS_VISIBLE_OPTION);
      }
      
      public void doRetransform()
      {
          
      }

      public void addToScene()
      {
      }
        
      public void removeFromScene()
      {
      }
        
      public void requestRepaint()
      {
      }
        
         
   } // end of class FootprintGlyph.FootprintGlyphRep3D
}
