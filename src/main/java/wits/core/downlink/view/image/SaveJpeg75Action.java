/*
 * Saves the view's final image as a JPEG at 0.75 quality to a file the user picks, proposing
 * image.jpg as the name.
 */
package wits.core.downlink.view.image;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.media.jai.JAI;
import javax.swing.JFileChooser;

import wits.core.common.gui.JFileFilter;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class SaveJpeg75Action extends WITSAbstractAction {
  private final ImageView imageView;

  SaveJpeg75Action(ImageView imageView) {
	this.imageView = imageView;

	WITSResourceBundle.configureAction(this, "imageview.savejpeg75", "JPEG (75% quality)", null, 0, null);
  }

  public void actionPerformed(
      ActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    JFileFilter filter = new JFileFilter();
    filter.addType(".jpg");
    filter.setDescription("JPEG images (*.jpg)");
    chooser.addChoosableFileFilter(filter);
    // The proposed name is relative, so it resolves against the chooser's current directory unless
    // the user changes it.
    chooser.setSelectedFile(new File("image.jpg"));

    int returnVal = chooser.showSaveDialog(imageView.frame);
    JPEGEncodeParam enc = new JPEGEncodeParam();
    enc.setQuality(0.75f);

    // The file is written only on approval. The chosen path is used as typed, and no .jpg suffix
    // is added.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      // JAI's filestore operation encodes finalImage, not tiledImage, with the quality parameters
      // above.
      JAI.create("filestore", imageView.finalImage, chooser.getSelectedFile().getPath(), "jpeg", enc);
    }
  }
}
