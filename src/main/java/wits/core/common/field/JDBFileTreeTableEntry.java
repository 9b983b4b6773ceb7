/*
 * Shows a file-system directory, wrapped in a JDBFile, as a non-draggable tree-table entry whose
 * children are the files the WITSFileFilter accepts. getAllChildren wraps each listed file in a
 * new JDBFile with the parent's disposition and caches the set until the listing changes. newEntry
 * turns such a child into another entry that shares this filter and view.
 */
package wits.core.common.field;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

import javax.swing.UIManager;

import wits.core.common.content.Content;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.view.TreeTableView;
import wits.core.common.xmlutil.JDBFile;

public class JDBFileTreeTableEntry extends TreeTableEntry
{
    public JDBFileTreeTableEntry(String entryName, JDBFile content, WITSFileFilter filter, TreeTableView view)
    {
        super(entryName, content, view);

        setSortBy(-1, true);

        // we are not draggable
        setDraggable(false);

        this.filter = filter;
        this.jdbFile = content;

        // type 0 is shown with a folder icon
        if (filter.getType(content.getAbsoluteFile()) == 0)
        {
            setIcon(UIManager.getIcon("Tree.closedIcon"));
        }
    }

    protected TreeTableEntry newEntry(Content content)
    {
        if (content instanceof JDBFile)
        {
            // Child entries are named by file name and inherit the filter and view; any other
            // content type is rejected.
            return new JDBFileTreeTableEntry(((JDBFile)content).getFileName(), (JDBFile)content, filter, view);
        }
        else
        {
            throw new IllegalArgumentException("JDBFileTreeTableEntry requires a JDBFile content.  A " +
                content.getClassName() + " was provided instead.");
        }
    }

    /** Used to determine whether the entry has expand/contract capability. */
    public boolean hasChildren()
    {
        // A null file, or a null listing (not a directory, or an I/O error), means no children;
        // otherwise at least one filtered entry is needed.
        File absoluteFile = (((JDBFile)content).getAbsoluteFile());

        if ((absoluteFile != null) && (absoluteFile.listFiles(filter) != null))
        {
            return absoluteFile.isDirectory() && absoluteFile.listFiles(filter).length > 0;
        }

        return false;
    }

    public WITSFileFilter getFilter()
    {
        return filter;
    }

    public JDBFile getJDBFile()
    {
        return jdbFile;
    }

    public int getFileType()
    {
        return filter.getType(jdbFile.getAbsoluteFile());
    }

    protected LinkedHashSet getAllChildren()
    {
        // the content is treated like a directory
        File [] tmpFiles = ((JDBFile)content).getAbsoluteFile().listFiles(filter);

        // reuse the cached children if the directory listing hasn't changed
        if (Arrays.equals(tmpFiles, oldFiles))
        {
            return allChildren;
        }

        oldFiles = tmpFiles;

        allChildren = new LinkedHashSet();

        // A null listing leaves the new set empty; LinkedHashSet keeps the listing's order.
        for (int i = 0; tmpFiles != null && i < tmpFiles.length; i++)
        {
            allChildren.add(new JDBFile(tmpFiles[i], ((JDBFile)content).getDisposition()));
        }

        return allChildren;
    }

    public String toString()
    {
        return "JDBFileTreeTableEntry: " + jdbFile.toString();
    }

    /**
     * Cached child JDBFiles, rebuilt whenever a fresh listing differs from oldFiles.
     */
    protected LinkedHashSet allChildren;
    protected File [] oldFiles;
    protected WITSFileFilter filter;
    protected JDBFile jdbFile;
}
