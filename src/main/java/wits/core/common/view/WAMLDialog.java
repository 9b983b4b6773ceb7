/*
 * Shows the objectives of a WAML document one at a time in a dialog owned by a Browser, with an
 * intro card and an objective card swapped by a CardLayout. The shared fields waml and
 * currentObjective hold the open document and the objective on screen. Toolbar actions such as
 * Back, Next, Home and, in author mode, New, Save, Add, Delete, Edit Mode and Properties change
 * those fields. Each objective change goes through setCurrentObjective, which loads the objective
 * into WAMLDetailsPanel, so setWAML or the New action must run before navigation or saving. The
 * editMode flag decides which view class that panel builds, and a toggle action keeps the dialog's
 * visibility in step with its selected state.
 */
package wits.core.common.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import wits.core.common.browser.Browser;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.field.ContentField;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSToolBar;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.waml.ext.JObjective;
import wits.core.common.waml.ext.JWAML;
import wits.core.common.xmlutil.JDBFile;

/**
 * Modeless dialog built around the fields declared below; instance field initializers (all the
 * Action fields) run before the constructor body, so every action already exists when the toolbar
 * is assembled.
 */
public class WAMLDialog  extends JDialog
{

    private static final String cvsid =
          "$Id: WAMLDialog.java,v 1.9.2.3 2003/12/31 21:32:21 devuser Exp $";

    /**
     * Constructor for WAMLDialog.
     */
    public WAMLDialog(Browser browser)
    {
        // Makes the browser window the dialog's owner; the same object is passed as the frame for
        // the details panel's views.
        super (browser);

        this.browser = browser;

        setTitle(WITSResourceBundle.getLabel("wamldialog.title", "Conductor"));

        // Closing from the title bar only hides the dialog, so the toggle is cleared here to keep
        // its selected state matching what the user sees.
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(java.awt.event.WindowEvent evt)
                {
                    if (wamlDialogAction != null)
                        wamlDialogAction.setSelected(false);
                }
            });

        // The intro card receives this dialog so it can call back into it.
        introPanel = new IntroPanel(this);

        // The objective card puts the details view in the center and the toolbar strip in the
        // north.
        objectivePanel.setLayout(new BorderLayout());
        detailsPanel = new WAMLDetailsPanel(this, browser);
        objectivePanel.add(detailsPanel, BorderLayout.CENTER);

        WITSToolBar tbar = new WITSToolBar();

        // prevObjectiveAction is already constructed here because field initializers run before
        // this body.
        prevButton = new JButton(prevObjectiveAction);
        tbar.add(prevButton);
        String prevObjString = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                      "waml.prevobjective",
                                                      "Back");
        tbar.add(prevButton);
        // Button width is icon width plus the label's pixel width plus 20 of padding; for a
        // 30-pixel label that is the icon width plus 50.
        int maxLength = prevButton.getFontMetrics(prevButton.getFont()).stringWidth(prevObjString);
        Dimension minDim =  new Dimension(WITSToolBar.ICON_DIMENSION.width + maxLength + 20, WITSToolBar.ICON_DIMENSION.height);
        // Equal preferred, minimum and maximum sizes pin the button so the toolbar cannot stretch
        // or squeeze it.
        prevButton.setPreferredSize(minDim);
        prevButton.setMinimumSize(minDim);
        prevButton.setMaximumSize(minDim);
        // Replaces the action's longer name with the short label that was just measured, so the
        // text fits the computed width.
        prevButton.setText(prevObjString);

        // Sized the same way as the Back button, using the "waml.nextobjective" label.
        nextButton = new JButton(nextObjectiveAction);
        tbar.add(nextButton);
        String nextObjString = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                 "waml.nextobjective",
                                                 "Next");
        tbar.add(nextButton);
        maxLength = nextButton.getFontMetrics(nextButton.getFont()).stringWidth(nextObjString);
        minDim =  new Dimension(WITSToolBar.ICON_DIMENSION.width + maxLength + 20, WITSToolBar.ICON_DIMENSION.height);
        nextButton.setPreferredSize(minDim);
        nextButton.setMinimumSize(minDim);
        nextButton.setMaximumSize(minDim);
        nextButton.setText(nextObjString);

        // Home is sized the same way, but it is added to the toolbar only once.
        JButton homeButton = new JButton(homeAction);
        String homeObjString = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                      "waml.home",
                                                      "Home");
        tbar.add(homeButton);
        maxLength = homeButton.getFontMetrics(homeButton.getFont()).stringWidth(homeObjString);
        minDim =  new Dimension(WITSToolBar.ICON_DIMENSION.width + maxLength + 20, WITSToolBar.ICON_DIMENSION.height);
        homeButton.setPreferredSize(minDim);
        homeButton.setMinimumSize(minDim);
        homeButton.setMaximumSize(minDim);
        homeButton.setText(homeObjString);

        boolean authorMode = false;
        try
        {
            // getBoolean throws NoSuchElementException when the key is absent, which the catch
            // below treats as false.
            authorMode = WITSPreferences.getPreferences().getBoolean("authorMode");
        }
        catch(NoSuchElementException nsee)
        {
            // Preference not set; author mode stays off.
        }

        // The authoring buttons appear only when the preference is true; the actions themselves
        // are always built as fields.
        if (authorMode)
        {
            tbar.add(new JButton(newWAMLAction));
            tbar.add(new JButton(saveWAMLAction));
            tbar.add(new JButton(saveAsWAMLAction));
            tbar.add(new JButton(addObjectiveAction));
            tbar.add(new JButton(deleteObjectiveAction));
            // A toggle button rather than a plain one, so pressing it fires
            // editModeAction.itemStateChanged with SELECTED or DESELECTED.
            tbar.add(AbstractToggleAction.createToggleButton(editModeAction));
            tbar.add(new JButton(wamlPropsAction));

            // The toolbar is given a preferred width of four times its height when it holds the
            // extra authoring buttons.
            tbar.setPreferredSize(new Dimension(4 * WITSToolBar.HEIGHT, WITSToolBar.HEIGHT));
        }

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // In the NORTH slot BorderLayout uses only the preferred height and stretches the width
        // itself, so the huge width just asks for all available space.
        buttonPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE,
                                                   WITSToolBar.HEIGHT));
        buttonPanel.add(Box.createHorizontalStrut(6));
        buttonPanel.add(tbar);
        buttonPanel.add(Box.createHorizontalStrut(6));
        buttonPanel.add(new JSeparator(SwingConstants.VERTICAL));
        objectivePanel.add(buttonPanel, BorderLayout.NORTH);

        // Intro is added first and the objective card last; switchToIntroPanel and
        // switchToObjectivePanel rely on first() and last(), so adding another card would change
        // which one last() shows.
        getContentPane().setLayout(cardLayout);
        getContentPane().add(introPanel, INTRO_PANEL_CARD_NAME);
        getContentPane().add(objectivePanel, OBJECTIVE_PANEL_CARD_NAME);

        // The dialog opens 320 wide and 500 high.
        setSize(INITIAL_DIALOG_WIDTH, INITIAL_DIALOG_HEIGHT);
    }

    /**
     * cleanup method for when the dialog is no longer needed
     */
    public void destroy()
    {
        // Hides at once and disposes later on the event queue, so events already queued for this
        // dialog run before its resources are released.
        hide();
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {
                dispose();
            }

        });
    }

    /**
     * Constraint keys under which the two cards are added to the CardLayout.
     */
    public static String INTRO_PANEL_CARD_NAME      = "Intro Panel";
    public static String OBJECTIVE_PANEL_CARD_NAME  = "Objective Panel";

    public final static int INITIAL_DIALOG_HEIGHT = 500;
    public final static int INITIAL_DIALOG_WIDTH = 320;

    /**
     * Observer passed to Content.getContent when loadWAMLAction reads a WAML from disk.
     */
    public final ContentObserver TEMP_CONTENT_OBSERVER = new ContentObserverAdapter();


    /**
     * Details panel that chooses its view class from the owning dialog's editMode each time
     * content is loaded.
     */
    static protected class WAMLDetailsPanel extends DetailsPanel
    {
        private final WAMLDialog dialog;

        public WAMLDetailsPanel(WAMLDialog dlg, JFrame frame)
        {
            super(frame);
            dialog = dlg;
        }

        /**
         * Clears the panel, then builds a SimpleContentView when editMode is on and an
         * ObjectiveView otherwise.
         */
        public void loadContent(Content cntnt)
        {
            clear();
            try
            {
                if (dialog.editMode)

                    detailsView = View.createView(frame,
                                                  cntnt,
                                                  SimpleContentView.class,
                                                  null);
                else
                {
                    detailsView = View.createView(frame,
                                                  cntnt,
                                                  ObjectiveView.class,
                                                  null);
                }
            }
            catch (ViewInstantiationException vie)
            {
                // A failed view creation is only logged; the steps below still run with whatever
                // detailsView holds.
                Trace.error(vie);
            }

            add(detailsView);

            // refresh later and scroll the objective view back to the top
            if (detailsView instanceof ObjectiveView)
            {
                // The refresh and the scroll reset to the top are deferred to the event queue for
                // an ObjectiveView that has a vertical scroll bar, so they run after this call
                // returns.
                final JScrollBar bar = ((ObjectiveView)detailsView).getScrollPane().getVerticalScrollBar();
                if (bar != null)
                {
                    SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                refreshPanel();
                                bar.setValue(0);
                            }
                        });
                }
            }
            // other objects will require manually refreshing
            else
                refreshPanel();
        }

        /**
         * Reload the content that is currently loaded in the view
         */
        public void reloadContent()
        {
            // Rebuilds the view for the content it already shows, which is how an edit-mode change
            // takes effect; it does nothing before the first load.
            if (detailsView != null)
                loadContent(detailsView.getContent());
        }

    }


    /**
     * Read only when WAMLDetailsPanel.loadContent runs, so changing it has no visible effect until
     * the content is reloaded.
     */
    protected boolean editMode = false;

    /**
     * One layout instance shared by the constructor and the two switch methods.
     */
    protected CardLayout cardLayout = new CardLayout();

    /**
     * The objective on screen; the Next, Back, Add and Delete actions work from its siblings.
     */
    protected JObjective currentObjective;

    /**
     * The single route for changing the shown objective. It neither switches cards nor updates
     * button states, so each caller sets Back and Next itself.
     */
    protected void setCurrentObjective(JObjective obj)
    {
        currentObjective = obj;

        detailsPanel.loadContent(currentObjective);
    }

    public void switchToIntroPanel()
    {
        cardLayout.first(getContentPane());
    }

    public void switchToObjectivePanel()
    {
        cardLayout.last(getContentPane());
    }

    protected IntroPanel introPanel;

    protected JButton prevButton;
    protected JButton nextButton;

    protected JPanel objectivePanel = new JPanel();
    protected WAMLDetailsPanel detailsPanel;
    protected ObjectiveView currentObjectiveView;
    protected SimpleContentView currentEditView;

    /**
     * The document being viewed. It is set by setWAML, the New action and loading, and is read by
     * save, add, delete and properties.
     */
    protected JWAML waml;

    /**
     * Takes objective 0 as the starting point and, if there is none, creates and appends one so
     * the dialog never shows an empty document.
     */
    public void setWAML(JWAML jwaml)
    {
        waml = jwaml;
        JObjective obj = (JObjective) jwaml.getObjective(0);
        if(obj == null)
        {
            obj = JObjective.createNewJObjective();
            jwaml.addObjective(obj);
        }

        setCurrentObjective(obj);

        // The first objective has no predecessor, so Back starts disabled.
        if (prevButton != null) prevButton.setEnabled(false);

        // Next is disabled when the document has at most one objective; with 1 objective it is
        // off, with 3 it is on.
        if (nextButton != null && jwaml.getObjectiveCount() <= 1)
            nextButton.setEnabled(false);
        else
            nextButton.setEnabled(true);
    }

    /**
     * Writes the document. A file chooser is shown when there is no backing file or saveAsFlag is
     * set; otherwise it writes to the existing backing file.
     */
    final boolean saveWAML(boolean saveAsFlag)
    {
        try
        {
            if ((waml.getCorrespondingJDBFile() == null) || (saveAsFlag == true))
            {
                JFileChooser fChooser = new JFileChooser();
                // The chooser starts in the collab folder under the "planRoot" setting and lists
                // WAML files plus directories.
                fChooser.setCurrentDirectory(new JDBFile(WITSSettings.getSettings().getString("planRoot"), JDBFile.COLLAB).getAbsoluteFile());
                fChooser.setFileFilter(Database.WAML_FILTER.or(Database.ISDIR_FILTER));
                int status = fChooser.showSaveDialog(this);
                if (status != JFileChooser.APPROVE_OPTION)
                {
                    // Returns false on cancel, on an IOException and on a validation error; every
                    // other path returns true.
                    return false;
                }
                File selectedFile = fChooser.getSelectedFile();
                String fileName = selectedFile.getName();
                // Adds the extension when it is missing: "plan" becomes "plan.waml" in the same
                // parent folder, while "plan.waml" is left as it is.
                if (!fileName.endsWith(".waml"))
                {
                    fileName += ".waml";
                    selectedFile = new File(selectedFile.getParent(), fileName);
                }
                JDBFile file = new JDBFile(selectedFile, JDBFile.COLLAB);
                // Marshals to the chosen file, with IntroPanel.WAML_OBSERVER as the observer.
                waml.marshalContent(IntroPanel.WAML_OBSERVER, file);
            }
            else
            {
                waml.marshalContent(IntroPanel.WAML_OBSERVER);  // this will write the file with the name of
                                             // the corresponding JDBFile
            }
        }
        catch (java.io.IOException ioex)
        {
            Trace.error(ioex, "IOException while saving waml.");
            return false;
        }
        catch (org.exolab.castor.xml.ValidationException vex)
        {
            Trace.error(vex, "Invalid content while saving waml.");
            // A validation failure is logged and also shown to the user with the validator's
            // message, while an IOException is only logged.
            JOptionPane.showMessageDialog(WAMLDialog.this,
            "Invalid content while saving WAML: " +
            vex.getMessage(),
            "Error Saving WAML",
            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }


    /**
     * Opens a WAML file chosen by the user and makes it the current document.
     */
    protected Action loadWAMLAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                "waml.load",
                                "Load",
                                "Load",
                                KeyEvent.VK_L,
                                KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
            putValue(Action.SMALL_ICON, new ImageIcon(Images.OPEN));
        }


        public void actionPerformed(ActionEvent ae)
        {
            // The same local root index is passed to the chooser's start folder and to the JDBFile
            // built from the selection.
            final int PLAN_ROOT = 2;
            JFileChooser fChooser = new JFileChooser(WITSSettings.getInstanceRoot(PLAN_ROOT));
            fChooser.addChoosableFileFilter(Database.WAML_FILTER.or(Database.ISDIR_FILTER));

            int state = fChooser.showOpenDialog(WAMLDialog.this);
            if (state == JFileChooser.APPROVE_OPTION)
            {
                JDBFile rootedFile = new JDBFile(fChooser.getSelectedFile(), PLAN_ROOT);
                try
                {
                    // waml is reassigned only if getContent returns, so a failed load leaves the
                    // previous document in place.
                    waml = (JWAML) Content.getContent(
                                                  TEMP_CONTENT_OBSERVER,
                                                  rootedFile,
                                                  Database.getMappingForFileType(Database.WAML_TYPE));
                    // Resets the shown objective and the Back/Next states for the newly loaded
                    // document.
                    setWAML(waml);
                }
                catch (IOException ioe)
                {
                    // I/O failures are shown to the user but not logged, unlike malformed content
                    // below, which is both logged and shown.
                    JOptionPane.showMessageDialog(WAMLDialog.this,
                    "Error loading WAML from file " +
                    rootedFile.getAbsoluteFile() +
                    ": " +
                    ioe.getMessage(),
                    "Error Loading WAML",
                    JOptionPane.ERROR_MESSAGE);
                }
                catch (org.exolab.castor.xml.MarshalException me)
                {
                    Trace.error(me, "Invalid content.");
                    JOptionPane.showMessageDialog(WAMLDialog.this,
                    "Invalid content in WAML file " +
                    rootedFile.getAbsoluteFile() +
                    ": " +
                    me.getMessage(),
                    "Error Loading WAML",
                    JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    };

    /**
     * Ctrl+S saves to the existing backing file, or prompts for one if there is none; the boolean
     * result is ignored because saveWAML reports errors itself.
     */
    protected Action saveWAMLAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                "browser.save",
                                "Save",
                                "Save",
                                KeyEvent.VK_S,
                                KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
            putValue(Action.SMALL_ICON, new ImageIcon(Images.SAVE));
        }

        public void actionPerformed(java.awt.event.ActionEvent ae)
        {
            saveWAML(false);
        }
    };

    /**
     * Ctrl+A always prompts for a file, even when the document already has one.
     */
    protected Action saveAsWAMLAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                "browser.saveas",
                                "Save As",
                                "Save As",
                                KeyEvent.VK_A,
                                KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
            putValue(Action.SMALL_ICON, new ImageIcon(Images.SAVE_AS));
        }

        public void actionPerformed(ActionEvent ae)
        {
            saveWAML(true);
        }
    };

    protected Action newWAMLAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                                "waml.new",
                                                "New WAML",
                                                "New WAML",
                                                KeyEvent.VK_N,
                                                null);
            putValue(Action.SMALL_ICON, new ImageIcon(Images.NEW));
        }

        // Starts a fresh document with IntroPanel.WAML_OBSERVER attached and a single "New
        // Objective", so the new document opens on that one objective.
        public void actionPerformed(ActionEvent ae)
        {
            waml = new JWAML();
            waml.addContentObserver(IntroPanel.WAML_OBSERVER);
            JObjective obj = JObjective.createNewJObjective();
            obj.setName("New Objective");
            waml.addObjective(obj);

            setCurrentObjective(obj);

            // With only one objective there is nothing to move to, so both Back and Next are
            // turned off.
            if (prevButton != null)
                prevButton.setEnabled(false);

            if (nextButton != null)
                nextButton.setEnabled(false);
        }
    };

    protected Action addObjectiveAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                                "waml.addobjective",
                                                "Add Objective",
                                                "Add Objective",
                                                KeyEvent.VK_O,
                                                KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
            putValue(Action.SMALL_ICON, new ImageIcon(Images.ADD));
        }

        // Does nothing when no objective is shown.
        public void actionPerformed(ActionEvent ae)
        {
            if (currentObjective != null)
            {
                JObjective obj = JObjective.createNewJObjective();
                obj.setName("New Objective");
                int index = currentObjective.getIndexInParentContent();
                // Inserts the new objective right after the current one; if the current one is at
                // index 2, the new one goes to index 3.
                waml.addObjective(index + 1, obj);
                setCurrentObjective(obj);
                // The new objective always follows the old current one, so Back is enabled; Next
                // depends on whether anything comes after it.
                if (prevButton != null) prevButton.setEnabled(true);
                if (nextButton != null) nextButton.setEnabled(obj.getNextSibling() != null);
            }
        }
    };

    protected Action deleteObjectiveAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                                "waml.deleteobjective",
                                                "Delete Objective",
                                                "Delete Objective",
                                                KeyEvent.VK_D,
                                                null);
            putValue(Action.SMALL_ICON, new ImageIcon(Images.DELETE));
        }

        // The neighbour to show next is picked before removal, because sibling links are read from
        // the current position.
        public void actionPerformed(ActionEvent ae)
        {
            JObjective objective = currentObjective;
            if (objective != null)
            {
                JObjective newObjective = (JObjective) objective.getNextSibling();
                // Prefers the following objective and falls back to the preceding one; when
                // neither exists the method returns without removing anything, so a document
                // always keeps at least one objective.
                if (newObjective == null)
                {
                    newObjective = (JObjective) objective.getPrevSibling();
                    if (newObjective == null)
                        return;
                }
                waml.removeObjective(objective);

                setCurrentObjective(newObjective);
                // Button states are recomputed from the neighbour's own siblings after the
                // removal.
                if (prevButton != null) prevButton.setEnabled(newObjective.getPrevSibling() != null);
                if (nextButton != null) nextButton.setEnabled(newObjective.getNextSibling() != null);
            }
        }
    };

    protected Action nextObjectiveAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                                "waml.nextobjective",
                                                "Next Objective",
                                                "Next Objective",
                                                KeyEvent.VK_N,
                                                null);

            putValue(Action.SMALL_ICON, new ImageIcon(Images.FORWARD));
        }

        // Moving forward always leaves a predecessor, so Back is enabled before the move; nothing
        // changes when there is no next sibling.
        public void actionPerformed(ActionEvent ae)
        {
            if (currentObjective != null)
            {
                if (prevButton != null) prevButton.setEnabled(true);
                JObjective objective = (JObjective)currentObjective.getNextSibling();
                if (objective != null)
                {
                    setCurrentObjective(objective);
                    // When the newly shown objective is the last one, Next is disabled.
                    if ((JObjective) currentObjective.getNextSibling() == null)
                        nextButton.setEnabled(false);
                    else
                        setEnabled(true);
                }
            }
        }
    };

    protected Action prevObjectiveAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                    "waml.prevobjective",
                            "Previous Objective",
                                                "Previous Objective",
                                                KeyEvent.VK_B,
                                                null);

            putValue(Action.SMALL_ICON, new ImageIcon(Images.BACK));
        }

        // The mirror of the Next action: Next is enabled before the move, and Back is disabled
        // once the first objective is reached.
        public void actionPerformed(ActionEvent ae)
        {
            if (currentObjective != null)
            {
                if (nextButton != null) nextButton.setEnabled(true);
                JObjective objective = (JObjective)currentObjective.getPrevSibling();

                if (objective != null)
                {
                    setCurrentObjective(objective);
                    if ((JObjective) currentObjective.getPrevSibling() == null)
                        prevButton.setEnabled(false);
                    else
                        setEnabled(true);
                }
            }
        }
    };

    protected Action homeAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                                "waml.home",
                                                "Home",
                                                "Home",
                                                KeyEvent.VK_H,
                                                null);

            putValue(Action.SMALL_ICON, new ImageIcon(Images.HOME));
        }

        // Shows the intro card and has it reload its WAML list; the current document and objective
        // are left in place.
        public void actionPerformed(ActionEvent ae)
        {
            switchToIntroPanel();
            introPanel.loadAllWAML();
        }

    };

    protected Action wamlPropsAction = new WITSAbstractAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                                "waml.properties",
                                                "WAML Properties",
                                                "WAML Properties",
                                                KeyEvent.VK_P,
                                                null);

            putValue(Action.SMALL_ICON, new ImageIcon(Images.PROPERTIES));
        }

        // Does nothing when no document is open. Otherwise it fills a null name or description
        // with "" and a null thumbnail with a new DATA-rooted JDBFile before handing the document
        // to the property field.
        public void actionPerformed(ActionEvent ae)
        {
            if (waml != null)
            {
                if (waml.getName() == null)
                    waml.setName("");
                if (waml.getDescription() == null)
                    waml.setDescription("");
                if (waml.getThumbnail() == null)
                    waml.setThumbnail(new JDBFile(JDBFile.DATA));

                ContentField field = new ContentField("_waml");
                field.setValue(waml);
                String wamlPropsString = WITSResourceBundle.getLabel("wamlprops.title",
                                                                     "WAML Properties");
                // Modal dialog owned by this one, so show() below blocks until OK disposes it.
                final JDialog dialog = new JDialog(WAMLDialog.this, wamlPropsString, true);

                dialog.getContentPane().setLayout(new BorderLayout());
                dialog.getContentPane().add(field.getComponent(), BorderLayout.CENTER);
                JButton okButton = new JButton("OK");
                okButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        dialog.dispose();
                    }
                });
                dialog.getContentPane().add(okButton, BorderLayout.SOUTH);

                dialog.setSize(300, 500);
                dialog.show();
                // The field is destroyed only after the modal dialog has closed, since show()
                // returns only then.
                field.destroy();
            }
        }
    };







    /**
     * Returns the toggle action that shows and hides this dialog.
     */
    public ToggleAction getWAMLDialogAction()
    {
        return wamlDialogAction;
    }

    /**
     * Shared toggle that shows the dialog on any state other than DESELECTED and hides it on
     * DESELECTED; the window listener clears it when the dialog is closed.
     */
    protected ToggleAction wamlDialogAction = new AbstractToggleAction()
    {
        {
            WITSResourceBundle.configureAction(this,
                                           "wamldialog.title",
                                           "Conductor",
                                           "Conductor",
                                           WITSResourceBundle.NO_MNEMONIC,
                                           null);

            putValue(Action.SMALL_ICON, new ImageIcon(Images.CONDUCTOR));
        }

        public void itemStateChanged(ItemEvent evt)
        {
            if (evt.getStateChange() == ItemEvent.DESELECTED)
                WAMLDialog.this.setVisible(false);
            else
                WAMLDialog.this.setVisible(true);
        }
    };


    /**
     * Toggle for edit mode, added to the toolbar only in author mode.
     */
    protected ToggleAction editModeAction = new AbstractToggleAction()
      {
          {
              WITSResourceBundle.configureAction(this,
                                             "wamldialog.editmode",
                                             "Edit Mode",
                                             "Edit Mode",
                                             WITSResourceBundle.NO_MNEMONIC,
                                             null);

              putValue(Action.SMALL_ICON, new ImageIcon(Images.DETAILS));
          }

          public void itemStateChanged(ItemEvent evt)
          {
              // The flag must be set before the reload, because loadContent reads it to choose the
              // view class.
              if (evt.getStateChange() == ItemEvent.DESELECTED)
                  editMode = false;
              else
                  editMode = true;

              detailsPanel.reloadContent();
          }
      };


    /**
     * The owning browser, kept from the constructor.
     */
    protected Browser browser;


}
