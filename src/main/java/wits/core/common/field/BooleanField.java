/*
 * Edits a Boolean through a checkbox wrapped in a centered panel with no gaps. Clicks reach
 * componentChanged through this class's own actionPerformed, and setValue and getValue convert
 * between a Boolean and the checkbox's selected state.
 */
package wits.core.common.field;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class BooleanField extends Field implements ActionListener {

  private static final String cvsid="$Id: BooleanField.java,v 1.6 2003/07/24 02:41:39 devtwo Exp $";

  public BooleanField() {
    super();
    checkbox.addActionListener(this);
    // Make sure the button and panel are the same size.
    checkbox.setMargin(new java.awt.Insets(0, 0, 0, 0));
    JPanel panel = new JPanel();
    // Zero gaps, together with the zero margin above, keep the panel no larger than the checkbox.
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    panel.add(checkbox);
    setComponent(panel);
  }

  public void actionPerformed(ActionEvent e) {
    componentChanged();
  }

  public void setValue(Object value) {
    // Unboxes the argument directly, so a null or non-Boolean value throws instead of clearing the
    // box.
    checkbox.setSelected(((Boolean)value).booleanValue());
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
    checkbox.setEnabled(editable);
  }

  public Object getValue() {
    return new Boolean(checkbox.isSelected());
  }

  public boolean isValid() {
    // Boolean can't be invalid.
    return true;
  }

  protected JCheckBox checkbox = new JCheckBox();
}
