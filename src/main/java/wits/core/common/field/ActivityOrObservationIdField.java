/*
 * Shows a single button and takes its value from the uplink browser, not from the button. getValue
 * reads UplinkBrowser's current activity or observation selection each time it is called, and
 * pressing the button fires componentChanged so listeners pick up that selection.
 */
package wits.core.common.field;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import wits.core.uplink.browser.UplinkBrowser;

/**
* Field whose value is the Id currently selected in the uplink browser.
**/
public class ActivityOrObservationIdField extends Field {

  private static final String cvsid="$Id: ActivityOrObservationIdField.java,v 1.1 2003/12/17 22:30:06 devone Exp $";

  public ActivityOrObservationIdField(String elementName) {

    super();

    setComponent(setActivityOrObservationIdButton);

    setActivityOrObservationIdButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        componentChanged();
      }
    });

  }

  /**
   * The argument is ignored, because this field keeps no local value to update.
   */
  public void setValue(Object value) {
  }

  public void setEditable(boolean editable) {
    component.setEnabled(true); // can always set
  }

  public Object getValue() {
    return UplinkBrowser.getSelectedActivityOrObservationId();
  }

  public boolean isValid() {
    return true;
  }

  JButton setActivityOrObservationIdButton = new JButton("Set Activity or Observation");

}
