package wits.mission.rocky7.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.uplink.wuml.ext.JWUML;

/**
 * Java version of ROCKY7's WUML specification. Customizations for
 * ROCKY7 are added to this class.
 *
 * @see wits.core.uplink.wuml.gen.WUML
 */
public class ROCKY7JWUML extends JWUML {
  /** CVS version ID. */
  private static final String cvsid =
    "$Id: ROCKY7JWUML.java,v 1.2 2003/09/24 17:07:22 tso Exp $";

  /** Cached class objects for the view types. */
  static Class uplinkTreeTableViewClass;
  /**
   * Filled only by getDefaultViewType. This class is not part of the compatible view list.
   */
  static Class rocky7UplinkTreeTableViewClass;

  /**
   * List of view types compatible with instances of {@link JWUML}.
   *
   * @see #getCompatibleViewTypes ()
   */
  public static final List JWUML_VIEW_TYPES =
    Collections.unmodifiableList (Arrays.asList (new Class [] {
      /* generic (WUML/ADML/SSML) tree table view */
      (uplinkTreeTableViewClass == null ?
        (uplinkTreeTableViewClass = loadClass ("wits.core.uplink.view" +
          ".UplinkTreeTableView")) :
        uplinkTreeTableViewClass)
    }));

  // Superclass overrides

  /**
   * Returns all compatible view types for ROCKY7-specific Java content.
   */
  public Collection getCompatibleViewTypes () {
    // The list holds only the generic tree table view, which is a different class from the default
    // view.
    return JWUML_VIEW_TYPES;
  } // getCompatibleViewTypes

  /**
   * Default view type for ROCKY7-specific content. The customized tree
   * table view for the ROCKY7 WUML tree is defined by
   * {@link wits.mission.rocky7.uplink.view.ROCKY7UplinkTreeTableView}.
   */
  public Class getDefaultViewType () {
    // The ROCKY7 view class is loaded on the first call and cached in a static field shared by all
    // instances.
    return (rocky7UplinkTreeTableViewClass == null ?
      (rocky7UplinkTreeTableViewClass = loadClass ("wits.mission.rocky7." +
        "uplink.view.ROCKY7UplinkTreeTableView")) :
      rocky7UplinkTreeTableViewClass);
  } // getDefaultViewType

  // Accessors

  /**
   * Returns a ROCKY7-specific timepoint id. Each timepoint represents a
   * global sync point that can be referenced by individual activities.
   *
   * @see #incTimepointId
   */
  public int getTimepointId () {
    // Reads the counter without changing it. ROCKY7JObservation uses this value as an activity's
    // start point.
    return timepointId;
  } // getTimepointId

  /**
   * Returns a ROCKY7-specific timepoint id after incrementing the id by one.
   */
  public int incTimepointId () {
    // The counter is incremented before it is returned. With the counter at 1 this returns 2, and
    // 2 also becomes the next getTimepointId value. Each instance starts its own counter at 1.
    timepointId++;
    return timepointId;
  } // incTimepointId

  // Implementation

  /** ROCKY7-specific timepoint counter. */
  int timepointId = 1;

  /* helper method */

  /**
   * Helper method that loads the class specified by the fully qualified name.
   */
  static Class loadClass (String name) {
    Class cls;
    try {
      cls = Class.forName (name);
    } catch (ClassNotFoundException e) {
      // Rethrown as an Error so the helper can run inside static field initializers.
      throw new NoClassDefFoundError (e.getMessage ());
    }
    return cls;
  } // loadClass
}
