package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Only selects the view's miPan item, so any mode change comes from that item. The 'p' key
 * triggers it.
 */
class PanImageAction extends WITSAbstractAction {
  private final ImageView imageView;

  PanImageAction(ImageView imageView) {
	this.imageView = imageView;

	WITSResourceBundle.configureAction(this, "imageview.panimage", "Pan image", null, KeyEvent.VK_P, KeyStroke.getKeyStroke('p'));
	this.putValue(SMALL_ICON, new ImageIcon(Images.HAND));
  }

  public void actionPerformed(
      ActionEvent e) {
    imageView.miPan.setSelected(true);
  }
}
