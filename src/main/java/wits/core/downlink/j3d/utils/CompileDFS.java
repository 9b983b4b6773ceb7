package wits.core.downlink.j3d.utils;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;

/**
 * Compiles all uncompiled BranchGroup descendents of the supplied object 
 * during a depth first traversal.  Members of this class are not multithread 
 * safe.
 */

class CompileDFS extends SceneGraphDFS {

  /**
   * Compile the node if it is a BranchGroup that is not yet compiled.
   */

  protected boolean postProcessNode(Node node, Object arg) {

    // Already compiled groups are skipped, so each BranchGroup is compiled at most once; returning
    // true keeps the traversal going.
    if (node instanceof BranchGroup) {

      if (!((BranchGroup)node).isCompiled()) ((BranchGroup)node).compile(); 

    }

    return true;

  }

}
