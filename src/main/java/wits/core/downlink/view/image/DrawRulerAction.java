/*
 * Selects the view's ruler menu item to turn on ruler drawing. The action carries the VK_R key
 * code, an 'r' keystroke and the ruler icon.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class DrawRulerAction extends WITSAbstractAction {
  private final ImageView imageView;

  DrawRulerAction(ImageView imageView) {
    this.imageView = imageView;

    WITSResourceBundle.configureAction(this, "imageview.drawruler", "Draw Ruler", null, KeyEvent.VK_R, KeyStroke.getKeyStroke('r'));
    putValue(SMALL_ICON, new ImageIcon(Images.RULER));
  }

  public void actionPerformed(
      ActionEvent e) {
    // Selecting the item is this action's whole effect. Any change of mode follows from how the
    // view handles that item.
    imageView.miRuler.setSelected(true);
  }
}
