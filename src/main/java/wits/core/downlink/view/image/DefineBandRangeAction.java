/*
 * Opens the view's band range dialog, bound to this image view.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class DefineBandRangeAction extends WITSAbstractAction {
  private final ImageView imageView;

  DefineBandRangeAction(ImageView imageView) {
    this.imageView = imageView;

    WITSResourceBundle.configureAction(this, "imageview.definebandrange", "Define band range", null, 0, null);
  }

  public void actionPerformed(
      ActionEvent e) {
    // The view is handed to the dialog before it is shown, so the reused dialog acts on this view
    // when it appears.
    imageView.bandRangeDialog.setView(imageView);
    imageView.bandRangeDialog.setVisible(true);
  }
}
