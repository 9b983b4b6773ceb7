/*
 * Lets the user pick a database directory from a list and saves it as the "dataRoot" setting. One
 * modal dialog is built lazily and reused. Its list holds File roots, filled by auto-search or by
 * browsing. Auto-search keeps only roots whose missionType/missionInstance subdirectory passes the
 * mission database's instance check. Browsing applies the same check to a chosen directory and
 * selects it. OK writes the selected root's absolute path to settings, marshals them and hides the
 * dialog, while Cancel only hides it.
 */
package wits;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;

public class DatabaseSelectionDialog extends JDialog {
    
    private static final String cvsid = "$Id: DatabaseSelectionDialog.java,v 1.15 2002/09/25 21:09:40 jdoe Exp $";
    
    protected DatabaseSelectionDialog() { 
	// Modal dialog owned by a new frame that is never shown; the title is the application name
	// followed by " Select a database:".
	super(new JFrame(), new StringBuffer().append(WITSSettings.getAppName()).append(" Select a database:").toString(),true);
	setResizable(false);
    }

    /**
     * The first call builds the dialog and its UI; later calls return the same object, so the list
     * contents and selection survive between showings.
     */
    public static DatabaseSelectionDialog getInstance() {
	if (theDialog == null)
	    initialize();
	return theDialog;
    }

    private static void initialize() {
	Trace.debug("Initializing dbselectiondialog");
	theDialog = new DatabaseSelectionDialog();
	// Runs only after the constructor returns, by which point the action fields exist for the
	// buttons to wrap.
	theDialog.createDialogUI();
	Trace.debug("Done Initializing dbselectiondialog");
    }

    private void createDialogUI() {
	WITSResourceBundle bundle = WITSResourceBundle.getInstance();

        // The instructions are six localized fragments, each with an English fallback, joined by
        // single spaces with the application name inserted after the second fragment.
        String instructions =  new StringBuffer().
        append(WITSResourceBundle.getString(WITSResourceBundle.LABEL_BUNDLE, "databaseselectiondialog.instructions.0", "Please select one of the available database locations")).append(" ").
        append(WITSResourceBundle.getString(WITSResourceBundle.LABEL_BUNDLE, "databaseselectiondialog.instructions.1", "listed below.  Click Auto-Search to have")).append(" ").
        append(WITSSettings.getAppName()).append(" ").
        append(WITSResourceBundle.getString(WITSResourceBundle.LABEL_BUNDLE, "databaseselectiondialog.instructions.2", "attempt to locate available databases on your computer or click Browse to")).append(" ").
        append(WITSResourceBundle.getString(WITSResourceBundle.LABEL_BUNDLE, "databaseselectiondialog.instructions.3", "manually select a database directory.  Make sure that you")).append(" ").
        append(WITSResourceBundle.getString(WITSResourceBundle.LABEL_BUNDLE, "databaseselectiondialog.instructions.4", "insert or mount any necessary removable media (e.g. DVD-ROM disc or")).append(" ").
        append(WITSResourceBundle.getString(WITSResourceBundle.LABEL_BUNDLE, "databaseselectiondialog.instructions.5", "NFS-mounted disk) before attempting to locate a database.")).
        toString();

	// A read-only, word-wrapped text area is used in place of a label so the long instructions
	// wrap inside the fixed dialog width.
	instructionLabel = new JTextArea(instructions);
	instructionLabel.setEditable(false);
	instructionLabel.setBackground(Color.LIGHT_GRAY);
	instructionLabel.setLineWrap(true);
	instructionLabel.setWrapStyleWord(true);

	okButton = new JButton(okAction);
	cancelButton = new JButton(cancelAction);
	searchButton = new JButton(searchAction);
	browseButton = new JButton(browseAction);

	// Two-by-two grid filled row by row: Auto-Search and Browse on top, OK and Cancel below.
	JPanel panel = new JPanel(new GridLayout(2, 2));
	panel.add(searchButton);
	panel.add(browseButton);
	panel.add(okButton);
	panel.add(cancelButton);

	databaseListModel = new DefaultListModel();
	databaseList = new JList(databaseListModel);
	// Single selection means OK's getSelectedValue yields exactly one root or null.
	databaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	JScrollPane pane = new JScrollPane(databaseList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	pane.setBorder(BorderFactory.createCompoundBorder(
			   BorderFactory.createLineBorder(Color.lightGray, 4),
			   BorderFactory.createLoweredBevelBorder()));

	// The fixed size is set before centering so the centering call works from the final
	// dimensions; the constructor already made the dialog non-resizable.
	this.setSize(400, 260);
	DisplayMetrics.centerWindowOnScreen(this, 0);

	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(instructionLabel, BorderLayout.NORTH);
	getContentPane().add(pane, BorderLayout.CENTER);
	getContentPane().add(panel, BorderLayout.SOUTH);
	Trace.debug("Created UI");
    }

    /**
     * Sole instance, created on demand by getInstance.
     */
    private static DatabaseSelectionDialog theDialog = null; 

    private JTextArea instructionLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton searchButton;
    private JButton browseButton;
    /**
     * Holds only File objects, added by the search and browse actions; OK casts the selected value
     * back to File.
     */
    DefaultListModel databaseListModel;
    JList databaseList;



    /**
     * Each action's instance initializer sets its label from a resource key with an English
     * fallback.
     */
    private Action okAction = new WITSAbstractAction() {
	{
	    WITSResourceBundle.configureAction(this, "databaseselectiondialog.ok",
								  "OK", "OK",
								  0, null);
	}
	public void actionPerformed(ActionEvent e) {
	    // With nothing selected, a message is shown and the dialog stays open, leaving settings
	    // untouched.
	    Object selectedValue = databaseList.getSelectedValue();
	    if (selectedValue == null) {
		String message = WITSResourceBundle.getMessage("databaseselectiondialog.nodbselected", "You must select a database.");
		JOptionPane.showMessageDialog(DatabaseSelectionDialog.this, message);
		return;
	    }
	    File selectedFile = (File) selectedValue;

	    // The root directory itself is stored, not the missionType/missionInstance path beneath it
	    // that was validated.
	    WITSSettings.getSettings().setSettingValue("dataRoot", selectedFile.getAbsolutePath());

	    // marshal reports problems as a list of exceptions rather than throwing; each one is
	    // logged and the dialog still closes.
	    java.util.List exceptions = WITSSettings.marshal();
	    if (exceptions != null) {
		for (java.util.Iterator i = exceptions.iterator(); i.hasNext(); ) {
		    Exception exception = (Exception)i.next();
		    Trace.warning(exception, "Error writing WITSSettings.");
		}
	    }

	    DatabaseSelectionDialog.this.setVisible(false);
	}
    };


    /**
     * Hides the dialog without touching the list or settings, so both remain for the next
     * getInstance call.
     */
    private Action cancelAction = new WITSAbstractAction() {
	{
	    WITSResourceBundle.configureAction(this, "databaseselectiondialog.cancel",
								  "Cancel", "Cancel",
								  0, null);
	}
	public void actionPerformed(ActionEvent e) {
	    DatabaseSelectionDialog.this.setVisible(false);
	}
    };
    
    private Action searchAction = new WITSAbstractAction() {
	{
	    WITSResourceBundle.configureAction(this, "databaseselectiondialog.autosearch",
								  "Auto-Search", "Auto-Search",
								  0, null);
	}
	// When findDatabaseRoots returns null the method returns before clearing, so the previous list
	// stays; an empty array clears the list and adds nothing.
	public void actionPerformed(ActionEvent e) {

	    // find likely wits-db roots
	    File[] roots = WITSPreferences.findDatabaseRoots();

	    // exit if no database roots found
	    if (roots == null)
		return;
	    
	    // clear list
	    databaseListModel.clear();

	    //For each data root, check to see if it has proper structure for
	    //mission type and mission instance.  If so, add to model.
	    for (int i = 0; i < roots.length; i++) {
		// Example: root /data with missionType "mer" and missionInstance "Spirit" is checked as
		// /data/mer/Spirit, but /data is what gets listed.
		File potentialInstanceRoot = new File(roots[i],
						      WITSPreferences.getPreferences().getString("missionType") + File.separator +
						      WITSPreferences.getPreferences().getString("missionInstance"));

		if (Mission.getMission().getDatabase().isValidInstanceDataRoot(potentialInstanceRoot)) {
		    databaseListModel.addElement(roots[i]);	    
		}
	    }
	}
    };
    
    private Action browseAction = new WITSAbstractAction() {
	{
	    WITSResourceBundle.configureAction(this, "databaseselectiondialog.browse",
								  "Browse", "Browse",
								  0, null);
	}
	public void actionPerformed(ActionEvent e) {

	    // Loops so an invalid choice reopens the chooser; only Cancel or a valid directory ends
	    // it.
	    while (true) {
		// show file chooser
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle("Choose a WITS-db directory:");
		// Cancel leaves the list and selection unchanged.
		if (fileChooser.showDialog(DatabaseSelectionDialog.this, "Select") == JFileChooser.CANCEL_OPTION)
		    return;

		// ensure directory is a valid instance data root for the current mission
		File potentialInstanceRoot = new File(fileChooser.getSelectedFile().getAbsolutePath() + File.separator +
						      WITSPreferences.getPreferences().getString("missionType") + File.separator +
						      WITSPreferences.getPreferences().getString("missionInstance"));
		
		Trace.debug("instanceRoot: " + potentialInstanceRoot);
		// The chosen directory passes only if its missionType/missionInstance child is a valid
		// instance data root for the current mission; otherwise a message is shown and the loop
		// repeats.
		if (!Mission.getMission().getDatabase().isValidInstanceDataRoot(potentialInstanceRoot)) {

		    String message = WITSResourceBundle.getMessage("databaseselectiondialog.invalidDataRoot", "That directory is not a valid WITS database.  Note that WITS database directories are usually called WITS-db.");
		    JOptionPane.showMessageDialog(DatabaseSelectionDialog.this, message);
		    continue;
		}

		// add chosen file to list
		databaseListModel.addElement(fileChooser.getSelectedFile());

		// select new database
		databaseList.setSelectedValue(fileChooser.getSelectedFile(), true);

		// By now the chosen directory has been appended, even if it was already listed, and
		// selected with scrolling, so pressing OK stores it.
		return;
	    }
	}
    };
}
