package wits.mission.iddsim.mechanismrep.lws;

import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.lw3d.Lw3dLoader;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.utils.Capabilities;
import wits.mission.iddsim.mechanismrep.IDDRep;

/**
 * IDD rep loaded from a LightWave scene resource. Each joint is driven by rewriting the rotation
 * of a named TransformGroup in that scene.
 */
public class LWSIDDRep extends IDDRep {
  /** cvs version string */
  private static final String cvsid = "$Id: LWSIDDRep.java,v 1.5 2002/07/10 00:36:49 areed Exp $";

  //
  // public constants
  //

  /** description of model (from MODEL_RESOURCE file) */
  public static final String[] MODEL_DESCRIPTION = {
    "Author: Dana Morrow",
    "Format: LWS",
    "Produced: 3/7/2002",
    "Avaliable From: http://models.example/mars03-lib/dscgi/ds.py/View/Collection-1124",
    "Based On: " +
    "/afs/cell.example/group/mer_mechanical/www/rover/cog-e_ax7-baseline_inputs/" +
    "IDD_061501",
  }; // MODEL_DESCRIPTION

  /** model resource, JAR-relative, wants to be absolute from /wits, i.e., starts with a / */
  public static final String MODEL_RESOURCE =
      "/wits/mission/iddsim/mechanismrep/lws/model/IDD_articulated.lws";

  /** joint TransformGroup names in the LWS scene, from J0 (shoulder) to the turret */
  public static final String[] JOINT_TG_NAME = {
    "IDD_articulated_shoulder.lwo",
    "IDD_articulated_upper_arm.lwo",
    "IDD_articulated_fore_arm.lwo",
    "IDD_articulated_wrist.lwo",
    "IDD_articulated_turret.lwo",
  }; // JOINT_TG_NAME

  /** axis around which to rotate each joint in local frame */
  public static final javax.vecmath.Vector3d[] JOINT_AXIS = {
    new javax.vecmath.Vector3d(0d, 1d, 0d),
    new javax.vecmath.Vector3d(1d, 0d, 0d),
    new javax.vecmath.Vector3d(1d, 0d, 0d),
    new javax.vecmath.Vector3d(1d, 0d, 0d),
    new javax.vecmath.Vector3d(0d, 1d, 0d),
  }; // JOINT_AXIS

  /** in radians, angle to add to joint angle that when zero device is in "zero position" */
  public static final double[] JOINT_ANGLE_OFFSET = {
    0.0,    // J0
    0.0,    // J1
    0.0,    // J2
    0.0,    // J3
    0.0,    // J4, turntable
  }; // JOINT_ANGLE_OFFSET

  /** sign of change to apply to joint angle magnitude */
  public static final double[] JOINT_BIAS = {
    -1.0,
    1.0,
    1.0,
    1.0,
    -1.0,
  }; // JOINT_BIAS

  /** meters, bounding sphere */
  public static final double BOUNDING_SPHERE_RADIUS = 1.5d;

  //
  // private members
  //

  /** indexed by tg name, returns Nodes */
  private Hashtable namedObjects = null;

  /** for setJointAngle() */
  private javax.vecmath.Vector3d[] jointEuler = null;
  /** for setJointAngle() */
  private Transform3D jointTransform = new Transform3D();
  /** for setJointAngle(), reusable */
  private javax.vecmath.Vector3d jointTranslation = new javax.vecmath.Vector3d();

  private SceneObject[] annotationObject = null;

  //
  // constructors
  //

  public LWSIDDRep() {
    // get the IDD model file
    URL modelURL = this.getClass().getResource(MODEL_RESOURCE);

    // set base URL for externally-referenced textures and models to the model directory
    String urlString = modelURL.toString();
    // truncate file part of model resource
    urlString = urlString.substring(0, urlString.lastIndexOf('/') + 1);
    // The URL is cut after its last '/', so ".../lws/model/IDD_articulated.lws" becomes
    // ".../lws/model/". MODEL_RESOURCE must be on the classpath, because getResource returns null
    // otherwise.
    URL urlBase = null;
    try {
      urlBase = new URL(urlString);
    } catch (java.net.MalformedURLException e) {
      Trace.error(e);
    }

    // create loader with no load flags
    Lw3dLoader loader = new Lw3dLoader(0);

    // Files the scene refers to, such as .lwo objects and textures, are resolved relative to the
    // model directory.
    loader.setBaseUrl(urlBase);

    Scene scene = null;
    try {
      scene = loader.load(modelURL);
    } catch (FileNotFoundException e) {
      Trace.error(
          e,
          "Error while loading LWS model from " + modelURL);
    } catch (IncorrectFormatException e) {
      Trace.error(
          e,
          "Error while loading LWS model from " + modelURL);
    } catch (ParsingErrorException e) {
      Trace.error(
          e,
          "Error while loading LWS model from " + modelURL);
    }

    // JOINT_TG_NAME entries are looked up as keys in this table, so they must match the names in
    // the scene exactly.
    namedObjects = scene.getNamedObjects();

    // for setJointAngle()
    jointEuler = new javax.vecmath.Vector3d[5];
    // allow transform changes for all joint TransformGroups
    for (int i = 0; i < NUM_JOINTS; ++i) {
      // Java 3D capability bits must be set before a node becomes live, so this runs before the
      // scene is attached. Each name must map to a TransformGroup, or the cast fails.
      Capabilities.setCapabilities((TransformGroup)namedObjects.get(JOINT_TG_NAME[i]),
          Capabilities.ALLOW_TRANSFORM_RW);
      jointEuler[i] = new javax.vecmath.Vector3d();
    }

    // rotate the model from LightWave coordinates into viewer coordinates:
    // ( 0  0  1  0)
    // (-1  0  0  0)
    // ( 0 -1  0  0)
    // ( 0  0  0  1)
    Transform3D lightWaveTransform3D =
        new Transform3D(
            new javax.vecmath.Matrix4d(
                0.0d, 0.0d, 1.0d, 0.0d,
               -1.0d, 0.0d, 0.0d, 0.0d,
                0.0d,-1.0d, 0.0d, 0.0d,
                0.0d, 0.0d, 0.0d, 1.0d));
    // Maps LightWave (x, y, z) to viewer (z, -x, -y). For example, LightWave +Y (0,1,0) becomes
    // (0,0,-1).
    TransformGroup rootTransformGroup = new TransformGroup(lightWaveTransform3D);

    // The whole scene goes under the root transform, so the coordinate change applies to every
    // joint.
    rootTransformGroup.addChild(scene.getSceneGroup());

    // add the rotated model under this scene object
    getTerminalGroup().addChild(rootTransformGroup);
  } // constructor

  //
  // public methods
  //

  public void setJointAngle(int joint, double angle) {
    // This call and the stopped call bracket the change, so listeners see one geometry update per
    // joint set.
    fireSceneObjectGeometryStartedChanging();

    // read the current joint transform into the reusable fields
    TransformGroup jointTransformGroup =
      (TransformGroup)namedObjects.get(JOINT_TG_NAME[joint]);
    // The current transform is read first so the joint's offset from its parent survives the
    // rotation reset.
    jointTransformGroup.getTransform(jointTransform);
    // must save translation since Transform3D.setEuler() screws it up
    jointTransform.get(jointTranslation);

    // apply the angle change to Euler angle vector
    jointEuler[joint].set(JOINT_AXIS[joint]);
    // Rotation equals angle × bias + offset about the joint axis. For joint 0, angle 0.5 gives
    // Euler (0, -0.5, 0). A joint index outside 0..4 fails on the array lookups.
    jointEuler[joint].scale(angle * JOINT_BIAS[joint] + JOINT_ANGLE_OFFSET[joint]);
    // apply new rotation to transform
    jointTransform.setEuler(jointEuler[joint]);

    // restore translation which Transform3D.setEuler() screwed up
    jointTransform.setTranslation(jointTranslation);

    // apply the new transform
    jointTransformGroup.setTransform(jointTransform);

    fireSceneObjectGeometryStoppedChanging();
  } // setJointAngle

  /**
   * Returns the shared static array itself.
   */
  public String[] getModelDescription() { return MODEL_DESCRIPTION; }

  public SceneObject[] getAnnotationObjects() { return annotationObject; }

} // class LWSIDDRep
