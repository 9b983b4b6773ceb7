/*
 * Groups the high-level activity definitions of the mission's activity dictionary by instrument
 * and shows one instrument's group at a time in a read-only tree table, chosen from a combo box. A
 * "New Observation" label and the tree table act as sources for new content. Dragging them yields
 * a fresh observation or activity. Double-clicking either one inserts the new content into the
 * tree table view selected in the browser's view grid. The constructor fills activityTable and the
 * combo box before changeListToCategory swaps the tree root, and the enabled flag gates both
 * double-click handlers.
 */
package wits.core.uplink.view;

import com.dlsc.djt.table.DjtTableAdapter;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.exolab.castor.xml.Unmarshaller;

import wits.core.Mission;
import wits.core.common.browser.Browser;
import wits.core.common.browser.ViewGrid;
import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.DnD;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.uplink.adml.ext.JADML;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.adml.gen.Activities;
import wits.core.uplink.adml.gen.ActivityDef;
import wits.core.uplink.adml.gen.ActivityDefs;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.field.UplinkTreeTableEntry;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JObservation;
import wits.core.uplink.wuml.ext.JObservations;
import wits.core.uplink.wuml.ext.JWUML;
import wits.core.uplink.wuml.gen.Activity;
import wits.core.uplink.wuml.gen.ActivityGroup;

/**
 * This class forms the GUI end of the Activity Dictionary, and the
 * Observation drag source.
 */
public class ADMLView extends View {

  private static final String cvsid =
    "$Id: ADMLView.java,v 1.31 2003/11/25 11:32:39 devuser Exp $";

  /**
   * Used as the preferred height; the preferred width is Integer.MAX_VALUE, so the layout may
   * stretch the view as wide as it allows.
   */
  public static final int VIEW_HEIGHT = 300;

  /**
   * This map stores the activity definitions for each instrument.
   */
  protected LinkedHashMap activityTable = new LinkedHashMap();

  /**
   * Holds one item per instrument, added in first-seen order, which matches the insertion order of
   * activityTable.
   */
  protected JComboBox categoryComboBox = new JComboBox();

  protected TreeTableView activityList;

  /**
   * Read by TableListener and by the observation label's mouse handler; when false, double-clicks
   * insert nothing. Drag starts do not check it.
   */
  protected boolean enabled = true;

  /**
   * Constructor for the view.
   *
   * @param frame The frame that the view is in.
   * @param statusBar The status bar used while loading the activity
   *                  dictionary.
   */
  public ADMLView(JFrame frame, WITSStatusBar statusBar)
    throws ViewInstantiationException {
    // The dictionary loaded here becomes the view's content and is cast to JADML below.
    super(frame,
          Mission.getMission().getActivityDictionary(statusBar),
          null);

    // The definition columns are built from an empty JActivityDef prototype, so they exist before
    // any real group is shown.
    activityList =
      new ActivitySelectionTree(this, frame, null,
                                // Placeholder entry; the real root is
                                // set in changeListToCategory
      new TreeTableEntry("dummy", new Activities(), null),
      TreeTableView.buildCategoriesForContent(new JActivityDef()));

    // This shouldn't be visible
    activityList.getDjtTable().getCategories()[1].setVisible(false);
    activityList.setEditable(false);

    // Walks every definition in the dictionary; only some are kept.
    Enumeration activityDefEnum = ((JADML) content).getActivityDefs().enumerateActivityDef();

    ActivityDefs activityDefs;
    ActivityDef activityDef;
    String instrument;

    while (activityDefEnum.hasMoreElements()) {
      activityDef = (ActivityDef) activityDefEnum.nextElement();
      
      // Definitions without flags, or not flagged high-level, are skipped rather than shown.
      if (activityDef.getFlags() == null ||
          !activityDef.getFlags().getHighLevel())
        continue;

      // The instrument string is both the map key and the combo box item, so the two stay in step.
      instrument = activityDef.getInstrument().toString();

      activityDefs = (ActivityDefs) activityTable.get(instrument);
      // Only the first definition seen for an instrument creates its group and combo item, so each
      // instrument is listed once.
      if (activityDefs == null) {
        activityDefs = new ActivityDefs();
        categoryComboBox.addItem(instrument);
      }

      // The definition is moved into another tree, so detach it from
      // its current parent
      activityDef.setParentContent((Content) null);

      // A definition added here belongs to its instrument's group rather than to the dictionary's
      // list.
      activityDefs.addActivityDef(activityDef);

      // Re-putting an existing key stores the same object again; a LinkedHashMap keeps the key's
      // original position, so combo order and map order still match.
      activityTable.put(instrument, activityDefs);
    }

    JPanel obsPanel = new JPanel();
    // Two rows and one column place the title above the drag label, each taking half the height.
    obsPanel.setLayout(new GridLayout(2, 1));

    JLabel obsTitle = new JLabel("Uplink Palette", JLabel.CENTER);
    // The first deriveFont sets the size to 11 points, and the second sets the style to plain.
    obsTitle.setFont(obsTitle.getFont().deriveFont(11f).
                     deriveFont(Font.PLAIN));
    obsTitle.setBorder(new EtchedBorder());
    obsPanel.add(obsTitle);

    ObservationDragSource obsDragSource = new ObservationDragSource(this);
    obsPanel.add(obsDragSource);

    JPanel activityPanel = new JPanel();
    activityPanel.setLayout(new BorderLayout());
    activityPanel.
      setBorder(new TitledBorder(new EtchedBorder(), "New Activity",
                                 TitledBorder.CENTER,
                                 TitledBorder.TOP));

    JLabel fromLabel = new JLabel(" Instrument:  ");

    Box fromBox = new Box(BoxLayout.X_AXIS);
    fromBox.add(fromLabel);
    fromBox.add(categoryComboBox);

    activityPanel.add(fromBox, BorderLayout.NORTH);
    activityPanel.add(activityList, BorderLayout.CENTER);

    // The first instrument is shown initially. With no high-level definitions, getItemAt(0) is
    // null, no group matches, and the constructor fails with IllegalArgumentException.
    changeListToCategory((String) categoryComboBox.getItemAt(0));

    // The listener is attached after the items are added. The selection change caused by the first
    // addItem therefore does not trigger a second changeListToCategory.
    categoryComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          changeListToCategory((String) categoryComboBox.getSelectedItem());
        }
      });

    // Handles double-clicks on definitions by inserting a new activity.
    activityList.getDjtTable().addTableListener(new TableListener(this));

    this.setLayout(new BorderLayout());
    this.add(obsPanel, BorderLayout.NORTH);
    this.add(activityPanel, BorderLayout.CENTER);

    this.setPreferredSize(new Dimension(Integer.MAX_VALUE, VIEW_HEIGHT));
  }

  /**
   * Only records the flag and recolors the table: light gray when disabled, white with the
   * standard selection color when enabled.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (!enabled) {
      activityList.getDjtTable().setTableBackground(Color.lightGray);
      activityList.getDjtTable().setBackgroundSelectionColor(Color.lightGray);
    }
    else {
      activityList.getDjtTable().setTableBackground(Color.white);
      activityList.getDjtTable().
        setBackgroundSelectionColor(TreeTableView.BACKGROUND_SELECTION_COLOR);
    }
  }

  /**
   * Wraps the instrument's group in a new root entry owned by activityList and installs it as the
   * table root. An unknown category, including null, throws.
   */
  public void changeListToCategory(String category) {
    ActivityDefs list = (ActivityDefs) activityTable.get(category);
    if (list == null)
      throw new IllegalArgumentException("Category " + category +
                                         " does not exist in the current " +
                                         "dictionary.");

    TreeTableEntry entry = new TreeTableEntry("root", list, activityList);
    activityList.getDjtTable().setRoot(entry);
    // Scrolls back to the top so a long previous list does not leave the new one offset.
    activityList.getDjtTable().setFirstRow(0);
    activityList.validate();
  }


  /**
   * Debug.
   */
  public static void main(String args[]) {
    // Reads the ADML file named by the first argument and unmarshals it with Castor. The Castor
    // mapping is loaded from the classpath, and the result is dumped via debug. A missing argument
    // or any read failure is caught and reported through Trace.
    JADML adml;
    try {
      File adf;
      adf = new File(args[0]);

      FileReader reader = new FileReader(args[0]);
      try {
      Unmarshaller unmarshaller;
      org.exolab.castor.mapping.Mapping mapping;

      ClassLoader loader = ClassLoader.getSystemClassLoader();
      mapping = new org.exolab.castor.mapping.Mapping(loader);
      mapping.loadMapping(loader.getResource("wits/core/uplink/adml/ADMLMapping.xml"));

      unmarshaller = new Unmarshaller(mapping);
      adml = (JADML) unmarshaller.unmarshal(reader);

      adml.debug();
      }
      finally {
        // Closes the reader whether or not unmarshalling succeeds.
        reader.close();
      }
    }
    catch (Exception e) {
      Trace.error(e);
    }
  }


  ////////////////////
  // DRAG AND DROP
  ////////////////////

  protected static class ActivitySelectionTree extends TreeTableView {

    private final ADMLView owner;

    /**
     * Allows drags to start from the table but not to drop onto it.
     */
    protected ActivitySelectionTree(ADMLView owner, JFrame frame, ViewState viewState, TreeTableEntry treeEntry, List categories) throws ViewInstantiationException {
      super(frame, viewState, treeEntry, categories);
      this.owner = owner;
      setDnDMode(DNDMODE_ALLOW_START);
      this.setEditable(false);
    }

    /**
     * Overrides TreeTableView's method.
     */
    public Object getPayloadForDnDStart(MouseEvent event) {
      // Each drag builds a fresh activity from whichever definition is selected at that moment.
      JActivity activity =
        owner.buildActivityFromSelectedActivityDef();

      return new UplinkTreeTableEntry("New Activity", activity, null);
    }
  }


  /**
   * Handles adding activities to the tree when one of them is
   * double-clicked.
   */
  protected static class TableListener extends DjtTableAdapter {
    private final ADMLView owner;

    protected TableListener(ADMLView owner) {
      this.owner = owner;
    }

    public void tableMouseEvent(DjtTableEntry entry, MouseEvent e) {
      // The mask test keeps release events: MOUSE_RELEASED is 502 and 502 & 502 = 502, while
      // MOUSE_PRESSED gives 501 & 502 = 500 and fails. Together with click count 2, button 1 and
      // the enabled flag, this fires once per left double-click on a row.
      if (e.getClickCount() == 2 && owner.enabled &&
          (e.getID() & MouseEvent.MOUSE_RELEASED) ==
          MouseEvent.MOUSE_RELEASED &&
          e.getButton() == MouseEvent.BUTTON1 &&
          entry != null) {
        JActivity activity;
        activity = owner.buildActivityFromSelectedActivityDef();
        // No selected definition means nothing to build, so nothing is inserted.
        if (activity == null)
          return;

        owner.addAtAppropriateLocation(activity);
      }
    }
  }


  /**
   * Creates new observations on drag or left double-click, and turns away every drop onto itself.
   */
  protected static class ObservationDragSource extends JLabel implements
  DnDComponent {

    protected MouseAdapter mouseAdapter;

    final ADMLView owner;

    protected ObservationDragSource(ADMLView owner) {
      super("New Observation", UIManager.getIcon("Tree.closedIcon"),
             SwingConstants.LEFT);

      this.owner = owner;

      // Creates a new Observation through the RML file type's mapping and inserts it the same way
      // as a drop would place it, relative to the current selection.
      mouseAdapter = new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && owner.enabled &&
                e.getButton() == MouseEvent.BUTTON1) {
              JObservation obs;
              obs = (JObservation)
                Content.getNewContentForXMLNameSafely("Observation",
                                               Database.getMappingForFileType(
                                                 UplinkDatabase.RML_TYPE),
                                               null, null);
              owner.addAtAppropriateLocation(obs);
            }
          }
        };

      // Registration lets the drag-and-drop layer start drags from this label.
      DnD.register(this);
      addMouseListener(mouseAdapter);
    }


    public void drop(MouseEvent e, DnDComponent src, Object obj) {
    }

    /**
     * Returning false from dragEnter and dragOver, together with the empty drop, means nothing can
     * be dropped onto the label.
     */
    public boolean dragEnter(MouseEvent e, DnDComponent src, Object obj) {
      return false;
    }

    public void dragExit(MouseEvent e, DnDComponent src, Object obj) {
    }

    public boolean dragOver(MouseEvent e, DnDComponent src, Object obj) {
      return false;
    }

    /**
     * Drags may always start, regardless of the enabled flag.
     */
    public boolean isDnDStartAllowed(MouseEvent e) {
      return true;
    }

    /**
     * A new observation is created for every drag, so dropped payloads never share content.
     */
    public Object getPayloadForDnDStart(MouseEvent e) {
      JObservation obs;
      obs = (JObservation) Content.getNewContentForXMLNameSafely("Observation",
                                                  Database.getMappingForFileType(UplinkDatabase.RML_TYPE), null, null);
      return new UplinkTreeTableEntry("New Observation", (Content) obs, null);

    }
  }


  /**
   * The selected entry's content is cast to JActivityDef and passed to the Activity constructor
   * that takes a JActivityDef, found through the RML mapping. Returns null when no row is
   * selected.
   */
  private JActivity buildActivityFromSelectedActivityDef() {
    TreeTableEntry selectedEntry;
    selectedEntry = (TreeTableEntry)
      activityList.getDjtTable().getSelectedEntry();
    if (selectedEntry == null)
      return null;

    JActivityDef activityDef;
    JActivity activity;
    activityDef = (JActivityDef) selectedEntry.getContent();

    activity = (JActivity) Content.
      getNewContentForXMLNameSafely("Activity",
                                    Database.getMappingForFileType(
                                      UplinkDatabase.RML_TYPE),
                                    new Class[] {JActivityDef.class},
                                    new Object[] {activityDef});

    return activity;
  }

  /**
   * Targets the selected pane of the selected view grid in the frame. This requires the frame to
   * be a Browser and the pane's view to be a TreeTableView.
   */
  private void addAtAppropriateLocation(JActivity activity) {
    ViewGrid grid;
    grid = (ViewGrid) ((Browser) frame).getViewCollection().getSelectedComponent();
    TreeTableView view = (TreeTableView)
      grid.getSelectedPane().getView();
    TreeTableEntry selectedEntry;
    selectedEntry = (TreeTableEntry) view.getDjtTable().getSelectedEntry();

    // With nothing selected, the anchor becomes the last child of the last top-level entry, or
    // that entry itself if it has no children. An empty table first gets a new observation, which
    // becomes the anchor.
    if (selectedEntry == null) {
      // Try to get the last group of observations to add an
      // activity in
      DjtTableEntry[] observations = view.getDjtTable().getEntries();
      if (observations != null && observations.length > 0) {
        DjtTableEntry lastObservation =
          observations[observations.length - 1];

        DjtTableEntry[] lastChildren = lastObservation.getChildren();

        if (lastChildren != null && lastChildren.length > 0) {
          selectedEntry =
            (TreeTableEntry) lastChildren[lastChildren.length - 1];
        }
        else {
          selectedEntry = (TreeTableEntry) lastObservation;
        }
      } 
      else {
        // Couldn't find any observations; add a new one
        JObservation obs = new JObservation();
        // Overload resolution picks the JObservation version, which appends to the root content
        // and selects the new entry.
        addAtAppropriateLocation(obs);
        
        // Refresh the list
        observations = view.getDjtTable().getEntries();
        if (observations.length == 0) {
          Trace.error("No entries, but one was just added.");
        }
        
        selectedEntry = (TreeTableEntry)
          observations[observations.length - 1];
      }
    }

    // For a group that is not an activity, the new activity is inserted as its first plan unit.
    // The group is then opened so that its first child entry exists to be selected.
    if (!(selectedEntry.getContent() instanceof JActivity) &&
        selectedEntry.getContent() instanceof ActivityGroup) {
      selectedEntry.getContent().addElement("_planUnit", 0, activity);
      view.getDjtTable().open(selectedEntry);
      selectedEntry = (TreeTableEntry) selectedEntry.getChildren()[0];
    }
    else if (selectedEntry.getContent() instanceof Activity) {
      TreeTableEntry parentEntry = (TreeTableEntry)
        selectedEntry.getParentEntry();

      if (parentEntry == null) {
        Trace.error("selectedEntry is an orphan");
      }

      int index;
      try {
        // The new activity goes right after the selected one. If the index is unavailable, it is
        // appended: with three plan units in the parent, index is 3.
        index = selectedEntry.getIndexInParentContent() + 1;
      } catch (IllegalStateException e) {
        index = parentEntry.getContent().getElementCount("_planUnit");
      }
      parentEntry.getContent().addElement("_planUnit", index, activity);

      view.getDjtTable().deselectAll();

      DjtTableEntry[] children = parentEntry.getChildren();
      // If fewer child entries exist than the index needs, the last child is selected instead.
      if (index < children.length) {
        selectedEntry = (TreeTableEntry) children[index];
      }
      else {
        Trace.warning("Tried to select entry beyond end of child array.  " +
                      "Selecting the last child instead");
        selectedEntry = (TreeTableEntry) children[children.length - 1];
      }
    }
    else {
      // For any other content nothing is inserted; the original entry is reselected below.
      Trace.error("When trying to add a new activity, found Content " +
                  selectedEntry.getContent().toString() + " when only " +
                  "ActivityGroup and Activity are allowed.");
    }

    // Leaves exactly the new entry selected and scrolled into view.
    view.getDjtTable().deselectAll();
    view.getDjtTable().selectEntry(selectedEntry);
    view.getDjtTable().scrollTo(selectedEntry);
  }

  /**
   * With a selection, the method climbs to the enclosing observation and inserts the new one right
   * after it; a selected observation at index 2 yields a new one at index 3. Without a selection,
   * the observation is appended to the root's observation list.
   */
  private void addAtAppropriateLocation(JObservation obs) {
    ViewGrid grid;
    grid = (ViewGrid) ((Browser) frame).getViewCollection().getSelectedComponent();
    TreeTableView view = (TreeTableView)
      grid.getSelectedPane().getView();

    TreeTableEntry selectedEntry;
    selectedEntry = (TreeTableEntry) view.getDjtTable().getSelectedEntry();

    if (selectedEntry != null) {
      // The loop assumes some ancestor of the selection holds a JObservation.
      while (!(selectedEntry.getContent() instanceof JObservation))
        selectedEntry = (TreeTableEntry) selectedEntry.getParentEntry();

      int index = selectedEntry.getIndexInParentContent() + 1;

      TreeTableEntry parentEntry = (TreeTableEntry)
        selectedEntry.getParentEntry();

      ((JObservations) parentEntry.getContent()).
        addObservation(index, obs);

      selectedEntry = (TreeTableEntry) parentEntry.getChildren()[index];
    }
    else {
      ((JObservations)
       ((TreeTableEntry) view.getDjtTable().getRoot()).getContent()).
        addObservation(obs);
      
      DjtTableEntry[] children = 
        ((TreeTableEntry) view.getDjtTable().getRoot()).getChildren();

      selectedEntry = (TreeTableEntry) children[children.length - 1];
    }
    
    // Three parent steps above the new observation must be the JWUML document whose time
    // constraints it adopts. This holds only after the insertion above has attached it.
    obs.setTimeConstraints((JWUML) obs.getParentContent().
                           getParentContent().getParentContent());

    view.getDjtTable().deselectAll();
    view.getDjtTable().selectEntry(selectedEntry);
    view.getDjtTable().scrollTo(selectedEntry);
  }
}
