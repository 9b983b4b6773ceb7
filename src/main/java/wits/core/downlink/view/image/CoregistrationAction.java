/*
 * Lets the user pick a .wdml file, then records a coregistration operation naming that file in the
 * view's operation history. Cancelling the dialog records nothing.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;

import wits.core.common.gui.JFileFilter;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.view.gen.Operation;
import wits.core.common.view.gen.Parameter;
import wits.core.common.xmlutil.JDBFile;

class CoregistrationAction extends WITSAbstractAction {
  private final ImageView imageView;

  CoregistrationAction(ImageView imageView) {
    this.imageView = imageView;

    WITSResourceBundle.configureAction(this, "imageview.coregistration", "Coregistration", null, 0, null);
  }

  public void actionPerformed(
      ActionEvent e) {
    JFileChooser chooser = new JFileChooser();

    JFileFilter filter = new JFileFilter();
    filter.addType(".wdml");
    filter.setDescription("WDML files (*.wdml)");
    chooser.addChoosableFileFilter(filter);
    // The chooser opens in the downlink directory taken from preferences, resolved to an absolute
    // path.
    chooser.setCurrentDirectory(new JDBFile(WITSPreferences.DOWNLINK_DIR_NAME).getAbsoluteFile());

    // The dialog is modal and placed over the view's frame.
    int returnVal = chooser.showOpenDialog(imageView.frame);

    if(returnVal == JFileChooser.APPROVE_OPTION) {
      String filename = chooser.getSelectedFile().getPath();
      // The operation carries one parameter, overlayImage, which holds the full selected path.
      // Appending it to the history is the only effect here.
      Operation coregistration = new Operation();
      coregistration.setName("coregistration");
      Parameter p = new Parameter();
      p.setName("overlayImage");
      p.setContent(filename);
      coregistration.addParameter(p);
      imageView.viewState.getOperationHistory().addOperation(coregistration);
    }
  }
}
