package wits.core.common.glyph;

import wits.core.common.state.DefFrame;

/**
 * This describes a coordinate for a Glyph.
 */
public abstract class GlyphCoordinate {

   private static final String cvsid =
      "$Id: GlyphCoordinate.java,v 1.4 2003/06/17 01:09:47 jsmith Exp $";

   /****************************************************************/
   /***************************** begin fields *********************/
   /****************************************************************/

   /**
    * The Frame in which this coordinate lies.
    */
   protected DefFrame frame;

   /****************************************************************/
   /***************************** end fields ***********************/
   /****************************************************************/

   /**************************** begin ctor *****************************/

   /**
    * @param frame the frame in which this coordinate lies; must not be null
    */
   protected GlyphCoordinate(DefFrame frame) {
      if (frame == null) {
         throw new IllegalArgumentException("null frame");
      }
      this.frame = frame;
   }

   protected GlyphCoordinate() {
      this.frame = null;
   }

   /**************************** end ctor *****************************/

   /**************************** begin getters *****************************/

   /**
    * @return the frame
    */
   public DefFrame getFrame() {
      return frame;
   }

   /**
    * @return a textual representation of this object
    */
   public abstract String toString();

   /**************************** end getters *****************************/
}
