package wits.mission.iddsim;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

import wits.core.common.debug.Trace;
import wits.core.common.gui.InfoListDialog;
import wits.core.downlink.j3d.J3D;
import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.SceneViewer;
import wits.core.downlink.j3d.navigation.NavigationBehavior;
import wits.mission.iddsim.mechanismrep.IDDRep;
import wits.mission.iddsim.mechanismrep.lws.LWSIDDRep;

/**
 * A viewer for the simulated IDD.  This class basically wraps a
 * SceneViewer.
 */
public class IDDSimView extends SceneViewer {
  //
  // public members
  //

  /** cvs version string */
  public static final String cvsid = "$Id: IDDSimView.java,v 1.25 2002/05/09 15:43:04 areed Exp $";

  /**
   * Viewpoint location name passed to the SceneViewer constructor; the demo's "vl" command takes
   * names of the same kind.
   */
  public static final String DEFAULT_VIEWPOINT_LOCATION = "Oblique";

  /** meters, "nice" value for IDD viewer */
  public static final double FRONT_CLIP_DISTANCE = 0.01d;

  /** meters, "nice" value for IDD viewer */
  public static final double BACK_CLIP_DISTANCE = 30.0d;

  /** version string for main function  */
  public static final String VERSION_STRING = "1.0";

  //
  // private members
  //

  /** the rep to display */
  private IDDRep idd;

  //
  // constructors
  //

  /**
   * Create an IDDSimView with the default camera transform and default
   * geometry.  See J3D.J3D() for details.
   */
  public IDDSimView() {
    // The navigation class is loaded by name the first time a view is built and kept in a static,
    // so later views skip the lookup. If it cannot be found, construction fails with
    // NoClassDefFoundError.
    super(
        false,
        // default J3D UI is the spin interactor, that way users won't get
        // disoriented and can easily always get back to the default view
        spinNavigationClass == null ?
        (spinNavigationClass = loadClass("wits.core.downlink.j3d.navigation.SpinNavigation")) :
        spinNavigationClass,
        2,
        DEFAULT_VIEWPOINT_LOCATION,
        // title
        "IDDSim Visualization");

    // The rep is built and posed before anything is added to the scene, so it first appears in its
    // default pose.
    idd =
        new LWSIDDRep();
    idd.setDefaultPose();

    // add annotation objects directly to our j3d
    SceneObject[] annotationObjects = idd.getAnnotationObjects();
    // Reps return null when they have no annotations, so null is checked rather than assumed
    // empty.
    if (annotationObjects != null) {
      for (int i = 0; i < annotationObjects.length; ++i) {
        // Annotations go in the topmost layer, while the rep below is added as an ordinary scene
        // object.
        j3d.addTopmostSceneObject(annotationObjects[i]);
      }
    }

    // add the IDD rep
    j3d.addSceneObject(idd);

    // now that we know we've really got a viewpoint, configure it to
    // something more reasonable than the default
    viewpoint.setFrontClipDistance(FRONT_CLIP_DISTANCE);
    // The clip range runs from 0.01 m to 30 m, a 3000:1 ratio.
    viewpoint.setBackClipDistance(BACK_CLIP_DISTANCE);

    // closing the window does nothing
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    // add navigation menu to JMenuBar
    J3D.NavigationMenu navMenu = j3d.makeNavMenu(
        null,
        0,
        new NavigationBehavior[] { j3d.getViewpoint().getNavBehavior() });

    JMenuBar menuBar = getJMenuBar();
    // The navigation and Help menus are appended to the bar the superclass created, so the
    // superclass must already have made one.
    Trace.assertTrue(menuBar != null);

    menuBar.add(navMenu);

    // create and add About menu
    InfoListDialog infoListDialog =
        new InfoListDialog(this, "About IDDSim Visualization");
    infoListDialog.addEntry("Author: ", "Alex Reed");
    infoListDialog.addEntry("Version: ", "1.0 ($Id: IDDSimView.java,v 1.25 2002/05/09 15:43:04 areed Exp $)");
    infoListDialog.addEntry("Displayed Model: ", idd.getModelDescription());
    // create Help menu
    JMenu helpMenu = new JMenu("Help");
    helpMenu.add(infoListDialog.createMenuItem("About..."));
    menuBar.add(helpMenu);
  } // constructor

  /**
   * Set joint to angle in radians using the IDDRep.setJointAngle
   * method.
   */
  public void setJointAngle(int joint, double angle) {
    idd.setJointAngle(joint, angle);
  } // setJointAngle

  /**
   * Get number of joints in this view's rep.
   *
   * @see #setJointAngle
   */
  public int getNumJoints() {
    // NUM_JOINTS is an instance constant of the rep, always 5 here. It bounds the joint index
    // accepted by setJointAngle.
    return idd.NUM_JOINTS;
  } // getNumJoints

  /**
   * Standalone application that shows the IDDSim viewer UI.
   */
  public static void main(String[] args) {
    IDDSimView example = new IDDSimView();

    example.showUI(true);
  } // main

  //
  // private members
  //

  /** cached navigation class passed to the SceneViewer constructor */
  private static Class spinNavigationClass;
  /**
   * Turns the checked ClassNotFoundException into an Error, so the call can sit inside the
   * super(...) argument list of a constructor that declares no exceptions.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // loadClass

} // class
