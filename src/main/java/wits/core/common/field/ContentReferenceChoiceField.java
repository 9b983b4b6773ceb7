/*
 * Abstract base for fields that pick one object from a combo box. The constructor fills the box
 * from the given choices, and each selection is forwarded to componentChanged. isValid checks the
 * selection against getChoices, which the subclass supplies and which may differ from the array
 * passed to the constructor.
 */
package wits.core.common.field;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JComboBox;

public abstract class ContentReferenceChoiceField extends Field implements ActionListener {

  private static final String cvsid="$Id: ContentReferenceChoiceField.java,v 1.4 2003/06/19 23:49:35 devtwo Exp $";

  public ContentReferenceChoiceField(Object[] choices) {
    JComboBox comboBox = new JComboBox(choices);
    comboBox.setBackground(Color.white);
    setComponent(comboBox);
    ( (JComboBox)getComponent()).addActionListener(this);
  }

  public Object getValue() {
    return ( (JComboBox)getComponent()).getSelectedItem();
  }

  public boolean isValid() {
    boolean valid = true;
    Object value = ( (JComboBox)getComponent()).getSelectedItem();
    // Example with choices {A, B}: a null selection fails only when the field is required, A
    // passes, and a selected item that getChoices does not return fails.
    if (isRequired() && value == null) {
      // Oops, value can't be null.
      valid = false;
    } else {
      if (value != null) {
        // If value isn't contained in the list of choices, it's not valid.
        if (!(java.util.Arrays.asList(getChoices()).contains(value))) {
          valid = false;
        }
      }
    }
    return valid;
  }

  public void actionPerformed(ActionEvent e) {
    componentChanged();
  }

  public void setValue(Object value) {
    ( (JComboBox)getComponent()).setSelectedItem(value);
  }

  protected abstract Object[] getChoices();
}
