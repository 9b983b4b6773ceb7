/*
 * Deletes every entry selected in the owner's table, not just the owner. Each entry's content is
 * removed from its parent entry's content, or from the view's content when the parent is not a
 * TreeTableEntry. The element is removed under the view's base element name, falling back to the
 * content's own element name. After each removal the selection moves to a neighbouring sibling or
 * the parent, and the view's menus are refreshed for it.
 */
package wits.core.common.field;

import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.content.Content;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/** 
 * an <code>Action</code> to delete the selected entries from their parents.
 */  
class DeleteAction
	extends WITSAbstractAction
{
	DeleteAction(TreeTableEntry e) {
		owner = e;

		WITSResourceBundle.configureAction(this,
										   "treetableview.deleteelement",
										   "Delete",
										   "Delete",
										   KeyEvent.VK_D,
										   KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0));
		this.putValue(Action.SMALL_ICON,
			new ImageIcon(Images.DELETE));
	}

	public void actionPerformed(ActionEvent e) {
		// The selection comes from the table, so several entries can be deleted at once; null
		// means nothing is selected.
		DjtTableEntry[] selectedEntries = owner.view.getDjtTable().getSelectedEntries();
		if (selectedEntries == null) {
			return;
		}
		for (int i=0;i < selectedEntries.length;i++) {
			TreeTableEntry dNode = (TreeTableEntry)selectedEntries[i];
			// Remove the apprpriate child
			DjtTableEntry parent = dNode.getParentEntry();
			// The index must be read before removal, because getIndexInParentContent throws
			// IllegalStateException once the content is gone from its parent.
			int indexInParentEntry = dNode.getIndexInParentContent();
			Content content = dNode.getContent();
			if (parent != null &&
				parent instanceof TreeTableEntry) {

				Content parentContent = ((TreeTableEntry)parent).getContent();

				String baseElementName = owner.view.getBaseElementName(content.getElementName());

				if (baseElementName == null)
					baseElementName = content.getElementName();

				// Remove element
				parentContent
					.removeElement(baseElementName, content);

				DjtTable djtTable = owner.view.getDjtTable();
				djtTable.deselectAll();
				// getChildren reconciles against the parent content, so the removed entry is no
				// longer in this array.
				DjtTableEntry[] entries = parent.getChildren();

				DjtTableEntry selectEntry = null;

				// select a child or parent
				if (entries != null && entries.length > 0) {

					// Clamping keeps the selection on a sibling: deleting index 2 of three
					// children leaves two entries, so the index becomes 1.
					if (indexInParentEntry >= entries.length) {
						indexInParentEntry = entries.length - 1;
					}
					selectEntry = entries[indexInParentEntry];
					owner.view.updateMenus((TreeTableEntry)entries[indexInParentEntry]);
				}
				else if (parent != owner.view.getDjtTable().getRoot()) {
					selectEntry = parent;
					owner.view.updateMenus((TreeTableEntry)parent);
				}
				else {
					owner.view.updateMenus(null);
				}

				if (selectEntry != null)
					djtTable.selectEntry(selectEntry);
			}
			else {
				// here, for elements at the root

				// get the view's content
				Content parentContent = dNode.getView().getContent();

				String baseElementName = owner.view.getBaseElementName(content.getElementName());

				if (baseElementName == null)
					baseElementName = content.getElementName();

				// Remove element
				parentContent
					.removeElement(baseElementName, content);

				owner.view.updateMenus(null);
			}				
		}

		// This runs once, after all selected entries are processed.
		owner.view.getDjtTable().hideCategoryEditors();
	}

	private final TreeTableEntry owner;
}
