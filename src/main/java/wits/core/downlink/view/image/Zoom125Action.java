/*
 * Sets the zoom field to the percentage given by entry 5 of the view's zoom factor table.
 */
package wits.core.downlink.view.image;

import com.klg.jclass.field.JCComboField;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class Zoom125Action extends WITSAbstractAction {
  private final ImageView imageView;

  Zoom125Action(ImageView imageView) {
	this.imageView = imageView;

	WITSResourceBundle.configureAction(this, "imageview.zoom125", "Zoom 125%", null, 0, null);
  }

  public void actionPerformed(
      ActionEvent e) {
    JCComboField cb = imageView.zoomField.getFloatField();
    // The factor times 100 is truncated to int, so 1.259 gives 125. updateUI then resets the
    // field's UI from the look and feel.
    cb.setValue(new Float((int) (100 * imageView.zoomFactors[5])));
    cb.updateUI();
  }
}
