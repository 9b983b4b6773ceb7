package wits.core.common.xmlutil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The absolute file corresponding to a {@link JDBFile}.
 *
 * Care must be exercised because the JDBFile is held weakly,
 *  so JDBFile that are no longer referenced elsewhere may be garbage collected
 *  at any time.
 */
public class AbsoluteFile extends File {
	
    private static final String cvsid =
        "$Id: AbsoluteFile.java,v 1.3 2003/10/29 01:00:51 devuser Exp $";

    /**
     * Constructs from a JDBFile.
     */
    AbsoluteFile(JDBFile jdbFile) {
        // The path is fixed here from the disposition's root and the relative path. JDBFile
        // discards its cached instance when either changes, instead of updating this one.
        super(jdbFile.getInstanceRoot(jdbFile.getDisposition()),
              jdbFile.getPath());
        // Held weakly so that this file does not keep its JDBFile reachable.
        jdbFileRef = new WeakReference(jdbFile);
    }
    
    /**
     * Returns the JDBFile.
     *
     * The reference is weak, and may be null.
     */
    public JDBFile getJDBFile() {
        return (JDBFile)(jdbFileRef.get());
    }
    
    /**
     * @see java.io.File#isDirectory
     * We cache the value to save disk access.
     */
    public boolean isDirectory() {
        // Checked once only. Later creation or deletion of the directory is not seen by this
        // instance.
        if (!isDirectoryChecked) {
            isDirectory = super.isDirectory();
            isDirectoryChecked = true;
        }
        return isDirectory;
    }
    
    /**
     * Returns the canonical file, caching it after the first call.
     *
     * @return The canonical File.
     * @exception IOException If an I/O error occurs, which is possible
     *               because the construction of the canonical
     *               pathname may require filesystem queries
     */
    public File getCanonicalFile() throws IOException, SecurityException {
        // If super throws, nothing is cached and the next call tries again.
        if (myCanonicalFile == null) {
            myCanonicalFile = super.getCanonicalFile();
        }
        return myCanonicalFile;
    }
    
    //--------------------------------------------------------------------
    // Protected fields
    //--------------------------------------------------------------------
    
    protected boolean isDirectoryChecked = false;
    protected boolean isDirectory;
    protected WeakReference jdbFileRef;
    protected File myCanonicalFile;
}
