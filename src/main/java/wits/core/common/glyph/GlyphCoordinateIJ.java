package wits.core.common.glyph;

import java.awt.Point;

import wits.core.common.state.DefFrame;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.j3d.terrain.ImageContentTerrainTextureLoader;
import wits.core.downlink.j3d.terrain.IntersectResult;
import wits.core.downlink.j3d.terrain.IntersectionPoint;
import wits.core.downlink.j3d.terrain.TerrainTextureLoader;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * This describes an (i,j) coordinate for a Glyph.
 */
public class GlyphCoordinateIJ extends GlyphCoordinate {

   private static final String cvsid =
      "$Id: GlyphCoordinateIJ.java,v 1.11 2003/09/25 21:02:45 tlee Exp $";

   /****************************************************************/
   /***************************** begin fields *********************/
   /****************************************************************/

   protected JDBFile imageContentDBFile;
   
   /**
    * The CameraFrameID, if known (otherwise LEFT).
    */
   protected CameraFrameID cameraFrame;

   protected int i;

   protected int j;

   /**
    * Redundant to i and j.
    */
   protected Point pixel;

   /****************************************************************/
   /***************************** end fields ***********************/
   /****************************************************************/

   /**************************** begin ctors *****************************/

   /**
    * @param i the i coordinate
    * @param j the j coordinate
    * @param cameraFrame the cameraFrame of the image; must not be null
    */
   public GlyphCoordinateIJ(JDBFile imageContentDBFile, DefFrame frame, CameraFrameID cameraFrame, int i, int j) {
      this(imageContentDBFile, frame, cameraFrame, new Point(i, j));
   }

   /**
    * @param pixel the coordinates; must not be null
    * @param cameraFrame the cameraFrame of the image; must not be null
    */
   public GlyphCoordinateIJ(JDBFile imageContentDBFile, DefFrame frame, CameraFrameID cameraFrame, Point pixel) {
      if (pixel == null || cameraFrame == null) {
         throw new IllegalArgumentException("null argument");
      }
      this.frame = frame;
      this.init(imageContentDBFile, cameraFrame, pixel);
   }

   protected void init(JDBFile imageContentDBFile, CameraFrameID cameraFrame, Point pixel) {
      this.imageContentDBFile = imageContentDBFile;
      this.cameraFrame = cameraFrame;
      this.pixel = pixel;
      this.i = pixel.x;
      this.j = pixel.y;
   }

   public GlyphCoordinateIJ(IntersectionPoint ip) {
      super();
      if (ip == null) {
         throw new IllegalArgumentException("null intersectionPoint");
      }
      if (!ip.pixelDone) {
         IntersectResult intersectResult = ip.intersectResult;
         if (intersectResult == null) {
            throw new IllegalArgumentException("null intersectResult");
         }
         
         TerrainTextureLoader terrainTextureLoader = intersectResult.terrainLoader.getTextureLoader(ip.texture);
         if (!(terrainTextureLoader instanceof ImageContentTerrainTextureLoader)) {
            throw new IllegalArgumentException("TerrainTextureLoader is not an ImageContentTerrainTextureLoader");
         }

         JImageContent ic = (JImageContent) ((ImageContentTerrainTextureLoader)terrainTextureLoader).getDelegate();
         ic.getIntersectionPointPixel(ip);
      }

      // The camera frame is not known here; LEFT is assumed.
      this.init(ip.imageContentDBFile, CameraFrameID.LEFT, ip.pixel);
   }

   /**************************** end ctors *****************************/

   /**
    * @return a ray representation of this object, or null if unable to convert at this time
    */
   public GlyphCoordinateRay convertToRay() {
      return null;
   }

   /**************************** begin getters *****************************/

   public JDBFile getImageContentDBFile() {
      return this.imageContentDBFile;
   }
   
   /**
    * @return the cameraFrame
    */
   public CameraFrameID getCameraFrame() {
      return cameraFrame;
   }

   /**
    * @return the i coordinate
    */
   public int getI() {
      return i;
   }

   /**
    * @return the j coordinate
    */
   public int getJ() {
      return j;
   }

   /**
    * @return the coordinates
    */
   public Point getPixel() {
      return pixel;
   }

   /**
    * @param pixel a caller-provided Point to fill with the coordinates
    * @return the same pixel specified in the input
    */
   public Point getPixel(Point pixel) {
      if (pixel == null) {
         throw new IllegalArgumentException("null pixel");
      }
      pixel.setLocation(this.pixel);
      return pixel;
   }

   /**
    * @return a textual representation of this object
    */
   public String toString() {
      return "GlyphCoordinateIJ: (" + i + ", " + j + ") in image " + this.imageContentDBFile;
   }

   /**************************** end getters *****************************/
}
