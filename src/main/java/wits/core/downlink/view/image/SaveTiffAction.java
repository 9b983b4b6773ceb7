/*
 * Action that prompts for a destination and stores the view's finalImage as an uncompressed TIFF
 * through the JAI filestore operation. The chooser opens over view.frame with a .tif filter and
 * image.tif preselected, and the write happens only when the dialog returns APPROVE_OPTION.
 */
package wits.core.downlink.view.image;

import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.media.jai.JAI;
import javax.swing.JFileChooser;

import wits.core.common.gui.JFileFilter;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Allows the user to save the image to disk as a TIFF file.
 *
 */
class SaveTiffAction extends WITSAbstractAction
{
    private final ImageView view;

    /**
     * Constructor. 
     * @param view the View instance
     */
    SaveTiffAction(ImageView view)
    {
        this.view = view;

        WITSResourceBundle.configureAction(this,
                                           "imageview.savetiff",
                                           "TIFF",
                                           null,
                                           KeyEvent.VK_UNDEFINED, null);
    }

    public void actionPerformed(ActionEvent ae)
    {
        JFileChooser fc = new JFileChooser();
        JFileFilter filt = new JFileFilter();
        filt.addType(".tif");
        filt.setDescription("TIFF images (*.tif)");
        fc.addChoosableFileFilter(filt);
        fc.setSelectedFile(new File("image.tif"));
        int approved = fc.showSaveDialog(view.frame);

        TIFFEncodeParam encode_param = new TIFFEncodeParam();
        // COMPRESSION_NONE stores the pixel data without compression, giving larger files than a
        // compressed TIFF would.
        encode_param.setCompression(TIFFEncodeParam.COMPRESSION_NONE);

        if(approved == JFileChooser.APPROVE_OPTION) {
            // The selected path is used unchanged, so the user's typed name decides the extension;
            // the format string tiff, not the file name, selects the encoder.
            JAI.create(
                        "filestore",
                        view.finalImage,
                        fc.getSelectedFile().getPath(),
                        "tiff",
                        encode_param);
        }
    }
}
