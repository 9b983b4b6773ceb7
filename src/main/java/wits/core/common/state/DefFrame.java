package wits.core.common.state;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.SingularMatrixException;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;
import wits.core.common.math.Transforms;
import wits.core.common.math.Vectors;

/*<dl>
 *<dt> Purpose: </dt>
 *
 *<dd> An object of this class encapsulates a definition frame as well as
 *     indicating the relation of this Def Frame to the World Coordinate System.
 *</dl>
 */

public class DefFrame {
  private static final String cvsid =
    "$Id: DefFrame.java,v 1.19 2003/11/06 19:22:40 tmoss Exp $";

  /**
   * The caller's transform is kept by reference and normalized in place. That includes
   * Transforms.IDENTITY, which ROOT_FRAME uses.
   */
  protected DefFrame(Transform3D localToRoot, String name) {
    Trace.assertTrue(localToRoot != null);
    this.name = name;
    this.localToRoot = localToRoot;

    this.localToRoot.normalize();
    rootToLocal = new Transform3D();
    // A singular matrix only logs a warning, and the frame is still constructed.
    try {
      rootToLocal.invert(localToRoot);
      rootToLocal.normalize();
    } catch (SingularMatrixException ex) {
      Trace.warning("The transform matrix for this DefFrame is singular.");
    }

  }

  /*
   * Static factory methods to retrieve a DefFrame from the mission state
   * repository. The DefFrame is constructed using its transformation to the
   * root frame and the name of the DefFrame.
   * May return null depending on the arguments and success of retrieval.
   * The quiet arguments allow the returned defFrame to be null and no error
   * is produced.
   * Arguments:
   * 'msName' an immutable mission state name
   * 'id' the FrameID of the frame to be retrieved
   * 'initial' if true, then the transform is taken from the initial mission
   *     state; if false, the transform is taken from the current
   *     (as of this call) mission state
   */

  public static DefFrame getDefFrame(String msName, FrameID id,
      boolean initial) {
    return getDefFrame(msName, id, initial, false);
  }

  public static DefFrame getDefFrame(String msName, FrameID id,
      boolean initial, boolean quiet) {

    // The observer is registered only while the mission state is fetched, then removed once the
    // frame is built.
    ContentObserverAdapter cod = new ContentObserverAdapter();
	JMissionState ms = MissionStateRepository.getInstance().getMissionState
		(msName, cod);
    if (ms == null)
		return null;

	DefFrame df;
    try {
      df = getDefFrame(ms, id, initial, quiet);
    } finally {
      ms.removeContentObserver(cod);
    }
    return df;
  }

  public static DefFrame getDefFrame(String msName, FrameID id) {
    return getDefFrame(msName, id, false);
  }

  public static DefFrame getDefFrame(JMissionState ms,
      FrameID id, boolean initial) {
	return getDefFrame(ms, id, initial, false);
  }

  public static DefFrame getDefFrame(JMissionState ms,
      FrameID id, boolean initial, boolean quiet) {
	Transform3D defFrameTransform = new Transform3D();

	// The Transform3D allocated above is discarded and replaced by the mission state's transform.
	defFrameTransform = ms.getDefFrameTransform(id, initial);

    if (defFrameTransform == null) {
      String msg = "error getting transform for DefFrame \"" + id + "\"";
      // In quiet mode a missing transform is only a warning and the caller gets null. Otherwise it
      // is reported through Trace.error.
      if (quiet) {
          Trace.warning(msg);
          return null;
      } else Trace.error(msg);
    }
    // The frame name combines the mission state and the frame ID, as "<state>: <id>".
    return new DefFrame(defFrameTransform, ms.toString() + ": " +
        id.toString());
  }

  public static DefFrame getDefFrame(JMissionState ms, FrameID id) {
		return getDefFrame(ms, id, false);
  }
  /*
   * Returns a DefFrame corresponding to the root frame
   */
  public static DefFrame getRootFrame() {
    return ROOT_FRAME;
  }


  /*
   * instance variables
   */
  public static final DefFrame ROOT_FRAME =
    new DefFrame(Transforms.IDENTITY, "ROOT");

  // Transform for this frame to the 'root frame' of this mission state
  private Transform3D localToRoot;

  // Inverse transform of the above
  private Transform3D rootToLocal;

  private String name;

  /*
   * Returns the name of this frame definition.
   */
  public String getName() {
    return name;
  }

  /*
   * Returns a reference to the transform mapping this frame to world coords
   */
  public Transform3D getLocalToRoot() {
    // This is the live internal transform, so changing it moves the frame.
    return localToRoot;
  }

  /*
   * Returns the transform from the world coordinate system to this frame
   */
  public Transform3D getRootToLocal() {
    // This is the live internal transform, not a copy.
    return rootToLocal;
  }

  /*
   * Finds the transform from this frame to another described by arg def-frame
   */
  public Transform3D getLocalToRemote(DefFrame defFrame) {
    Transform3D retTransform = new Transform3D();
    // The product is rootToLocal(remote) times localToRoot(this). A point goes local to root
    // first, then root to remote.
    retTransform.mul(defFrame. rootToLocal, localToRoot);
    return retTransform;
  }

  /**
   * @param lcvOrig lcv in remote space
   * @param remoteFrame the remote frame
   */
  public Point3d transformToHere(Point3d lcvOrig, DefFrame remoteFrame) {
    Transform3D remoteToRoot = remoteFrame.getLocalToRoot();
    Point3d lcvHere = new Point3d();
    remoteToRoot.transform(lcvOrig, lcvHere);
    // This maps remote to root, then root to this frame. The second step works in place on the
    // intermediate result.
    rootToLocal.transform(lcvHere, lcvHere);
    return lcvHere;
  }
/**
 * @var lcvOrig lcv in remote space
 * @var remoteFrame the remote frame
 */  
  public Point3f transformToHere(Point3f lcvOrig, DefFrame remoteFrame) {
    return transformToHere( lcvOrig, new Point3f(), remoteFrame);
  }

  public Point3f transformToHere(Point3f lcvOrig, Point3f result, DefFrame remoteFrame) {
    Transform3D remoteToRoot = remoteFrame.getLocalToRoot();
    // Passing a reusable result avoids an allocation on each call. The same object is returned.
    remoteToRoot.transform(lcvOrig, result);
    rootToLocal.transform(result, result);
    return result;
  }

  /**
   * @var lcvOrig lcv in remote space
   * @var remoteFrame the remote frame
   * @var result the result of transformation goes here
   */  
  public Point3d transformToHere(Point3d lcvOrig, Point3d result, DefFrame remoteFrame) {
    Transform3D remoteToRoot = remoteFrame.getLocalToRoot();
    remoteToRoot.transform(lcvOrig, result);
    rootToLocal.transform(result, result);
    return result;
  }

  /**
   * @var coordVector a vector in remote space
   * @var remoteFrame the remote frame
   */
  public Vector3d transformToHere(Vector3d coordVector, DefFrame remoteFrame) {
    Transform3D remoteToRoot = remoteFrame.getLocalToRoot();
    Vector3d resultVector = new Vector3d();
    // Transforming a vector applies rotation and scale but not translation. Use the Point
    // overloads for positions.
    remoteToRoot.transform(coordVector, resultVector);
    rootToLocal.transform(resultVector, resultVector);
    return resultVector;
  }
/**
 * @var coordVector a vector in remote space
 * @var remoteFrame the remote frame
 */ 
  public Vector3f transformToHere(Vector3f coordVector, DefFrame remoteFrame) {
    Transform3D remoteToRoot = remoteFrame.getLocalToRoot();
    Vector3f resultVector = new Vector3f();
    remoteToRoot.transform(coordVector, resultVector);
    rootToLocal.transform(resultVector, resultVector);
    return resultVector;
  }

  /**
   * Vector3d.angle gives an unsigned angle in [0, π]. The z component of the cross product
   * supplies the sign, and the result is then mapped into [0, 2π). When the x axis is close to
   * parallel with NORTH, the sign step is skipped.
   */
  public double getAzimuthAngleToNorth() {
    Vector3d rovPointVector = new Vector3d(1.0, 0.0, 0.0);

    // Get the frame's x axis expressed in root coordinates.
    localToRoot.transform(rovPointVector);

    // Get the azimuthal angle between the interpreted vector and north
    double azAngleToNorth = Vectors.NORTH.angle(rovPointVector);

    // Check if degenerate case.
    if (!Vectors.closeToParallel(Vectors.NORTH, rovPointVector)) {

      // calculate the cross product between rov vector and north but
      // only need the z component to get the angular rotation direction.
      Vector3d crossProd = new Vector3d();
      crossProd.cross(Vectors.NORTH, rovPointVector);
      // If the z component is negative then the rover vector is rotated
      // clockwise else counter-clockwise. Normalize the angle to angle being
      // negative/positive PI radians.
      azAngleToNorth = azAngleToNorth* Misc.sign(crossProd.z) ;
    }
    // Return the normalized direction
    return Misc.convertTo0To2PI(azAngleToNorth);
  }

  /*
   * Returns a formatted description of this object
   */
  public String toString() {
    return "DefFrame \"" + name + "\": localToRoot transform " +
    			Transforms.printTransform(localToRoot);
  }

  /*
   * equals() compares two DefFrames.
   *
   * Purpose: returns a positive indictator (true) if the two DefFrames
   *          are equivalent, i.e. they map to the same place in the
   *          world coordinate system.
   *
   * @return boolean - The equality of this DefFrame.
   */
  public boolean equals(Object obj) {
  	// Only the transforms are compared. Frames with different names but the same transform are
  	// equal.
  	if ((obj == null) || !(obj instanceof DefFrame)) return false;
  	DefFrame defFrameArg = (DefFrame) obj;
  	return localToRoot.equals(defFrameArg.localToRoot);
  }

}
