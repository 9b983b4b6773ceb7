package wits.core.downlink.j3d.utils;

import javax.vecmath.Color3b;
import javax.vecmath.Color3f;
import javax.vecmath.Color4b;
import javax.vecmath.Color4f;

/**
 * A stash for colors and static color utility functions.  
 */

public class Colors {

  /**
   * This class cvs identification string.
   */

  private static final String cvsid =
    "$Id: Colors.java,v 1.8 2002/07/11 06:39:38 vona Exp $";

  /**
   * Only construct Colors as a stash of static color utilities.
   */

  private Colors() {
  }

  /**
   * Set the first supplied color's current value as that part of the second 
   * color.  Return the first supplied color.
   */

  public static Color3f toColor3f(final Color3f color3f, 
                                  final Color4f color4f) {

    // The alpha of the source is dropped.
    color3f.x = color4f.x;
    color3f.y = color4f.y;
    color3f.z = color4f.z;
    return color3f;

  }

  public static Color3f toColor3f(final Color3f color3f, 
                                  final Color3b color3b) {

    // Java bytes are signed, so the mask reads them as 0 to 255; byte -1 becomes 255 and maps to
    // 1.0.
    color3f.x = (color3b.x & 0xff) / 255.0f;
    color3f.y = (color3b.y & 0xff) / 255.0f;
    color3f.z = (color3b.z & 0xff) / 255.0f;
    return color3f;

  }

  public static Color3f toColor3f(final Color3f color3f, 
                                  final Color4b color4b) {

    color3f.x = (color4b.x & 0xff) / 255.0f;
    color3f.y = (color4b.y & 0xff) / 255.0f;
    color3f.z = (color4b.z & 0xff) / 255.0f;
    return color3f;

  }

  /**
   * Set the first supplied color's current value as that part of the second 
   * (nonalpha) color.  The alpha value of the first supplied color is set to 1.  
   * Return the first supplied color.
   */

  public static Color4f toColor4f(final Color4f color4f, 
                                  final Color3f color3f) {

    color4f.x = color3f.x;
    color4f.y = color3f.y;
    color4f.z = color3f.z;
    color4f.w = 1.0f;
    return color4f;

  }

  public static Color4f toColor4f(final Color4f color4f, 
                                  final Color3b color3b) {

    color4f.x = (color3b.x & 0xff) / 255.0f;
    color4f.y = (color3b.y & 0xff) / 255.0f;
    color4f.z = (color3b.z & 0xff) / 255.0f;
    color4f.w = 1.0f;
    return color4f;

  }

  public static Color4f toColor4f(final Color4f color4f, 
                                  final Color4b color4b) {

    color4f.x = (color4b.x & 0xff) / 255.0f;
    color4f.y = (color4b.y & 0xff) / 255.0f;
    color4f.z = (color4b.z & 0xff) / 255.0f;
    color4f.w = 1.0f;
    return color4f;

  }

  /**
   * Set the first supplied color's current value as that part of the second 
   * color.  Return the first supplied color.
   */

  public static Color3b toColor3b(final Color3b color3b, 
                                  final Color4b color4b) {

    // Bytes are copied as stored, so no range conversion is needed; the alpha is dropped.
    color3b.x = color4b.x;
    color3b.y = color4b.y;
    color3b.z = color4b.z;
    return color3b;

  }

  public static Color3b toColor3b(final Color3b color3b, 
                                  final Color3f color3f) {

    // Components are expected in 0 to 1. 1.0 rounds to 255, which the cast stores as byte -1;
    // values outside the range wrap, for example 1.1 gives 281 and stores 25.
    color3b.x = (byte)Math.round(255.0f * color3f.x);
    color3b.y = (byte)Math.round(255.0f * color3f.y);
    color3b.z = (byte)Math.round(255.0f * color3f.z);
    return color3b;

  }

  public static Color3b toColor3b(final Color3b color3b, 
                                  final Color4f color4f) {

    color3b.x = (byte)Math.round(255.0f * color4f.x);
    color3b.y = (byte)Math.round(255.0f * color4f.y);
    color3b.z = (byte)Math.round(255.0f * color4f.z);
    return color3b;

  }

  /**
   * Set the first supplied color's current value as that part of the second 
   * (nonalpha) color.  The alpha value of the first supplied color is set to 1.  
   * Return the first supplied color.
   */

  public static Color4b toColor4b(final Color4b color4b, 
                                  final Color3b color3b) {

    color4b.x = color3b.x;
    color4b.y = color3b.y;
    color4b.z = color3b.z;
    // Byte -1 is 0xff, full opacity, matching an alpha of 1.0 in the float conversions.
    color4b.w = -1;
    return color4b;

  }

  public static Color4b toColor4b(final Color4b color4b, 
                                  final Color3f color3f) {

    color4b.x = (byte)Math.round(255.0f * color3f.x);
    color4b.y = (byte)Math.round(255.0f * color3f.y);
    color4b.z = (byte)Math.round(255.0f * color3f.z);
    color4b.w = -1;
    return color4b;

  }

  public static Color4b toColor4b(final Color4b color4b, 
                                  final Color4f color4f) {

    color4b.x = (byte)Math.round(255.0f * color4f.x);
    color4b.y = (byte)Math.round(255.0f * color4f.y);
    color4b.z = (byte)Math.round(255.0f * color4f.z);
    color4b.w = (byte)Math.round(255.0f * color4f.w);
    return color4b;

  }

  /**
   * Color4f fields are public, so changing one of these shared instances changes it for every
   * user, including the Axes color sets.
   */
  public static final Color4f RED = new Color4f(1.0f, 0.0f, 0.0f, 1.0f);

  public static final Color4f GREEN = new Color4f(0.0f, 1.0f, 0.0f, 1.0f);

  public static final Color4f BLUE = new Color4f(0.0f, 0.0f, 1.0f, 1.0f);

  public static final Color4f BLACK = new Color4f(0.0f, 0.0f, 0.0f, 1.0f);

  public static final Color4f WHITE = new Color4f(1.0f, 1.0f, 1.0f, 1.0f);

  public static final Color4f GRAY = new Color4f(0.5f, 0.5f, 0.5f, 1.0f);

  public static final Color4f LIGHT_BLUE = new Color4f(0.67f, 0.75f, 0.93f, 1.0f);

  public static final Color4f YELLOW = new Color4f(1.0f, 1.0f, 0.0f, 1.0f);

  public static final Color4f VIOLET = new Color4f(1.0f, 0.0f, 1.0f, 1.0f);

  /**
   * The components are 191, 116 and 60 over 255, so they pass through toColor3b unchanged; unlike
   * the others its alpha is 0.
   */
  public static final Color4f MARTIAN_RED = 
    new Color4f(0.7490196f, 0.45490196f, 0.23529412f, 0.0f);

}
