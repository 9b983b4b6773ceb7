package wits.mission.rocky7.uplink.wuml.ext;

import wits.core.common.field.Field;
import wits.core.common.field.TextAreaField;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.wuml.ext.JActivity;

/**
 * ROCKY7-specific customizations to the generated class for an
 * activity, adding starting and ending timepoint ids.
 */
public class ROCKY7JActivity extends JActivity {
  /** CVS version ID. */
  private static final String cvsid =
    "$Id: ROCKY7JActivity.java,v 1.1 2003/09/24 17:07:22 tso Exp $";

  public ROCKY7JActivity () {
    super ();
  }

  public ROCKY7JActivity (JActivityDef def) {
    super (def);
  }

  // Accessors

  /**
   * Sets the starting timepoint id.
   *
   * @see #getStartTimepoint
   */
  public void setStartTimepoint (String id) { startTimepoint = id; }

  /**
   * Sets the ending timepoint id.
   *
   * @see #getEndTimepoint
   */
  public void setEndTimepoint (String id) { endTimepoint = id; }

  /**
   * Returns the starting timepoint id.
   *
   * @see #setStartTimepoint
   */
  public String getStartTimepoint () { return startTimepoint; }

  /**
   * Returns the ending timepoint id.
   *
   * @see #setEndTimepoint
   */
  public String getEndTimepoint () { return endTimepoint; }

  /**
   * Set the element flags. Elements that should be reserved set the reserved
   * flag. The user flag are used to specify the kind of fields to generate
   * when viewing or editing the form. To have your own element types add
   * additional user flags.
   */
  protected void setCustomElementFlags () {
    // Base flags are set first, and the two timepoint elements are then flagged on top of them.
    super.setCustomElementFlags ();

    // ROCKY7 custom
    setElementReservedFlags ("_startTimepoint", 5);
    // Both timepoint elements get the same reserved and user flags. The user flags decide which
    // field kind is generated when the form is viewed or edited.
    setElementUserFlags ("_startTimepoint", 0x1100 | editable);
    setElementReservedFlags ("_endTimepoint", 5);
    setElementUserFlags ("_endTimepoint", 0x1100 | editable);
  } // setCustomElementFlags

  // Superclass overrides

  public Field getFieldForElement (String name) {
    // A null name throws NullPointerException here. The element value is cast to String, so these
    // two elements must hold a String or null.
    if (name.equals ("_startTimepoint") || name.equals ("_endTimepoint")) {
      return new TextAreaField (name, (String) getElement (name));
    } else {
      return super.getFieldForElement (name);
    }
  }

  // Implementation

  /** Starting timepoint id. */
  private String startTimepoint = "TP1";

  /** Ending timepoint id. */
  private String endTimepoint = "TP2";
}
