/*
 * Lets the user pick a saved view-state file and opens a view from it in the downlink browser. A
 * file chooser starts in the directory given by the planRoot setting. The chosen file is parsed
 * into a ViewState with the VSML mapping. The view class it names is then loaded by reflection,
 * and the referenced content file, the view state and that class are passed to
 * browser.addViewForContent. I/O failures are reported in a dialog; parse and class-lookup
 * failures are only traced.
 */
package wits.core.downlink.browser;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.settings.WITSSettings;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;

/**
 * Loads a ViewState.
 *
 */
class LoadViewStateAction extends WITSAbstractAction {
    private final DownlinkBrowser browser;

    /**
     * Creates a new LoadViewStateAction.
     */
    LoadViewStateAction( DownlinkBrowser browser ) {
        this.browser = browser;

        WITSResourceBundle.configureAction( this,
                "downlinkbrowser.addviewfromviewstate", "Load View State",
                "Load View State", 0, null );
    }

    // Documentation inherited from WITSAbstractAction.java
    public void actionPerformed( ActionEvent e ) {
        JFileChooser jfc = new JFileChooser();
        // The start directory is the absolute form of the planRoot setting, wrapped as a JDBFile.
        jfc.setCurrentDirectory( new JDBFile(
                WITSSettings.getSettings().getString( "planRoot" ),
                2 ).getAbsoluteFile() );
        // Directories are accepted alongside VSML files so the user can navigate folders in the
        // chooser.
        jfc.setFileFilter( Database.VSML_FILTER.or( Database.ISDIR_FILTER ) );

        // This blocks until the dialog closes. Only APPROVE_OPTION continues; cancel or a dialog
        // error leaves everything unchanged.
        int option = jfc.showOpenDialog( browser );
        if ( option == JFileChooser.APPROVE_OPTION ) {
            File f = jfc.getSelectedFile();

            // A typed-in name that does not exist ends the action silently, with no message shown.
            if ( ! f.exists() ) {
                return;
            }

            JDBFile file = new JDBFile( f, 2 );

            // Declared before the try so the ClassNotFoundException handler can name the view
            // type.
            ViewState vs = null;

            try {
                // Load the object from the selected file
                vs = (ViewState)Content.getContent(
                        browser.TEMP_CONTENT_OBSERVER, file,
                        Database.getMappingForFileType( Database.VSML_TYPE ) );

                // Get the content file referenced by the view state.
                JDBFile planFile = (JDBFile)vs.getContentFile();

                // Look up the view class named by the view state.
                Class viewPlugClass = Class.forName( vs.getViewType() );

                // The view opens on the content file that the view state points to, not on the
                // selected view-state file itself.
                browser.addViewForContent( planFile, vs, false,
                        viewPlugClass );
            } catch ( IOException ex ) {
                // The message joins three localized fragments around the file path and ends with
                // the exception's own message.
                JOptionPane.showMessageDialog( browser,
                        WITSResourceBundle.getMessage(
                        "downlinkview.loadexception.1",
                        "Error loading View State \"") +
                        WITSResourceBundle.getMessage(
                        "downlinkview.loadexception.2",
                        "\" down file \"") + file.getAbsoluteFile() +
                        WITSResourceBundle.getMessage(
                        "downlinkview.loadexception.3", "\": ") +
                        ex.getMessage(),
                        WITSResourceBundle.getLabel(
                        "downlinkview.loadexception.title",
                        "Error Loading View State" ),
                        JOptionPane.ERROR_MESSAGE );
            } catch ( MarshalException ex ) {
                // Parse failures are only traced, so the user sees no dialog.
                Trace.error( ex, "Invalid content." );
            } catch ( ClassNotFoundException ex ) {
                // Reached when the view type string names no loadable class; the failure is traced
                // and no view is added.
                Trace.error( "No such class: " + vs.getViewType() );
            }
        }
    }
}
