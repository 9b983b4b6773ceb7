package wits.core.common.glyph;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Ray;
import wits.core.common.math.Transforms;
import wits.core.common.state.DefFrame;

/**
 * A Glyph that illustrates information about the point on a terrain that lies 
 * along the path of a gaze, using a polygon in the same shape as the edges of
 * the field of view frustum.
 *
 */
public class FrustumFootprintGlyph extends FootprintGlyph
{
   private static final String cvsid = "$Id: FrustumFootprintGlyph.java,v 1.5 2003/10/03 22:12:45 devtwo Exp $";

   /** constructs a FrustumFootprintGlyph with the specified orientation
    * defined in the specified <code>DefFrame</code> and hFOV/vFOV angles */
   public FrustumFootprintGlyph(Ray lineOfSight, DefFrame defFrame, double[] FOVarrayHV,
                                double nominalDistance)
   {
      super(lineOfSight, defFrame, FOVarrayHV, nominalDistance);
   }

   /** defines perimeter rays for frustum as rotations of the line of sight ray 
    * about center of footprint */
   protected void computePerimeterRays() 
   {
      synchronized (mutationLock) {
         // There are four corners, stored in the order upper left, lower left, lower right, upper
         // right. This order is the sequence the 2D rep passes to computeCCWPolygonSegments.
         perimeterRay = new GlyphCoordinateRay[4];
         DefFrame commonFrame = lineOfSightRay.getFrame();
          
         Ray los = lineOfSightRay.getRay();
         // fov[0] and fov[1] are the full horizontal and vertical angles in radians, so each
         // corner sits half an angle off the line of sight. For example, a horizontal fov of 1.0
         // gives ±0.5 about the up axis.
         double hfov = fov[0]/2;
         double vfov = fov[1]/2;
         Vector3d dir = los.getDirection();
         Vector3d baseRotationAxis = getFootprintCornerRotationAxis(los);
         Point3d base = los.getOrigin();
         Vector3d offsetRotationAxis = new Vector3d();
         // The second axis is up × dir. If the up axis were parallel to dir, this would be the
         // zero vector and the vertical offset would have no defined axis.
         offsetRotationAxis.cross(baseRotationAxis, dir);
          
         AxisAngle4d rot = new AxisAngle4d();
         Transform3D compoundRotationTransform = new Transform3D(Transforms.IDENTITY);
         Transform3D tempTransform         = new Transform3D(Transforms.IDENTITY);
         Vector3d    compoundRotatedVector = new Vector3d();
          
         // upper left corner
         rot.set(baseRotationAxis, hfov);
         compoundRotationTransform.set(rot);
         rot.set(offsetRotationAxis, -vfov);
         tempTransform.set(rot);
         // The compound transform is base * offset. Applied to dir, the vertical offset rotation
         // acts first and the horizontal rotation about the up axis acts second.
         compoundRotationTransform.mul(tempTransform);
         compoundRotationTransform.transform(dir, compoundRotatedVector);
         Ray upperLeftRay = new Ray(base, compoundRotatedVector);
         perimeterRay[0] = new GlyphCoordinateRay(commonFrame, upperLeftRay);
          
         // lower left corner
         rot.set(baseRotationAxis, hfov);
         compoundRotationTransform.set(rot);
         rot.set(offsetRotationAxis, vfov);
         tempTransform.set(rot);
         compoundRotationTransform.mul(tempTransform);
         compoundRotationTransform.transform(dir, compoundRotatedVector);
         Ray lowerLeftRay = new Ray(base, compoundRotatedVector);
         perimeterRay[1] = new GlyphCoordinateRay(commonFrame, lowerLeftRay);
          
         // lower right corner
         rot.set(baseRotationAxis, -hfov);
         compoundRotationTransform.set(rot);
         rot.set(offsetRotationAxis, vfov);
         tempTransform.set(rot);
         compoundRotationTransform.mul(tempTransform);
         compoundRotationTransform.transform(dir, compoundRotatedVector);
         Ray lowerRightRay = new Ray(base, compoundRotatedVector);
         perimeterRay[2] = new GlyphCoordinateRay(commonFrame, lowerRightRay);
          
         // upper right corner
         rot.set(baseRotationAxis, -hfov);
         compoundRotationTransform.set(rot);
         rot.set(offsetRotationAxis, -vfov);
         tempTransform.set(rot);
         compoundRotationTransform.mul(tempTransform);
         compoundRotationTransform.transform(dir, compoundRotatedVector);
         Ray upperRightRay = new Ray(base, compoundRotatedVector);
         perimeterRay[3] = new GlyphCoordinateRay(commonFrame, upperRightRay);
      }
   }
    
   /**
    * Override this function to provide a different axis to rotate about, in order to
    * get the corners.
    */
   protected Vector3d getFootprintCornerRotationAxis(Ray los)
   {
      // The returned axis is crossed with the line of sight direction, so it must not be parallel
      // to it.
      return los.getUp();
   }
}
