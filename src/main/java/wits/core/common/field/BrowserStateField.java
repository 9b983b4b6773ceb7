package wits.core.common.field;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import wits.core.common.browser.JBrowserState;
import wits.core.common.browser.gen.BrowserState;
import wits.core.downlink.browser.DownlinkBrowser;

/**
* Field whose value is the state of the open downlink browser.
**/
public class BrowserStateField extends Field {

  private static final String cvsid="$Id: BrowserStateField.java,v 1.4 2003/12/12 20:27:47 devthree Exp $";

  public BrowserStateField(String elementName) {

    super();

    setComponent(setBrowserStateButton);

    setBrowserStateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        componentChanged();
      }
    });

  }

  /**
   * Nothing is stored; getValue always takes the state from the open downlink browser.
   */
  public void setValue(Object value) {
  }

  public void setEditable(boolean editable) {
    component.setEnabled(true); // can always set
  }

  /**
  * Return a clone so that the original instance is not edited destructively.
  **/
  public Object getValue() {
    // Requires an open downlink browser here. The lists are made canonical on the browser's own
    // state before the clone is taken, so the copy carries the canonical form.
    BrowserState browserState = DownlinkBrowser.getOpenDownlinkBrowser().getBrowserState();
    ((JBrowserState)browserState).makeAllVGCEListsCanonical();
    return (BrowserState)browserState.clone();
  }

  public boolean isValid() {
    // Any BrowserState should be valid.
    return true;
  }

  JButton setBrowserStateButton = new JButton("Set Browser State");

}
