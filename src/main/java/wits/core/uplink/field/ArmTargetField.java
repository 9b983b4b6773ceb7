package wits.core.uplink.field;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import wits.core.common.gui.WITSResourceBundle;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JTarget;

/**
 * A target field for the arm whose component is a combo box.  Targets from a
 * "pointing" or "estimated" source are not valid arm targets.
 *
 *
 */
public class ArmTargetField extends TargetField {

	private static final String cvsid = "$Id: ArmTargetField.java,v 1.2 2003/10/31 22:11:16 userC Exp $";

	/**
	 * Create a field for the targets of the given features.
	 *
	 * @param theContentList The feature content list
	 */
	public ArmTargetField(JFeatures theContentList) {
		super(theContentList);

		((JComboBox)getComponent()).addActionListener(new ActionListener() {

			/**
			 * Invoked when the combo box selection occurs so that the display
			 * of the field can indicate bad state.
			 *
			 * @param evt not used
			 */
			public void actionPerformed (ActionEvent evt) {

				JComboBox box = (JComboBox)getComponent();
				if (box != null) {
				   // isValid() also shows an error dialog, so selecting a bad target both turns
				   // the box pink and pops up a message.
				   if (isValid()) {
				      box.setBackground(Color.white);
				   }
				   else {
				      box.setBackground(Color.pink);
				   }

				}
			}
		});
	}

   /**
    * True if it's a valid choice, otherwise false.  An invalid choice also
    * shows an error dialog.
    *
    * @return true if it's valid
    */
   public boolean isValid() {

      boolean isValid = true;

		// An empty selection counts as valid.
		JTarget target = (JTarget)((JComboBox)getComponent()).getSelectedItem();
		if (target != null) {
   		String targetSource = target.getSource();
   		// The match is exact and case-sensitive. getSource() must not return null here.
   		if (targetSource.equals("pointing") || targetSource.equals("estimated")) {
   			isValid = false;
   			JOptionPane.showMessageDialog(
   				getComponent(),
   				WITSResourceBundle.getMessage("armtargetfield.invalidarmtarget",
   					"Invalid arm target assigned (estimated range or invalid surface normal)."),
   					WITSResourceBundle.getLabel("armtargetfield.invalidtargeterror",
   					"Invalid target assignment"),
   					JOptionPane.ERROR_MESSAGE);
   		}
		}
      return isValid;
   }
}
