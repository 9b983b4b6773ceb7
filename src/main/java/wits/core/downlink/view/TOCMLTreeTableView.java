package wits.core.downlink.view;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JFrame;

import wits.core.common.field.TreeTableEntry;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;

/**
 * Implementation ViewModule for editing TOCML files.
 */
public class TOCMLTreeTableView extends TreeTableView {

    /**
     * <code>cvsid</code> Version of the class File.
     */
    private static final String cvsid = "$Id: TOCMLTreeTableView.java,v 1.10 2003/09/04 19:29:37 devuser Exp $";

    /**
     * Creates a new <code>TOCMLTreeTableView</code> instance with dragging enabled.
     * 
     * @param f
     *            the owning frame
     * @param vs
     *            the <code>ViewState</code> of the view
     * @param root
     *            the root <code>TreeTableEntry</code>
     * @param entries
     *            the entries of the table
     * @throws ViewInstantiationException
     *             when the view cannot be created.
     */
    public TOCMLTreeTableView(JFrame f, final ViewState vs, final TreeTableEntry root, final List entries) throws ViewInstantiationException {
        super(f, vs, root, entries);
        
        // Mode 1 turns on dragging; isDnDStartAllowed checks this bit before allowing any drag.
        setDnDMode(1);
    }
    
    public void reload() {
        // Reloading only re-reads the table's entries; the tree structure given at construction
        // stays the same.
        getDjtTable().updateEntries();
    }
    
    /**
     * <code>updateMenus</code> Disabled here.
     * 
     * @param selected
     *            a <code>TreeTableEntry</code> entry we are changing to.
     */
    public void updateMenus(TreeTableEntry selected) {
    }
        
    /**
     * Drags start only when bit 1 of dndMode is set and the selected entry is a leaf. With no
     * selection, or a selected parent entry, no drag starts.
     */
    public boolean isDnDStartAllowed(MouseEvent e) {
        if ((dndMode & 1) == 1) {
            // Only a selected entry without children may be dragged
            TreeTableEntry selectedEntry = (TreeTableEntry)djtTable.getSelectedEntry();
            
            if ((selectedEntry != null) && (! selectedEntry.hasChildren()))
                return true;
        }

        return false;
    }
    
}
