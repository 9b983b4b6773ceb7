package wits.mission.fido.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JObservations;

/**
 * Observations object whose only view type is FIDOObservationsView.
 */
public class FIDOJObservations
  extends JObservations
{
  private static final String cvsid = "$Id: FIDOJObservations.java,v 1.4 2003/09/26 18:59:33 user2 Exp $";

  /**
   * The types of views that a FIDOJObservations object is compatible with.
   */
  public static final List FIDOJOBSERVATIONS_VIEW_TYPES = 
    Collections.unmodifiableList(Arrays.asList(new Class[] { 
      FIDOJObservations.fidoObservationsViewClass == null ? FIDOJObservations.fidoObservationsViewClass = classForName("wits.mission.fido.uplink.view.FIDOObservationsView") :
      FIDOJObservations.fidoObservationsViewClass
    }));

  /**
   * This field has no initializer, so the class stored while the list above is built is kept.
   * Adding "= null" would clear it after the list is made.
   */
  static Class fidoObservationsViewClass;

  public FIDOJObservations()
  {
    Trace.debug("FIDOJObservations built");
  }

  /** Returns a Collection of Class objects for available views which this 
    * JObservations class may be instantiated.  The Collection returned by this
    * method is immutable and contains only FIDOObservationsView.
    * @return a List of Class objects.
    */
  public Collection getCompatibleViewTypes() { return FIDOJOBSERVATIONS_VIEW_TYPES; }

  /** Returns the default View type
    * @return the default View type
    */
  public Class getDefaultViewType() { 
    // The list's initialization has already set this, so this normally returns the cached class.
    return fidoObservationsViewClass == null ? 
      fidoObservationsViewClass = classForName("wits.mission.fido.uplink.view.FIDOObservationsView") :
      fidoObservationsViewClass;
  }

  /** For internal WITS use.  
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className); 
    } catch (ClassNotFoundException shouldNevrHappn) {
      // Being an Error, this passes unwrapped out of static initialization, so a missing view
      // class stops FIDOJObservations from loading.
      throw new NoClassDefFoundError(shouldNevrHappn.getMessage());
    }
  }
}
