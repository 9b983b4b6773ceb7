package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Material;
import javax.vecmath.Color3f;

/**
 * Convenient class for constructing a colored lit appearance.
 */

public class ColoredLitAppearance 
  extends Appearance {

  /**
   * This class cvs identification string.
   */

  private static final String cvsid =
    "$Id: ColoredLitAppearance.java,v 1.4 2002/02/22 02:01:23 vona Exp $";

  /**
   * Construct a new ColoredLitAppearance whose material has the supplied color.
   */

  public ColoredLitAppearance(Color3f color) {

    super();

    // The coloring attributes keep black as their own color; they supply the NICEST shading mode,
    // and the material carries the visible color.
    final ColoringAttributes attributes = 
      new ColoringAttributes(0.0f, 0.0f, 0.0f, 
                             ColoringAttributes.NICEST);

    final Material material = new Material();
    // The emissive color and shininess keep the Material defaults.
    setMaterialColor(material, color);

    setColoringAttributes(attributes);
    setMaterial(material);
    return;

  }

  /**
   * Set the given color as the ambient, diffuse and the specular reflectivity of 
   * the surface.
   */

  public static void setMaterialColor(final Material material, final Color3f color) {

    material.setAmbientColor(color);
    material.setDiffuseColor(color);
    material.setSpecularColor(color);

  }

}
