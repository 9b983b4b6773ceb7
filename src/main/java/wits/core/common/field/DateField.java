package wits.core.common.field;

import com.dlsc.djt.DjtDateField;
import com.dlsc.djt.DjtDateListener;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.border.LineBorder;

import wits.core.common.debug.Trace;

/**
* Used to edit java.util.Date values.
**/
public class DateField extends Field implements DjtDateListener {

  private static final String cvsid="$Id: DateField.java,v 1.8 2003/07/04 00:45:01 devtwo Exp $";

  /**
  * Create a DateField.
  * @param editable true if the date should be editable.  Currently not supported.
  **/
  public DateField(boolean editable) {
    // Only a warning: the editable flag is still passed to the date component.
    if (editable) {
      wits.core.common.debug.Trace.warning("Editable DateFields currently not supported");
    }
    DjtDateField calendar = new DjtDateField(
        new GregorianCalendar(), editable, 7L);
    calendar.setBorder(new LineBorder(Color.gray));
    calendar.addDateListener(this);
    setComponent(calendar);
  }

  /**
  * The value must be of type java.util.Date.
  **/
  public void setValue(Object value) {
    // Null resets the field to the current date and time, so getValue returns a Date afterwards as
    // well.
    if (value == null) {
      ((DjtDateField)component).setCalendar(new GregorianCalendar());
      return;
    }

    if (!(value instanceof Date)) {
      throw new IllegalArgumentException("Cannot set DateField to value of type " + value.getClass().getName());
    }
    Date date = (Date)value;
    // Reuses the component's calendar, keeping its settings, and hands it back so the component
    // sees the new time.
    Calendar calendar = ((DjtDateField)component).getCalendar();
    calendar.setTime(date);
    ((DjtDateField)component).setCalendar(calendar);
  }

  /**
   * Date listener callback: writes straight into the associated content as a java.sql.Date with
   * the same millisecond value, without calling componentChanged.
   */
  public void dateChanged(Calendar newDate) {
    if (associatedContent != null) {
      associatedContent.setElement(associatedElementName, new java.sql.Date(newDate.getTime().getTime()));
    }
  }

  public void setEditable(boolean editable) {
    ((DjtDateField)component).setEditable(editable);
  }

  /**
  * Returns a java.util.Date.
  **/
  public Object getValue() {
    return ((DjtDateField)component).getCalendar().getTime();
  }

  /**
  * Returns true if the value contained within is a java.util.Date, or
  * null if the value is not required.
  **/
  public boolean isValid() {
    boolean valid = false;
    Object value = getValue();
    if (value == null && !isRequired()) {
      valid = true;
    } else if (value instanceof Date) {
      valid = true;
    }
    return valid;
  }

}
