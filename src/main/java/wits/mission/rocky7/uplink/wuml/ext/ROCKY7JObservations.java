package wits.mission.rocky7.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.uplink.wuml.ext.JObservations;

/**
 * Java version of ROCKY7's top WUML observations structure.
 * Customizations for ROCKY7 are added to this class.
 *
 * @see wits.core.uplink.wuml.gen.Observations
 */
public class ROCKY7JObservations extends JObservations {
  /** CVS version ID. */
  private static final String cvsid =
    "$Id: ROCKY7JObservations.java,v 1.2 2003/09/24 17:07:22 tso Exp $";

  /** Cached class object for the observations view. */
  static Class observationsViewClass;

  /**
   * List of view types compatible with instances of {@link JObservations}.
   *
   * @see #getCompatibleViewTypes ()
   */
  public static final List ROCKY7JOBSERVATIONS_VIEW_TYPES =
    Collections.unmodifiableList (Arrays.asList (new Class [] {
      /* WUML-specific views */
      (observationsViewClass == null ?
        (observationsViewClass = loadClass ("wits.mission.rocky7." +
          "uplink.view.ROCKY7ObservationsView")) :
        observationsViewClass)
    }));

  // Superclass overrides

  /**
   * Returns all compatible view types for ROCKY7-specific Java content.
   */
  public Collection getCompatibleViewTypes () {
    // This is one shared, unmodifiable list, so callers cannot add or remove view types.
    return ROCKY7JOBSERVATIONS_VIEW_TYPES;
  } // getCompatibleViewTypes

  /**
   * Default view type for ROCKY7-specific content. The customized
   * observations view for the ROCKY7 WUML tree is defined by
   * {@link wits.mission.rocky7.uplink.view.ROCKY7ObservationsView}.
   */
  public Class getDefaultViewType () {
    // The static list initializer has normally filled this field already. Otherwise the class is
    // loaded on the first call and cached.
    return (observationsViewClass == null ?
      (observationsViewClass = loadClass ("wits.mission.rocky7." +
        "uplink.view.ROCKY7ObservationsView")) :
      observationsViewClass);
  } // getDefaultViewType

  /* Helper method */

  /**
   * Helper method that loads the class specified by the fully qualified name.
   */
  static Class loadClass (String name) {
    Class cls;
    try {
      cls = Class.forName (name);
    } catch (ClassNotFoundException e) {
      // A missing class becomes an unchecked Error so the helper can be used in static
      // initializers. A missing view class there stops this class from initializing.
      throw new NoClassDefFoundError (e.getMessage ());
    }
    return cls;
  } // loadClass
}
