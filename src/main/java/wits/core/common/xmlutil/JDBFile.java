package wits.core.common.xmlutil;

import java.io.File;
import java.io.IOException;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.gen.DBFile;

/**
 * A Java-specific DBFile object, extended from the generated class DBFile.java.
 *
 * <p> A <code>JDBFile</code> represents a path to a file, with a
 *  disposition indicating which (WITS) root the file is relative to.
 * <code>JDBFile</code> extends the generated class {@link
 * wits.core.common.xmlutil.gen.DBFile}. 
 */
public class JDBFile
    extends DBFile
    implements Comparable, Cloneable
{
    private static final String cvsid =
        "$Id: JDBFile.java,v 1.26 2003/09/26 18:59:29 devuser Exp $";
        
    /**
     * The currently-available dispositions  (locations  of files).
     */
    public static final int NORMAL             = 0; // (WITSPreferences.getInstanceRoot())
    public static final int DATA               = 1; // (WITSSettings.getInstanceRoot(DATA))
    public static final int COLLAB             = 2; // (WITSSettings.getInstanceRoot(COLLAB))

    /**
     * DISPOSITION, DISPOSITION_NAME and DISPOSITION_SETTING_NAME are all indexed by the
     * disposition constant. Keep them the same length and order, because setDisposition accepts 0
     * to NUM_DISPOSITIONS-1.
     */
    public static final int[] DISPOSITION = {
        NORMAL, DATA, COLLAB
    };
    
    public static final int NUM_DISPOSITIONS = DISPOSITION.length;

    /**
     * The human-readable names of the dispositions
     *  (i.e., the index is the constant value).
     * Roots are indicated by the {@link #getInstanceRoot} method.
     */
    public static final String[] DISPOSITION_NAME = {
        "database root", "data root", "collab root"
    };

    /**
     * The setting names of the roots of the dispositions
     *  (i.e., the index is the constant value).
     */
    public static final String[] DISPOSITION_SETTING_NAME = {
        "dbRoot", "dataRoot", "collabRoot"
    };
    
    public final static char STANDARD_SEPARATOR = '/';

    /**
     * The resource path for the JDBFile mapping file.
     *
     * Use {@link Content#loadMappingSafely}.
     */
    public static final String MAPPING_RESOURCE =
        "/wits/core/common/xmlutil/UtilMapping.xml";
    
    /**
     * Constructor for the default disposition.
     */
    public JDBFile() {
        super();
        setDisposition(NORMAL);
    }

    /**
     * Constructor for the specified disposition.
     * @param disposition The disposition constant.
     */
    public JDBFile(int disposition) {
        super();
        setDisposition(disposition);
    }

    /**
     * Constructor for the file, default disposition.
     */
    public JDBFile(File f) {
        super();
        setDisposition(NORMAL);
        setFile(f);
    }

    /**
     * Constructor for the file, with a given disposition.
     */
    public JDBFile(File f, int disposition) {
        super();
        // The disposition is set before the path because setPath strips the root of the current
        // disposition from absolute paths.
        setDisposition(disposition);
        setFile(f);
    }

    /**
     * Constructor for specifying a JDBFile using the file's
     * path, with the default disposition.
     * @param path The path to set.
     */
    public JDBFile(String path) {
        super();
        setDisposition(NORMAL);
        setPath(path);
    }

    /**
     * Constructor for specifying a JDBFile using the file's
     * path, with a given disposition.
     * @param path The path to set.
     */
    public JDBFile(String path, int disposition) {
        super();
        setDisposition(disposition);
        setPath(path);
    }
    
    /**
     * A convenience method to create the equivalent of 'new JDBFile(new File(path))'.
     */
    public static JDBFile valueOf(String path) {
        // Uses NORMAL, so an absolute path must lie under that root or setPath throws.
        return new JDBFile(new File(path));
    }

    
    /**
     * Returns the mapping for this module.
     * If the mapping is not yet loaded, this method creates it
     *  using {@link Content#loadMappingSafely} on the current class.
     *
     * @return A Mapping for the current class.
     */
    public static Mapping getMapping() {
        if (mapping == null) {
            // Loaded on the first call and reused after that. The Class object is also cached in
            // jdbFileClass.
            mapping = Content.loadMappingSafely(jdbFileClass != null ? jdbFileClass :
                                        (jdbFileClass = loadClass("wits.core.common.xmlutil.JDBFile")),
                                        MAPPING_RESOURCE);
        }
        return mapping;
    }

    
    /**
     * Adds the mapping for this module to a given mapping.
     *
     * @return An updated Mapping.
     */
    public static Mapping addMapping(Mapping baseMapping) {
        // Unlike getMapping, this result is not cached; each call adds to the given base mapping.
        return Content.addToMappingSafely(baseMapping,
                                          jdbFileClass != null ? jdbFileClass :
                                          (jdbFileClass = loadClass("wits.core.common.xmlutil.JDBFile")),
                                          MAPPING_RESOURCE);
    }

    /**
     * Does nothing (method from Content impl).
     */
    public void setParentContent(Content parentContent) { }


    /**
     * Sets the path to the file from the value stored in the xml file,
     *  which uses the standard separator character '/'.
     *
     * @param content The path.
     * @see #getPath
     */
    public void setContent(String content) {
        // The stored content keeps '/', while relFile uses the platform separator. For example, on
        // a '\' platform, "a/b.xml" is stored as is and relFile becomes "a\b.xml".
        super.setContent(content);
        // String that is returned by getPath() and getFileName()
        // must use platform separator character.
        if (File.separatorChar != STANDARD_SEPARATOR) {
            content = content.replace(STANDARD_SEPARATOR, File.separatorChar);
        }
        updateRelFile(content);
    }

    /**
     * Sets the path to the file.
     *
     * The stored content uses the standard path separator, '/'.
     *
     * @param path The path to set.
     * @see #getPath
     * @exception IllegalArgumentException If the path is null, or
     *             if the path appears absolute and does not reside in the
     *             instance root of the disposition (as indicated by
     *             {@link #getInstanceRoot}).
     */
    public void setPath(String path) {
        if (path == null) {
            throw new IllegalArgumentException("null path");
        }
        File resourceRoot = new File(getInstanceRoot(disposition).getPath()
            + File.separator); // to ensure matching works below.
        File thisFile = new File(path);
        if (thisFile.isAbsolute()) {
            // Strip the instance root from the path.
            try {
                // Expand any '.' or '..'
                File canonicalRoot = resourceRoot.getCanonicalFile();
                thisFile = thisFile.getCanonicalFile();
                resourceRoot = canonicalRoot;
                // canonicalized path uses platform separator char
                path = thisFile.getPath();
            }
            catch (IOException e) {
                Trace.warning(e,
                              "Error in JDBFile.setPath()"
                              + " getting canonical File for apparrently absolute path \""
                              + path
                              + "\""
                              + "; using path exactly as specified.");
            }
            // Walk up the ancestors until one equals the root, moving separatorIndex back one
            // separator per step. With root /db and path /db/a/b/c.xml, the index ends at the '/'
            // after "db", giving "a/b/c.xml".
            File parentFile = thisFile.getParentFile();
            int separatorIndex = path.lastIndexOf(File.separatorChar);
            while (parentFile != null && !parentFile.equals(resourceRoot)) {
                parentFile = parentFile.getParentFile();
                separatorIndex =
                    path.lastIndexOf(File.separatorChar,
                                     separatorIndex - 1);
            }
            // Running out of parents means the root was not an ancestor.
            if (parentFile == null) {
                throw new IllegalArgumentException(thisFile.getPath()
                    + " appears absolute and"
                    + " does not reside in or under the shared database directory.");
            }
            path = path.substring(separatorIndex + 1);
        }

        // relFile takes the platform separators, and the stored content is converted to '/' below.
        updateRelFile(path);
        if (File.separatorChar != STANDARD_SEPARATOR) {
            path = path.replace(File.separatorChar, STANDARD_SEPARATOR);
        }
        super.setContent(path);
    }

    /**
     * Sets the file to which this JDBFile corresponds.
     */
    public void setFile(File f) {
        if (f == null) {
            throw new IllegalArgumentException("null file");
        }
        setPath(f.getPath());
    }

    /**
     * @param disposition The disposition constant.
     */
    public JDBFile setDisposition(int disposition) {
        // The same disposition keeps the cached absolute file. Because the current value is always
        // in range, this check can come before validation.
        if (disposition == this.disposition) {
            return this;
        }
        if (disposition < NORMAL || disposition >= NUM_DISPOSITIONS) {
            throw new IllegalArgumentException("unrecognized disposition");
        }
        this.disposition = disposition;
        // The relative path is kept but now resolves against the new root, so the cached absolute
        // file is dropped.
        absoluteFile = null;
        return this;
    }

    /**
     * Sets the file access manager.
     */
    public void setFileAccessManager(FileAccessManager fam) {
        fileAccessManager = fam;
    }

    /**
     * Returns the absolute file corresponding to this JDBFile
     *  for the current file disposition.
     * @return the absolute file, created as necessary;
     *  may return null if the relative file is null (the path has not been set).
     */
    public AbsoluteFile getAbsoluteFile() {
        // An unset path also clears any cached absolute file.
        if (relFile == null) {
            absoluteFile = null;
        }
        else if (absoluteFile == null) {
            // Built lazily from the current root. Any later change to the root setting is not seen
            // while the cached instance lives.
            absoluteFile = new AbsoluteFile(this);
        }
        return absoluteFile;
    }

    /**
     * Returns the relative path describing this file, using the platform
     *  separator character; null if not yet set.
     */
    public String getPath() {
        return relFile == null ? null : relFile.getPath();
    }
    
    public String getFileName() {
        return relFile == null ? null : relFile.getName();
    }
    

    /**
     * Returns the relative file describing this file; is null if not yet set.
     *
     * @see #setPath(String)
     */
    public File getRelativeFile() {
        return relFile;
    }

    /**
     * Returns the file disposition.
     */
    public int getDisposition() {
        return disposition;
    }

    /**
     * Returns the file access manager managing this file's locks;
     *  null if it has not been set.
     * @see #setFileAccessManager
     */
    public FileAccessManager getFileAccessManager() {
        return fileAccessManager;
    }
    
    /**
     * Returns the File's relative path.
     * Duplicates getPath(), as this is used as its display name.
     */
    public String toString() {
        return getPath();
    }
    
    /**
     * Returns true iff this and the specified JDBFile represent
     *  the same relative file.
     */
    public boolean equals(Object obj) {
        
        if (this == obj) {
            return true;
        }
        else if (obj == null) {
            return false;
        }
        else if ( ! (obj instanceof JDBFile) ) {
            return false;
        }
        else if (relFile == ((JDBFile)obj).relFile) {
            return true;
        }
        else if (relFile == null) {
            return false;
        }
        else {
            return relFile.equals(((JDBFile)obj).relFile);
        }
    }

    /**
     * Compares this an 'other' file's path.
     * This method is to enable sorting JDBFile objects.
     */
    public int compareTo(Object obj) {
        if (this == obj) {
            return 0;
        }
        else if (obj == null) {
            return -1;
        }
        else if ( ! (obj instanceof JDBFile) ) {
            return -1;
        }
        else if (relFile == ((JDBFile)obj).relFile) {
            return 0;
        }
        else if (relFile == null) {
            return -1;
        }
        else if (((JDBFile)obj).relFile == null) {
            return 1;
        }
        else {
            return relFile.compareTo(((JDBFile)obj).relFile);
        }
    }
    
    /**
     * The hash code is the hash code of the underlying relative File;
     *  must be consistent with equals(Object).
     */
    public int hashCode() {
        // Returns 0 for an unset path, consistent with equals treating unset paths as equal.
        return relFile == null ? 0 : relFile.hashCode();
    }

    /**
     * Returns a shallow copy of this object.
     * The file access manager is shared (it is not cloned).
     */
    public Object clone() {
        JDBFile f = (JDBFile)super.clone();
        f.disposition = disposition;
        f.relFile = relFile;
        // The absolute file is shared, so its getJDBFile() returns the original, not the clone.
        f.absoluteFile = absoluteFile;
        f.fileAccessManager = fileAccessManager;
        return f;
    }
    
    /**
     * Updates the relative file based on the given path.
     * @param path The relative path to the file.
     */
    private void updateRelFile(String path) {
        File newFile = new File(path);
        // Callers pass an already-relative path; setPath strips the root first.
        if (newFile.isAbsolute()) {
            throw new IllegalArgumentException(path
                + " is absolute.");
        }
        relFile = newFile;
        absoluteFile = null;
    }
    

    /**
     * Returns the instance file location associated with the given disposition.
     */
    File getInstanceRoot(int disposition) {
        // NORMAL comes from the preferences and every other disposition from the settings.
        return disposition == NORMAL
            ? WITSPreferences.getInstanceRoot()
            : WITSSettings.getInstanceRoot(disposition);
    }
    
    private int disposition = NORMAL;
    private File relFile = null; //relative path
    private AbsoluteFile absoluteFile = null;
    private static Mapping mapping = null;
    private FileAccessManager fileAccessManager = null;
    static Class jdbFileClass; // cached Class object for this class

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // Rethrown as an Error, so getMapping and addMapping declare no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
