package wits.core.common.glyph;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Ray;
import wits.core.common.state.DefFrame;

/**
 * This describes a ray coordinate for a Glyph.
 */
public class GlyphCoordinateRay extends GlyphCoordinate {

   private static final String cvsid =
      "$Id: GlyphCoordinateRay.java,v 1.3 2003/06/17 01:09:47 jsmith Exp $";

   /****************************************************************/
   /***************************** begin fields *********************/
   /****************************************************************/

   protected Ray ray;

   /****************************************************************/
   /***************************** end fields ***********************/
   /****************************************************************/

   /**************************** begin ctor *****************************/

   /**
    * @param ray the ray; must not be null
    */
   public GlyphCoordinateRay(DefFrame frame, Ray ray) {
      super(frame);
      if (ray == null) {
         throw new IllegalArgumentException("null ray");
      }
      this.ray = ray;
   }

   /**************************** end ctor *****************************/

   /**************************** begin getters *****************************/

   public Ray getRay() {
      return this.ray;
   }

   public Point3d getOrigin() {
      return this.ray.getOrigin();
   }

   public Vector3d getDirection() {
      return this.ray.getDirection();
   }

   /**
    * @return a textual representation of this object
    */
   public String toString() {
      return "GlyphCoordinateRay: (" + this.ray + ") in frame " + this.frame;
   }

   /**************************** end getters *****************************/
}
