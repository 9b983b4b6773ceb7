/*
 * Lists the WAML content files found in the database's "waml/" directory and shows the thumbnail
 * and description of the selected item above the list. Loading fills four lists (contents, names,
 * descriptions, thumbnails) in the same order, so one list index selects the matching entry in
 * each. Selection changes update the preview through valueChanged. The Go action hands the
 * selected item to the owning WAMLDialog and asks it to switch to its objective panel.
 */
package wits.core.common.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.waml.ext.JWAML;
import wits.core.common.waml.gen.WAML;
import wits.core.common.xmlutil.JDBFile;

public class IntroPanel extends JPanel implements ListSelectionListener {
    private static final String cvsid = "$Id: IntroPanel.java,v 1.2.2.2 2003/12/31 23:48:35 asmith Exp $";

    /**
    *Creates a new IntroPanel
    **/
    public IntroPanel(WAMLDialog wamlDialog) {
        this.wamlDialog = wamlDialog;

        setLayout(new BorderLayout());

        JPanel thumbnailPanel = new JPanel(new BorderLayout());

        // add thumbnail and thumbDesc to top of wdialog
        EmptyBorder border = new EmptyBorder(10, 20, 10, 20);
        // Starts with the default thumbnail, which valueChanged replaces once an item is selected.
        thumbnail = new JLabel(DEFAULT_THUMBNAIL);
        thumbnail.setBorder(border);

        CompoundBorder c = new CompoundBorder(new EmptyBorder(0, 20, 10, 20),
            new EtchedBorder(EtchedBorder.LOWERED));

        JPanel descPanel = new JPanel(new GridLayout(1,1));
        descPanel.setBorder(c);

        thumbDesc.setEditable(false);
        // Sets the description area's preferred height to NUM_DESCRIPTION_ROWS lines, five by
        // default, with word wrapping for longer text.
        thumbDesc.setRows(NUM_DESCRIPTION_ROWS);
        thumbDesc.setLineWrap(true);
        thumbDesc.setWrapStyleWord(true);
        descPanel.add(thumbDesc);

        thumbnailPanel.add(thumbnail, BorderLayout.NORTH);
        thumbnailPanel.add(descPanel, BorderLayout.CENTER);

        //WAML list box
        JPanel listPanel = new JPanel(new GridLayout(1,1));
        listPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 20, 10, 20),
            new EtchedBorder(EtchedBorder.LOWERED)));

        selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The list is filled before this panel registers as a listener, so the initial load never
        // calls valueChanged.
        loadAllWAML();
        selectionList.addListSelectionListener(this);

        listPanel.add(new JScrollPane(selectionList));

        //Dialog title
        JPanel mainPanel = new JPanel(new BorderLayout());
        JLabel label = new JLabel("Choose an item from the list below:");
        label.setBorder(new EmptyBorder(0, 20, 0, 20));

        mainPanel.add(label, BorderLayout.NORTH);
        mainPanel.add(listPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new GridLayout(1,1));
        buttonPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        goButton = new JButton(goAction);
        buttonPanel.add(goButton);

        add(thumbnailPanel, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }


    /**
    *Loads all current WAMLs from the database into the view.
    **/
    public void loadAllWAML() {
        // All four lists and the on-screen list are reset together so a reload starts from index 0
        // in each and they stay aligned.
        wamls.clear();
        wamlNames.clear();
        wamlDescs.clear();
        wamlThumbs.clear();
        selectionList.setListData(new String[0]);
        thumbDesc.setText(WITSResourceBundle.getMessage("intropanel.initialdesc",
            DEFAULT_INITIAL_DESC));

        JDBFile wamlDir = new JDBFile("waml/");
        File[] wamlFiles = wamlDir.getAbsoluteFile().
            listFiles(Database.WAML_FILTER);
        // File.listFiles returns null when the directory is missing or cannot be read; the panel
        // then keeps its empty list and welcome text.
        if (wamlFiles == null) return;
        for (int i = 0; i < wamlFiles.length; i++) {
            try {
                // A file that fails to load or cast is skipped with a warning, and loading
                // continues with the next file.
                WAML waml = (WAML)Content.getContent(WAML_OBSERVER,
                    new JDBFile(wamlFiles[i]),
                    Database.getMappingForFileType(Database.WAML_TYPE));
                wamls.add(waml);
                wamlNames.add(waml.getName());
                wamlDescs.add(waml.getDescription());
                JDBFile thumb = (JDBFile)waml.getThumbnail();
                // Any exception while building the icon, such as a null thumbnail, falls back to
                // the default image so every loaded item still gets a thumbnail entry.
                try {
                    wamlThumbs.add(new ImageIcon(toolkit.getImage(thumb.
                        getAbsoluteFile().toString())));
                } catch(Exception e) {
                    wamlThumbs.add(DEFAULT_THUMBNAIL);
                }
                // The displayed names are refreshed after each successful file, in load order, so
                // list row i shows wamlNames.get(i).
                selectionList.setListData(wamlNames.toArray(new String[0]));
            } catch(Exception e) {
                Trace.warning(e);
            }
        }
    }


    public void valueChanged(ListSelectionEvent event) {
        int index = selectionList.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, for example after the list data is
        // replaced; the preview then goes back to the default text and image.
        if (index == -1) {
            setNoSelectionThumbandDesc();
        } else {
            // The selected row indexes the parallel description and thumbnail lists directly.
            thumbDesc.setText((String)wamlDescs.get(index));
            thumbnail.setIcon((ImageIcon)wamlThumbs.get(index));
        }
    }


    private void setNoSelectionThumbandDesc() {
        thumbDesc.setText(WITSResourceBundle.getMessage("intropanel.initialdesc",
            DEFAULT_INITIAL_DESC));
        thumbnail.setIcon(DEFAULT_THUMBNAIL);
    }


    /*********************************************************************
    **Action that opens the selected WAML and switches to the objective panel
    ********************************************************************/
    protected Action goAction = new WITSAbstractAction() {
        {
            WITSResourceBundle.configureAction(this, "intropanel.go",
                "Go", "Go", KeyEvent.VK_G, null);
        }

        public void actionPerformed(ActionEvent event) {
            int selectedEntry = selectionList.getSelectedIndex();
            // Without a selection the Go button does nothing.
            if (selectedEntry != -1) {
                // Each loaded WAML is cast to JWAML here, so content loaded from a WAML file must
                // be of that subtype for Go to work.
                wamlDialog.setWAML( (JWAML)wamls.get(selectedEntry) );
                wamlDialog.switchToObjectivePanel();
            }
        }
    };


    protected static ImageIcon DEFAULT_THUMBNAIL = new ImageIcon(Images.
    getImage("MER-small.jpg"));

    protected static Toolkit toolkit = Toolkit.getDefaultToolkit();

    protected static int NUM_DESCRIPTION_ROWS = 5;

    protected static String DEFAULT_INITIAL_DESC = "Welcome to Maestro!  This is the Conductor window, which " +
        "will teach you about Maestro and NASA's 2003 Mars Exploration Rover " +
        "Mission.  Select a site from the list below to begin.";

    /**
     * One shared observer is passed to Content.getContent for every WAML this panel loads.
     */
    public static ContentObserverAdapter WAML_OBSERVER =
        new ContentObserverAdapter();


    protected JLabel thumbnail;
    protected JTextArea thumbDesc = new JTextArea();

    protected JList selectionList = new JList();
    protected JButton goButton;

    protected ArrayList wamls = new ArrayList();
    protected ArrayList wamlNames = new ArrayList();
    protected ArrayList wamlDescs = new ArrayList();
    protected ArrayList wamlThumbs = new ArrayList();

    protected WAMLDialog wamlDialog;
}
