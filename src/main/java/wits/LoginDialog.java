/*
 * Shows a modal mission chooser with three buttons and starts the chosen mission. The ISIL button
 * hides the dialog and calls startApp directly. The Spirit and Opportunity buttons first check
 * that a directory named for the instance exists in the data area derived from a JDBFile path, and
 * show a notice if it does not. startApp stores the mission type and instance in preferences,
 * reloads settings and rebuilds the mission. If the data root then fails validation, it shows
 * DatabaseSelectionDialog modally before creating mission glyphs and the downlink and uplink
 * browsers. Closing the window exits the process only when no browser is open.
 */
package wits;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import wits.core.Mission;
import wits.core.common.browser.Browser;
import wits.core.common.debug.Trace;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.uplink.browser.UplinkBrowser;

public class LoginDialog extends JDialog implements ActionListener {

    private static final String cvsid = 
	"$Id: LoginDialog.java,v 1.71.2.3 2003/12/23 20:45:06 rroe Exp $";

    /**
     * Instance names handed to startApp; the Spirit and Opportunity checks look for directories
     * with the same names.
     */
    private static final String ISIL_MISSION_INSTANCE = "ISIL_test_facility";
    private static final String SPIRIT_MISSION_INSTANCE = "Spirit";
    private static final String OPPORTUNITY_MISSION_INSTANCE = "Opportunity";


    /**
     * Creates a new <code>JDialog</code> instance which is initially
     * not visible. 
     */
    protected LoginDialog() {
	// Modal, owned by a new hidden frame, and titled from a localized label with an English
	// fallback.
	super(new JFrame(),
	      WITSResourceBundle.getLabel("logindialog.title", "Mission chooser"),
	      true);
	this.setResizable(false);
    }

    /**
     * Controlled access to the only instance of this class.
     *
     * @return the only instance of this class
     */
    public static LoginDialog getInstance() {
	// Lazily builds the dialog and its UI on the first call; later calls reuse it.
	if (theDialog == null)
	    initialize();
	return theDialog;
    }
  

    /**
     * Exits WITS with the given status code.
     */
    public void exitWITS(int code) {
        System.exit(code);
    }

    public void setBrowsersEnabled(boolean b) {
	// Applies the flag to each open browser; a null array leaves nothing to change.
	Object [] browsers = Browser.getOpenBrowsers();
	if (browsers != null) {
	    for (int i = 0; i < browsers.length; i++) {
		((Browser)browsers[i]).setEnabled(b);
	    }
	}
    }

    /**
     * Dummy implementation.
     */
    public void actionPerformed(ActionEvent actionEvent) {
    }

    /**
     * Returns the action that starts the ISIL test facility mission.
     */
    public Action getISILAction() {
        return isilAction;
    }

    /**
     * Initializes the single instance of this class.
     */
    private static void initialize() {
	theDialog = new LoginDialog();
	// Runs after construction, so the action fields already exist when buttons are made from them.
	theDialog.createLoginUI();
    }

    /**
     * Creates all the UI objects needed by this class and adds appropriate
     * listeners.
     */
    private void createLoginUI() {

	JSettingMap preferences = WITSPreferences.getPreferences();

        String[] availableMissionTypes = WITSPreferences.getAvailableMissionTypes();

        String theMissionType = null;

        // With no mission types available, theMissionType stays null and is passed to
        // getBannerImage as null.
        if (availableMissionTypes.length > 0) {
           theMissionType = preferences.getString("missionType");
           WITSPreferences.getAvailableMissionInstances(new File(WITSPreferences.getDBRoot(), availableMissionTypes[0]));
	   preferences.getString("missionInstance");
       } else {
            Trace.warning("No missions found.");
       }



	final int IMAGE_PADDING = 8;

	// panel contains all the UI components
	panel = new JPanel(new BorderLayout());
	panel.setBackground(bgColor);
	panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

                // The banner depends on the stored mission type; without an image, imageLabel
                // keeps the empty label it was initialized with, so the border and add below still
                // work.
                Image bannerImage = Mission.getBannerImage(theMissionType);
                if (bannerImage != null) {
                    imageLabel = new JLabel(new ImageIcon(bannerImage));
                }
	
	imageLabel.setBorder(BorderFactory.createEmptyBorder(0, IMAGE_PADDING, 0, IMAGE_PADDING));
	panel.add(imageLabel, BorderLayout.NORTH);

	// add minor info (version and flavor)
	JPanel jp = new JPanel();
	jp.setLayout(new GridLayout(1,2));
	jp.setBorder(BorderFactory.createEmptyBorder(0, IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING));
	jp.setBackground(bgColor);
	// Version and flavor appear as small white, right-aligned text beside the bottom text image.
	JLabel infoLabel = new JLabel(WITS.getVersion() + " (" + WITS.getFlavor() + ")");
	infoLabel.setForeground(Color.white);
	infoLabel.setFont(infoLabel.getFont().deriveFont((float)11.0));
	infoLabel.setVerticalAlignment(SwingConstants.TOP);
	infoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	jp.add(new JLabel((new ImageIcon(Images.getImage("LoginDialog-BottomText.png")))));
	jp.add(infoLabel);
	panel.add(jp, BorderLayout.CENTER);

	final int GAP = 8;
	// Three rows, one per mission button, in ISIL, Spirit, Opportunity order.
	loginPanel = new JPanel(new GridLayout(3, 1));
	loginPanel.setBackground(bgColor);
    
	WITSPreferences.getDBRoot();

	isilButton = new JButton(isilAction);
	loginPanel.add(isilButton);

	spiritButton = new JButton(spiritAction);
	loginPanel.add(spiritButton);
	opportunityButton = new JButton(opportunityAction);
	loginPanel.add(opportunityButton);

	panel.add(loginPanel, BorderLayout.SOUTH);

	getContentPane().add(panel);
	// pack sizes the dialog to its contents before centering, which needs the final size.
	pack();
	this.setResizable(false);

	DisplayMetrics.centerWindowOnScreen(this, 0);

	// Closing hides the dialog; the process exits with status 0 only if no browser is open, so
	// closing it after a mission is running leaves the application running.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent windowEvent) {
		    LoginDialog.this.setVisible(false);
		    if (Browser.getOpenBrowserCount() == 0)
		        LoginDialog.this.exitWITS(0);
		}
	    });
    }

    /**
     * The connect to mission dialog.
     */
    private static LoginDialog theDialog = null; 

    /**
     * The localizer.
     */
    private static WITSResourceBundle bundle = WITSResourceBundle.getInstance();

    private JPanel panel; // contains everything
    private JPanel loginPanel; // mission buttons
    private JLabel imageLabel = new JLabel("");
    /**
     * Shared background for the main, info and button panels.
     */
    private static Color bgColor = new Color(168, 177, 194);

    private JButton isilButton;
    private JButton spiritButton;
    private JButton opportunityButton;

    /**
     * Starts the ISIL test facility mission.
     */
    private Action isilAction = new WITSAbstractAction() {
	    {
		// The short description, which Swing buttons show as a tooltip, is cleared after
		// configuration, so the button carries no tooltip.
		config();
		putValue(Action.SHORT_DESCRIPTION, null);
	    }
	    private void config() {
		WITSResourceBundle.
		    configureAction(this, "logindialog.isil",
				    "Go to the ISIL test facility",
				    "Go to the ISIL test facility",
				    0, null);
	    }
	    public void actionPerformed(ActionEvent actionEvent) {
		// The ISIL instance is started without first checking for a data directory.
		LoginDialog.this.setVisible(false);
                startApp("mer", ISIL_MISSION_INSTANCE);
	    }
	};

    private Action spiritAction = new WITSAbstractAction() {
	    {
		config();
		putValue(Action.SHORT_DESCRIPTION, null);
	    }
	    private void config() {
		WITSResourceBundle.
		    configureAction(this, "logindialog.spirit",
				    "Go to Spirit's landing site",
				    "Go to Spirit's landing site",
				    0, null);
	    }
	    public void actionPerformed(ActionEvent actionEvent) {
		boolean spirit = false;
		// Example: if the test file resolves to A/B/C, parentDir is A/B and dataRoot is A, so
		// Spirit data is looked for at A/Spirit.
		File dLogFile = new JDBFile("test", 1).getAbsoluteFile();
		File parentDir = dLogFile.getAbsoluteFile().getParentFile();
		File dataRoot = parentDir.getParentFile();
		File spiritDir = new File(dataRoot, "Spirit");
		Trace.debug("spiritDir: " + spiritDir);
		spirit = spiritDir.exists();
		// Without the directory, only an information message is shown and the chooser stays open.
		if(!spirit) {
		  JOptionPane.showMessageDialog(LoginDialog.this,
						"You have not yet downloaded data from Spirit. " +
						"Return the the Maestro website to download new data from Spirit as it becomes available during the mission.",
						"No Spirit data found.",
						JOptionPane.INFORMATION_MESSAGE);
		} else {
		  LoginDialog.this.setVisible(false);
		  startApp("mer", SPIRIT_MISSION_INSTANCE);
		}
	    }
	};

    private Action opportunityAction = new WITSAbstractAction() {
	    {
		config();
		putValue(Action.SHORT_DESCRIPTION, null);
	    }
	    private void config() {
		WITSResourceBundle.
		    configureAction(this, "logindialog.opportunity",
				    "Go to Opportunity's landing site",
				    "Go to Opportunity's landing site",
				    0, null);
	    }
	    public void actionPerformed(ActionEvent actionEvent) {
		boolean opportunity = false;
		// Same derivation as for Spirit: with the test file at A/B/C, Opportunity data is looked
		// for at A/Opportunity.
		File dLogFile = new JDBFile("test", 1).getAbsoluteFile();
		File parentDir = dLogFile.getAbsoluteFile().getParentFile();
		File dataRoot = parentDir.getParentFile();
		File opportunityDir = new File(dataRoot, "Opportunity");
		Trace.debug("opportunityDir: " + opportunityDir);
		opportunity = opportunityDir.exists();
		if(!opportunity) {
		  JOptionPane.showMessageDialog(LoginDialog.this,
						"You have not yet downloaded data from Opportunity. " +
						"Return the the Maestro website to download new data from Opportunity as it becomes available during the mission.",
						"No Opportunity data found.",
						JOptionPane.INFORMATION_MESSAGE);
		} else {
		  LoginDialog.this.setVisible(false);
		  startApp("mer", OPPORTUNITY_MISSION_INSTANCE);
		}
	    }
	};

    /**
     * Sets the mission type/instance and calls Mission.reinstantiateMission().
     * 
     * @param missionType the mission type to select
     * @param missionInstance the mission instance to select
     */
    public void startApp(String missionType, String missionInstance) {

        // Preferences are written before settings are reloaded and the mission rebuilt, so both
        // steps run with the new type and instance in place.
        JSettingMap preferences = WITSPreferences.getPreferences();

        preferences.setString("missionType", missionType);
        preferences.setString("missionInstance", missionInstance);

        // init reports problems as a list of exceptions rather than throwing; each one is logged
        // and startup continues.
        java.util.List exceptions = WITSSettings.init();
        if (exceptions != null) {
            for (java.util.Iterator i = exceptions.iterator(); i.hasNext(); ) {
                Exception exception = (Exception)i.next();
                Trace.warning(exception, "Error reading settings; continuing with default settings.");
            }
        }

	// reconfigure mission for the selected type and instance
	Mission.reinstantiateMission();

	// The directory holding the test JDBFile is validated as the instance data root for the
	// rebuilt mission.
	File dLogFile = new JDBFile("test", 1).getAbsoluteFile();
	File parentDir = dLogFile.getAbsoluteFile().getParentFile();
	Trace.debug("Data root: " + parentDir.getAbsoluteFile().getPath());

	if (!Mission.getMission().getDatabase().isValidInstanceDataRoot(parentDir)) {
	    Trace.debug("Selecting data root:");
	    // The dialog is modal, so this call blocks until OK or Cancel hides it.
	    DatabaseSelectionDialog.getInstance().setVisible(true);
	}
	else
	    Trace.debug("Data root is valid.");


	// The same location is computed again after the dialog returns, rather than reusing parentDir,
	// and checked once more.
	File dataRoot = (new JDBFile("test", 1)).getAbsoluteFile().getParentFile();
	
	boolean missionAvailable = Mission.getMission().getDatabase().isValidInstanceDataRoot(dataRoot);

	// If the root is still invalid, for example after Cancel, no glyphs or browsers are created
	// and the method just returns.
	if(missionAvailable) {
	    Mission.getMission().createMissionGlyphs();
	    // Create downlink and uplink browsers
	    DownlinkBrowser.getOpenDownlinkBrowser();
	    // maximize is called only when an uplink browser is returned.
	    UplinkBrowser uplinkBrowser = UplinkBrowser.getOpenUplinkBrowser();
	    if (uplinkBrowser != null)
		uplinkBrowser.maximize();
	} 

    }
}
