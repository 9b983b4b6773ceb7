package wits.core.common.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and the files whose names
 * end with one of the types (extensions such as <code>".jpg"</code>) added to
 * it, ignoring case.
 */
public class JFileFilter extends FileFilter {

    /**
     * CVS ID string.
     * @hidden
     */
    private static final String cvsid = "$Id: JFileFilter.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

    /** The accepted extensions, in lower case. */
    private List types = new ArrayList();

    /** The description shown by the file chooser. */
    private String description = "";

    /**
     * Adds an accepted extension.
     * @param type the extension, with its dot, e.g. <code>".jpg"</code>
     */
    public void addType(String type) {
        types.add(type.toLowerCase());
    }

    /**
     * Sets the description shown by the file chooser.
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    // inherit documentation
    public String getDescription() {
        return description;
    }

    // inherit documentation
    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName().toLowerCase();
        for (Iterator i = types.iterator(); i.hasNext(); ) {
            if (name.endsWith((String)i.next()))
                return true;
        }
        return false;
    }
}
