/*
 * Sets the zoom field to the percentage given by entry 6 of the view's zoom factor table.
 */
package wits.core.downlink.view.image;

import com.klg.jclass.field.JCComboField;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class Zoom150Action extends WITSAbstractAction {
  private final ImageView imageView;

  Zoom150Action(ImageView imageView) {
	this.imageView = imageView;

	WITSResourceBundle.configureAction(this, "imageview.zoom150", "Zoom 150%", null, 0, null);
  }

  public void actionPerformed(
      ActionEvent e) {
    JCComboField cb = imageView.zoomField.getFloatField();
    // The factor times 100 is truncated to int, so 1.509 gives 150. updateUI then resets the
    // field's UI from the look and feel.
    cb.setValue(new Float((int) (100 * imageView.zoomFactors[6])));
    cb.updateUI();
  }
}
