/*
 * Steps the image view to its next lower zoom and reports it on the status bar when one is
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

class ZoomOutAction extends WITSAbstractAction {
  private final ImageView imageView;

  ZoomOutAction(ImageView imageView) {
	this.imageView = imageView;

	// Passes the VK_O key code and a '-' keystroke, and the next line adds the zoom-out icon.
	WITSResourceBundle.configureAction(this, "imageview.zoomout", "Zoom Out",
        null, KeyEvent.VK_O, KeyStroke.getKeyStroke('-'));
    this.putValue(SMALL_ICON, new ImageIcon(Images.ZOOM_OUT));
  }

  public void actionPerformed(
      ActionEvent e) {
    JSettingMap settings = (JSettingMap) imageView.viewState.getSettings();

    float zoom = settings.getFloat("zoom");
    // The view picks the lower step itself, so this action keeps no zoom table and does no
    // arithmetic of its own.
    imageView.selectNextLowestZoom();

    // Views without a status bar skip the message, and the zoom step still applies.
    if (imageView.statusBar != null) {
      imageView.statusBar.setMessage("Zoom out image.",
          true);
    }
  }
}
