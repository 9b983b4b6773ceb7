/*
 * Computes a zoom that fits the tiled image's width into the view, less the elevation display's
 * width, and writes it to the zoom field as a whole percentage. Height is ignored.
 */
package wits.core.downlink.view.image;

import com.klg.jclass.field.JCComboField;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.xmlutil.JSettingMap;

class FitWidthAction extends WITSAbstractAction {
  private final ImageView imageView;

  FitWidthAction(ImageView imageView) {
    this.imageView = imageView;

    WITSResourceBundle.configureAction(this, "imageview.fitwidth", "Fit Width", null, 0, null);
    this.putValue(SMALL_ICON, new ImageIcon(Images.FIT_WIDTH));
  }

  public void actionPerformed(
      ActionEvent e) {
    JSettingMap settings
        = (JSettingMap) imageView.viewState.getSettings();

    float zoom = settings.getFloat("zoom");
    float limit = (float) imageView.getWidth();

    if (imageView.elevationDisplay != null) {
      limit = limit - (float) imageView.elevationDisplay.getWidth();
    }

    // For example, a 900-wide view minus a 100-wide elevation display, over a 1600-wide image,
    // gives 0.5.
    float result = limit / imageView.tiledImage.getWidth();

    // When the final image is not scaled, the ratio is multiplied by the current zoom setting.
    if (!imageView.scaleFinalImage) {
      result = result * zoom;
    }

    JCComboField cb = imageView.zoomField.getFloatField();
    // Truncated to int, so 0.5 becomes 50 and 0.333 becomes 33.
    cb.setValue(new Float((int) (100 * result)));
    cb.updateUI();

	if (imageView.statusBar != null) {
      imageView.statusBar.setMessage("Image fit to width.",
          true);
    }
  }
}
