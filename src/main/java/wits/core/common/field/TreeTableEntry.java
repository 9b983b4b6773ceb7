package wits.core.common.field;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTableEntry;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;
import wits.core.common.view.TreeTableView;

/**
 * a <code>TreeTableEntry</code> is associated a <code>Content</code> object in an 
 * entry to the main table of a <code>TreeTableView</code>. 
 */
public class TreeTableEntry extends DjtDiagram
implements ContentChangeListener {
	
	/**
	 * the content that this entry represents
	 */
	public Content content;

	protected TreeTableView view;

	private LinkedHashSet currentChildren;
	protected LinkedHashMap contentToEntry;
	
	protected Field[] columnFields;
	
	/**
	 * Registers this entry as a content listener, so destroy() must run to unregister it. setView
	 * runs here, so an overriding getFieldContent is called before the subclass's own fields are
	 * assigned.
	 */
	public TreeTableEntry(String name,Content content,TreeTableView view) {

		super(name);
		
		Trace.assertTrue(content != null);
		
		this.content = content;
		this.view = view;
		setSortBy(Integer.MAX_VALUE,true);

		currentChildren = new LinkedHashSet();
		contentToEntry = new LinkedHashMap();

		setView(view);

		content.addContentChangeListener(this);
						
	}	

	/**
	 * Subclasses override this to build their own entry type for child content. Null content is
	 * rejected.
	 */
	protected TreeTableEntry newEntry(Content content) {

		if (content == null)
			throw new IllegalArgumentException("Tried to create a new entry from null content");

		return new TreeTableEntry(content.getGUIName(),content,view);

	}	

	/**
	 * Cheaper than getAllChildren. Stops at the first LIST_ELEMENT element with items, or the
	 * first non-null VIEW_ELEMENT element that is not a LIST_ELEMENT.
	 */
	public boolean hasChildren() {

		Iterator i = content.getElementNames(Content.LIST_ELEMENT);
		while (i.hasNext()) {
			String name = (String) i.next();
			if (content.getElementCount(name) > 0)
				return true;
		}

		i = content.getElementNames(Content.VIEW_ELEMENT);
		while (i.hasNext()) {
			String name = (String) i.next();
			if (!content.isElementOfType(name,Content.LIST_ELEMENT) &&
					content.getElement(name) != null) {
				return true;
			}
		}
		return false;
		
	}


	/**
	 * Collects child contents in element order. The LinkedHashSet keeps that order and merges
	 * duplicates. VIEW_ELEMENT elements that are LIST_ELEMENTs add each enumerated item, other
	 * non-null ones add the element itself. FIELD_ELEMENT|LIST_ELEMENT elements are enumerated as
	 * well.
	 */
	protected LinkedHashSet getAllChildren() {

		LinkedHashSet set = new LinkedHashSet();

		for (Iterator i = content.getElementNames(Content.VIEW_ELEMENT);
			i.hasNext(); ) {
			String elementName = (String) i.next();
			Object element = content.getElement(elementName);
			if (element != null) {
				if (content.isElementOfType(elementName,Content.LIST_ELEMENT)) {
					for (Enumeration e = content.enumerateElement(elementName);
						e.hasMoreElements(); ) {
						set.add((Content) e.nextElement());
					}
				}
				else {
					set.add((Content) element);
				}
			}
		}
		for (Iterator i = content.getElementNames(Content.FIELD_ELEMENT|Content.LIST_ELEMENT);
			i.hasNext(); ) {
			String elementName = (String) i.next();
			for (Enumeration e = content.enumerateElement(elementName);
				e.hasMoreElements(); ) {
				set.add((Content) e.nextElement());
			}
		}

		return set;
		
	}

	/**
	 * Reconciles child entries with the content. Entries for vanished contents are destroyed and
	 * new contents get entries. Existing entries are reused, so their state survives. The array is
	 * rebuilt and re-sorted only when something changed.
	 */
	public DjtTableEntry[] getChildren() {

		// currentChildren is null after destroy(); return the existing children
		if (this.currentChildren == null) {
			return this.children;
		}

		LinkedHashSet allChildren = getAllChildren();

		// Find SubNodes which need to be removed
		LinkedHashSet childrenToRemove = new LinkedHashSet(currentChildren);
		if (allChildren != null) {
			childrenToRemove.removeAll(allChildren);
		}
		for (Iterator i = childrenToRemove.iterator(); i.hasNext(); ) {
			Content content = (Content)i.next();
			// contentToEntry is keyed by content, so each content has at most one entry.
			TreeTableEntry childNode = (TreeTableEntry)contentToEntry.remove(content);
			if (childNode == null) {
				Trace.warning("no entry found for content "+content.getFullName());
			}
			else {
				// Deselect if needed, and destroy
				if (childNode.isSelected())
					view.getDjtTable().deselectAll();
				childNode.destroy();
				currentChildren.remove(childNode);
			}
		}

		// Create new SubNodes
		LinkedHashSet missingNodes = null;
		if (allChildren != null) {
			missingNodes = new LinkedHashSet(allChildren);
			missingNodes.removeAll(currentChildren);
			for (Iterator i = missingNodes.iterator();
					i.hasNext(); ) {
				Content cont = (Content)i.next();
				TreeTableEntry newEntry = newEntry(cont);
				newEntry.setParent(this);
				Trace.assertTrue(newEntry != null);
				contentToEntry.put(cont,newEntry);
			}
		}

		// If there have been any changes, recreate our children array
		// Recreate children & sort it.
		if ((childrenToRemove.size() > 0 || missingNodes != null &&
				missingNodes.size() > 0)) {

			// The array is filled in allChildren order, then sortAgain applies the table's sort.
			children = new DjtDiagram[allChildren.size()];

			int i = 0;
			for (Iterator ii = allChildren.iterator(); ii.hasNext(); i++) {
				Content key = (Content)ii.next();
				children[i] = (TreeTableEntry) contentToEntry.get(key);
				Trace.assertTrue(children[i] != null);
			}

			sortAgain();
		}

		// This snapshot is the baseline for the next call's diff.
		if (allChildren != null)
			currentChildren = new LinkedHashSet(allChildren);
		else
			currentChildren = new LinkedHashSet();
			
		return children;

	}

	public void select() {

		if (selectable && ! selected)
			selected = true;

	}

	public void deselect() {

		if (selectable && selected)
			selected = false;

	}

	public boolean isValid(int column) {
		boolean state = true;
		Field field = getColumnField(column);
		if (field != null)
			state = field.isValid();
		return state;
	}
	
	public Content getContent() {

		return content;
	
	}

	/**
	 * @return the subclass can override this method to return a pseudo-content
	 */
	public Content getFieldContent() {

		return content;
	
	}

	/**
	 * Rebuilds column fields for the view's categories, destroying the old ones first. The value
	 * for category i is stored at slot i - 1.
	 */
	public void setView(TreeTableView view) {

		this.view = view;

		if (view != null) {

			destroyColumnFields();
			
			DjtCategory[] columns = view.getDjtTable().getCategories();

			columnFields = new Field[columns.length];

			for (int i = 0;i < columns.length;i++) {

				columnFields[i] = null;

				String elementName = Content.prettyNameToElementName(columns[i].getName());

				Content fieldContent = getFieldContent();

				if (fieldContent.containsElementName(elementName)) {

					// COLUMN_ELEMENT|EDITABLE_ELEMENT elements get a Field bound to the content. Other
					// elements only get a converted display value.
					if (fieldContent.isElementOfType(elementName,Content.COLUMN_ELEMENT|Content.EDITABLE_ELEMENT)) {

						Field field = fieldContent.getFieldForElement(elementName);

						boolean isText = false;

						// text areas are shown as read-only string fields in the table
						if (field instanceof TextAreaField) {
							field = new StringField();
							isText = true;
						}

						field.associate(fieldContent,elementName);

						if (isText) {
							field.setEditable(false);
						}

						columnFields[i] = field;

						setValueAt(i - 1,field.getValue());
					}

					else {

							Object value = fieldContent.getElement(elementName);

							setValueAt(i - 1,fieldContent.elementValueToFieldValue(elementName,value));
					}
				}

			}

			// Only an open entry passes the view on, since getChildren creates entries.
			if (hasChildren() && isOpen()) {

				DjtTableEntry[] children = getChildren();

				for (int i = 0;i < children.length;i++) {

					((TreeTableEntry) children[i]).setView(view);

				}

			}

		}

	}

	/**
	 * Returns the value slot (column index minus one), matching setValueAt, or -1 when the field
	 * is not a column field.
	 */
	protected int getFieldIndex(Field field) {

		if (columnFields != null) {

			for (int i = 0;i < columnFields.length;i++) {

				if (columnFields[i] == field) {

					return i - 1;

				}

			}

			return -1;

		}
		else
		{
			return -1;
		}

	}

	/**
	 * return the field for a given column
	 * @param col 0-based column index
	 */
	public Field getColumnField(int col) {

		// An out-of-range column is logged and yields null.
		Field retVal = null;

		try {

			retVal = columnFields[col];

		}

		catch (ArrayIndexOutOfBoundsException ae) {

			Trace.error("Array index bounds error for columnFields[" + col + "]");

		}

		return retVal;

	}

	/**
	 * @return the view associated with this entry
	 */
	public TreeTableView getView() {

		return view;

	}

	/**
	 * A COLUMN_ELEMENT change updates the displayed value. A LIST_ELEMENT change makes the table
	 * refresh its entries, which reconciles the children.
	 */
	public void contentChanged(ContentChangeEvent event) {

		Content fieldContent = getFieldContent();

		String elementName = event.getElementName();

		if (fieldContent.isElementOfType(elementName,Content.COLUMN_ELEMENT)) {

			setValueFor(Content.elementNameToPrettyName(elementName),fieldContent.elementValueToFieldValue(elementName,event.getRedoValue()));

		}

		if (fieldContent.isElementOfType(event.getElementName(),Content.LIST_ELEMENT) && view != null) {

			view.getDjtTable().updateEntries();

		}

	}

	public void open() {

		super.open();

	}

	/**
	 * make it stop referencing stuff
	 */
	public void destroy() {

		content.removeContentChangeListener(this);

		destroyColumnFields();

		if (children != null && children.length > 0) {

			for (int i = 0;i < children.length;i++) {

				((TreeTableEntry) children[i]).destroy();

			}

		}

		// The empty array plus a null currentChildren makes later getChildren calls return no
		// children without rebuilding.
		children = new DjtDiagram[0];

		currentChildren = null;

	}

	private void destroyColumnFields() {

		if (columnFields != null) {

			for (int i = 0;i < columnFields.length;i++) {

				if (columnFields[i] != null) {

					// destroy each field

					columnFields[i].destroy();

				}

			}

		}

	}

	/**
	 * Position among the parent's elements with this entry's element name, matched by equals.
	 * Returns -1 for an entry with no parent and throws if the content is absent.
	 */
	public int getIndexInParentContent() {
		int index = -1;
		TreeTableEntry parentEntry = (TreeTableEntry) getParentEntry();
		if (parentEntry == null)
			return index;
		Content parentContent = parentEntry.getContent();
		String elementName = content.getElementName();
		index = 0;
		for (Enumeration e = parentContent.enumerateElement(elementName); e.hasMoreElements(); ) {
			Object element = e.nextElement();
			if (element.equals(content))
				return index;
			index++;
		}
		throw new IllegalStateException("TreeTableEntry couldn't find "+
			"itself in its parent content.");
	}  

	/** 
	 * return menus related to this TreeTableEntry
	 * @param menu an existing menu for the menubar
	 * @param popup an exisitng menu for a context-sensitive popup menu
	 */  
	public void getMenus(JMenu menu,JPopupMenu popup) {
		this.deleteAction.setEnabled(true);
		
		menu.add(this.deleteAction);
		menu.add(this.duplicateAction);

		popup.add(this.deleteAction);
		popup.add(this.duplicateAction);
	}

	protected Action duplicateAction = new DuplicateAction(this);
	
	protected Action deleteAction = new DeleteAction(this);
	
}
