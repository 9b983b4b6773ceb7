package wits.core.downlink.j3d.terrain;

import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Texture2D;
import javax.vecmath.Color4f;

import wits.core.downlink.j3d.utils.Capabilities;
import wits.core.downlink.j3d.utils.Colors;

/**
 * A class representing an RGB texture for use in a terrain mesh,
 * either with a single image or with mipmap levels.
 */

public class TerrainTexture extends Texture2D {


  /** CVS revision id */

  private static final String cvsid =
    "$Id: TerrainTexture.java,v 1.11 2002/04/29 23:22:52 jdoe Exp $";


  //
  // PUBLIC CONSTRUCTORS
  //


  /**
   * Constructs a TerrainTexture with no mipmapping using a single
   * ImageComponent2D.
   *
   * @param version	version of this texture
   * @param resolution	resolution of this texture; see {@link TextureResolution}
   * @param image	single ImageComponent
   */

  public TerrainTexture (String version, TextureResolution resolution, ImageComponent2D image) {
    // BASE_LEVEL gives a single image with no mipmaps; the size comes from the resolution.
    super(BASE_LEVEL, RGB, resolution.getWidth(), resolution.getHeight());
    this.version      = version;
    this.resolution   = resolution;
    // The fields are assigned before initialize runs.
    initialize(image);
  }


  /**
   * Constructs a mipmapped TerrainTexture with the maximum level
   * set to <b>images.length</b> - 1 and assigns mipmap levels 0 through
   * <b>images.length</b> - 1 to the respective images.
   *
   * @param version	version of this texture
   * @param resolution	resolution of this texture; see {@link TextureResolution}
   * @param images	mipmap levels as an array of ImageComponent2D
   */

  public TerrainTexture (String version, TextureResolution resolution, ImageComponent2D[] images) {
    // MULTI_LEVEL_MIPMAP expects one image per level, starting at the resolution's full size.
    super(MULTI_LEVEL_MIPMAP, RGB, resolution.getWidth(), resolution.getHeight());
    this.version      = version;
    this.resolution   = resolution;

    // The maximum level becomes images.length - 1; for example, three images give levels 0 to 2.
    initialize(images);
  }


  //
  // PUBLIC METHODS
  //


  /**
   * Returns the TerrainTexture version.
   *
   * @return 	the TerrainTexture version
   */

  public String getVersion () {
    return(version);
  }


  /**
   * Returns the TerrainTexture resolution.  See {@link
   * TextureResolution} for more information.
   *
   * @return 	the TerrainTexture resolution
   */

  public TextureResolution getResolution () {
    return(resolution);
  }


  //
  // PRIVATE METHODS
  //


  /**
   * Sets up this TerrainTexture with a single image at mipmap
   * level 0; base level and max level are both set to 0.
   *
   * @param image	single ImageComponent
   */

  private void initialize (ImageComponent2D image) {
    // try to set capabilities
    Capabilities.setCapabilities(this, Capabilities.ALLOW_TEXTURE_ENABLE_RW);

    // clamp texture coordinates in s and t direction
    setBoundaryModeS(Texture2D.CLAMP);
    // With CLAMP, texture coordinates outside 0 to 1 show the boundary color set below.
    setBoundaryModeT(Texture2D.CLAMP);

    // filter for minification from the single level
    setMinFilter(MIN_FILTER_BASE);

    // filter for magnification from the single level
    setMagFilter(MAG_FILTER_BASE);

    // assign single image to mipmap level 0
    setImage(0, image);

    // only one texture, so set both base level and max level to zero
    setBaseLevel(0);
    // Base and maximum level are both 0, so only the single image is ever sampled.
    setMaximumLevel(0);

    // red boundary color for illegal tcoord indication
    setBoundaryColor(BAD_TCOORD_COLOR);

    // enable the texture by default
    setEnable(true);
  }


  /**
   * Sets up this TerrainTexture with the images <b>images</b>
   * starting at mipmap level 0; base level is 0 and max level
   * is <b>images.length</b> - 1.
   *
   * @param images	mipmap levels as an array of ImageComponent2D
   */

  private void initialize (ImageComponent2D[] images) {
    // try to set capabilities
    Capabilities.setCapabilities(this, Capabilities.ALLOW_TEXTURE_ENABLE_RW);

    // clamp texture coordinates in s and t direction
    setBoundaryModeS(Texture2D.CLAMP);
    // With CLAMP, texture coordinates outside 0 to 1 show the boundary color set below.
    setBoundaryModeT(Texture2D.CLAMP);

    // use multiple mipmap levels for minification
    setMinFilter(MIN_FILTER_MULTI);

    // use the base level when magnifying
    setMagFilter(MAG_FILTER_MULTI);

    // assign array of images to mipmap levels 0 through <end>
    setImages(images);

    // don't select non-zero mipmap level
    setBaseLevel(0);

    // use max mipmap level of number of images in array
    setMaximumLevel(images.length - 1);

    // red boundary color for illegal tcoord indication
    setBoundaryColor(BAD_TCOORD_COLOR);

    // enable the texture by default
    setEnable(true);
  }


  //
  // CONSTANTS
  //


  /**
   * The boundary color of a TerrainTexture.
   */

  public static final Color4f BAD_TCOORD_COLOR = Colors.RED;


  /** minification filter setting for when multiple mipmap levels are associated */

  public static final int MIN_FILTER_MULTI = 5;


  /** magnification filter setting for when multiple mipmap levels are associated */

  public static final int MAG_FILTER_MULTI = 2;


  /** minification filter setting for when a single mipmap level is associated */

  public static final int MIN_FILTER_BASE = 3;


  /** magnification filter setting for when a single mipmap level is associated */

  public static final int MAG_FILTER_BASE = 3;


  //
  // PRIVATE FIELDS
  //


  /** return value of getVersion() */

  private final String version;


  /** return value of getResolution() */

  private final TextureResolution resolution;
}
