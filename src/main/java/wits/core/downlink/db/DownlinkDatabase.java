package wits.core.downlink.db;

import java.util.Vector;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.debug.Trace;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.wdml.gen.ImageContent;

/**
 * Interface between Downlink and its content database.
 *
 */
public abstract class DownlinkDatabase extends Database {
    private static final String cvsid =
         "$Id: DownlinkDatabase.java,v 1.16 2003/07/18 01:42:50 asmith Exp $";


    /**
     * Type codes 100 to 104 must stay distinct; WDML_TYPE is also the key for the WDML mapping in
     * typeToMapping.
     */
    public static final int WDML_TYPE = 100;
    public static final WITSFileFilter WDML_FILTER =
        new WITSFileFilter.ExtensionFilter("WDML Datastate Files",
                                           ".wdml", WDML_TYPE);
    
    public static final String WDML_MAPPING_RESOURCE =
         "/wits/core/downlink/wdml/WDMLMapping.xml";

    public static final int TOCML_TYPE = 101;
    public static final WITSFileFilter TOCML_FILTER =
        new WITSFileFilter.ExtensionFilter("TOCML Files",
                                           ".tocml", TOCML_TYPE);

    public static final int JPEG_TYPE = 102;
    /**
     * The image filters use the case-insensitive extension filter; the WDML and TOCML filters use
     * the plain one.
     */
    public static final WITSFileFilter JPEG_FILTER =
        new WITSFileFilter.CaseInsensitiveExtensionFilter("JPEG Files",
                                                          ".jpg", JPEG_TYPE);

    public static final int TIFF_TYPE = 103;
    public static final WITSFileFilter TIFF_FILTER =
        new WITSFileFilter.CaseInsensitiveExtensionFilter("TIFF Files",
                                                          ".tif", TIFF_TYPE);

    public static final int PDS_IMAGE_TYPE = 104;
    public static final WITSFileFilter PDS_IMAGE_FILTER =
        new WITSFileFilter.CaseInsensitiveExtensionFilter("PDS Image Files",
                                                          ".img", PDS_IMAGE_TYPE);

    // additional filters

    /**
     * A <CODE>FileFilter</CODE> that returns true for
     * directories and WDML files, excluding
     * directories named "CVS".
     */
    public static final WITSFileFilter WDMLTREE_FILTER =
        ISDIR_FILTER.or(WDML_FILTER).and(CVSDIR_FILTER.not());

    /**
     * JPG and PDS images combined.
     */
    public static final WITSFileFilter IMAGE_FILE_FILTER =
        new WITSFileFilter.AnyOfFilter(
                "JPEG or PDS Images",
                new WITSFileFilter[] {JPEG_FILTER, PDS_IMAGE_FILTER});

    /**
     * Accepts directories plus JPEG and PDS images only; TIFF is not included and, unlike
     * WDMLTREE_FILTER, CVS directories are not excluded.
     */
    public static final WITSFileFilter FILESYSTEM_TREE_FILTER =
        ISDIR_FILTER.or(IMAGE_FILE_FILTER);


    /**
     * Obtain mission state object for file.
     * @param file wdml file
     * @return mission state object
     */
    public abstract JMissionState importMissionState(JDBFile file);


    /**
     * Cached on first use by populateTypeToMapping.
     */
    static Class wdmlClass;
    static Class jdbFileClass;

    /**
     * Override to pass the WDML Mapping to the super class
     */
    protected void populateTypeToMapping() {
        Mapping mapping;

        // If adding the util mapping below fails, the error is traced and this mapping is still
        // stored without those additions.
        mapping = Content.loadMappingSafely(
            wdmlClass == null ?
                (wdmlClass = loadClass("wits.core.downlink.wdml.WDML"))
              : wdmlClass,
            WDML_MAPPING_RESOURCE);
        try {
            Content.addToMapping(mapping,
                                 jdbFileClass == null ?
                                     (jdbFileClass = loadClass("wits.core.common.xmlutil.JDBFile"))
                                   : jdbFileClass,
                                 "/wits/core/common/xmlutil/UtilMapping.xml");  

        }
        catch (Exception e) {
            Trace.error(e);
        }
        // Stored under the WDML type code, so lookups for WDML files find this mapping.
        typeToMapping.put(new Integer(WDML_TYPE), mapping);
    }

    /**
     * Used to create a data state content object
     *
     * @param files a Vector containing the JDBFile objects for the image
     * @return the content object
     */
     public abstract Content createDataState(Vector files);

    /**
     * Use to create a terrain data state content object
     *
     * @param image  the image content
     * @return the content object
     */
    public abstract Content createTerrainDataState(ImageContent image);
    
    /**
     * Check to see if a file on the File system should be included in the items collection
     * @param dbFile the file to check for inclusion
     * @return true if the file should be included in the items collection
     */
    public abstract boolean includeInCollection(Content dbFile);
    
    /**
     * Return all of the database files for the EDRs that have the same base
     * filename as the given EDR
     * @param file the EDR file
     * @return a vector containing all of the db files for the EDR
     */
    public abstract Vector getDBFilesForEDRs(JDBFile file);
    
    /**
     * Organizes a collection of files into EDR datasets
     * Given a vector of File objects, this method will construct
     * EDR datasets (ie: sets of image, label, xml files for an EDR). 
     * @param files a vector containing the File objects
     * @return a vector containing more vectors of files.  
     *         Each sub-vector contains two or more files that represent an EDR dataset
     */
    
     public abstract Vector groupEDRsIntoDatasets(Vector files);
    
    public abstract Mapping getWDMLMapping();
    
    public abstract String getDownlinkDatabaseDirectory();
    

    /**
     * A missing class becomes NoClassDefFoundError. It is an Error, so the catch of Exception in
     * populateTypeToMapping does not intercept it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }    
    }
    
}
