package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Node;
import javax.media.j3d.OrderedGroup;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Points;
import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.ExplicitlyCentered;
import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.SceneViewer;

/**
 * A scene object representation of an exclamation mark -- a
 * three-dimensional lollipop marker that can be used for displaying
 * navigation blips, highlighting terrain features, etc.  Unlike
 * <code>ExclamationMarker</code>, this object can be scaled, etc.
 *
 * <p>A sphere marks an implicit point location.  A cone is attached
 * to the sphere, and grows out from the surface in a direction normal
 * to the surface.
 *
 * @version ($Revision: 1.6 $)
 */
public class ExclamationMarkerSceneObject
    extends SceneObject //$ have a sphere that can change scale
    implements ExplicitlyCentered
{

  private static final String cvsid = "$Id: ExclamationMarkerSceneObject.java,v 1.6 2003/10/29 18:05:08 dev2 Exp $";

  /**
   * The default radius of the sphere at the tip of the cone.
   */
  public static final float DEFAULT_SPHERE_RADIUS = 0.001f;

  /**
   * The default radius of the cone.
   */
  public static final float DEFAULT_CONE_RADIUS = 0.001f;

  /**
   * The default height of the cone.
   */
  public static final float DEFAULT_CONE_HEIGHT = 0.015f;
  
  /**
   * Constructs an exclamation mark scene object with the given label.
   *
   * @param name text to display next to the exclamation mark
   */
  public ExclamationMarkerSceneObject ( String name ) {
    // The static counter gives each instance a distinct number in its name, in order of
    // construction: 0, 1, 2 and so on.
    super ( "ExclamationMarker " + instanceCounter++ + ": "
            + name );
    
    // Null position and normal make ExclamationMarker fall back to the origin and its up vector.
    exclamationMarker = new ExclamationMarker ( null,// position
                                                null, // normal
                                                DEFAULT_SPHERE_RADIUS,
                                                DEFAULT_CONE_RADIUS,
                                                DEFAULT_CONE_HEIGHT,
                                                DEFAULT_COLOR,
                                                DEFAULT_TRANSPARENCY );
    initialize ( name, Points.ORIGIN );
  }


  private void initialize ( String name, Point3d position ) {
    
    // Fixed bounds together with ALLOW_BOUNDS_WRITE let setPosition replace the root bounds after
    // the object is live.
    getRootBG().setBoundsAutoCompute ( false );
    getRootBG().setCapability ( Node.ALLOW_BOUNDS_WRITE );
    // position starts as null, so this first setPosition call never returns early. It always sets
    // positionT3D and the root bounds.
    track ( positionT3D );
    setPosition ( position );
    setScaleInvariant ( true );

    // add all the parts
    OrderedGroup group = new OrderedGroup();
    // In the OrderedGroup the marker, at index 0, is rendered before the label switch at index 1.
    group.insertChild ( exclamationMarker, 0 );
    // position the label above the sphere a little
    Point3d labelPosition
        = new Point3d ( exclamationMarker.getNormal ( new Vector3d() ) );
    labelPosition.scale ( exclamationMarker.getSphereRadius()
                              + LABEL_OFFSET );
    labelPosition.add ( exclamationMarker.getPosition ( new Point3d() ) );
    // labelShown starts false, so with DEFAULT_SHOW_LABEL true this call sets the switch to show
    // the label.
    this.showLabel ( DEFAULT_SHOW_LABEL );
    // check if the name was null and turn off the label
    if ( name == null ) {
      // A null name hides the label, and an empty string is then passed to Label in its place.
      this.showLabel ( false );
      name = "";
    }
    label = new Label ( name,
                        null,		// face
                        null,		// justification
                        null,		// direction
                        labelPosition,
                        .5f, .5f );	// right, up
    label.setAppearance ( LABEL_APPEARANCE );
    // This lets showLabel toggle the label after the object is live.
    labelSwitch.setCapability ( Switch.ALLOW_SWITCH_WRITE );
    labelSwitch.addChild ( label );
    group.insertChild ( labelSwitch, 1 );
    getTerminalGroup().addChild ( group );
  }

  /**
   * Constructs an exclamation mark scene object with the given
   * position, normal, and label.
   *
   * @param text text to display next to the exclamation mark
   * @param initialPosition vector indicating where in the scene to
   * position the exclamation mark
   * @param normal direction vector
   */
  public ExclamationMarkerSceneObject ( String text,
                                        Point3d initialPosition,
                                        Vector3d normal ) {
    super ( "ExclamationMarker " + instanceCounter++ + ": "
            + text );
    
    exclamationMarker = new ExclamationMarker ( Points.ORIGIN,// position
                                                normal,
                                                DEFAULT_SPHERE_RADIUS,
                                                DEFAULT_CONE_RADIUS,
                                                DEFAULT_CONE_HEIGHT,
                                                DEFAULT_COLOR,
                                                DEFAULT_TRANSPARENCY );
    initialize ( text, initialPosition );
  }

  /**
   * Constructs an exclamation mark scene object with the given
   * position, normal, label, dimensions and appearance.
   *
   * @param text text to display next to the exclamation mark
   * @param initialPosition vector indicating where in the scene to
   * position the exclamation mark
   * @param normal direction vector
   */
  public ExclamationMarkerSceneObject ( String text,
                                        Point3d initialPosition,
                                        Vector3d normal,
                                        float sphereRadius,
                                        float coneRadius,
                                        float coneHeight,
                                        Color3f color,
                                        float transparency ) {
    super ( "ExclamationMarker " + instanceCounter++ + ": "
            + text );
    // The marker is built at its local origin. The world placement is carried by positionT3D,
    // which setPosition updates.
    exclamationMarker = new ExclamationMarker ( Points.ORIGIN,// position
                                                normal,
                                                sphereRadius,
                                                coneRadius,
                                                coneHeight,
                                                color,
                                                transparency );
    initialize ( text, initialPosition );
  }

  /**
   * Returns the center of this scene object, which is actually the
   * exclamation mark's position.
   *
   * @param out vector in which to place the result
   */
  public Point3d getCenter ( Point3d out ) {
    // positionVector holds the last value passed to setPosition.
    out.set ( positionVector );
    return out;
  }

  /**
   * Sets the text of the label.
   *
   * @param text the new label text
   */
  public void setText ( String text ) {
    fireSceneObjectAppearanceStartedChanging();
    label.setText ( text );
    fireSceneObjectAppearanceStoppedChanging();
  }
  
  /**
   * Sets whether the label accompanying this exclamation mark is
   * shown.
   *
   * @param labelShown if <code>true</code>, show the label, otherwise
   * don't
   */
  public void showLabel ( boolean labelShown ) {
    if ( labelShown == this.labelShown ) {
      return;
    }
    fireSceneObjectGeometryStartedChanging();
    if ( labelShown ) {
      labelSwitch.setWhichChild ( Switch.CHILD_ALL );
    } else {
      labelSwitch.setWhichChild ( Switch.CHILD_NONE );
    }
    fireSceneObjectGeometryStoppedChanging();        
    this.labelShown = labelShown;
  }
  
  /**
   * Sets the position of this exclamation mark

   * @param newPosition the position at which the bottom tip of the
   * exclamation mark will appear
   */
  public void setPosition ( Point3d newPosition ) {
    // An unchanged position returns before any geometry-change events are fired.
    if ( ( position != null ) && position.equals ( newPosition ) ) {
      return;
    }
    fireSceneObjectGeometryStartedChanging();

    positionVector.set ( newPosition );
    positionT3D.setTranslation ( positionVector );
    updateTrackingGroup();
    // The root bounds are recentred on the new position, keeping the fixed radius of 1.0.
    getRootBG().setBounds ( new BoundingSphere ( newPosition,
                                                 ExclamationMarker.BOUNDING_SPHERE_RADIUS ) );

    fireSceneObjectGeometryStoppedChanging();        
    if ( position == null ) {
      position = new Point3d();
    }
    // The stored position is updated only after the change events, and it is what the equality
    // check at the top compares against.
    position.set ( newPosition );
  }

  /**
   * Sets the normal for this exclamation mark.
   *
   * <p>The normal determines the orientation of the cone.
   *
   * @param newNormal the normal to use
   *
   * @throws IllegalArgumentException if <code>newNormal</code> is
   * <code>null</code>
   */
  public void setNormal ( Vector3d newNormal ) {
    // An unchanged normal returns before any geometry-change events are fired.
    if ( ( normal != null ) && ( normal.equals ( newNormal ) ) ) {
      return;
    }
    fireSceneObjectGeometryStartedChanging();
    exclamationMarker.setNormal ( newNormal );
    // position the label above the sphere a little
    Point3d labelPosition
        = new Point3d ( exclamationMarker.getNormal ( new Vector3d() ) );
    labelPosition.scale ( exclamationMarker.getSphereRadius()
                              + LABEL_OFFSET );
    labelPosition.add ( exclamationMarker.getPosition ( new Point3d() ) );
    label.setPosition ( labelPosition );
    fireSceneObjectGeometryStoppedChanging();        
    if ( normal == null ) {
      normal = new Vector3d();
    }
    // newNormal may already have been normalized in place by the marker, so the stored value is
    // the normalized one.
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
    fireSceneObjectAppearanceStartedChanging();
    exclamationMarker.setColor ( color );
    fireSceneObjectAppearanceStoppedChanging();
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
    fireSceneObjectAppearanceStartedChanging();
    exclamationMarker.setTransparency ( transparency );
    fireSceneObjectAppearanceStoppedChanging();
  }

  public static void main ( String[] args ) {
              
    SceneViewer viewer
        = new SceneViewer ( true,
                            null,
                            2,
                            "Front",
                            "ExclamationMarkerSceneObject" );

    viewer.getJ3D().setAutoCompile ( false );
  
    // add the debug menu.
    viewer.showDebugMenu ( true );
      
    // A null name starts with the label hidden. showLabel(true) then reveals it, and setText
    // replaces the empty text.
    ExclamationMarkerSceneObject marker
        = new ExclamationMarkerSceneObject ( null );

    marker.setNormal ( Vectors.NORTH );
    marker.showLabel( true );
    marker.setText ( "blah" );

    viewer.getJ3D().addSceneObject ( marker );
  }
  
  // fields
  protected ExclamationMarker exclamationMarker = null;
  protected Label label;
  private Transform3D positionT3D = new Transform3D();
  protected Switch labelSwitch = new Switch();
  private static int instanceCounter = 0;
  private Point3d position = null;
  private Vector3d positionVector = new Vector3d();
  private Vector3d normal = null;
  private boolean labelShown = false;
  public static final Color3f DEFAULT_COLOR = Colors.toColor3f
      ( new Color3f(), Colors.VIOLET );
  public static final float DEFAULT_TRANSPARENCY = 0.5f;
  public static final boolean DEFAULT_SHOW_LABEL = true;
  public static final double LABEL_OFFSET = .003f;

  // Change this to use some non-white, non-black color, how?
  static public final Appearance LABEL_APPEARANCE;

  static {
    // This single static Appearance is shared by the labels of every instance.
    LABEL_APPEARANCE = new Appearance();
    RenderingAttributes attributes = new RenderingAttributes();
    // appearance capability bit 12
    LABEL_APPEARANCE.setCapability ( 12 );
    LABEL_APPEARANCE.setRenderingAttributes ( attributes );
    Label.makeAppearanceCompatible ( LABEL_APPEARANCE );
  }
}
