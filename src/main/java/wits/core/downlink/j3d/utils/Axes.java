package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.LineArray;
import javax.media.j3d.Raster;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.vecmath.Color4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.math.Points;
import wits.core.common.math.Vectors;

/**
 * A Group that visually represents a set of axes as line segments from the 
 * origin along each basis vector.  The basis vectors need not be unit length.  
 * Optional basis labels and an optional axes label are placed under a Switch so 
 * that they can be shown or hidden.
 */

public class Axes 
  extends Group {

  /**
   * This class cvs identification string.
   */

  private static final String cvsid =
    "$Id: Axes.java,v 1.6 2002/08/07 22:13:46 vona Exp $";

  /**
   * The geometrically based label set.
   */

  public static final String[] LABEL_GEOMETRIC = {"X", "Y", "Z"};

  /**
   * The geometrically based color set, one for each label.  The order of the 
   * colors and the order of the labels must be congruent.
   */

  public static final Color4f[] COLOR_GEOMETRIC = {Colors.RED, Colors.GREEN, 
                                                   Colors.BLUE};

  /**
   * The geometrically base basis set, one for each label.  The order of the 
   * basis vectors and basis labels must be congruent.
   */

  public static final Vector3d[] BASIS_GEOMETRIC = {new Vector3d(1.0, 0.0, 0.0), 
                                                    new Vector3d(0.0, 1.0, 0.0), 
                                                    new Vector3d(0.0, 0.0, 1.0)};

  /**
   * With this axis type the North, East, and Down directions are used as the 
   * basis.
   */

  public static final int TYPE_GEOGRAPHIC = 1;

  /**
   * The geographic label set.
   */

  public static final String[] LABEL_GEOGRAPHIC = {"N", "E", "Down"};

  /**
   * The geographic basis set.
   */

  public static final Vector3d[] BASIS_GEOGRAPHIC = {Vectors.NORTH, Vectors.EAST, 
                                                     Vectors.DOWN};

  /**
   * The geographic color set, one for each label.  The order of the 
   * colors and the order of the labels must be congruent.
   */

  public static final Color4f[] COLOR_GEOGRAPHIC = {Colors.RED, Colors.GREEN, 
                                                    Colors.BLUE};

  /**
   * With this axis type the Front, Right, and Below directions are used as the 
   * basis.
   */

  public static final int TYPE_HAND = 2;

  /**
   * The hand label set.
   */

  public static final String[] LABEL_HAND = {"Front", "Right", "Below"};

  /**
   * The hand basis set.
   */

  public static final Vector3d[] BASIS_HAND = {Vectors.FRONT, Vectors.RIGHT, 
                                               Vectors.BELOW};

  /**
   * The hand color set, one for each label.  The order of the 
   * colors and the order of the labels must be congruent.
   */

  public static final Color4f[] COLOR_HAND = {Colors.RED, Colors.GREEN, 
                                              Colors.BLUE};

  /**
   * The geometric axis type.  With this type, the standard geometric axes are 
   * used (X, Y, Z).
   */

  public static final int TYPE_GEOMETRIC = 0;

  /**
   * The supported types, of which there are currently 
   * TYPE_GEOMETRIC, TYPE_GEOGRAPHIC, and TYPE_HAND.
   */

  public static final int[] TYPE = 
    {TYPE_GEOMETRIC, TYPE_GEOGRAPHIC, TYPE_HAND};

  /**
   * The default axis type.
   */

  public static final int DEFAULT_TYPE = TYPE_GEOMETRIC;

  /**
   * The default scale.
   */

  public static final float DEFAULT_SCALE = 1.0f;

  /**
   * These three tables are indexed by the type value itself, so their rows must stay in the order
   * TYPE_GEOMETRIC (0), TYPE_GEOGRAPHIC (1), TYPE_HAND (2).
   */
  private static final String[][] LABEL = 
    {LABEL_GEOMETRIC, LABEL_GEOGRAPHIC, LABEL_HAND};

  private static final Vector3d[][] BASIS = 
    {BASIS_GEOMETRIC, BASIS_GEOGRAPHIC, BASIS_HAND};

  private static final Color4f[][] COLOR = 
    {COLOR_GEOMETRIC, COLOR_GEOGRAPHIC, COLOR_HAND};

  /**
   * Construct an Axes object of the default axes type and no axes label.  The 
   * new object is not live and not compiled.
   * @see 
   * #DEFAULT_TYPE
   */

  public Axes() {

    // A null label means no raster is drawn at the origin.
    this(null, DEFAULT_TYPE);
    return;

  }

  /**
   * Construct an Axes object of the supplied type using the supplied axes label.
   * The new object is not live and not compiled.
   * @param label the desired axes label, or null
   * @param type the desired axes type
   * @see
   * #TYPE_GEOMETRIC
   * #TYPE_GEOGRAPHIC
   * #TYPE_HAND
   */

  public Axes(final String label, final int type) {

    // The type is checked before it indexes the tables, so an unknown value gives an
    // IllegalArgumentException rather than an array index error.
    super();
    
    // check arg

    if (!(type == TYPE_GEOMETRIC || type == TYPE_GEOGRAPHIC || type == TYPE_HAND))
      throw new IllegalArgumentException("unknown type " + type);

    // done
    
    init(BASIS[type], LABEL[type], COLOR[type], label);
    return;

  }

  /**
   * Construct an Axes object using the supplied axes label, colors, labels, 
   * and bases.  The basis vectors need not be unit length.  The new object is 
   * not live and not compiled.
   * @param label the desired axes label, or null
   * @param basis the desired axes bases
   * @param basisLabel the desired basis labels or null
   * @param axesColor the desired basis colors or null
   */

  public Axes(final String label, final Vector3d[] basis, 
              final String[] basisLabel, final Color4f[] axesColor) {

    super();
    // All argument checks happen in init: a null basis, or labels or colors whose length differs
    // from the basis length, is rejected there.
    init(basis, basisLabel, axesColor, label);
    return;

  }

  /**
   * Set the drawn lengths of the axes and the desired positions of their labels.
   * Be aware that this method will put the bounds of the object into a state that 
   * is indicative of the axes themselves and not the labels.  The intrinsic units 
   * of the scale parameter are the same as the units of the content provided to 
   * the constructors.
   * @param scale the desired scale of the axes
   */
  
  public void setScale(final float scale) {

    // scale axes

    final Point3f point = new Point3f();
    // The bounds radius becomes the length of the longest scaled axis; with no axes it stays zero.
    float maxDistSq = 0.0f, distSq;
    final Point3f origin = new Point3f(Points.ORIGIN);

    // Tips are stored already scaled, so the old factor is divided out before the new one is
    // applied. For example, a basis of (2, 0, 0) moved from scale 1 to 0.03 ends at (0.06, 0, 0)
    // and gives a radius of 0.06. Only odd vertices are touched; even ones stay at the origin.
    for (int i = 0; i < N; i++) {

      // read old axis point

      segmentsGeometry.getCoordinate(2 * i + 1, point);

      // remove old scale

      point.scale(1.0f / this.scale);

      // apply new scale

      point.scale(scale);

      // update radius if distance is large

      if ((distSq = point.distanceSquared(origin)) > maxDistSq)
        maxDistSq = distSq;

      // write new axis point

      segmentsGeometry.setCoordinate(2 * i + 1, point);

      // reposition axis label raster

      if (axisLabelRaster != null) axisLabelRaster[i].setPosition(point);

    }

    // save our new scale factor

    this.scale = scale;

    // set new bounds

    setBounds(new BoundingSphere(Points.ORIGIN, Math.sqrt(maxDistSq)));
    return;

  }

  /**
   * Show or hide the axes labels.
   */

  public void showLabels(final boolean yes) {

    // The basis labels and the axes label share the one shape under this switch, so they are shown
    // or hidden together.
    if (yes) labelsSwitch.setWhichChild(Switch.CHILD_ALL);
    else labelsSwitch.setWhichChild(Switch.CHILD_NONE);
    return;

  }

  /**
   * Helper method that initializes this axes
   */

  private void init(final Vector3d[] basis, final String[] basisLabel, 
                    final Color4f[] axesColor, String label) {

    // check args

    if (basis == null || !(basisLabel == null || basisLabel.length == basis.length) || 
        !(axesColor == null || axesColor.length == basis.length))
      throw new IllegalArgumentException("invalid arguments");

    // build axes geometry shape

    final Shape3D axesShape = new Shape3D();

    // build labels shape

    final Shape3D labelsShape = new Shape3D();

    // make geometry

    N = basis.length;
    int format = GeometryArray.COORDINATES;
    // Per-vertex color is allocated only when colors are supplied, and the setColor calls below
    // are guarded the same way, since the array has no color storage without this format bit.
    if (axesColor != null) format |= GeometryArray.COLOR_4;
    // Vertex 2i is the origin and vertex 2i+1 is the tip of axis i; setScale relies on this
    // layout.
    segmentsGeometry = new LineArray(2 * N, format);

    for (int i = 0; i < N; i++) {

      segmentsGeometry.setCoordinate(2 * i, new double[] {0.0, 0.0, 0.0});
      segmentsGeometry.setCoordinate(2 * i + 1, 
                                     new double[] {basis[i].x, basis[i].y, basis[i].z});

      if (axesColor != null) {

        segmentsGeometry.setColor(2 * i, axesColor[i]);
        segmentsGeometry.setColor(2 * i + 1, axesColor[i]);

      }

    }

    // Coordinate read and write let setScale update the tips after the node is live.
    Capabilities.setCapabilities(segmentsGeometry, 
                                 Capabilities.ALLOW_COORDINATE_RW);
    segmentsGeometry.setCapability(8);
    axesShape.addGeometry(segmentsGeometry);

    // make axesLabel

    if (basisLabel != null) {

      // Left null when no basis labels are given; setScale checks for that before moving rasters.
      axisLabelRaster = new Raster[N];

      for (int i = 0; i < N; i++) {

        // Each label starts at the unscaled tip; the setScale call at the end of init moves it to
        // the scaled tip.
        axisLabelRaster[i] = 
          Label.makeLabelRaster(basisLabel[i], Label.DEFAULT_BACKGROUND_COLOR, 
                                Label.DEFAULT_TEXT_COLOR, null, new Point3d(basis[i]), 
                                0.5f, 0.5f);
        labelsShape.addGeometry(axisLabelRaster[i]);

      }

    }

    // make objectLabel

    if (label != null) labelsShape.addGeometry(Label.makeLabelRaster(label, 
                                                                     Label.DEFAULT_BACKGROUND_COLOR, 
                                                                     Label.DEFAULT_TEXT_COLOR, null, 
                                                                     Points.ORIGIN, 0.5f, 0.5f));

    // make labelsShape appearance

    final Appearance appearance = new Appearance();
    Label.makeAppearanceCompatible(appearance);
    labelsShape.setAppearance(appearance);

    // add geometries to self

    addChild(axesShape);

    // add labels to self

    labelsSwitch = new Switch();
    // Switch write keeps showLabels working once the node is live; labels start visible.
    labelsSwitch.setCapability(Switch.ALLOW_SWITCH_WRITE);
    labelsSwitch.setWhichChild(Switch.CHILD_ALL);
    labelsSwitch.addChild(labelsShape);
    addChild(labelsSwitch);

    // set default capabilities

    setBoundsAutoCompute(false);
    // Automatic bounds are off, so the setScale call below sets the first bounds. At that point
    // this.scale still equals DEFAULT_SCALE, so the divide in setScale leaves the raw basis before
    // the default is applied.
    setCapability(4);

    // set the default scale

    setScale(DEFAULT_SCALE);
    return;

  }

  /**
   * The axes geometry.
   */

  private GeometryArray segmentsGeometry = null;

  /**
   * The current scale.
   */

  private float scale = DEFAULT_SCALE;

  /**
   * The axes label rasters.
   */

  private Raster[] axisLabelRaster = null;

  /**
   * The number of axes.
   */

  private int N = 0;

  /**
   * The axes label rasters switch node.
   */

  private Switch labelsSwitch = null;

}
