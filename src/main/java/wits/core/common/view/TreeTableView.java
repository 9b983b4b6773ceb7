package wits.core.common.view;

import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableAdapter;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellRenderer;

import wits.core.common.content.Content;
import wits.core.common.content.ContentCrawler;
import wits.core.common.debug.Trace;
import wits.core.common.field.DjtTableField;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.DnD;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.Images;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.gui.WITSToolBar;
import wits.core.common.view.gen.ViewState;

public class TreeTableView extends View {
	private static final String cvsid = "$Id: TreeTableView.java,v 1.89.2.1 2003/12/23 09:25:18 devuser Exp $";

	/**
	 * Indicates that dnd is not enabled for this instance
	 */
	public static final int DNDMODE_DISABLED = 0;
	/**
	 * Indicates that drag gestures may be started and operations
	 * can possibly originate from this instance, but that drops
	 * originating from other views will not be allowed.
	 */
	public static final int DNDMODE_ALLOW_START = 0x01;
	/**
	 * Indicates that drops originating from other views will be
	 * allowed, but that this instance may not originate
	 * operations.
	 */
	public static final int DNDMODE_ALLOW_DROP = 0x02;
	/**
	 * Indicates that drops originating from other views, and
	 * operations originating from this view will be allowed.
	 */
	public static final int DNDMODE_FULL = 0x03;

	public static final int PREFERRED_WIDTH = 200;

	public static final int TREETABLE_INDENT = 10;

	/**
	 * Creates a TreeTableView with the given root Content.
	 * 
	 * @param parent
	 * @param rootContent
	 */
	public TreeTableView(final JFrame parent, final Content rootContent,
			final WITSStatusBar statusBar) throws ViewInstantiationException {
		this(parent, null, new TreeTableEntry("root", rootContent, null), null);
	}

	/**
	 * Creates a TreeTableView filling it at the root from the given Content.
	 * 
	 * @param parent
	 * @param viewState
	 *            The ViewState to initialize this TreeTableView.
	 * @param rootContent
	 *            the Content at the root, tree will be constructed by crawling
	 *            down from the Content.
	 * @throws ViewInstantiationException
	 */
	public TreeTableView(final JFrame parent, final ViewState viewState,
			final Content rootContent, final WITSStatusBar statusBar)
			throws ViewInstantiationException {
		this(parent, viewState, new TreeTableEntry("root", rootContent, null),
				null);
	}

	/**
	 * Creates a TreeTableView with the given root TreeTableEntry.
	 * 
	 * @param parent
	 * @param rootEntry
	 * @param categories
	 */
	public TreeTableView(final JFrame parent, final ViewState viewState,
			final TreeTableEntry rootEntry, final List categories)
			throws ViewInstantiationException {
		// rootEntry must not be null, since its Content is read before anything else.
		super(parent, rootEntry.getContent(), viewState);

		this.rootEntry = rootEntry;

		setLayout(new BorderLayout());

		// We must first create the table and set its Categories,

		DjtCategory[] categoriesArray;
		// With no categories, the table is built with an empty category array.
		if (categories == null)
			categoriesArray = new DjtCategory[0];
		else
			categoriesArray = (DjtCategory[]) (categories
					.toArray(new DjtCategory[categories.size()]));

		djtTable = new DnDDjtTable(this, categoriesArray);

		// Then we must assemble the GUI,

		assembleGUI();

		// Then we can set the rootEntry,

		rootEntry.setView(this);

		djtTable.setRoot(rootEntry);

		// Then we can set the preferred sizes.

		toolBar.setPreferredSize(new Dimension(WITSToolBar.HEIGHT * 6,
				WITSToolBar.HEIGHT));
	}

	/**
	 * Assembles the GUI of the TreeTableView.
	 */
	protected void assembleGUI() {
		add(djtTable, BorderLayout.CENTER);
		add(djtTable.getScrollBar(), BorderLayout.EAST);
	}

	public void openAll() {
		// Only the root's direct children are opened, not deeper levels. A root without children
		// leaves the table unchanged.
		DjtTableEntry[] allRows = djtTable.getRoot().getChildren();

		if (allRows == null)
			return;

		for (int i = 0; i < allRows.length; i++)
			if (!allRows[i].isOpen())
				djtTable.open(allRows[i]);

		return;
	}

	public void selectNextEntry() {
		DjtTableEntry lastEntry = djtTable.getSelectedEntry();
		if (lastEntry == null) {
			selectFirstEntry();
		} else {
			// Stepping forward stops at the last row and never wraps. With nothing selected,
			// stepping starts at row 1.
			int lastSelectedRow = lastEntry.getIndex();
			if (lastSelectedRow < (djtTable.getNumRows() - 1)) {
				DjtTableEntry selectedEntry = djtTable
						.getEntryAtRow(lastSelectedRow + 1);

				djtTable.deselectAll();
				djtTable.selectEntry(selectedEntry);
				djtTable.repaintTable();

				Trace.debug("Selected row: " + (lastSelectedRow + 1));
			}
		}
	}

	public void selectPreviousEntry() {
		DjtTableEntry lastEntry = djtTable.getSelectedEntry();
		if (lastEntry == null) {
			selectFirstEntry();
		} else {
			int lastSelectedRow = lastEntry.getIndex();
			// Row 1 is the lowest row these methods select; stepping back from row 1 does nothing.
			// Row 0 is never selected here.
			if (lastSelectedRow > 1) {
				DjtTableEntry selectedEntry = djtTable
						.getEntryAtRow(lastSelectedRow - 1);
				djtTable.deselectAll();
				djtTable.selectEntry(selectedEntry);
				djtTable.repaintTable();

				Trace.debug("Selected row: " + (lastSelectedRow - 1));
			}
		}
	}

	public void selectLastEntry() {
		int lastRow = djtTable.getNumRows();
		// getNumRows() counts rows from 0, so the last row is getNumRows() - 1.
		DjtTableEntry lastEntry = djtTable.getEntryAtRow(lastRow - 1);
		if (!lastEntry.isSelected()) {
			djtTable.deselectAll();
			djtTable.selectEntry(lastEntry);
			djtTable.repaintTable();

			Trace.debug("Selected row: " + (lastRow - 1));
		}
	}

	public void selectFirstEntry() {
		// The first selectable row is 1, not 0. A table without row 1 throws here, and so do
		// selectNextEntry() and selectPreviousEntry() when nothing is selected.
		DjtTableEntry firstEntry = djtTable.getEntryAtRow(1);

		if (firstEntry == null)
			throw new IllegalStateException("No row to select in treetable.");

		if (!firstEntry.isSelected()) {
			djtTable.deselectAll();
			djtTable.selectEntry(firstEntry);
			djtTable.repaintTable();

			Trace.debug("Selected row: 1");
		}
	}

	/**
	 * Destroys this View.
	 * <p>
	 * Detaches the details toggles, destroys the root entry and unregisters
	 * the table from DnD if it was registered.
	 */
	public void destroy() {
		if (detailsAction != null) {
			detailsAction.removeToggle(detailsMenuItem);
			detailsAction.removeToggle(detailsButton);
		}

		rootEntry.destroy();

		// This matches setDnDMode(): the table is registered exactly when dndMode is not disabled.
		if (dndMode != DNDMODE_DISABLED)
			DnD.unregister(djtTable);

		super.destroy();
	}

	/**
	 * Can be implemented to change behavior when a table entry is selected or
	 * deselected.
	 */
	protected void tableSelectionChange(final TreeTableEntry entry,
			final boolean selected) {
		// Default behaviour does nothing
	}

	/**
	 * Marks this TreeTableView as selected, highlights the selection in the
	 * selected color and repaints.
	 */
	public void viewSelected() {
		super.viewSelected();

		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		getDjtTable().setBackgroundSelectionColor(BACKGROUND_SELECTION_COLOR);
		repaint();
	}

	/**
	 * Marks this TreeTableView as no longer selected. Shows the selection in
	 * grey, removes the value components and repaints.
	 */
	public void viewDeselected() {
		super.viewDeselected();

		// Selected rows turn grey while the view is not selected, in place of the light blue of
		// BACKGROUND_SELECTION_COLOR.
		getDjtTable().setBackgroundSelectionColor(new Color(220, 220, 220));
		getDjtTable().removeValueComponents();
		repaint();
	}

	/**
	 * Specifies whether this TreeTableView should be editable by the user.
	 * 
	 * @param isEditable
	 */
	public void setEditable(final boolean isEditable) {
		editable = isEditable;

		if (editable) {
			// Records how many items the edit menu holds before any entry-specific items.
			// updateMenus() keeps exactly that many items and discards the rest.
			numNonEntryEditMenuItems = editMenu.getMenuComponentCount();

			menus.addFirst(editMenu);

			updateMenus((TreeTableEntry) djtTable.getSelectedEntry());
		} else {
			menus.remove(editMenu);
		}
	}

	/**
	 * Implemented to construct custom TableListeners for this TreeTableView.
	 */
	TableListener createTableListener() {
		return new TableListener(this);
	}

	/**
	 * Updates the edit menu and the table's popup menu for the given entry.
	 * 
	 * @param entry
	 *            The TreeTableEntry that is currently selected. May be null.
	 */
	public void updateMenus(final TreeTableEntry entry) {
		// Removes all of the TreeTableEntry-specific menu items

		if (editable) {
			// Items are removed from the end backwards so the indices still to be removed stay
			// valid. The separator added on the last call is also past the kept count, so it is
			// removed too.
			for (int i = editMenu.getMenuComponentCount() - 1; i >= numNonEntryEditMenuItems; i--)
				editMenu.remove(i);

			editMenu.addSeparator();

			// A new popup menu is built on every call, so items for a previously selected entry
			// never carry over.
			JPopupMenu editPopupMenu = new JPopupMenu();
			getDjtTable().setPopupMenu(editPopupMenu);

			// With no selected entry, the edit menu keeps only its fixed items and a separator,
			// and the popup menu stays empty.
			if (entry != null) {
				entry.getMenus(editMenu, editPopupMenu);
			}
		}
	}

	public void updateDetailsPanel() {
		if (detailsPanel != null) {
			detailsPanel.clear();

			DjtTableEntry[] selectEntries = (DjtTableEntry[]) djtTable.getSelectedEntries();

			// Details are shown only when exactly one entry is selected. With none or several, the
			// panel stays cleared.
			if (selectEntries != null && selectEntries.length == 1)
				detailsPanel
						.loadContent(((TreeTableEntry) selectEntries[0]).getContent());
		}
	}

	/**
	 * Sets the categories describing this TreeTableView.
	 * 
	 * @param categories
	 */
	public void setCategories(final DjtCategory[] categories) {
		if (categories != null)
			djtTable.setCategories(categories);
		// The root entry is given this view again after the categories change, and also when they
		// are null and were not changed.
		rootEntry.setView(this);
	}

	/**
	 * Sets the DnDMode. This TreeTableView will start and receive drops from
	 * other TreeTableViews. This is specified by one or both of:
	 * <li>DNDMODE_ALLOW_START</li>
	 * <li>DNDMODE_ALLOW_DROP</li>
	 * <p>
	 * Drop rules:<br>
	 * If the dragged Content can be dropped at the row that is under the
	 * pointer, then the following will occur:
	 * <li>dragged Content and drop target have the same element name - the
	 * dragged Content is inserted after the drop target.
	 * <li>drop target can contain the dragged Content - the dragged Content is
	 * inserted as the first child of the drop target, only if the target is
	 * open or has no children.
	 * <li>dragged Content can contain the drop target - the dragged Content is
	 * inserted after the nearest ancestor of the target whose parent can
	 * contain it.
	 */
	public void setDnDMode(int mode) {
		// DnD.register and DnD.unregister are called only when the mode switches between disabled
		// and enabled. Changes between the enabled modes leave the registration as it is.
		if (mode == DNDMODE_DISABLED && dndMode != DNDMODE_DISABLED)
			DnD.unregister(djtTable);
		else if (dndMode == DNDMODE_DISABLED && mode != DNDMODE_DISABLED)
			DnD.register(djtTable);
		dndMode = mode;
	}

	/**
	 * If mode is DNDMODE_ALLOW_DROP or DNDMODE_FULL, gives drop feedback as per
	 * the rules as noted in setDnDMode as well as update the entries for the
	 * table.
	 */
	public boolean dragEnter(MouseEvent e, DnDComponent originator, Object p) {
		// The modes are bit flags, and DNDMODE_FULL is START | DROP. Testing for the DROP bit
		// therefore accepts both ALLOW_DROP and FULL.
		if ((dndMode & DNDMODE_ALLOW_DROP) == DNDMODE_ALLOW_DROP) {
			djtTable.updateEntries();

			boolean willAccept = willAccept(e, originator, p);

			if (willAccept) {
				int yPos = (int) e.getPoint().getY();
				djtTable.paintDragHighlight(yPos);
			}

			return willAccept;
		}
		return false;
	}

	/**
	 * If mode is DNDMODE_ALLOW_DROP or DNDMODE_FULL, updates the entries and
	 * clears the drop feedback highlight.
	 */
	public void dragExit(MouseEvent e, DnDComponent originator, Object p) {
		if ((dndMode & DNDMODE_ALLOW_DROP) == DNDMODE_ALLOW_DROP) {
			djtTable.updateEntries();

			djtTable.clearDragHighlight();
		}
	}

	/**
	 * If mode is DNDMODE_ALLOW_DROP or DNDMODE_FULL, gives drop feedback as per
	 * the rules as noted in setDnDMode and scrolls when the pointer is at the
	 * first or past the last visible row.
	 */
	public boolean dragOver(MouseEvent e, DnDComponent originator, Object p) {
		if ((dndMode & DNDMODE_ALLOW_DROP) == DNDMODE_ALLOW_DROP) {
			boolean willAccept = willAccept(e, originator, p);

			if (willAccept)
				djtTable.paintDragHighlight((int) e.getPoint().getY());
			else
				djtTable.clearDragHighlight();

			int row = djtTable.getClosestRowForMouseY(e.getY());
			int visibleRows = djtTable.getCurrentlyVisibleRows();
			int firstRow = djtTable.getFirstRow();

			// This autoscrolls during a drag. With the pointer on the first visible row the table
			// scrolls up one row, unless it is already at row 0. With the pointer one row past the
			// last visible row it scrolls down one row.
			if (row == firstRow && row != 0)
				djtTable.setFirstRow(firstRow - 1);
			if (row == firstRow + visibleRows)
				djtTable.setFirstRow(firstRow + 1);

			return willAccept;
		}
		return false;
	}

	/**
	 * If mode is DNDMODE_ALLOW_DROP or DNDMODE_FULL, does a drop according to
	 * the rules as noted in setDnDMode.
	 * <p>
	 * If the drag is within this table, then the original Content is simply
	 * moved to its new location. If the drag comes from another component, a
	 * deep clone of the original Content with reset ids is inserted into the
	 * new location.
	 */
	public void drop(MouseEvent e, DnDComponent originator, Object p) {
		// The null payload check comes before the mode check, so it warns even when drops are
		// disabled.
		if (p == null) {
			Trace.warning("Null payload on drop.  Not continuing.");
			return;
		}

		if ((dndMode & DNDMODE_ALLOW_DROP) == DNDMODE_ALLOW_DROP) {
			int row = djtTable.getClosestRowForMouseY(e.getY());

			TreeTableEntry dropTarget = (TreeTableEntry) djtTable
					.getEntryAtRow(row);

			Content dropTargetContent = dropTarget.getContent();

			TreeTableEntry draggedEntry = (TreeTableEntry) p;

			TreeTableEntry oldParentEntry = (TreeTableEntry) draggedEntry
					.getParentEntry();
			Content origin = draggedEntry.getContent();

			TreeTableEntry destinationEntry = null;
			int destinationIndex = -1;

			// These three branches follow the same rules, in the same order, as willAccept(). A
			// drop that willAccept() refused reaches none of them and leaves destinationEntry
			// null.
			if (dropTargetContent.getElementName().equals(
					origin.getElementName())) {
				// Same element type as the target - adding after it
				destinationIndex = dropTarget.getIndexInParentContent() + 1;
				destinationEntry = (TreeTableEntry) dropTarget.getParentEntry();
			} else if (dropTargetContent.containsElementName(origin
					.getElementName())
					&& (dropTarget.isOpen() || !dropTarget.hasChildren())) {
				// Dragged Content is a child type of the target - adding at start
				destinationIndex = 0;
				destinationEntry = dropTarget;
			} else if (origin.containsElementName(dropTargetContent
					.getElementName())) {
				// Target is a child type of the dragged Content - walk up until
				// the parent can contain the dragged Content
				TreeTableEntry nextEntryUp = (TreeTableEntry) dropTarget
						.getParentEntry();

				// Walks up from the target's parent until an entry is found whose parent's Content
				// can hold the dragged element. The insert goes right after that entry, inside its
				// parent.
				while (nextEntryUp != null && nextEntryUp.getParentEntry() != null) {
					if (((TreeTableEntry) nextEntryUp.getParentEntry())
							.getContent().containsElementName(
									origin.getElementName())) {
						destinationIndex = nextEntryUp
								.getIndexInParentContent() + 1;
						destinationEntry = (TreeTableEntry) nextEntryUp
								.getParentEntry();
						break;
					} else
						nextEntryUp = (TreeTableEntry) nextEntryUp
								.getParentEntry();
				}
			}

			if (destinationEntry == null) {
				djtTable.clearDragHighlight();
				return;
			}

			if (originator == djtTable) {
				// Dragging within this table

				if (originator == djtTable && oldParentEntry == destinationEntry) {
					// A move within the same parent removes the entry before inserting it again,
					// so every later index shifts down by one. For example, dragging index 1 to
					// after the target at index 3 gives destinationIndex 4; once index 1 is
					// removed the target sits at 3, so the insert goes to 4 - 1 = 3.
					if (draggedEntry.getIndexInParentContent() < destinationIndex) {
						destinationIndex--;
					}
				}

				// The Content is removed from its old parent before it is added, so it is never
				// listed under two parents at once.
				oldParentEntry.getContent().removeElement(
						origin.getElementName(), origin);

				destinationEntry.getContent().addElement(
						origin.getElementName(), destinationIndex, origin);
			} else {
				// Content from another component is copied deeply instead of moved. Every node of
				// the copy gets a new id, so it shares no ids with the original.
				Content clonedContent = (Content) origin.clone();
				new ContentCrawler(clonedContent) {
					public boolean forEach(Content content) {
						if (content != null)
							content.resetId();
						return true;
					}
				}.run();
				// The copy's root is reset explicitly as well.
				clonedContent.resetId();

				destinationEntry.getContent().addElement(
						clonedContent.getElementName(), destinationIndex,
						clonedContent);

				// From here on, origin is the inserted copy, so updateDroppedContents() gets the
				// Content that is now in this table.
				origin = clonedContent;
			}

			updateDroppedContents(e, originator, p, origin);

			// The destination is opened first so its children are rows of the table. This relies
			// on the order of its children matching the Content order, since destinationIndex is
			// used on both.
			djtTable.open(destinationEntry);

			djtTable.deselectAll();
			djtTable.selectEntry(destinationEntry.getChildren()[destinationIndex]);
			// An open dragged entry stays open after the drop.
			if (draggedEntry.isOpen())
				((TreeTableEntry) destinationEntry.getChildren()[destinationIndex])
						.open();

			djtTable.updateEntries();

			djtTable.clearDragHighlight();
		}
	}

	/**
	 * If mode is DNDMODE_ALLOW_START or DNDMODE_FULL, returns true if a row is
	 * currently selected in the table, else returns false. If no row is
	 * currently selected, no dragging is allowed.
	 */
	public boolean isDnDStartAllowed(MouseEvent e) {
		// A drag can start only when the START bit is set and an entry is selected.
		if (((dndMode & DNDMODE_ALLOW_START) == DNDMODE_ALLOW_START)
				&& ((TreeTableEntry) djtTable.getSelectedEntry()) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the currently selected TreeTableEntry if there is one. This
	 * payload is then passed to all DnDComponents along the drag path.
	 */
	public Object getPayloadForDnDStart(MouseEvent e) {
		if (((dndMode & DNDMODE_ALLOW_START) == DNDMODE_ALLOW_START)) {
			TreeTableEntry selectedEntry = (TreeTableEntry) djtTable
					.getSelectedEntry();

			if (selectedEntry == null)
				return null;

			// The table's entries are updated before the selected entry is handed out as the
			// payload.
			djtTable.updateEntries();

			return selectedEntry;
		}
		return null;
	}

	/**
	 * If mode is DNDMODE_ALLOW_DROP or DNDMODE_FULL, determines if the payload
	 * can be dropped at the point from the given MouseEvent.
	 */
	protected boolean willAccept(MouseEvent e, DnDComponent originator, Object p) {
		if ((dndMode & DNDMODE_ALLOW_DROP) == DNDMODE_ALLOW_DROP) {
			// Only TreeTableEntry payloads can be dropped here. Any other payload is refused
			// before a row is looked up.
			if (!(p instanceof TreeTableEntry))
				return false;

			int row = djtTable.getClosestRowForMouseY(e.getY());

			TreeTableEntry dropTarget = (TreeTableEntry) djtTable.getEntryAtRow(row);

			// A point below the last row gives no entry and is refused.
			if (dropTarget == null)
				return false;

			Content dropTargetContent = dropTarget.getContent();

			Content origin = ((TreeTableEntry) p).getContent();

			if (dropTargetContent.getElementName().equals(
					origin.getElementName())
					|| (dropTargetContent.containsElementName(origin
							.getElementName()) && (dropTarget.isOpen() || !dropTarget
							.hasChildren()))
					|| origin.containsElementName(dropTargetContent
							.getElementName()))
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Returns true if the last entry is currently selected, otherwise returns
	 * false.
	 */
	public boolean isLastEntrySelected() {
		int lastRow = djtTable.getNumRows();
		if ((djtTable.getEntryAtRow(lastRow - 1)).isSelected())
			return true;
		return false;
	}

	public boolean isEditable() {
		return editable;
	}

	public DjtTable getDjtTable() {
		return djtTable;
	}

	public TreeTableEntry getRootEntry() {
		return rootEntry;
	}

	/**
	 * Helper method that returns Categories built for each of the element
	 * names of the given parent Content.
	 * <p>
	 * The Categories given are set to be non-sortable. One nice feature of a
	 * non-sortable category is that it does not draw sorting arrows, so the
	 * table will be more clear.
	 * <p>
	 * Elements of the matching type get a DjtTableField as editor.
	 */
	public static List buildCategoriesForContent(final Content parentContent) {
		Iterator childEntries = parentContent
				.getElementNames(Content.COLUMN_ELEMENT);
		Vector categories = new Vector();

		String contentTitle;
		DjtCategory category;

		while (childEntries.hasNext()) {
			contentTitle = (String) childEntries.next();

			category = new DjtCategory(Content
					.elementNameToPrettyName(contentTitle), true, true);

			category.setSortable(false);
			if (parentContent
					.isElementOfType(
							contentTitle,
							2048)) {
				category.setEditor(new DjtTableField(contentTitle));
			}
			categories.add(category);
		}
		return categories;
	}

	/**
	 * Adds a details dialog action which can be fired from either a button on
	 * the tool bar and/or a menu item from the edit menu.
	 * <p>
	 * A DetailsPanel must be created which must then be used to construct a
	 * DetailsDialog, which is given here.
	 * <p>
	 * This may only be called once for a given TreeTableView.
	 * 
	 * @param detailsDialog
	 */
	public void enableDetailsDialog(final DetailsDialog detailsDialog) {
		// A second call would add a second menu item and toggle button for another action, so it
		// is refused.
		if (detailsAction != null)
			throw new IllegalStateException(
					"Can only call enableDetailsDialog once for a given TreeTableView.");

		setDetailsPanel(detailsDialog.getDetailsPanel());

		detailsAction = detailsDialog.getDetailsAction();

		detailsMenuItem = AbstractToggleAction.createCheckBoxMenuItem(detailsAction);
		editMenu.add(detailsMenuItem);

		detailsButton = AbstractToggleAction.createToggleButton(detailsAction);
		toolBar.add(detailsButton);

		// The details toggle starts out unselected.
		detailsMenuItem.setSelected(false);
	}

	/**
	 * Called from enableDetailsDialog.
	 * 
	 * @param detailsPanel
	 */
	public void setDetailsPanel(DetailsPanel detailsPanel) {
		this.detailsPanel = detailsPanel;
	}

	public Iterator getMenus() {
		return menus.iterator();
	}

	/**
	 * Returns the tool bar of this TreeTableView.
	 */
	public WITSToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * By default an element name extends only to itself.
	 */
	public String[] getExtendedElementNames(String elementName) {
		return new String[] { elementName };
	}

	public String getBaseElementName(final String elementName) {
		return null;
	}

	/**
	 * Overrides the getPreferredSize in JComponent
	 * 
	 * @see javax.swing.JComponent
	 */
	public Dimension getPreferredSize() {
		// Height follows the table. Width is always PREFERRED_WIDTH, which is 200.
		Dimension d = djtTable.getPreferredSize();
		d.width = PREFERRED_WIDTH;
		return d;
	}

	/**
	 * Creates the VCR controls once, for TreeTableViews that support stepping
	 * through their entries.
	 */
	protected void enableVCR() {
		// The VCR is created at most once, so its buttons are added to the tool bar only once.
		if (vcr == null)
			vcr = new VCR();
	}

	protected void updateDroppedContents(final MouseEvent e,
			final DnDComponent originator, final Object p, final Object content) {
		// Default behaviour does nothing
	}

	protected class VCR {
		/**
		 * Constructs a VCR by adding the necessary buttons to the tool bar.
		 */
		public VCR() {
			// The VCR buttons go onto the tool bar, so the tool bar must exist first.
			if (getToolBar() == null)
				throw new IllegalStateException("toolbar may not be null");

			// The tool bar is hidden while the six buttons are added and shown again afterwards.
			toolBar.setVisible(false);

			toolBar.add(new JButton(rewindAction));
			toolBar.add(new JButton(stepBackwardAction));
			toolBar.add(new JButton(stopAction));
			toolBar.add(new JButton(playAction));
			toolBar.add(new JButton(stepForwardAction));
			toolBar.add(new JButton(fastForwardAction));

			toolBar.setVisible(true);
		}

		/**
		 * Returns true while the play thread is running its loop.
		 */
		public boolean isActive() {
			synchronized (activeLock) {
				return isActive;
			}
		}

		/**
		 * Returns true if the user has pressed stop; false if otherwise.
		 */
		final boolean userPressedStop() {
			synchronized (userPressedStopLock) {
				return userPressedStop;
			}
		}

		boolean userPressedStop;
		boolean isActive;

		Object activeLock = new Object();
		Object userPressedStopLock = new Object();

		/**
		 * After marking itself active, the play thread waits on the VCR monitor before each step.
		 * It advances only after a notify on VCR.this. It stops once the last row is selected or
		 * stop was pressed.
		 */
		Thread playThread = new Thread("TTV Play Thread") {
			public void run() {
				synchronized (activeLock) {
					isActive = true;
				}

				DjtTableEntry lastEntry = djtTable.getSelectedEntry();
				if (lastEntry != null) {
					djtTable.deselectAll();
					djtTable.selectEntry(lastEntry);
					djtTable.repaintTable();
				}

				try {
					synchronized (VCR.this) {
						VCR.this.wait();
					}
				} catch (InterruptedException ie) {
					Trace.warning("Play thread interrupted.");
				}

				while (!isLastEntrySelected() && !userPressedStop()) {
					// The next entry is selected on the Swing event thread, not on the play
					// thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							selectNextEntry();
						}
					});
					try {
						synchronized (VCR.this) {
							VCR.this.wait();
						}
					} catch (InterruptedException ie) {
						Trace.warning("Play thread interrupted.");
					}
				}

				synchronized (activeLock) {
					isActive = false;
				}
			}
		};

		private Action rewindAction = new WITSAbstractAction() {
			{
				WITSResourceBundle.configureAction(this,
						"treetableview.rewind", "Go to beginning",
						"Go to beginning", KeyEvent.VK_UNDEFINED, null);
				putValue(Action.SMALL_ICON, new ImageIcon(Images.REWIND));
			}

			public void actionPerformed(ActionEvent e) {
				selectFirstEntry();

				return;
			}
		};

		private Action fastForwardAction = new WITSAbstractAction() {
			{
				WITSResourceBundle.configureAction(this,
						"treetableview.fastforward", "Go to end",
						"Go to end", KeyEvent.VK_UNDEFINED, null);
				putValue(Action.SMALL_ICON, new ImageIcon(Images.FAST_FORWARD));
			}

			public void actionPerformed(ActionEvent e) {
				selectLastEntry();

				return;
			}
		};

		private Action stepForwardAction = new WITSAbstractAction() {
			{
				WITSResourceBundle.configureAction(this,
						"treetableview.stepforward", "Next", "Next",
						KeyEvent.VK_UNDEFINED, null);
				putValue(Action.SMALL_ICON, new ImageIcon(Images.STEP_FORWARD));
			}

			public void actionPerformed(ActionEvent e) {
				selectNextEntry();

				return;
			}
		};

		private Action stepBackwardAction = new WITSAbstractAction() {
			{
				WITSResourceBundle.configureAction(this,
						"treetableview.stepbackward", "Previous",
						"Previous", KeyEvent.VK_UNDEFINED, null);
				putValue(Action.SMALL_ICON, new ImageIcon(
						Images.STEP_BACKWARD));
			}

			public void actionPerformed(ActionEvent e) {
				selectPreviousEntry();

				return;
			}
		};

		private Action stopAction = new WITSAbstractAction() {
			{
				WITSResourceBundle.configureAction(this,
						"treetableview.stop", "Stop", "Stop",
						KeyEvent.VK_UNDEFINED, null);
				putValue(Action.SMALL_ICON, new ImageIcon(Images.STOP));
			}

			// Stop only sets the flag. The play thread sees it when it next checks its loop
			// condition, after its current wait ends.
			public void actionPerformed(ActionEvent e) {
				synchronized (userPressedStopLock) {
					userPressedStop = true;
				}

				return;
			}
		};

		private Action playAction = new WITSAbstractAction() {
			{
				WITSResourceBundle.configureAction(this,
						"treetableview.play", "Play", "Play",
						KeyEvent.VK_UNDEFINED, null);
				putValue(Action.SMALL_ICON, new ImageIcon(Images.PLAY));
			}

			public void actionPerformed(ActionEvent e) {
				// The stop flag is cleared before the thread is started, so a play right after a
				// stop does not end at once.
				synchronized (userPressedStopLock) {
					userPressedStop = false;
				}

				synchronized (activeLock) {
					if (!isActive) {
						isActive = true;
						new Thread(playThread, "TTV Play Thread").start();
					}
				}

				return;
			}
		};
	}

	/**
	 * A DjtTableAdapter that responds to selection and entry changes of the
	 * table by updating the details panel and the menus.
	 */
	protected static class TableListener extends DjtTableAdapter {
		/**
		 * Creates a new TableListener
		 * 
		 * @param parent
		 *            The parent TreeTableView of this TableListener.
		 */
		protected TableListener(final TreeTableView parent) {
			treeTableView = parent;
		}

		public void tableSelectionChange(final DjtTableEntry selected,
				final boolean isSelected) {
			// The details panel and menus are updated before the overridable
			// tableSelectionChange() hook runs.
			treeTableView.updateDetailsPanel();

			treeTableView.updateMenus((TreeTableEntry) selected);
			treeTableView.tableSelectionChange((TreeTableEntry) selected,
					isSelected);
		}

		public void tableEntriesChange(final DjtTableEntry[] entries) {
			TreeTableEntry selectedEntry;

			// Entry changes refresh the menus only while an entry is selected.
			if ((selectedEntry = (TreeTableEntry) treeTableView.getDjtTable()
					.getSelectedEntry()) != null) {
				treeTableView.updateMenus(selectedEntry);
			}
		}

		private final TreeTableView treeTableView;
	}

	/**
	 * An Action that can be used to put TreeTableViews in Sorting Off mode. In
	 * sorting off mode, all entries are shown in the order in which they are
	 * stored in the tree.
	 */
	protected static class SortingOffAction extends WITSAbstractAction {
		public SortingOffAction(final TreeTableView treeTableView) {
			this.treeTableView = treeTableView;

			WITSResourceBundle.configureAction(this,
					"treetableview.sortingoff", "Set Sorting Off",
					"Set Sorting Off", KeyEvent.VK_O, null);
		}

		public void actionPerformed(final ActionEvent actionEvent) {
			DjtTable djtTable = treeTableView.getDjtTable();

			// Does nothing when the view has no table.
			if (djtTable != null) {
				djtTable.sortingOff();
				djtTable.updateEntries();
				djtTable.repaint();
			}
		}

		private final TreeTableView treeTableView;
	}

	/**
	 * Updates and repaints the treetable every five seconds so the user can
	 * see changes.
	 */
	protected static class TreeTableUpdater extends Thread {
		protected TreeTableUpdater(final TreeTableView treeTableView) {
			this.treeTableView = treeTableView;
		}

		public void run() {
			while (true) {
				try {
					// This waits 5 * 1000 ms, which is five seconds. An interrupt only cuts the
					// wait short; the loop never ends.
					sleep(5 * 1000);
				} catch (InterruptedException ie) {
				}

				Trace.debug("Updating...");

				treeTableView.djtTable.updateEntries();
				treeTableView.djtTable.repaint();
			}
		}

		private final TreeTableView treeTableView;
	}

	protected LinkedList menus = new LinkedList();
	protected JMenu editMenu = WITSResourceBundle.createMenu(
			"edit", "Edit", KeyEvent.VK_E);

	protected Action sortingOffAction;

	public DnDDjtTable djtTable;

	protected TreeTableEntry rootEntry;

	protected DetailsPanel detailsPanel;

	protected DjtTableAdapter tableListener;

	protected boolean editable = false;

	public final static Color BACKGROUND_SELECTION_COLOR = new Color(220, 220,
			255);

	protected WITSToolBar toolBar = new WITSToolBar();

	/**
	 * New views start with drag and drop disabled and are not registered with DnD.
	 */
	protected int dndMode = DNDMODE_DISABLED;

	VCR vcr;

	protected JCheckBoxMenuItem detailsMenuItem;
	protected JToggleButton detailsButton;
	protected ToggleAction detailsAction;

	/**
	 * The number of edit menu items that are not tied to an entry, set by setEditable(true).
	 */
	protected int numNonEntryEditMenuItems = 0;

}
