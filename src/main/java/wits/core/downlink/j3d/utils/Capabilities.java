package wits.core.downlink.j3d.utils;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.CapabilityNotSetException;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Node;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Switch;
import javax.media.j3d.TransformGroup;

/**
 * Utility class to get and set / ensure object capabilities recursively.
 */

public class Capabilities {

  /**
   * This class cvs identification string.
   */

  private static final String cvsid =
    "$Id: Capabilities.java,v 1.9 2002/07/03 00:34:07 vona Exp $";

  /**
   * Only construct Capabilities as a static stash of Capabilities 
   * utilities.
   */

  private Capabilities() {
  }

  /**
   * Sets bit indices of capabilities in the supplied object.
   * @param sgo the object whose capabilities to set.
   * @param capabilities the capability bits to set
   */

  public static void setCapabilities(SceneGraphObject sgo, int[] capabilities) {

    // Each entry is a capability bit index, not a mask, so bits are set one at a time. Java 3D
    // refuses setCapability on live or compiled objects; ensureCapabilities handles that case.
    for (int i = 0; i < capabilities.length; i++) sgo.setCapability(capabilities[i]);
    return;

  }

  /**
   * Ensure bit indices of capabilities in the supplied object.  If the supplied 
   * object is already live or compiled, then this method checks that the supplied 
   * array of capability bits are on in the supplied object, otherwise it throws 
   * a CapabilityNotSetException.
   * @param sgo the object whose capabilities to ensure.
   * @param capabilities the capability bits to set
   * @exception CapabilityNotSetException if the supplied object 
   * is already live or compiled and a bit in the supplied array of capability bits 
   * is off
   */

  public static void ensureCapabilities(SceneGraphObject sgo, int[] capabilities) {

    // Bits can only be set before the object is live or compiled; afterwards they can only be
    // read, so this sets them when possible and otherwise verifies every one.
    if (!(sgo.isCompiled() || sgo.isLive())) 
      for (int i = 0; i < capabilities.length; i++) sgo.setCapability(capabilities[i]);
    else for (int i = 0; i < capabilities.length; i++) 
           if (!sgo.getCapability(capabilities[i])) 
             throw(new CapabilityNotSetException("required capability not set"));
    return;

  }

  /**
   * Sets bit indices of node capabilities recursively in the supplied node.
   * @param node the node whose capabilities to set.
   * @param capabilities the capability bits to set
   */

  public static void setCapabilitiesRecursively(final Node node, 
                                                final int[] capabilities) {

    // Each visited node receives the same capability array through the traversal argument.
    setDFS.dfs(node, capabilities);
    return;

  }

  /**
   * Clears bit indices of capabilities in the supplied object.
   * @param sgo the object whose capabilities to clear.
   * @param capabilities the capability bits to clear
   */

  public static void clearCapabilities(SceneGraphObject sgo, int[] capabilities) {

    // Java 3D puts the same live and compiled restriction on clearing bits as on setting them.
    for (int i = 0; i < capabilities.length; i++) sgo.clearCapability(capabilities[i]);
    return;

  }

  /**
   * Clears bit indices of node capabilities recursively in the supplied node.
   * @param node the node whose capabilities to clear.
   * @param capabilities the capability bits to clear
   */

  public static void clearCapabilitiesRecursively(final Node node, 
                                                  final int[] capabilities) {

    clearDFS.dfs(node, capabilities);
    return;

  }

  /**
   * Gets bit indices of capabilities in the supplied object.
   * @param sgo the object whose capabilities to get.
   * @param capabilities the capability bits to check
   */

  public static boolean getCapabilities(SceneGraphObject sgo, int[] capabilities) {

    // An empty array yields true.
    for (int i = 0; i < capabilities.length; i++) 
      if (!sgo.getCapability(capabilities[i])) return false;
    return true;

  }

  /**
   * Gets bit indices of node capabilities recursively in the supplied node.  The 
   * traversal stops at the first node with an unset capability bit.
   * @param node the node whose capabilities to get.
   * @param capabilities the capability bits to check
   */

  public static boolean getCapabilitiesRecursively(final Node node, 
                                                   final int[] capabilities) {

    // check args

    if (capabilities == null) return true;

    // get the capabilities and determine whether aborted early

    final SceneGraphDFS.DFSInfo info = new SceneGraphDFS.DFSInfo();
    // A node lacking a bit returns false from preProcessNode, which ends the traversal; the result
    // is true only if the traversal ran to completion.
    getDFS.dfs(node, capabilities, info);
    return !info.abortedEarly;

  }

  // convenient capabilities sets

  public static final int[] ALLOW_CHILDREN_RWE = 
    {BranchGroup.ALLOW_CHILDREN_READ, BranchGroup.ALLOW_CHILDREN_WRITE, 
     BranchGroup.ALLOW_CHILDREN_EXTEND};

  public static final int[] ALLOW_TRANSFORM_RW = 
    {TransformGroup.ALLOW_TRANSFORM_READ, TransformGroup.ALLOW_TRANSFORM_WRITE};

  public static final int[] ALLOW_SWITCH_RW = 
    {Switch.ALLOW_SWITCH_READ, Switch.ALLOW_SWITCH_WRITE};

  public static final int[] ALLOW_TEXTURE_UNIT_STATE_RW = {0, 1};

  public static final int[] ALLOW_TEXTURE_ENABLE_RW = {0, 1};

  public static final int[] ALLOW_COORDINATE_RW = 
    {GeometryArray.ALLOW_COORDINATE_READ, GeometryArray.ALLOW_COORDINATE_WRITE};

  /**
   * Internal class for implementing the recursive capability setting methods.
   */

  private static class SetDFS 
    extends SceneGraphDFS {

    protected boolean preProcessNode(final Node node, final Object arg) {

      // The traversal argument is the capability array handed to the public method.
      setCapabilities(node, (int[])arg);
      return true;

    }

  }

  private static SetDFS setDFS = new SetDFS();

  /**
   * Internal class for implementing the recursive capability clearing methods.
   */

  private static class ClearDFS 
    extends SceneGraphDFS {

    protected boolean preProcessNode(final Node node, final Object arg) {

      clearCapabilities(node, (int[])arg);
      return true;

    }

  }

  private static ClearDFS clearDFS = new ClearDFS();

  /**
   * Internal class for implementing the recursive capability getting methods.
   */

  private static class GetDFS 
    extends SceneGraphDFS {

    /**
     * Returning false here aborts the traversal at the first node lacking a bit.
     */
    public boolean preProcessNode(final Node node, final Object arg) {

      return getCapabilities(node, (int[])arg);

    }

  }

  private static GetDFS getDFS = new GetDFS();

}
