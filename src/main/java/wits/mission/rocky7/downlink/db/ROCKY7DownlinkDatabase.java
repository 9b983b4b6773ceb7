/*
 * Finds Rocky 7 image EDRs under the results directory and turns them into mission states, image
 * data states and terrain data states. getDBFilesForEDRs walks directories for left camera images,
 * groupEDRsIntoDatasets puts each EDR in its own group, and createDataState builds image content
 * from a group's first EDR. That step also fetches the EDR's mission state, which
 * importMissionState fills from the wits.info file next to the image. createTerrainDataState then
 * pairs an image with a range file in the same directory. populateTypeToMapping registers the WDML
 * mapping that getWDMLMapping looks up under the same type key.
 */
package wits.mission.rocky7.downlink.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Vector;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.db.Database;
import wits.core.common.db.WITSFileFilter;
import wits.core.common.debug.Trace;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JTerrainContent;
import wits.core.downlink.db.DataStateManager;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.ImageContent;
import wits.mission.rocky7.ROCKY7;
import wits.mission.rocky7.common.db.ROCKY7Database;
import wits.mission.rocky7.common.state.ROCKY7JMissionState;
import wits.mission.rocky7.downlink.content.ROCKY7ImageContent;

public class ROCKY7DownlinkDatabase extends DownlinkDatabase {

    private static final String cvsid = "$Id: ROCKY7DownlinkDatabase.java,v 1.3 2003/08/28 00:40:06 asmith Exp $";

    public static String RESULTS_DIRECTORY = "results";

    /**
     * Built once when the class loads, so with the default values it is "results/sites" on Unix;
     * assigning RESULTS_DIRECTORY later does not change it.
     */
    public static String SITES_DIRECTORY = RESULTS_DIRECTORY + File.separator + "sites";

    public static final int ROCKY7_WDML_TYPE = 0x1004;

    /**
     * Matches ".wdml" files and tags them with ROCKY7_WDML_TYPE, the key that
     * populateTypeToMapping stores the mapping under.
     */
    public static final WITSFileFilter ROCKY7_WDML_FILTER = new WITSFileFilter.ExtensionFilter(
        "WDML Datastate Files", ".wdml", ROCKY7_WDML_TYPE);

    public static final String ROCKY7_WDML_MAPPING_RESOURCE = "/wits/mission/rocky7/downlink/content/ROCKY7WDMLMapping.xml";

    /**
     * Filled on the first getWDMLMapping call and shared by every instance after that.
     */
    private static Mapping wdmlMapping;

    // Accepts directories, skipping CVS directories.
    private static WITSFileFilter directoryFilter = Database.ISDIR_FILTER.and(Database.CVSDIR_FILTER.not());

    /**
     * Only "left-bw-hi.jpg" gets settings; any other name is logged and an empty
     * ROCKY7JMissionState is returned, never null.
     */
    public JMissionState importMissionState(JDBFile edr) {
        Trace.assertTrue(edr.getDisposition() == 1);

        ROCKY7JMissionState missionState = new ROCKY7JMissionState();

        ROCKY7Database db = (ROCKY7Database) ROCKY7.getInstance().getDatabase();
        String filename = edr.getAbsoluteFile().getName();

        JSettingMap settings = new JSettingMap();
        if (filename.equals("left-bw-hi.jpg")) {
            String path = edr.getAbsoluteFile().getParent();
            // wits.info is read from the image's own directory, so each image directory needs its
            // own copy.
            db.addWitsInfoToMissionState(path + File.separator + "wits.info", settings);

            missionState.setSettings(settings);

            // Runs after setSettings, so the derived fields are computed once the wits.info
            // settings are attached.
            addMissionIndependentElements(missionState);

        } else {
            Trace.error("Unknown edr type: mission state file not generated for " + filename);
        }

        return missionState;
    }

    public Mapping getWDMLMapping() {
        if (wdmlMapping == null) {
            wdmlMapping = Database.getMappingForFileType(ROCKY7_WDML_TYPE);
        }

        return wdmlMapping;
    }

    /**
     * A null parent starts the search at RESULTS_DIRECTORY, resolved as a relative path; the
     * result lists a directory's own images before those of its subdirectories.
     */
    public Vector getDBFilesForEDRs(JDBFile parent) {
        Vector edrs = new Vector();

        JDBFile start = null;
        if (parent != null)
            start = parent;
        else
            start = new JDBFile(RESULTS_DIRECTORY, 1);

        searchForEDRs(start, edrs);

        return edrs;
    }

    /**
     * Each EDR becomes a one-element group, so three EDRs give three groups of one;
     * createDataState reads only element 0 of a group.
     */
    public Vector groupEDRsIntoDatasets(Vector edrs) {

        Vector datasetEntries = new Vector();

        Iterator it = edrs.iterator();
        while (it.hasNext()) {

            Vector datasetGroup = new Vector();

            JDBFile edrFile = (JDBFile) it.next();
            datasetGroup.add(edrFile);

            datasetEntries.add(datasetGroup);
        }

        return datasetEntries;
    }

    /**
     * Returns null when the first EDR is not "left-bw-hi.jpg", so callers must allow for a missing
     * data state.
     */
    public Content createDataState(Vector datasetGroup) {
        Trace.assertTrue(datasetGroup.size() > 0);

        JDBFile edr = (JDBFile) datasetGroup.get(0);

        Trace.assertTrue(edr.getDisposition() == 1);

        System.out.println("Creating data state for EDR: " + edr);

        DataStateManager dsm = DataStateManager.getInstance();

        ROCKY7ImageContent dsWrapper = null;

        String filename = edr.getAbsoluteFile().getName();
        if (filename.equals("left-bw-hi.jpg")) {

            ROCKY7ImageContent image = new ROCKY7ImageContent();
            dsWrapper = image;

            image.populateGreyscaleStereoImagePair(
                edr, dsm.getMissionStateForEDRDBFile(edr));

        } else {
            Trace.error("Unknown edr type: data state file not generated for " + filename);
        }

        return dsWrapper;
    }

    /**
     * Returns null unless the image has at least one dataset and "left-range-1.vst" sits beside
     * the first file of its first dataset.
     */
    public Content createTerrainDataState(
        ImageContent image) {
        JTerrainContent rval = null;

        JDBFile imageContentFile = image.getCorrespondingJDBFile();

        if (image.getDatasetCount() > 0) {

            // The first file of dataset 0 is taken to be the left image, whose directory is
            // searched for the range file.
            JDBFile leftImage = (JDBFile) image.getDataset(
                0).getDatasetFile(0).getDataFile();

            Trace.assertTrue(leftImage.getDisposition() == 1);

            File parentDirectory = leftImage.getAbsoluteFile().getParentFile();

            // A range file next to the left image yields a terrain data state.
            String leftRangePath = parentDirectory.getPath() + '/' + "left-range-1.vst";

            File rangeFile = new File(leftRangePath);
            if (rangeFile.exists()) {

                JTerrainContent stereoPair = new JTerrainContent();

                JDataset rdseForPlot = new JDataset();

                JDBFile rangeEdr = new JDBFile(1);
                rangeEdr.setPath(rangeFile.getPath());

                JDataset imageDataset = (JDataset) image.getDataset(0);

                DatasetFile dsf = new DatasetFile();
                // The range file is added at scale 1, whatever scale the image dataset uses.
                dsf.setScale(1);
                dsf.setDataFile(rangeEdr);

                rdseForPlot.addDatasetFile(dsf);

                if (imageDataset != null) {

                    // use left image for other defaults
                    rdseForPlot.setScale(imageDataset.getScale());
                    rdseForPlot.setFrame(imageDataset.getFrame());
                    rdseForPlot.setProductName(imageDataset.getProductName());
                }

                stereoPair.setDefaultDataset(image.getDefaultDataset());
                stereoPair.setInstrumentName(image.getInstrumentName());
                stereoPair.setDataset(rdseForPlot);
                // Links the terrain content back to the image content file it was derived from.
                stereoPair.addImageContentFile(imageContentFile);

                rval = stereoPair;
            }
        }

        return rval;
    }

    /**
     * Returns false for every content object.
     */
    public boolean includeInCollection(Content content) {
        return false;
    }

    public String getDownlinkDatabaseDirectory() {

        return RESULTS_DIRECTORY;
    }

    /**
     * Requires a ROCKY7JMissionState, because of the cast to read the instrument ID. A missing
     * counter becomes -1, so site 3 and position 7 give the motion counter "3,7" and no counters
     * give "-1,-1". The product ID and the acquisition time get the same value, and a missing
     * sequence ID becomes "-1".
     */
    private void addMissionIndependentElements(
            JMissionState missionState) {
        // default sol of 0
        missionState.setSol(0);

        missionState.setSite(missionState.getInt("COUNTER_0_VALUE", -1));
        missionState.setPosition(missionState.getInt("COUNTER_1_VALUE", -1));
        missionState.setMotionCounter(missionState.getSite() + "," + missionState.getPosition());

        missionState.setProductID(ROCKY7JMissionState.getAcquisitionTime(missionState));

        int instrumentID = ((ROCKY7JMissionState) missionState).getInstrumentID();
        missionState.setInstrumentName(ROCKY7JMissionState.getInstrumentNameForID(instrumentID));
        Trace.debug("Instrument #" + instrumentID + ": " + missionState.getInstrumentName());

        missionState.setAcquisitionTime(ROCKY7JMissionState.getAcquisitionTime(missionState));

        missionState.setSequenceID("" + missionState.getInt("SEQUENCE_ID", -1));

        // update frames after setting all element values
        missionState.updateFrames();
    }

    /**
     * Depth first: checks this directory for both left image names, then recurses into each
     * subdirectory that is not a CVS directory.
     */
    private void searchForEDRs(JDBFile directory, Vector rkyImagePaths) {

        Trace.assertTrue(directory.getDisposition() == 1);

        File parentDirectory = directory.getAbsoluteFile();

        File leftImage = new File(parentDirectory, "left-bw-hi.jpg");
        if (leftImage.exists()) {

            JDBFile tmp = new JDBFile(1);
            // The path is built from the caller's path rather than the absolute file, so a
            // relative start such as "results" stays relative in every result.
            tmp.setPath(directory.getPath() + '/' + "left-bw-hi.jpg");

            rkyImagePaths.add(tmp);
        }

        leftImage = new File(parentDirectory, "left-rgb-hi.jpg");
        if (leftImage.exists()) {

            JDBFile tmp = new JDBFile(1);
            tmp.setPath(directory.getPath() + '/' + "left-rgb-hi.jpg");

            rkyImagePaths.add(tmp);
        }

        // listFiles returns null when the path is not a readable directory; the check below ends
        // the recursion there.
        File[] children = parentDirectory.listFiles(directoryFilter);

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                JDBFile dir = new JDBFile(1);
                dir.setPath(directory.getPath() + '/' + children[i].getName());

                searchForEDRs(dir, rkyImagePaths);
            }
        }
    }

    /**
     * Reads lines until one starts with the field name, then returns the trimmed text after the
     * last "= ". For example "SITE = 5" finds "= " at index 5, takes " 5" from index 6 and trims
     * it to "5". A line without "= " gives null, and a read error is logged and gives null.
     */
    private String parseWitsInfoField(File witsInfo, String field) {
        String rval = null;
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(witsInfo));

            String line;
            do {
                line = br.readLine();
            } while (!line.startsWith(field));

            int startIndex = line.lastIndexOf("= ");
            if (startIndex > -1) {
                rval = line.substring(startIndex + 1, line.length()).trim();
            }

        } catch (Exception e) {
            Trace.error(e, "Error reading wits.info file: " + witsInfo);
        } finally {
            // Closing errors are ignored so that they cannot replace the value already parsed.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return rval;
    }

    /**
     * Loaded lazily by populateTypeToMapping and kept for later calls.
     */
    static Class rocky7ImageContentClass;

    static Class jdbFileClass;

    protected void populateTypeToMapping() {

        // The superclass entries are filled first; this method then adds the WDML entry.
        super.populateTypeToMapping();

        // ////////////////////////////////////
        // Load the mapping for ROCKY7ImageContent.
        // ////////////////////////////////////

        if (rocky7ImageContentClass == null) {
            rocky7ImageContentClass = ROCKY7DownlinkDatabase
                    .loadClass("wits.mission.rocky7.downlink.content.ROCKY7ImageContent");
        }
        Mapping mapping = Content.loadMappingSafely(rocky7ImageContentClass, ROCKY7_WDML_MAPPING_RESOURCE);

        // //////////////////////////
        // Add JDBFile to the mapping.
        // //////////////////////////
        if (jdbFileClass == null) {
            jdbFileClass = ROCKY7DownlinkDatabase.loadClass("wits.core.common.xmlutil.JDBFile");
        }
        try {
            // If adding the JDBFile mapping fails, the error is logged and the image content
            // mapping is registered anyway, without that part.
            Content.addToMapping(mapping, jdbFileClass, "/wits/core/common/xmlutil/UtilMapping.xml");
        } catch (Exception e) {
            Trace.error(e); // log error
        }

        // ////////////////////
        // Populate the mapping hashtable.
        // ///////////////////
        typeToMapping.put(new Integer(ROCKY7_WDML_TYPE), mapping);

    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers
     * need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
