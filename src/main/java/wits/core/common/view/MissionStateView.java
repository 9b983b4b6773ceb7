/*
 * Shows every setting of a JMissionState as one row in a single-column table, keyed by the setting
 * name, inside a vertically scrolling pane. Construction rejects any other content type, then
 * builds the table from the settings once. getMenus exposes a single "View" menu.
 */
package wits.core.common.view;

import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;

import wits.core.common.content.Content;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.state.JMissionState;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JSettingMap;

/**
 * Displays the settings of a JMissionState as a table of values.
 */
public class MissionStateView extends View {

    public MissionStateView(JFrame frame,
        Content content,
        WITSStatusBar statusBar)
        throws ViewInstantiationException{

        // Delegates with no saved ViewState payload.
        this(frame, null, content, statusBar);
    }

    public MissionStateView(JFrame frame,
        ViewState payload,
        Content content,
        WITSStatusBar statusBar)
        throws ViewInstantiationException{
        super(frame, content, payload);

        // The type check can only follow the super call; throwing here aborts construction, so the
        // cast below always succeeds.
        if (!(content instanceof JMissionState))
            throw new ViewInstantiationException("This view can only "
                + "display JMissionStates");

        myContent = (JMissionState) content;

        // Set up the on-screen table
        initTable();
        setLayout(new BorderLayout());
        // Horizontal scrolling is turned off; a vertical bar appears only when the rows exceed the
        // visible height.
        myScrollPane =
            new JScrollPane(myTable,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(myScrollPane, BorderLayout.CENTER);

        menus.add(viewMenu);
    }

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        double w = getWidth();
        double h = getHeight();

        // clear the canvas
        super.paint(g);
    }

    public Iterator getMenus() {
        return menus.iterator();
    }

    public String getViewTypeName() {
        return "MissionState View";
    }

    public String toString() {
        return "MissionState view.";
    }

    protected void initTable() {
        DjtCategory[] categories = new DjtCategory[1];
        categories[0] = new DjtCategory("Value");
        myTable = new DjtTable(categories);

        populateTable();
        sortTable();
    }

    protected void populateTable() {
        // Guards against a null mission state, leaving the table with no rows.
        if (myContent == null) return;
        String[] settingNames =
            ((JSettingMap) myContent.getSettings()).getSettingNames(null);
        for (int i = 0; i < settingNames.length; i++) {
            String settingName = settingNames[i];
            String[] displayText = myContent.getDisplayText(settingName);

            String displayStr;
            // Multiple display strings are joined with commas, e.g. {"a", "b", "c"} becomes "a, b,
            // c"; an empty array gives an empty cell.
            if (displayText.length > 0) displayStr = displayText[0];
            else displayStr = "";

            for (int j = 1; j < displayText.length; j++) {
                displayStr = displayStr + ", " + displayText[j];
            }

            DjtTableEntry entry = new DjtTableEntry(settingName);
            // The entry is added to the table before its value is set; "Value" must match the name
            // of the single category created in initTable.
            myTable.addEntry(entry);
            entry.setValueFor("Value", displayStr);
        }
    }

    protected void sortTable() {

    }


    protected JMissionState myContent;
    protected JMenu viewMenu = new JMenu("View");
    protected DjtTable myTable;
    protected JScrollPane myScrollPane;

    protected ArrayList menus = new ArrayList();
    protected static final boolean doAntialias = true;


}
