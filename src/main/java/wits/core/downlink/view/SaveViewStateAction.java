/*
 * Action that writes the view's ViewState to a .vsml file the user picks. The chooser starts in a
 * directory built from the planRoot setting and lists .vsml files and directories. A missing .vsml
 * suffix is appended, and an existing file needs overwrite confirmation. The state is then
 * marshalled into a JDBFile using the VSML mapping. The chooser is shown again until a write is
 * attempted or the user cancels.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.exolab.castor.xml.ValidationException;

import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.settings.WITSSettings;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;

/**
 * Saves the currently-loaded view's state to disk.
 */
class SaveViewStateAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    SaveViewStateAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "view.saveviewstate", "Save View State", null, KeyEvent.VK_UNDEFINED, null);
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(new JDBFile(WITSSettings.getSettings().getString("planRoot"), 2).getAbsoluteFile());
        fileChooser.setFileFilter(Database.VSML_FILTER.or(Database.ISDIR_FILTER));

        boolean okToWrite = false;
        while (! okToWrite) {
            // Cancelling the chooser breaks out of the loop without saving; Cancel in the
            // overwrite dialog returns instead, and both end the action.
            if (fileChooser.showSaveDialog(view.frame) != JFileChooser.APPROVE_OPTION)
                break;

            File newFile = fileChooser.getSelectedFile();
            // For example, "plan1" becomes "plan1.vsml" in the same parent directory, before the
            // existence check, so the overwrite prompt tests the file actually written.
            if (! newFile.getName().endsWith(".vsml"))
                newFile = new File(newFile.getParent(), newFile.getName() + ".vsml");
            int response = JOptionPane.YES_OPTION;
            if (newFile.exists()) {
                response = JOptionPane.showConfirmDialog(view, "File exists.  Overwrite?");
            
                // YES accepts the file, NO shows the chooser again, and any other answer (Cancel
                // or closing the dialog) ends the action.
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
                JDBFile vsmlFile = null;
                
                try {
                    String filename = newFile.getName();
                    if (! filename.endsWith(".vsml")) {
                        filename += ".vsml";
                        newFile = new File(newFile.getParent(), filename);
                    }
                    vsmlFile = new JDBFile(newFile, JDBFile.COLLAB);
                    ViewState vs = view.getViewState();
                    // The VSML mapping is attached before marshalContent, so the state is written
                    // with the mapping for that file type.
                    vs.setCorrespondingMapping(Database.getMappingForFileType(Database.VSML_TYPE));
                    vs.marshalContent(view, vsmlFile);
                } catch(IOException ioe) {
                    JOptionPane.showMessageDialog(view,
                                                    WITSResourceBundle.getMessage("downlinkview.saveexception.1", "Error saving View State \"") +
                                                    WITSResourceBundle.getMessage("downlinkview.saveexception.2", "\" to file \"") +
                                                    vsmlFile.getAbsoluteFile() +
                                                    WITSResourceBundle.getMessage("downlinkview.saveexception.3", "\": ") +
                                                    ioe.getMessage(),
                                                WITSResourceBundle.getLabel("downlinkview.saveexception.title", "Error Saving View State"),
                                                JOptionPane.ERROR_MESSAGE);
                    // After the error dialog, break ends the loop with no retry.
                    break;
                } catch(ValidationException ve) {
                    // A ValidationException is only logged; okToWrite is still true, so the loop
                    // ends anyway.
                    Trace.error(ve, "Invalid content.");
                }
            }
        }
    }

}
