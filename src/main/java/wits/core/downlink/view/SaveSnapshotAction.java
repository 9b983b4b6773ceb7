/*
 * Action that wraps the view's snapshot image as a JAI image and converts it to byte samples. It
 * asks for a destination in a save dialog that starts at snapshot.jpg, confirms before overwriting
 * an existing file, and stores the image as a JPEG. Cancelling either dialog leaves without
 * writing anything.
 */
package wits.core.downlink.view;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import wits.core.common.gui.JFileFilter;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * The action for saving a snapshot of the view as a JPEG image.
 */
class SaveSnapshotAction extends WITSAbstractAction {
    private final  DownlinkView view;
    
    SaveSnapshotAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "view.savesnapshot", "Save Snapshot Image", null, KeyEvent.VK_S, null);
    }
    
    public void actionPerformed(ActionEvent e) {
        ParameterBlock pb = new ParameterBlock();
        // The "awtimage" operation wraps the AWT Image as a RenderedOp so JAI operations can work
        // on it.
        pb.addSource(JAI.create("awtimage", view.getSnapshotImage()));
        // Data type argument for the "format" operation; 0 equals DataBuffer.TYPE_BYTE, giving the
        // 8-bit samples the JPEG encoder accepts.
        pb.add(0);
        RenderedOp raster = JAI.create("format", pb);

        JFileChooser fileChooser = new JFileChooser();
        JFileFilter jdbFilter = new JFileFilter();
        jdbFilter.addType(".jpg");
        jdbFilter.setDescription("JPEG images (*.jpg)");
        fileChooser.addChoosableFileFilter(jdbFilter);
        // Only pre-fills the name; the filter affects the listing, so a name typed without .jpg is
        // written exactly as typed.
        fileChooser.setSelectedFile(new File("snapshot.jpg"));

        boolean okToWrite = false;
        // Declining to overwrite reopens the chooser. Cancel in the chooser or in the confirm
        // dialog returns at once.
        while (! okToWrite) {
            if (fileChooser.showSaveDialog(view.frame) != JFileChooser.APPROVE_OPTION)
                return;

            File newFile = fileChooser.getSelectedFile();
                int response = JOptionPane.YES_OPTION;
                if (newFile.exists()) {
                    response = JOptionPane.showConfirmDialog(view, "File exists.  Overwrite?");

                    switch (response) {
                        case JOptionPane.YES_OPTION:
                            okToWrite = true;
                            break;

                        case JOptionPane.NO_OPTION:
                            okToWrite = false;
                            break;

                        default:
                            return;
                    }
                }
                else
                    okToWrite = true;

                if (okToWrite) {
                    // Encodes with default JPEGEncodeParam settings; okToWrite is now true, so the
                    // loop ends after this one write.
                    JAI.create("filestore", raster, newFile.getPath(), "jpeg", new JPEGEncodeParam());
                }
        }

    }
    
}
