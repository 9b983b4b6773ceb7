package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Only selects the view's miQuery item, so any mode change comes from that item. The 'q' key
 * triggers it.
 */
class QueryPixelAction extends WITSAbstractAction {
  private final ImageView imageView;

  QueryPixelAction(ImageView imageView) {
	this.imageView = imageView;

	WITSResourceBundle.configureAction(this, "imageview.querypixel", "Query Pixel", null, KeyEvent.VK_Q, KeyStroke.getKeyStroke('q'));
	this.putValue(SMALL_ICON, new ImageIcon(Images.SELECT_ARROW));
  }

  public void actionPerformed(
      ActionEvent e) {
    imageView.miQuery.setSelected(true);
  }
}
