package wits.core.common.view;

import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtTable;

import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

import wits.core.common.gui.DnDComponent;

/**
* <code>DnDDjtTable</code> is a base class used by <code>TreeTableViews</code>
* to display a collection of <code>observed objects</code> in a table. This
* extension of a <code>DjtTable</code> allows drag-n-drop events to be passed
* to it's parent <code>TreeTableView</code>.
*/
public class DnDDjtTable extends DjtTable implements DnDComponent{
	private static final String cvsid = "$Id: DnDDjtTable.java,v 1.8 2003/10/02 16:43:23 jdoe Exp $";


     /** Used to easily add an empty first column so we can properly label all
     the rows of the second column */
     private static final String FIRST_COLUMN_NAME = "                  ";

    /** an owning treeTableView */
    protected TreeTableView treeTableView;

    /** mapping table for the names of our objects' categories to the actual
    categories */
    protected HashMap categoryNameToCategory;

    /** mapping from an objects category to the index of the value used in the
    icon column */
    protected HashMap categoryToIndex;

    /**
    * build an empty DjtTable
    */
    public DnDDjtTable(TreeTableView treeTableView, DjtCategory[] categories) {
        // hook up the treeTableView.
        this.treeTableView = treeTableView;

        // We display our own labels next to our table rows.
        setKeyName(FIRST_COLUMN_NAME);

        // Setup the table's categories, if there are any.
        if (categories != null) {
            // Categories go through the overriding setCategories so the lookup maps are built
            // along with them.
            setCategories(categories);
        }

        // Setup some other Table properties
        this.setFocusable(true);
        this.setAutomaticOptimizeWidth(true);
        this.setResizingEnabled(false);
        this.setExclusive(true);
        this.setInset(10);
        // treeTableView must be non-null here, and the table's events are handled by the listener
        // it creates.
        this.addTableListener(treeTableView.createTableListener());
        this.setKeySortingEnabled(false);
        this.setScrollBar(new JScrollBar(SwingConstants.VERTICAL));
        this.setBackgroundSelectionColor (TreeTableView.BACKGROUND_SELECTION_COLOR);
   }

    /**
     * Every drag-and-drop callback is forwarded to the owning TreeTableView, which decides
     * acceptance and payload.
     */
    public boolean dragEnter(MouseEvent e, DnDComponent component, Object payload) {
        return treeTableView.dragEnter(e, component, payload);
    }
    public void dragExit(MouseEvent e, DnDComponent component, Object payload) {
        treeTableView.dragExit(e, component, payload);
    }
    public boolean dragOver(MouseEvent e, DnDComponent component, Object payload) {
        return treeTableView.dragOver(e, component, payload);
    }
    public void drop(MouseEvent e, DnDComponent component, Object payload) {
        treeTableView.drop(e, component, payload);
    }
    public boolean isDnDStartAllowed(MouseEvent e) {
        return treeTableView.isDnDStartAllowed(e);
    }
    public Object getPayloadForDnDStart(MouseEvent e) {
        return treeTableView.getPayloadForDnDStart(e);
    }



    /** Sets the table's categories directly */
    public void setCategories(DjtCategory[] categories) {
        // Perform the regular setCategories.
        buildCategoryMaps(categories);
        // Both maps are rebuilt before the table is updated. A null array leaves them empty.
        super.setCategories(categories);
    }
    /** Add a category directly to the end of the list of categories */
    public void addCategory(DjtCategory category) {
        super.addCategory(category);
        // The maps are rebuilt from the table's resulting categories, so the indices match the new
        // positions.
        buildCategoryMaps(getCategories());
    }

    /** Remove a category directly from the list of categories */
    public void removeCategory(DjtCategory category) {
        super.removeCategory(category);
        buildCategoryMaps(getCategories());
    }

    /** get the category given the catgeories name */
    public DjtCategory getCategory(String name) {
        // The maps stay null until categories are set, for example when the table was built with
        // null categories, so they are built on first lookup.
        if(categoryNameToCategory == null)
            buildCategoryMaps(getCategories());
        return (DjtCategory)categoryNameToCategory.get(name);
    }


    /**
    *given a valid category, find and return the index of that category in the
    table. A category named like the empty first column gets index 0 and is
    added to the maps. Any other unknown or null category returns -1.
    */
    public int indexOf(DjtCategory category){
        if(categoryToIndex == null)
            buildCategoryMaps(getCategories());
        if(category == null )
            return -1; // not really legal
        // Stored indices are offset by one because column 0 is the blank key column. For
        // categories [A, B], A maps to 1 and B maps to 2.
        Integer index = (Integer)categoryToIndex.get(category);
        if( index == null ){
            // check to see if they want FIRST_COLUMN_NAME or not.
            if( category.getName().equals(FIRST_COLUMN_NAME) ){
                // A category named like the key column is registered at index 0. The next rebuild
                // drops it again until it is looked up once more.
                categoryNameToCategory.put(category.getName(),category);
                categoryToIndex.put(category, new Integer(0));
                return 0;
            } else
                return -1;
        } else
            return index.intValue();
    }

    /**
    *Returns the index for the specified category in this view
    **/
    public int getCategoryIndex(DjtCategory category) {
        return indexOf(category);
    }

    public JScrollBar getScrollBar() {
        return scrollbar;
    }

    /**
     * Both maps are always replaced, never merged. If two categories share a name, the later one
     * wins in the name map.
     */
    private void buildCategoryMaps(DjtCategory[] categories) {
        if (categories == null) {
            categoryNameToCategory = new HashMap();
            categoryToIndex = new HashMap();
            return;
        }
        categoryNameToCategory = new HashMap(categories.length);
        categoryToIndex = new HashMap(categories.length);
        for (int i = 0; i < categories.length; i++) {
            categoryNameToCategory.put(categories[i].getName(), categories[i]);
            // remember, we've added an empty category to the table.
            categoryToIndex.put(categories[i], new Integer(i+1));
        }
    }
}
