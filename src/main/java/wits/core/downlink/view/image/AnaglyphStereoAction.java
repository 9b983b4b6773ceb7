/*
 * Switches the image view to anaglyph stereo display and reports the change on the status bar when
 * the view has one.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class AnaglyphStereoAction extends WITSAbstractAction {
  private final ImageView imageView;

  AnaglyphStereoAction(ImageView imageView) {
    this.imageView = imageView;

    WITSResourceBundle.configureAction(this, "imageview.anaglyphstereo", "Anaglyph Stereo", null, 0, null);
  }

  public void actionPerformed(
      ActionEvent e) {
    // The anaglyph expressions are set first, then the tiled image is replaced by the view's RGB
    // build and a full recompute is requested.
    imageView.setAnaglyphExpressions();

    imageView.tiledImage = imageView.getRGBImage();
    imageView.recomputeImage(ImageView.FULL_RECOMPUTE_FLAG);

    if (imageView.statusBar != null) {
      imageView.statusBar.setMessage(
          "Display anaglyph stereo.",
          true);
    }
  }
}
