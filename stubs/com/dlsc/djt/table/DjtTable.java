/*
 * Small stand-in for the DJT tree table, written from the project's calls: a Swing component that
 * paints a tree of DjtTableEntry rows in columns (DjtCategory), opens and closes entries, sorts,
 * selects, shows cell editors, and scrolls by an external vertical scroll bar.
 */
package com.dlsc.djt.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A tree table. Row 0 shows the root set with setRoot (or the first entry added with addEntry);
 * the rows below show the children of open entries. The first column shows the entry names,
 * under the key name; the other columns are the categories.
 */
public class DjtTable extends JComponent
{
	private static final String cvsid = "$Id: DjtTable.java stand-in $";

	private static final int HANDLE = 12;

	protected JScrollBar scrollbar;

	private DjtCategory keyCategory = new DjtCategory("");
	private final Vector categories = new Vector();
	private final Vector entries = new Vector();
	private DjtTableEntry root;
	private Vector rows = new Vector();
	private Vector levels = new Vector();
	private final Vector listeners = new Vector();
	private int[] widths = new int[0];
	private int firstRow;
	private boolean exclusive;
	private boolean optimizeWidth;
	private boolean keySorting = true;
	private int sortColumn = -1;
	private boolean sortAscending = true;
	private int inset = 16;
	private int dragRow = -1;
	private Color selectionBackground = new Color(220, 220, 255);
	private Color tableBackground = Color.white;
	private Color alternateBackground;
	private JPopupMenu popupMenu;

	private final AdjustmentListener scrollListener = new AdjustmentListener()
	{
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			if (e.getValue() != firstRow)
				setFirstRow(e.getValue());
		}
	};

	public DjtTable()
	{
		this(new DjtCategory[0]);
	}

	public DjtTable(DjtCategory[] categories)
	{
		setLayout(null);
		setFont(UIManager.getFont("Table.font"));
		setOpaque(true);
		categoryList(categories);
		MouseAdapter mouse = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				pressed(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				fireMouseEvent(e);
				showPopup(e);
			}

			public void mouseClicked(MouseEvent e)
			{
				fireMouseEvent(e);
			}
		};
		addMouseListener(mouse);
		addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				if (scrollbar != null)
					setFirstRow(firstRow + 3 * e.getWheelRotation());
				else if (getParent() != null)
					getParent().dispatchEvent(SwingUtilities.convertMouseEvent(DjtTable.this, e, getParent()));
			}
		});
	}

	// ------------------------------------------------------------------ categories

	private void categoryList(DjtCategory[] c)
	{
		categories.clear();
		if (c != null)
			categories.addAll(Arrays.asList(c));
		widths = new int[0];
		repaintTable();
	}

	/** The categories, the key column first. */
	public DjtCategory[] getCategories()
	{
		DjtCategory[] c = new DjtCategory[categories.size() + 1];
		c[0] = keyCategory;
		for (int i = 1; i < c.length; i++)
			c[i] = (DjtCategory)categories.get(i - 1);
		return c;
	}

	/** Sets the columns after the key column. */
	public void setCategories(DjtCategory[] categories)
	{
		categoryList(categories);
	}

	public void addCategory(DjtCategory category)
	{
		categories.add(category);
		widths = new int[0];
		repaintTable();
	}

	public void removeCategory(DjtCategory category)
	{
		categories.remove(category);
		widths = new int[0];
		repaintTable();
	}

	/** Names the key column, which shows the entry names. */
	public void setKeyName(String name)
	{
		keyCategory = new DjtCategory(name, keySorting, true);
		repaint();
	}

	public void setKeySortingEnabled(boolean b)
	{
		keySorting = b;
		keyCategory.setSortable(b);
	}

	// ------------------------------------------------------------------ entries and rows

	/** Shows the tree below the given root, with the root in row 0. */
	public void setRoot(DjtTableEntry root)
	{
		this.root = root;
		entries.clear();
		root.table = this;
		if (!root.isOpen())
			root.open();
		firstRow = 0;
		updateEntries();
	}

	public DjtTableEntry getRoot()
	{
		return root;
	}

	/** Adds a top-level entry to a table without a root. */
	public void addEntry(DjtTableEntry entry)
	{
		entries.add(entry);
		entry.table = this;
		updateEntries();
	}

	/** The top-level entries: the root's children, or the entries added. */
	public DjtTableEntry[] getEntries()
	{
		if (root != null)
		{
			DjtTableEntry[] c = root.getChildren();
			return c == null ? new DjtTableEntry[0] : c;
		}
		return (DjtTableEntry[])entries.toArray(new DjtTableEntry[entries.size()]);
	}

	/** Opens an entry, so that its children are shown. */
	public void open(DjtTableEntry entry)
	{
		if (!entry.isOpen())
			entry.open();
		updateEntries();
	}

	/** Rebuilds the rows from the entry tree. */
	public void updateEntries()
	{
		// the new rows are built aside, so that painting meanwhile sees the old ones
		Vector old = rows;
		Vector newRows = new Vector();
		Vector newLevels = new Vector();
		if (root != null)
			addRow(root, 0, newRows, newLevels);
		else
			for (int i = 0; i < entries.size(); i++)
				addRow((DjtTableEntry)entries.get(i), 0, newRows, newLevels);
		for (int i = 0; i < old.size(); i++)
			if (!newRows.contains(old.get(i)))
				((DjtTableEntry)old.get(i)).index = -1;
		levels = newLevels;
		rows = newRows;
		setFirstRow(firstRow);
		if (!old.equals(rows))
			fireTableEntriesChange();
		repaintTable();
	}

	private void addRow(DjtTableEntry entry, int level, Vector rows, Vector levels)
	{
		entry.index = rows.size();
		rows.add(entry);
		levels.add(new Integer(level));
		if (!entry.isOpen() || !entry.hasChildren())
			return;
		DjtTableEntry[] children = entry.getChildren();
		if (children == null)
			return;
		children = children.clone();
		if (sortColumn >= 0)
			Arrays.sort(children, DjtTableEntry.comparator(sortColumn, sortAscending));
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].getParentEntry() == null)
				children[i].setParent(entry);
			addRow(children[i], level + 1, rows, levels);
		}
	}

	/** The number of rows; the last row is getNumRows() - 1. */
	public int getNumRows()
	{
		return rows.size();
	}

	/** The entry in the given row, or null past the last row. */
	public DjtTableEntry getEntryAtRow(int row)
	{
		return row >= 0 && row < rows.size() ? (DjtTableEntry)rows.get(row) : null;
	}

	/** Turns off the sorting chosen by clicking a column header. */
	public void sortingOff()
	{
		sortColumn = -1;
	}

	// ------------------------------------------------------------------ selection

	/** With exclusive set, at most one entry is selected. */
	public void setExclusive(boolean exclusive)
	{
		this.exclusive = exclusive;
	}

	public void selectEntry(DjtTableEntry entry)
	{
		if (entry == null)
			return;
		if (exclusive)
			deselectAll();
		entry.select();
		if (entry.isSelected())
			fireSelectionChange(entry, true);
		repaintTable();
	}

	public void deselectAll()
	{
		DjtTableEntry[] selected = getSelectedEntries();
		for (int i = 0; i < selected.length; i++)
		{
			selected[i].deselect();
			fireSelectionChange(selected[i], false);
		}
		hideCategoryEditors();
	}

	/** The selected entries among the rows. */
	public DjtTableEntry[] getSelectedEntries()
	{
		Vector selected = new Vector();
		for (int i = 0; i < rows.size(); i++)
			if (((DjtTableEntry)rows.get(i)).isSelected())
				selected.add(rows.get(i));
		return (DjtTableEntry[])selected.toArray(new DjtTableEntry[selected.size()]);
	}

	/** The first selected entry, or null. */
	public DjtTableEntry getSelectedEntry()
	{
		DjtTableEntry[] selected = getSelectedEntries();
		return selected.length == 0 ? null : selected[0];
	}

	// ------------------------------------------------------------------ listeners

	public void addTableListener(DjtTableAdapter listener)
	{
		listeners.add(listener);
	}

	public void fireTableEntriesChange()
	{
		DjtTableEntry[] top = getEntries();
		for (int i = 0; i < listeners.size(); i++)
			((DjtTableAdapter)listeners.get(i)).tableEntriesChange(top);
	}

	private void fireSelectionChange(DjtTableEntry entry, boolean selected)
	{
		for (int i = 0; i < listeners.size(); i++)
			((DjtTableAdapter)listeners.get(i)).tableSelectionChange(entry, selected);
	}

	private void fireMouseEvent(MouseEvent e)
	{
		DjtTableEntry entry = e.getY() < headerHeight() ? null : getEntryAtRow(getClosestRowForMouseY(e.getY()));
		for (int i = 0; i < listeners.size(); i++)
			((DjtTableAdapter)listeners.get(i)).tableMouseEvent(entry, e);
	}

	// ------------------------------------------------------------------ scrolling

	/** Uses the given vertical scroll bar, which the owner places beside the table. */
	public void setScrollBar(JScrollBar scrollbar)
	{
		removeScrollBar();
		this.scrollbar = scrollbar;
		scrollbar.addAdjustmentListener(scrollListener);
		setFirstRow(firstRow);
	}

	public void removeScrollBar()
	{
		if (scrollbar != null)
			scrollbar.removeAdjustmentListener(scrollListener);
		scrollbar = null;
	}

	public int getFirstRow()
	{
		return firstRow;
	}

	/** Scrolls so the given row is the top row shown. */
	public void setFirstRow(int row)
	{
		int visible = getCurrentlyVisibleRows();
		row = Math.max(0, Math.min(row, rows.size() - visible));
		boolean moved = row != firstRow;
		firstRow = row;
		if (scrollbar != null)
			scrollbar.setValues(firstRow, Math.max(1, visible), 0, Math.max(rows.size(), visible));
		if (moved)
		{
			hideCategoryEditors();
			repaintTable();
		}
	}

	/** The number of rows that fit in the table's height. */
	public int getCurrentlyVisibleRows()
	{
		if (scrollbar == null || getHeight() == 0)
			return rows.size();
		return Math.max(1, (getHeight() - headerHeight()) / getRowHeight());
	}

	/** Opens the ancestors of the entry and scrolls until it is shown. */
	public void scrollTo(DjtTableEntry entry)
	{
		if (entry == null)
			return;
		for (DjtTableEntry p = entry.getParentEntry(); p != null; p = p.getParentEntry())
			if (!p.isOpen())
				p.open();
		updateEntries();
		int row = entry.getIndex();
		if (row < 0)
			return;
		if (scrollbar == null)
			scrollRectToVisible(new Rectangle(0, rowY(row), 1, getRowHeight()));
		else if (row < firstRow || row >= firstRow + getCurrentlyVisibleRows())
			setFirstRow(row);
	}

	/** The row under the given y, counting rows past the last one. */
	public int getClosestRowForMouseY(int y)
	{
		return Math.max(0, firstRowShown() + (y - headerHeight()) / getRowHeight());
	}

	private int firstRowShown()
	{
		return scrollbar == null ? 0 : firstRow;
	}

	// ------------------------------------------------------------------ looks

	public void setBackgroundSelectionColor(Color c)
	{
		selectionBackground = c;
		repaint();
	}

	public void setTableBackground(Color c)
	{
		tableBackground = c;
		alternateBackground = null;
		repaint();
	}

	/** Paints the rows in turn with the two colours. */
	public void setAlternatingRowColors(Color even, Color odd)
	{
		tableBackground = even;
		alternateBackground = odd;
		repaint();
	}

	/** The background of the given row. */
	public Color getRowBackground(int row)
	{
		DjtTableEntry e = getEntryAtRow(row);
		if (e != null && e.isSelected())
			return selectionBackground;
		return alternateBackground != null && row % 2 == 1 ? alternateBackground : tableBackground;
	}

	/** The indentation of each tree level. */
	public void setInset(int inset)
	{
		this.inset = inset;
	}

	/** Sizes the value columns to their widest value. */
	public void setAutomaticOptimizeWidth(boolean b)
	{
		optimizeWidth = b;
		widths = new int[0];
	}

	/** The columns are sized by the table, not by the user, in this stand-in. */
	public void setResizingEnabled(boolean b)
	{
	}

	/** Dragging is left to the drag and drop of the component showing the table. */
	public void setDraggingEnabled(boolean b)
	{
	}

	public void setPopupMenu(JPopupMenu menu)
	{
		popupMenu = menu;
	}

	public void paintDragHighlight(int y)
	{
		dragRow = getClosestRowForMouseY(y);
		repaint();
	}

	public void clearDragHighlight()
	{
		dragRow = -1;
		repaint();
	}

	/** Repaints the rows, and tells those that draw beside them. */
	public void repaintTable()
	{
		widths = new int[0];
		repaint();
		firePropertyChange("entries", false, true);
	}

	public int getRowHeight()
	{
		return getFontMetrics(getFont()).getHeight() + 6;
	}

	private int headerHeight()
	{
		return getRowHeight() + 2;
	}

	/** The y of the top of a row. */
	public int rowY(int row)
	{
		return headerHeight() + (row - firstRowShown()) * getRowHeight();
	}

	private int level(int row)
	{
		Vector l = levels;
		return row < l.size() ? ((Integer)l.get(row)).intValue() : 0;
	}

	// ------------------------------------------------------------------ editors

	/** Takes down the cell editors shown. */
	public void hideCategoryEditors()
	{
		if (getComponentCount() > 0)
		{
			removeAll();
			repaint();
		}
	}

	public void removeValueComponents()
	{
		hideCategoryEditors();
	}

	private void showEditor(int row, int column)
	{
		DjtCategory category = getCategories()[column];
		if (!(category.getEditor() instanceof Component))
			return;
		DjtTableEntry entry = getEntryAtRow(row);
		category.getEditor().setTableEntry(entry, column - 1, entry.getValueForColumn(column));
		Component editor = (Component)category.getEditor();
		add(editor);
		int[] widths = columnWidths();
		int x = 0;
		for (int i = 0; i < column; i++)
			x += widths[i];
		editor.setBounds(x, rowY(row), widths[column], getRowHeight());
		editor.validate();
		repaint();
	}

	// ------------------------------------------------------------------ mouse

	private void pressed(MouseEvent e)
	{
		requestFocusInWindow();
		fireMouseEvent(e);
		int column = columnAt(e.getX());
		if (e.getY() < headerHeight())
		{
			if (column >= 0 && getCategories()[column].isSortable())
			{
				sortAscending = sortColumn != column || !sortAscending;
				sortColumn = column;
				updateEntries();
			}
			return;
		}
		int row = getClosestRowForMouseY(e.getY());
		DjtTableEntry entry = getEntryAtRow(row);
		if (entry == null || e.isPopupTrigger() || e.getButton() != MouseEvent.BUTTON1)
		{
			showPopup(e);
			return;
		}
		int handleX = level(row) * inset;
		if (column == 0 && (e.getClickCount() == 2 || (e.getX() >= handleX && e.getX() < handleX + HANDLE)))
		{
			toggle(entry);
			return;
		}
		hideCategoryEditors();
		if (!exclusive && e.isControlDown() && entry.isSelected())
		{
			entry.deselect();
			fireSelectionChange(entry, false);
			repaintTable();
		}
		else
		{
			if (!entry.isSelected())
			{
				if (!e.isControlDown())
					deselectAll();
				selectEntry(entry);
			}
			if (column > 0)
				showEditor(row, column);
		}
	}

	private void toggle(DjtTableEntry entry)
	{
		if (!entry.hasChildren())
			return;
		if (entry.isOpen())
		{
			// a selected entry that is hidden is deselected
			for (int row = entry.getIndex() + 1; row < rows.size() && level(row) > level(entry.getIndex()); row++)
			{
				DjtTableEntry hidden = getEntryAtRow(row);
				if (hidden.isSelected())
				{
					hidden.deselect();
					fireSelectionChange(hidden, false);
				}
			}
			entry.open = false;
		}
		else
			entry.open();
		hideCategoryEditors();
		updateEntries();
	}

	private void showPopup(MouseEvent e)
	{
		if (popupMenu == null || !e.isPopupTrigger())
			return;
		DjtTableEntry entry = getEntryAtRow(getClosestRowForMouseY(e.getY()));
		if (entry != null && !entry.isSelected())
		{
			deselectAll();
			selectEntry(entry);
		}
		popupMenu.show(this, e.getX(), e.getY());
	}

	private int columnAt(int x)
	{
		int[] widths = columnWidths();
		for (int i = 0; i < widths.length; i++)
		{
			if (x < widths[i])
				return i;
			x -= widths[i];
		}
		return -1;
	}

	// ------------------------------------------------------------------ painting

	/**
	 * The column widths, worked out again after a change: hidden columns get 0 and the key column
	 * takes the width left.
	 */
	private int[] columnWidths()
	{
		DjtCategory[] c = getCategories();
		if (widths.length == c.length)
			return widths;
		int[] w = new int[c.length];
		FontMetrics fm = getFontMetrics(getFont());
		Vector rows = this.rows;
		Vector levels = this.levels;
		int used = 0;
		for (int i = 0; i < c.length; i++)
		{
			if (!c[i].isVisible())
				continue;
			w[i] = fm.stringWidth(c[i].getName()) + 16;
			for (int row = 0; row < rows.size(); row++)
			{
				DjtTableEntry e = (DjtTableEntry)rows.get(row);
				if (i == 0)
					w[i] = Math.max(w[i], ((Integer)levels.get(row)).intValue() * inset + HANDLE + 24 + getFontMetrics(e.getNameFont()).stringWidth(e.getName()));
				else if (optimizeWidth && e.getValueForColumn(i) != null)
					w[i] = Math.max(w[i], fm.stringWidth(e.getValueForColumn(i).toString()) + 10);
			}
			if (i > 0 && !optimizeWidth)
				w[i] = Math.max(w[i], 80);
			used += w[i];
		}
		if (getWidth() > used)
			w[0] += getWidth() - used;
		widths = w;
		return w;
	}

	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		int[] widths = columnWidths();
		int width = 0;
		for (int i = 0; i < widths.length; i++)
			width += widths[i];
		return new Dimension(width, headerHeight() + rows.size() * getRowHeight());
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		widths = new int[0];
		setFirstRow(firstRow);
	}

	protected void paintComponent(Graphics g)
	{
		int[] widths = columnWidths();
		Vector rows = this.rows;
		Rectangle clip = g.getClipBounds();
		if (clip == null)
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		g.setColor(tableBackground);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		DjtCategory[] c = getCategories();
		int rowHeight = getRowHeight();
		FontMetrics fm = g.getFontMetrics(getFont());
		int first = Math.max(firstRowShown(), getClosestRowForMouseY(clip.y) - 1);
		for (int row = first; row < rows.size(); row++)
		{
			int y = rowY(row);
			if (y > clip.y + clip.height)
				break;
			DjtTableEntry e = (DjtTableEntry)rows.get(row);
			g.setColor(getRowBackground(row));
			g.fillRect(0, y, getWidth(), rowHeight);
			int x = 0;
			for (int i = 0; i < c.length; i++)
			{
				if (widths[i] == 0)
					continue;
				Graphics cell = g.create(x, y, widths[i], rowHeight);
				if (i == 0)
					paintKey(cell, e, row, rowHeight);
				else if (e.getValueForColumn(i) != null)
				{
					String s = e.getValueForColumn(i).toString();
					int a = c[i].getAlignment();
					int sx = a == SwingConstants.LEFT || a == SwingConstants.LEADING ? 4
						: a == SwingConstants.CENTER ? (widths[i] - fm.stringWidth(s)) / 2 : widths[i] - 4 - fm.stringWidth(s);
					cell.setFont(getFont());
					cell.setColor(getForeground());
					cell.drawString(s, sx, (rowHeight + fm.getAscent() - fm.getDescent()) / 2);
				}
				cell.dispose();
				g.setColor(Color.lightGray);
				g.drawLine(x + widths[i] - 1, y, x + widths[i] - 1, y + rowHeight - 1);
				x += widths[i];
			}
			g.setColor(Color.lightGray);
			g.drawLine(0, y + rowHeight - 1, getWidth(), y + rowHeight - 1);
			if (row == dragRow)
			{
				g.setColor(Color.blue);
				g.drawRect(0, y, getWidth() - 1, rowHeight - 1);
				g.drawRect(1, y + 1, getWidth() - 3, rowHeight - 3);
			}
		}
		paintHeader(g, c, widths);
	}

	private void paintKey(Graphics g, DjtTableEntry e, int row, int rowHeight)
	{
		int x = level(row) * inset;
		int mid = rowHeight / 2;
		if (e.hasChildren())
		{
			g.setColor(Color.gray);
			g.drawRect(x + 1, mid - 4, 8, 8);
			g.setColor(Color.black);
			g.drawLine(x + 3, mid, x + 7, mid);
			if (!e.isOpen())
				g.drawLine(x + 5, mid - 2, x + 5, mid + 2);
		}
		x += HANDLE;
		Icon icon = e.getIcon();
		if (icon != null)
		{
			icon.paintIcon(this, g, x, (rowHeight - icon.getIconHeight()) / 2);
			x += icon.getIconWidth() + 4;
		}
		g.setFont(e.getNameFont());
		g.setColor(e.getForeground() != null ? e.getForeground() : getForeground());
		FontMetrics fm = g.getFontMetrics();
		g.drawString(e.getName(), x, (rowHeight + fm.getAscent() - fm.getDescent()) / 2);
	}

	private void paintHeader(Graphics g, DjtCategory[] c, int[] widths)
	{
		int h = headerHeight();
		g.setColor(UIManager.getColor("TableHeader.background"));
		g.fillRect(0, 0, getWidth(), h);
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		int x = 0;
		for (int i = 0; i < c.length; i++)
		{
			if (widths[i] == 0)
				continue;
			g.setColor(Color.gray);
			g.drawRect(x, 0, widths[i] - 1, h - 1);
			g.setColor(Color.black);
			String name = c[i].getName();
			if (i == sortColumn)
				name += sortAscending ? " \u25b2" : " \u25bc";
			g.drawString(name, x + 4, (h + fm.getAscent() - fm.getDescent()) / 2);
			x += widths[i];
		}
	}
}
