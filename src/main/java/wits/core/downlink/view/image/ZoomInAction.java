/*
 * Steps the image view to its next higher zoom and reports it on the status bar when one is
 * present.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.xmlutil.JSettingMap;

class ZoomInAction extends WITSAbstractAction {
  private final ImageView imageView;

  ZoomInAction(ImageView imageView) {
    this.imageView = imageView;

    // Passes the VK_I key code and a '+' keystroke, and the next line adds the zoom-in icon.
    WITSResourceBundle.configureAction(this, "imageview.zoomin", "Zoom In",
        null, KeyEvent.VK_I, KeyStroke.getKeyStroke('+'));
    this.putValue(SMALL_ICON, new ImageIcon(Images.ZOOM_IN));
}

  public void actionPerformed(
      ActionEvent e) {

    JSettingMap settings
        = (JSettingMap) imageView.viewState.getSettings();

    float zoom = settings.getFloat("zoom");
    // The view picks the next step itself, so this action keeps no zoom table and does no
    // arithmetic of its own.
    imageView.selectNextHighestZoom();

    // Views without a status bar skip the message, and the zoom step still applies.
    if (imageView.statusBar != null) {
      imageView.statusBar.setMessage("Zoom in image.",
          true);
    }
  }
}
