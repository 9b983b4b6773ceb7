package wits.core.downlink.j3d.utils;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Points;
import wits.core.common.math.Vectors;

/**
 * A three-dimensional "lollipop" marker that can be used for
 * displaying navigation blips, highlighting terrain features, etc.
 *
 * <p>A sphere marks an implicit point location.  A cone is attached to
 * the sphere, and grows out from the surface in a direction normal to
 * the surface.
 *
 * <p>The dimensions of the cone and sphere are specified when the
 * object is constructed, and cannot be changed.  It cannot be scaled,
 * and is thus suitable for display with the
 * <code>ScaleInvariantTransformBehavior</code>.
 *
 * <p><strong>Intended Usage:</strong> This object is intended to be
 * constructed once using the most specific constructor.  If
 * differently-sized cases of this object are later required, they
 * should be constructed as needed.  Reconfiguring the size of the
 * three-dimensional geometry is not currently supported.
 *
 * @version ($Revision: 1.4 $)
 * @todo Consider using appearances instead?
 */
public class ExclamationMarker
    extends Group
{

  private static final String cvsid = "$Id: ExclamationMarker.java,v 1.4 2003/10/30 03:29:21 dev1 Exp $";

  ///////////////////////////////////////////////////////////////////
  // class variables

  /**
   * A bounds which completely encloses the geometry of this object.
   *
   * <p>This bounding volume is valid if the defaults are used for
   * constructor parameters.  If the geometry is scaled down, this
   * bounds will be larger than it needs to be, but this is ok, since
   * the tightness of the bounds is not critical to correct operation.
   */
  public static final Bounds BOUNDS =
      new BoundingSphere ( Points.ORIGIN, 1.0 );
  // $$ use height

  /**
   * The initial direction in which the cone of this marker points.
   *
   * <p><code>setNormal</code> can be used to rotate the cone to
   * point in any other direction.
   */
  public static final Vector3d INITIAL_NORMAL = new Vector3d ( 0, -1, 0 );

  /**
   * The default radius of the sphere at the tip of the cone.
   */
  public static final float DEFAULT_SPHERE_RADIUS = 0.03f;

  /**
   * The default radius of the cone.
   */
  public static final float DEFAULT_CONE_RADIUS = 0.03f;

  /**
   * The default height of the cone.
   */
  public static final float DEFAULT_CONE_HEIGHT = 0.5f;

  /**
   * The default color for the sphere and cone.
   */
  public static final Color3f DEFAULT_COLOR
      = Colors.toColor3f ( new Color3f(), Colors.VIOLET );

  /**
   * The default transparency of the sphere and cone.
   */
  public static final float DEFAULT_TRANSPARENCY = 0.5f;

  /**
   * The radius of the bounding sphere for this marker.
   */
  // $$ this should correspond to real dimensions somehow
  public static final float BOUNDING_SPHERE_RADIUS = 1.0f;

  ///////////////////////////////////////////////////////////////////
  // constructors

  /**
   * Constructs a new marker in its default configuration.
   *
   * <p>The sphere is at the origin.
   */
  public ExclamationMarker () {
    // These literals match the DEFAULT_ constants.
    this ( Points.ORIGIN, Vectors.UP,
           0.03f, 0.03f, 0.5f, DEFAULT_COLOR, .5f );
  }

  /**
   * Constructs a new marker of the given configuration.
   *
   * @param position point at which to locate the marker
   * @param normal vector in which to point the cone
   */
  public ExclamationMarker ( Point3d position, Vector3d normal ) {
    this ( position, normal,
           0.03f, 0.03f, 0.5f, DEFAULT_COLOR, .5f );
  }

  /**
   * Constructs a new marker of the given dimensions.
   *
   * @param position point at which to locate the marker
   * @param normal vector in which to point the cone
   * @param sphereRadius radius of the sphere
   * @param coneRadius radius of the cone
   * @param coneHeight height of the cone
   * @param color color of the sphere and cone
   * @param transparency transparency of the sphere and cone
   */
  public ExclamationMarker ( Point3d position,
                             Vector3d normal,
                             float sphereRadius,
                             float coneRadius,
                             float coneHeight,
                             Color3f color,
                             float transparency ) {
    // Null arguments and out-of-range sizes fall back to the defaults here, so the geometry below
    // is always built from positive cone dimensions and a non-negative sphere radius.
    if ( position == null )	{
      position = Points.ORIGIN;
    }
    if ( normal == null ) {
      normal = Vectors.UP;
    }
    if ( sphereRadius < 0 ) {
      sphereRadius = DEFAULT_SPHERE_RADIUS;
    }
    this.sphereRadius = sphereRadius;
    if ( coneRadius <= 0 ) {
      coneRadius = DEFAULT_CONE_RADIUS;
    }
    this.coneRadius = coneRadius;
    if ( coneHeight <= 0 ) {
      coneHeight = DEFAULT_CONE_HEIGHT;
    }
    this.coneHeight = coneHeight;
    if ( color == null ) {
      color = DEFAULT_COLOR;
    }
    // Values above 1 are not replaced here, so setTransparency below throws
    // IllegalArgumentException for them.
    if ( transparency < 0 ) {
      transparency = DEFAULT_TRANSPARENCY;
    }
    coloringAttributes.setColor( color );
    // This lets setColor recolour the marker after it is live.
    coloringAttributes.setCapability( ColoringAttributes.ALLOW_COLOR_WRITE );
    coloringAttributes.setShadeModel( ColoringAttributes.FASTEST );
    appearance.setColoringAttributes( coloringAttributes );
    transparencyAttributes.setTransparencyMode
        ( TransparencyAttributes.FASTEST );
    // This lets setTransparency change the value after it is live.
    transparencyAttributes.setCapability
        ( TransparencyAttributes.ALLOW_VALUE_WRITE );
    appearance.setTransparencyAttributes( transparencyAttributes );
    // The sphere and the cone share one Appearance, so setColor and setTransparency always affect
    // both together.
    Sphere sphere = new Sphere ( sphereRadius, 17, appearance );
      // $$ fixed resolution
    Cone cone = new Cone ( coneRadius, coneHeight, 17, appearance );
      // $$ fixed resolution
    // $$ group for sphere & cone, paint them different colors
    locationTG.addChild ( sphere );
    // The cone primitive is centred on its own origin along Y with its apex at +height/2. Shifting
    // it down by half its height puts the apex at the sphere centre and the base below it, so the
    // cone points along INITIAL_NORMAL. With height 0.5 the base sits at y = -0.5.
    Transform3D offset = new Transform3D();
    offset.setTranslation ( new Vector3d ( 0, -coneHeight / 2, 0 ) );
    TransformGroup coneGroup = new TransformGroup ( offset );
    coneGroup.addChild ( cone );
    locationTG.addChild ( coneGroup );
    addChild ( locationTG );
    // Without these capabilities, setPosition and setNormal could not change the transform once
    // the marker is live.
    Capabilities.setCapabilities ( locationTG, Capabilities.ALLOW_TRANSFORM_RW );
    setPosition ( position );
    setNormal ( normal );
    setTransparency ( transparency );
    // The fixed BOUNDS is used instead of computed bounds. With the default cone height of 0.5 the
    // geometry stays within the unit sphere at the local origin.
    setBoundsAutoCompute ( false );
    setBounds ( BOUNDS );
  }

  ///////////////////////////////////////////////////////////////////
  // public methods

  /**
   * Sets the position of this marker.
   *
   * @param newPosition the new position
   *
   * @throws IllegalArgumentException if <code>newPosition</code> is
   * <code>null</code>
   */
  public void setPosition ( Point3d newPosition ) {
    if ( newPosition == null ) {
      throw new IllegalArgumentException ( "null position" );
    }
    // Re-read the current transform so the rotation set by setNormal survives; setTranslation
    // replaces only the translation component.
    locationTG.getTransform ( locationT3D );
    locationT3D.setTranslation ( new Vector3d ( newPosition ) );
    locationTG.setTransform ( locationT3D );
    position.set ( newPosition );
  }

  /**
   * Sets the normal for this marker.
   *
   * <p>The normal determines the orientation of the cone.
   *
   * @param newNormal the normal to use
   *
   * @throws IllegalArgumentException if <code>newNormal</code> is
   * <code>null</code>
   */
  public void setNormal ( Vector3d newNormal ) {
    if ( newNormal == null ) {
      throw new IllegalArgumentException ( "null normal" );
    }
    // is this normal reasonable?
    if ( ! Vectors.closeToUnit ( newNormal ) ) {
      // This normalizes the caller's vector in place, so the caller sees the normalized or
      // fallback value afterwards.
      newNormal.normalize();
      // has the normal degenerated to zero?
      if ( ! Vectors.closeToUnit ( newNormal ) ) {
        // fall back to the up vector
        newNormal.set ( Vectors.UP );
        Trace.warning ( "normal is still not a unit vector, must have been very small, using " + newNormal );
      }
    }
    // Re-read the current transform so the translation set by setPosition survives; setRotation
    // replaces only the rotation component.
    locationTG.getTransform ( locationT3D );
    if ( Vectors.closeToEqual ( newNormal, INITIAL_NORMAL ) ) {
      locationT3D.setRotation ( new AxisAngle4d ( 1, 0, 0, 0 ) );
      locationTG.setTransform ( locationT3D );
      normal.set ( newNormal );
      return;
    }
    // rotate the cone to point in the direction of the normal
    Vector3d axis = new Vector3d();
    // The axis is perpendicular to both directions, and the angle lies in [0, pi]. For example, a
    // new normal of (0, 0, 1) gives the axis (-1, 0, 0) and an angle of pi/2, which carries (0,
    // -1, 0) onto (0, 0, 1).
    Vector3d opposite = new Vector3d ( INITIAL_NORMAL );
    opposite.negate();
    if ( Vectors.closeToEqual ( newNormal, opposite ) ) {
      // Any axis perpendicular to INITIAL_NORMAL turns it onto its opposite.
      axis.set ( 1, 0, 0 );
    } else {
      axis.cross ( INITIAL_NORMAL, newNormal );
    }
    AxisAngle4d angle4d =
        new AxisAngle4d ( axis, INITIAL_NORMAL.angle ( newNormal ) );
    locationT3D.setRotation ( angle4d );
    locationTG.setTransform ( locationT3D );
    normal.set ( newNormal );
  }

  /**
   * Sets the color of the sphere and the cone.
   *
   * @param color the color
   *
   * @throws IllegalArgumentException if <code>color</code> is
   * <code>null</code>
   */
  public void setColor ( Color3f color ) {
    if ( color == null ) {
      throw new IllegalArgumentException ( "null color" );
    }
    coloringAttributes.setColor ( color );
  }

  /**
   * Sets the transparency of the sphere and the cone.
   *
   * @param transparency the transparency
   *
   * @throws IllegalArgumentException if <code>transparency</code>
   * is not in the range [0, 1]
   */
  public void setTransparency ( float transparency ) {
    if ( ( transparency < 0 ) || ( transparency > 1 ) ) {
      throw new IllegalArgumentException ( "transparency out of range" );
    }
    transparencyAttributes.setTransparency ( transparency );
  }

  /**
   * Returns the position of this marker.
   *
   * @param out point in which to place the result
   *
   * @return the same value as <code>out</code>
   *
   * @throws IllegalArgumentException if <code>out</code> is
   * <code>null</code>
   */
  public Point3d getPosition ( Point3d out ) {
    if ( out == null ) {
      throw new IllegalArgumentException ( "null position" );
    }
    // This copies the value into out, so callers never hold a reference to the internal point.
    out.set ( position );
    return out;
  }

  /**
   * Returns the normal of this marker.
   *
   * @param out vector in which to place the result
   *
   * @return the same value as <code>out</code>
   *
   * @throws IllegalArgumentException if <code>out</code> is
   * <code>null</code>
   */
  public Vector3d getNormal ( Vector3d out ) {
    if ( out == null ) {
      throw new IllegalArgumentException ( "null normal" );
    }
    // This copies the value into out, so callers never hold a reference to the internal vector.
    out.set ( normal );
    return out;
  }

  /**
   * Returns the radius of the sphere of this marker.
   */
  public float getSphereRadius() {
    return sphereRadius;
  }

  /**
   * Returns the radius of the cone of this marker.
   */
  public float getConeRadius() {
    return coneRadius;
  }

  /**
   * Returns the height of the cone of this marker.
   */
  public float getConeHeight() {
    return coneHeight;
  }

  ///////////////////////////////////////////////////////////////////
  // fields

  protected Appearance appearance = new Appearance();

  protected ColoringAttributes coloringAttributes
      = new ColoringAttributes();

  protected TransparencyAttributes transparencyAttributes
      = new TransparencyAttributes();

  protected TransformGroup locationTG = new TransformGroup();

  protected Transform3D locationT3D = new Transform3D();

  protected Point3d position = new Point3d ( Points.ORIGIN );

  protected Vector3d normal = new Vector3d ( INITIAL_NORMAL );

  protected float sphereRadius;

  protected float coneRadius;

  protected float coneHeight;

}
