package wits.core.downlink.j3d.utils;

import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.OrderedGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Points;
import wits.core.downlink.j3d.ExplicitlyCentered;
import wits.core.downlink.j3d.SceneObject;

/**
 * Java3D rep of a mechanism.
 *
 * <p>Using this interface, you can do three different kinds
 * of things to the mechanism:
 *
 * <p>First, you can set the <em>DOFs</em> of the mechanism.
 * Most mechanisms have at least some degrees of freedom,
 * <em>i.e.,</em>, ways in which the model can be varied.
 * The names of the legal
 * degrees of freedom can be obtained with the
 * <code>getDOFNames</code> method.
 *
 * <p>Second, you can set <em>options</em>, for example,
 * to show or hide various components of the rendering.
 * As with degrees of freedom, the names of the legal
 * options can be obtained with a method.
 *
 * <p>Finally, you can attach <em>annotations</em> to the
 * mechanism.	This use of one representation
 * inside another is a way of building up more complex
 * scenes, for example, an instrument on the end of a manipulator.
 * However, it also provides a very convenient way to
 * overlay bounding boxes, axes, some special effects, etc.
 *
 * @version ($Revision: 1.6 $)
 * @todo Hook up to connectivity framework
 * @todo Use HashSets instead of arrays
 * @todo Why mess with the BG/TG architecture?
 */
public abstract class J3DMechanismRep
    extends SceneObject
    implements ExplicitlyCentered
{

  public static final String cvsid = "$Id: J3DMechanismRep.java,v 1.6 2002/07/13 23:32:51 dev2 Exp $";

  ///////////////////////////////////////////////////////////////////
  // class variables

  /**
   * An empty description.
   *
   * <p>This array is returned by the <code>getModelDescription</code>
   * method if there is no description.
   */
  public static final String[] NO_DESCRIPTION = new String[ 0 ];

  /**
   * An empty array of names.
   *
   * <p>This array is returned by the <code>getDOFNames</code>
   * and <code>getOptionNames</code> methods
   * if there are no names.
   *
   * $$ have constructors that allocate their own, since an instance of
   * this guy can be modified.
   */
  public static final String[] NO_NAMES = new String[ 0 ];

  /**
   * Option to add the articulation frames.
   */
  public  static final String ARTICULATION_FRAMES = "ARTICULATIONFRAMES";

  ///////////////////////////////////////////////////////////////////
  // constructors

  /**
   * Constructs a new mechanism with the given name.
   *
   * @param name arbitrary name identifying the mechanism
   */
  protected J3DMechanismRep ( String name ) {
    super ( name );
    // allow the location transform to be changed once live
    locationTG.setCapability ( TransformGroup.ALLOW_TRANSFORM_WRITE );
    super.getTerminalGroup().addChild ( locationTG );
    OrderedGroup group = new OrderedGroup();
    locationTG.addChild ( group );
    modelGroup = new Group();
    annotationGroup = new Group();
    // Only the annotation group may gain children once live. The model group lacks this
    // capability, so addModelNode works only before the object goes live.
    annotationGroup.setCapability ( Group.ALLOW_CHILDREN_EXTEND );
    // The OrderedGroup renders the model first and the annotations after it. Annotations drawn
    // with the depth buffer disabled therefore appear on top of the model.
    group.insertChild ( modelGroup, 0 );
    group.insertChild ( annotationGroup, 1 );
  }

  /**
   * Returns a simple textual description of the model.
   *
   * <p>Suitable for use in menus and other such places.
   */
  public String[] getModelDescription() {
    return NO_DESCRIPTION;
  }

  ///////////////////////////////////////////////////////////////////
  // public methods

  /**
   * Sets the location of this model in the world.
   *
   * <p>This will change the transform at the root of the model,
   * nothing more, nothing less.
   *
   * <p>Valid transforms will yield a location for the
   * <em>origin</em> of the mechanism.	If, for example,
   * the mechanism represents a rock, and it is very large,
   * the rock might well be out of view if the translation
   * component of the transform is just the origin of the world.
   *
   * @throws IllegalArgumentException if <code>transform</code>
   * is <code>null</code>
   */
  public void setLocationTransform ( Transform3D transform ) {
    if ( transform == null ) {
      throw new IllegalArgumentException ( "null transform" );
    }
    // The group copies the transform, so later changes to the caller's Transform3D do not move the
    // model.
    locationTG.setTransform ( transform );
  }

  /**
   * Sets the value of the named degree of freedom.
   *
   * @throws UnavailableSymbolException if <code>name</code> is not
   * the name of a known degree of freedom
   * @throws IllegalArgumentException if <code>value</code> is not a
   * legal value for the degree of freedom
   */
  public abstract void setDOF ( String name, double value );

  /**
   * Sets the named option on or off.
   *
   * @param name name indicating the desired option
   * @param value <code>true</code> to enable, <code>false</code>
   * to disable
   */
  public abstract void setOption ( String name, boolean value );

  /**
   * Returns the names of all of the legal degrees of freedom.
   *
   * <p>This array will never be <code>null</code>.  It will
   * be the length of the number of degrees of freedom, with
   * the first index containing the first degree of freedom
   * name, etc.
   *
   * <p>Do not modify the returned array.
   */
  public String[] getDOFNames() {
    // Subclasses with degrees of freedom override this; the base class returns the shared empty
    // array.
    return NO_NAMES;
  }

  /**
   * Returns the names of all of the known options.
   *
   * <p>This array will never be <code>null</code>.  It will
   * be the length of the number of options, with
   * the first index containing the first option
   * name, etc.
   *
   * <p>Do not modify the returned array.
   */
  public String[] getOptionNames() {
    return NO_NAMES;
  }

  /**
   * Sets the default pose of this three-dimensional representation.
   */
  abstract public void setDefaultPose();

  /**
   * Returns the center of the scene object given by this
   * extension, which in this case is the origin.
   *
   * @param out vector in which to place the result
   */
  public Point3d getCenter ( Point3d out ) {
    // This always returns the origin, whatever location transform has been set.
    out.set ( Points.ORIGIN );
    return out;
  }

  ///////////////////////////////////////////////////////////////////
  // protected methods

  /**
   * Adds a node to the model node group.
   *
   * <p>Subclasses must use this method instead of adding nodes
   * directly to the TG.
   */
  protected void addModelNode ( Node node ) {
    Trace.assertTrue ( node != null );
    modelGroup.addChild ( node );
  }

  /**
   * Adds a node to the annotation node group.
   *
   * <p>Subclasses must use this method instead of adding nodes
   * directly to the TG.
   */
  protected void addAnnotationNode ( Node node ) {
    Trace.assertTrue ( node != null );
    //turn off depth buffer
    if ( ! node.isCompiled() ) {
      SceneGraphDFS.disableDepthBuffer ( node );
    }
    annotationGroup.addChild ( node );
  }

  ///////////////////////////////////////////////////////////////////
  // fields

  /**
   * The transform group that places the model in the world.
   */
  private TransformGroup locationTG = new TransformGroup();

  private Group modelGroup;

  private Group annotationGroup;

}
