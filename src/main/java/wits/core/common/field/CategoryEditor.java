package wits.core.common.field;

import com.dlsc.djt.table.DjtCategoryEditor;

/**
* Extension to the <code>DjtCategoryEditor</code> implemented by
* depict to ensure that any table editors used by the treetable interface
* implement the <code>getCategoryIndex</code> method, which allows
* the category (column) index for the editor to be known by the
* caller.  the <code>TreeTableEntry</code> class uses the index
* to make a decision about whether the editor is a "delegate field"
* for a <code>Field</code> within a leaf node in the <code>Content</code>.
**/
public interface CategoryEditor extends DjtCategoryEditor {
    /** return the category index of any cell value where this field
      * is being used as the table editor. */
    public int getCategoryIndex();
}
