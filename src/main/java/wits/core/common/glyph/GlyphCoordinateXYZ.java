package wits.core.common.glyph;

import javax.vecmath.Point3d;

import wits.core.common.state.DefFrame;

/**
 * This describes a coordinate for a Glyph with 3 Point3d coordinates.
 */
public class GlyphCoordinateXYZ extends GlyphCoordinate {

   private static final String cvsid =
      "$Id: GlyphCoordinateXYZ.java,v 1.6 2003/06/17 01:09:47 jsmith Exp $";

   /****************************************************************/
   /***************************** begin fields *********************/
   /****************************************************************/

   protected Point3d point;

   /****************************************************************/
   /***************************** end fields ***********************/
   /****************************************************************/

   /**************************** begin ctor *****************************/

   /**
    * @param frame the frame; must not be null
    * @param point the point; must not be null
    */
   public GlyphCoordinateXYZ(DefFrame frame, Point3d point) {
      super(frame);
      if (point == null) {
         throw new IllegalArgumentException("null point");
      }
      this.point = point;
   }

   /**************************** end ctor *****************************/

   /**
    * @return a ray representation of this object, or null if unable to convert at this time
    */
   public GlyphCoordinateRay convertToRay() {
      return null;
   }

   /**************************** begin getters *****************************/
   /**
    * @return the point
    */
   public Point3d getPoint() {
      return this.point;
   }

   /**
    * @param target a Point3d to set to the value of this point
    * @return the target passed in
    */
   public Point3d getPoint(Point3d target) {
      if (target == null) {
         throw new IllegalArgumentException("null argument");
      }
      target.set(this.point);
      return target;
   }

   /**
    * @return a textual representation of this object
    */
   public String toString() {
      return "GlyphCoordinateXYZ: (" + this.point.x + ", " + this.point.y + ", " + this.point.z + ") in frame " + this.frame;
   }

   /**************************** end getters *****************************/
}
