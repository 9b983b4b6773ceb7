/*
 * Sets the zoom field to the percentage given by entry 0 of the view's zoom factor table.
 */
package wits.core.downlink.view.image;

import com.klg.jclass.field.JCComboField;

import java.awt.event.ActionEvent;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class Zoom12_5Action extends WITSAbstractAction {
  private final ImageView imageView;

  Zoom12_5Action(ImageView imageView) {
	this.imageView = imageView;

	WITSResourceBundle.configureAction(this, "imageview.zoom12_5", "Zoom 12.5%", null, 0, null);
  }

  public void actionPerformed(
      ActionEvent e) {
    JCComboField cb = imageView.zoomField.getFloatField();
    // Unlike its sibling actions, this one does not truncate the product, so a factor of 0.125
    // would show as 12.5 rather than 12.
    cb.setValue(new Float(100 * imageView.zoomFactors[0]));
    cb.updateUI();
  }
}
