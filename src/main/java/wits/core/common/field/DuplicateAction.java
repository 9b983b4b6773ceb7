/*
 * Inserts a deep copy of the owner entry's content directly after the original in its parent
 * content, then selects that copy and scrolls to it. Every content reachable from the copy, and
 * the copy itself, gets a reset ID. Nothing happens when the owner has no content or no parent.
 */
package wits.core.common.field;

import com.dlsc.djt.table.DjtTableEntry;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import wits.core.common.content.Content;
import wits.core.common.content.ContentCrawler;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

class DuplicateAction
	extends WITSAbstractAction
{
	DuplicateAction(TreeTableEntry e) {
		owner = e;
		
		WITSResourceBundle.configureAction(this,
										   "observationsview.duplicate",
										   "Duplicate",
										   "Duplicate",
										   KeyEvent.VK_D,
										   KeyStroke.getKeyStroke(KeyEvent.VK_INSERT,0));
									
		this.putValue(Action.SMALL_ICON,
						new ImageIcon(Images.COPY));
	}
	
	public void actionPerformed(ActionEvent e) {
		final TreeTableEntry dupNode = owner;
		final Content dupElem = dupNode.getContent();
		final TreeTableEntry parentNode = (TreeTableEntry)dupNode.getParentEntry();
		if (dupElem != null && parentNode != null) {
			// Clone
			Content clone = (Content)dupElem.clone();
			// Reset IDs
			final Content first = clone;
			// Returning true keeps the crawler going, so every non-null content reachable from the
			// clone is visited.
			ContentCrawler crawler = new ContentCrawler(first) {
				public boolean forEach(Content cont) {
					if (cont != null) {
						cont.resetId();						
					}
					return true;
				}
			};
			crawler.run();
			// The clone's own ID is reset separately after the crawl.
			clone.resetId();
			// For example, an original at index 2 puts the clone at index 3.
			int dupNodeIndex = dupNode.getIndexInParentContent()+1;
			parentNode.getContent()
					  .addElement(dupElem.getElementName(),
					  			  dupNodeIndex,
					  			  clone);
			// re-select the clone & scroll to it
			if (owner.view != null) {
				// getChildren rebuilds the children after addElement, and the entry at
				// dupNodeIndex is then taken as the new one.
				DjtTableEntry newNode = parentNode.getChildren()[dupNodeIndex];
				owner.view
					 .getDjtTable()
					 .deselectAll();
				owner.view
					 .getDjtTable()
					 .selectEntry(newNode);
				owner.view
					 .getDjtTable()
					 .scrollTo(newNode);
			}
		}
	}
	
	private final TreeTableEntry owner;
	
}
