/*
 * Opens the view's band definition dialog, bound to this image view.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class DefineBandsAction extends WITSAbstractAction {
  private final ImageView imageView;

  DefineBandsAction(ImageView imageView) {
    this.imageView = imageView;

    // Passes the key code VK_B and the typed-character keystroke 'b' along with the label.
    WITSResourceBundle.configureAction(this, "imageview.definebands", "Define bands", null, KeyEvent.VK_B, KeyStroke.getKeyStroke('b'));
  }

  public void actionPerformed(
      ActionEvent e) {
    // Binds the dialog to the view before showing it, so the reused dialog works on this view.
    imageView.bandDefinitionDialog.setView(imageView);
    imageView.bandDefinitionDialog.setVisible(true);
  }
}
