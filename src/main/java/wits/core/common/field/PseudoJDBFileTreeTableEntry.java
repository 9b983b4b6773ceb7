/*
 * A file tree entry whose column fields are read from separately supplied content instead of from
 * its own content.
 */
package wits.core.common.field;

import wits.core.common.content.Content;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.view.TreeTableView;
import wits.core.common.xmlutil.JDBFile;

public class PseudoJDBFileTreeTableEntry extends JDBFileTreeTableEntry {

	private static final String cvsid="$Id: PseudoJDBFileTreeTableEntry.java,v 1.5 2002/07/22 19:52:11 devuser Exp $";

	protected Content externalContent;

	public PseudoJDBFileTreeTableEntry(String name,JDBFile root,WITSFileFilter filter, Content externalContent,TreeTableView view) {
		super(name,root,filter,null);

		this.externalContent = externalContent;
		// The view is set only after externalContent is assigned, because setView builds the
		// fields from getFieldContent.
		setView(view);
	}

	public Content getFieldContent() {
		return externalContent;
	}

}
