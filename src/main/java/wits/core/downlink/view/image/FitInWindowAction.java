/*
 * Computes the zoom that fits the whole tiled image inside the view, less the space the elevation
 * and azimuth displays take. It writes the result to the zoom field as a whole-number percentage.
 */
package wits.core.downlink.view.image;

import com.klg.jclass.field.JCComboField;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.xmlutil.JSettingMap;

class FitInWindowAction extends WITSAbstractAction {
  private final ImageView imageView;

  FitInWindowAction(ImageView imageView) {
    this.imageView = imageView;

    WITSResourceBundle.configureAction(this, "imageview.fitinwindow", "Fit in Window", null, 0, null);
    this.putValue(SMALL_ICON, new ImageIcon(Images.FIT_IN_WINDOW));
  }

  public void actionPerformed(
      ActionEvent e) {
    JSettingMap settings
        = (JSettingMap) imageView.viewState.getSettings();
    float zoom = settings.getFloat("zoom");
    float xLimit = (float) imageView.getWidth();

    if (imageView.elevationDisplay != null) {
      // The elevation display's width comes off the horizontal space, and below the azimuth
      // display's height comes off the vertical space.
      xLimit = xLimit - (float) imageView.elevationDisplay.getWidth();
    }

    float yLimit = (float) imageView.getHeight();

    if (imageView.azimuthDisplay != null) {
      yLimit = yLimit - (float) imageView.azimuthDisplay.getHeight();
    }

    float xRatio = xLimit / (float) imageView.tiledImage.getWidth();
    float yRatio = yLimit / (float) imageView.tiledImage.getHeight();
    // The smaller ratio wins so both sides fit. For example, a 750x560 area and a 1000x500 image
    // give ratios of 0.75 and 1.12, so 0.75 is used.
    float result = (xRatio < yRatio ? xRatio : yRatio);

    // When the final image is not scaled, the ratio is multiplied by the current zoom setting, so
    // with zoom 2 the 0.75 above becomes 1.5.
    if (!imageView.scaleFinalImage) {
      result = result * zoom;
    }

    JCComboField cb = imageView.zoomField.getFloatField();
    // The percentage is truncated to int before boxing: 1.5 shows as 150 and 0.756 as 75.
    cb.setValue(new Float((int) (100 * result)));
    cb.updateUI();

    if (imageView.statusBar != null) {
      imageView.statusBar.setMessage("Image fit to window.",
          true);
    }
  }
}
