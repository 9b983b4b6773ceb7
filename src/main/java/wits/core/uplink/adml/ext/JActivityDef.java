package wits.core.uplink.adml.ext;

import wits.core.uplink.adml.gen.ActivityDef;

/** JActivityDef is the representation of an ActivityDef in the mission manager.
  */
public class JActivityDef extends ActivityDef {
    private static final String cvsid =
        "$Id: JActivityDef.java,v 1.10 2003/03/05 00:46:24 asmith Exp $";
    /**
    * Set the user flags on the fields of this activity definition.
    */
    protected void setCustomElementFlags() {
        // _ID gets its own flag value, while the other fields share 256; the names keep the
        // leading underscore of the field names.
        setElementUserFlags("_ID", 1280);

        setElementUserFlags("_instrument", 256);

        setElementUserFlags("_specialInstructions", 256);

        setElementUserFlags("_status", 256);

        setElementUserFlags("_authorInformation", 256);

        setElementUserFlags("_description", 256);

        setElementUserFlags("_constraints", 256);

        setElementUserFlags("_duration", 256);

        setElementUserFlags("_arguments", 256);

        setElementUserFlags("_expansion", 256);

        setElementUserFlags("_flags", 256);

        setElementUserFlags("_resources", 256);
        // _conditionalDuration is set to 0 rather than the 256 the other fields share.
        setElementUserFlags("_conditionalDuration", 0);
    }


  /**
   * The ID doubles as display text, so toString and getGUIName return the same string.
   */
  public String toString() {
    return getID();
  }

   /**
   * Returns a human-readable (<3 word) name for this object.
   * In some cases may simply return a unique identifier
   * (e.g., an integer).
   * Typically used for lists in GUIs.
   *
   * @return a human-readable (<3 word) name.
   */
  public String getGUIName() {
    return getID();
  }
}
