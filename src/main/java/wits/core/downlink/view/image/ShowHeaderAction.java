/*
 * Action that finds the data file behind the view's default image content and passes it to
 * ImageView.showImageHeader. It is the only action in these files given a mnemonic and a
 * keystroke, both for the letter i.
 */
package wits.core.downlink.view.image;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.xmlutil.JDBFile;

/**
 * Shows the header of the image's data file.
 *
 */
class ShowHeaderAction extends WITSAbstractAction
{
    private final ImageView view;

    /**
     * Constructor. 
     * @param view the View instance
     */
    ShowHeaderAction(ImageView view)
    {
        this.view = view;

        // KeyEvent.VK_I and KeyStroke.getKeyStroke('i'), which describes a key-typed i with no
        // modifiers, are passed where the other actions pass VK_UNDEFINED and null.
        WITSResourceBundle.configureAction(this,
                                           "imageview.showheader",
                                           "Show Header",
                                           null,
                                           KeyEvent.VK_I,
                                           KeyStroke.getKeyStroke('i'));
    }

    public void actionPerformed(ActionEvent ae)
    {
        // Always takes dataset 0 and its dataset file 0, so only the first file of the first
        // dataset is shown; the cast throws ClassCastException if that data file is not a JDBFile.
        JDBFile img_file = (JDBFile)view.getDefaultJImageContent().getDataset(0).getDatasetFile(0).getDataFile();
        view.showImageHeader(img_file);
    }
}
