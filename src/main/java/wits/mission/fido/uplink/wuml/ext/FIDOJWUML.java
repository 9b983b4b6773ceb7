package wits.mission.fido.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.uplink.wuml.ext.JWUML;

public class FIDOJWUML
  extends JWUML
{
  private static final String cvsid = "$Id: FIDOJWUML.java,v 1.3 2003/02/21 20:19:10 user3 Exp $";

  /**
   * The types of views that a JWUML object is compatible with.
   */
  public static final List JWUML_VIEW_TYPES = 
    Collections.unmodifiableList(Arrays.asList(new Class[] { 
      FIDOJWUML.uplinkTreeTableViewClass == null ? FIDOJWUML.uplinkTreeTableViewClass = classForName("wits.core.uplink.view.UplinkTreeTableView") :
      FIDOJWUML.uplinkTreeTableViewClass
    }));

  /**
   * No initializer, so the class stored while JWUML_VIEW_TYPES is built is kept. Adding "= null"
   * would clear it afterwards.
   */
  static Class uplinkTreeTableViewClass;
  /**
   * Not set during class initialization. It is loaded on the first getDefaultViewType call, so a
   * missing FIDO view class shows up only then.
   */
  static Class fidoUplinkTreeTableViewClass;

  /** Returns a Collection of Class objects for available views which this 
    * JWUML class may be instantiated.  The Collection returned by this
    * method is immutable and contains only UplinkTreeTableView.
    * @return a List of Class objects.
    */
  public Collection getCompatibleViewTypes() { return JWUML_VIEW_TYPES; }

  /** Returns the default View type, which is the FIDO specific tree table view.
    * @return the default View type
    */
  public Class getDefaultViewType() { 
    return fidoUplinkTreeTableViewClass == null ? 
      fidoUplinkTreeTableViewClass = classForName("wits.mission.fido.uplink.view.FIDOUplinkTreeTableView") :
      fidoUplinkTreeTableViewClass;
  }

  /** For internal WITS use.  
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className); 
    } catch (ClassNotFoundException shouldNevrHappn) {
      // Thrown from the list initializer, this Error keeps FIDOJWUML from loading at all.
      throw new NoClassDefFoundError(shouldNevrHappn.getMessage());
    }
  }
}
