/*
 * Action that asks for a destination file and writes the view's finalImage there as JPEG at
 * quality 1.0, using the JAI filestore operation. The file chooser is parented on view.frame and
 * offers a .jpg filter with image.jpg preselected; nothing is written unless the user approves the
 * dialog.
 */
package wits.core.downlink.view.image;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.media.jai.JAI;
import javax.swing.JFileChooser;

import wits.core.common.gui.JFileFilter;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Allows the user to save the image to disk as a JPEG file, with 
 * a compression quality level of 100%.
 *
 */
class SaveJpeg100Action extends WITSAbstractAction
{
    private final ImageView view;

    /**
     * Constructor. 
     * @param view the View instance
     */
    SaveJpeg100Action(ImageView view)
    {
        this.view = view;

        WITSResourceBundle.configureAction(this,
                                           "imageview.savejpeg100",
                                           "JPEG (100% quality)",
                                           null,
                                           KeyEvent.VK_UNDEFINED, null);
    }

    public void actionPerformed(ActionEvent ae)
    {
        JFileChooser fc = new JFileChooser();
        JFileFilter filt = new JFileFilter();
        filt.addType(".jpg");
        filt.setDescription("JPEG images (*.jpg)");
        fc.addChoosableFileFilter(filt);
        // The path is used exactly as chosen, so a name typed without .jpg is written without that
        // extension.
        fc.setSelectedFile(new File("image.jpg"));
        int approved = fc.showSaveDialog(view.frame);

        // JPEGEncodeParam quality runs from 0 to 1, so 1.0 is the 100% in this action's label; it
        // is narrowed to float for setQuality.
        double quality = 1.0;
        JPEGEncodeParam encode_param = new JPEGEncodeParam();
        encode_param.setQuality((float)quality);

        // Cancelling, or any other non-approve result, skips the write, and the encode parameters
        // built above are then simply discarded.
        if(approved == JFileChooser.APPROVE_OPTION) {
            JAI.create( "filestore",
                        view.finalImage,
                        fc.getSelectedFile().getPath(),
                        "jpeg",
                        encode_param );
        }
    }
}
