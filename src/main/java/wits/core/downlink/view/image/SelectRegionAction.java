/*
 * Selects the view's region menu item to turn on rectangular region selection, and shows the
 * region icon.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class SelectRegionAction extends WITSAbstractAction {
  private final ImageView imageView;

  SelectRegionAction(ImageView imageView) {
	this.imageView = imageView;

	WITSResourceBundle.configureAction(this, "imageview.selectregion", "Select Region", null, 0, null);
	this.putValue(SMALL_ICON, new ImageIcon(Images.RECTANGULAR_REGION));
  }

  public void actionPerformed(
      ActionEvent e) {
    // Selecting the item is this action's whole effect. Any change of mode follows from the view's
    // handling of it.
    imageView.miRegion.setSelected(true);
  }
}
