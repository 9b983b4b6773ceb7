/*
 * Finds rover EDR image files by walking a results directory tree, treats each file as its own
 * dataset, and builds mission state and image content for it. getDBFilesForEDRs collects the
 * files, groupEDRsIntoDatasets wraps each in a one-element group, and createDataState turns a
 * group into image content. The mission state for that content comes from DataStateManager, not
 * from importMissionState directly. Mission state is read from the wits.info file beside the image
 * and filled with derived values, and terrain content is built from a range file next to an
 * image's data file.
 */
package wits.mission.rocky8.downlink.db;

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
import wits.mission.rocky8.ROCKY8;
import wits.mission.rocky8.common.db.ROCKY8Database;
import wits.mission.rocky8.common.state.ROCKY8JMissionState;
import wits.mission.rocky8.downlink.content.ROCKY8ImageContent;

/**
 * Keeps track of the relationship between data files and mission
 * state files for Mars rover mission datasets.
 *
 */
public class ROCKY8DownlinkDatabase extends DownlinkDatabase {
    private static final String cvsid = "$Id: ROCKY8DownlinkDatabase.java,v 1.7 2003/08/28 00:40:08 devuser Exp $";

    public static String RESULTS_DIRECTORY = "results";
    public static String SITES_DIRECTORY = RESULTS_DIRECTORY+File.separator+"sites";
    public static final int ROCKY8_WDML_TYPE = 3100;

    /**
     * Ties the .wdml extension to type 3100, the same key under which populateTypeToMapping
     * registers the ROCKY8 WDML mapping.
     */
    public static final WITSFileFilter ROCKY8_WDML_FILTER = new WITSFileFilter.ExtensionFilter("WDML Datastate Files", ".wdml", ROCKY8_WDML_TYPE); 

    public static final String ROCKY8_WDML_MAPPING_RESOURCE = "/wits/mission/rocky8/downlink/content/ROCKY8WDMLMapping.xml";
    /**
     * Static, so once getWDMLMapping fills it, every instance shares the same mapping.
     */
    private static Mapping wdmlMapping = null;


    /**
     * filter that filters out CVS directories
     */
    private static WITSFileFilter directoryFilter = ISDIR_FILTER.and(CVSDIR_FILTER.not());

    /**
     * @return a mission state for this edrFile
     * @param edrFile the JDBFile representing an edr that this mission state will be descriptive of
     */
    public JMissionState importMissionState(JDBFile edrFile) {
        // Requires disposition 1, the same value searchForEDRs gives every JDBFile it creates.
        Trace.assertTrue(edrFile.getDisposition()==1);
        JMissionState jms = new ROCKY8JMissionState();
        ROCKY8Database d = (ROCKY8Database) ROCKY8.getInstance().getDatabase();
        String edrFileName = edrFile.getAbsoluteFile().getName();
        
        JSettingMap m = new JSettingMap();
        // Only the greyscale image name is handled; any other name, including the colour image
        // searchForEDRs also collects, falls to the error branch and returns a state with no
        // settings applied.
        if (edrFileName.equals("left-bw-hi.jpg")) {
            String parent = edrFile.getAbsoluteFile().getParent();
            // The wits.info file is read from the same directory as the image, and its settings
            // land in m before m is attached to the state, so addMissionIndependentElements can
            // read the counters from it.
            d.addWitsInfoToMissionState(parent+File.separator+"wits.info", m);

            jms.setSettings(m);
            addMissionIndependentElements(jms);
            
            /*
             * Force all frame-defining settings to be doubles
             */
            for (int i=0; i < ROCKY8JMissionState.FRAME_DEFINING_RESOURCE_NAMES.length; i++) {
                String setting = ROCKY8JMissionState.FRAME_DEFINING_RESOURCE_NAMES[i];
                Class settingClass = m.getSettingType(setting);
                
                /*
                 * Check that frame setting is non-null
                 */
                if (settingClass==null) {
                    m.setDouble(setting, 0.0);
                } else {
                    /*
                     * Check that frame setting is int
                     */
                    if (settingClass.equals(intArrayClass!=null ? intArrayClass : (intArrayClass = loadClass("[I")))) {
                        int intValue = m.getInt(setting);
                        // The int value is read first, then the setting is removed and re-added as
                        // a double with the same number.
                        m.removeSetting(setting);
                        m.setDouble(setting, intValue);
                    } else {
                        /*
                         * We should be left with a double
                         */
                        if (!settingClass.equals(doubleArrayClass!=null ? doubleArrayClass : (doubleArrayClass = loadClass("[D")))) {
                            Trace.warning(setting+" ("+m.getSettingValue(setting)+") is not a double or an int, it's an "+settingClass);
                        }
                    } 
                }
            }

        } else {
            Trace.error("Unknown edr type: mission state file not generated for "+edrFileName);
        }
        return jms;
    }

    public Mapping getWDMLMapping() {
        if (wdmlMapping==null) {
            wdmlMapping = getMappingForFileType(ROCKY8_WDML_TYPE);
        }
        return wdmlMapping;
    }

    /**
     * Searches the given directory (or the results directory if none is given)
     * for edrs and returns them as JDBFiles
     */
    public Vector getDBFilesForEDRs(JDBFile cruftyFile) {
        Vector myDBFiles = new Vector();

        JDBFile resultsFile = null;
        if (cruftyFile!=null) {
            resultsFile = cruftyFile;
        } else {
            // With no directory given, the search starts at the relative "results" path.
            resultsFile = new JDBFile(RESULTS_DIRECTORY, 1);
        }
        searchForEDRs(resultsFile, myDBFiles);
        return myDBFiles;
    }
    /**
     * Each EDR becomes its own one-element dataset, so three files give three groups of one. The
     * order follows the input vector.
     */
    public Vector groupEDRsIntoDatasets(Vector edrDBFiles) {
        Vector datasets = new Vector();
        for (Iterator i = edrDBFiles.iterator(); i.hasNext(); ) {
            JDBFile nextEDRFile = (JDBFile) i.next();
            Vector nextEDRsDataset = new Vector();
            nextEDRsDataset.add(nextEDRFile);
            datasets.add(nextEDRsDataset);
        }
        return datasets;
    }
    
    /**
     * @param edrDBFiles a Vector of JDBFiles representing edrs that belong in a single dataset
     */
    public Content createDataState(Vector edrDBFiles) {
        // Requires a non-empty group. Only the first file is used, which matches the one-element
        // groups from groupEDRsIntoDatasets.
        Trace.assertTrue(edrDBFiles.size()>0);
        JDBFile edrDBFile = (JDBFile) edrDBFiles.get(0);
        Trace.assertTrue(edrDBFile.getDisposition()==1);
        System.out.println("Creating data state for EDR: "+edrDBFile);
        DataStateManager dsm = DataStateManager.getInstance();
        Content content = null;
        String edrFileName = edrDBFile.getAbsoluteFile().getName();
        
        if (edrFileName.equals("left-bw-hi.jpg")){
            ROCKY8ImageContent imageContent = new ROCKY8ImageContent();
            // The mission state is looked up in DataStateManager by this EDR file rather than
            // built here.
            imageContent.populateGreyscaleStereoImagePair(edrDBFile, dsm.getMissionStateForEDRDBFile(edrDBFile));
            content = imageContent;

        } else {
            // Any other file name logs an error and returns null content.
            Trace.error("Unknown edr type: data state file not generated for "+edrFileName);
        }
        return content;
    }
    
    /**
     * Returns null unless the image has at least one dataset and a left-range-1.vst file exists in
     * the directory of that dataset's first data file.
     */
    public Content createTerrainDataState(ImageContent greyscaleImage) {
        /*
        <Dataset considered-default="true">
        <InstrumentName>FPA-STEREO</InstrumentName>
        <ProductName>left-range-0.vst</ProductName>
        <Frame frameName="cartesian" scale="1">
        <CartesianVector component="rover" unit="cm" v1="0.0" v2="0.0" v3="0.0"/>
        <CartesianVector component="nav" unit="cm" v1="-0.5924" v2="70.0" v3="-19.16"/>
        <CartesianVector component="fpa-base" unit="cm" v1="43.0" v2="-18.7" v3="30.6"/>
        <CartesianVector component="left" unit="cm" v1="11.39" v2="0.0" v3="0.0"/>
        <CartesianVector component="right" unit="cm" v1="17.13" v2="0.0" v3="0.0"/>
        <RotationModule componentFrom="rover" componentTo="nav" theta="-15.42" phi="-94.88"/>
        <RotationModule componentFrom="nav" componentTo="fpa-base" theta="0.0" phi="0.0"/>
        <RotationModule componentFrom="fpa-base" componentTo="left" theta="-2.861" phi="0.0"/>
        </Frame>
        <DatasetFile>
        <URL>
        <datafilepath>
        .../results/sites/A00570151768298p0/left-range-0.vst
        </datafilepath>
        </URL>
        <HDU>
        <BITPIX>0</BITPIX>
        <NAXIS>
        <NAXISN index="1" value="640"/>
        <NAXISN index="2" value="480"/>
        <NAXISN index="3" value="1"/>
        </NAXIS>
        </HDU>
        </DatasetFile>
        </Dataset>
        */
        JTerrainContent tc = null;
        
        /*
         * Create terrain datastate based on the greyscale image's wdml file
         */
        JDBFile greyscaleWDMLDBFile = greyscaleImage.getCorrespondingJDBFile();

        /*
         * Check that a volume-scaled-terrain file exists
         */
        if (greyscaleImage.getDatasetCount()>0) {
            JDBFile greyscaleCropped = (JDBFile) greyscaleImage.getDataset(0).getDatasetFile(0).getDataFile();
            Trace.assertTrue(greyscaleCropped.getDisposition()==1);
            File greyscaleFile = greyscaleCropped.getAbsoluteFile();
            File greyscaleFileParentFile = greyscaleFile.getParentFile();
            // The path is joined with '/' rather than File.separator.
            File terrainFile = new File(greyscaleFileParentFile.getPath()+'/'+"left-range-1.vst");
            if (terrainFile.exists()) {
                tc = new JTerrainContent();
                JDataset terrainDataset = new JDataset();
                JDBFile terrainDBFile = new JDBFile(1);
                terrainDBFile.setPath(terrainFile.getPath());

                /*
                 * Copy settings from greyscale dataset
                 */
                JDataset greyscaleDataset = (JDataset)greyscaleImage.getDataset(0);

                // Create a dataset file
                DatasetFile terrainDatasetFile = new DatasetFile();
                // The terrain file's own scale is fixed at 1.0. The dataset-level scale is copied
                // from the greyscale dataset below.
                terrainDatasetFile.setScale(1.0F);

                terrainDatasetFile.setDataFile(terrainDBFile);
                terrainDataset.addDatasetFile(terrainDatasetFile);
                
                if (greyscaleDataset!=null) {
                    // Frame, scale and product name come from the greyscale dataset, so the
                    // terrain is placed in the same frame as the image it was derived from.
                    terrainDataset.setScale(greyscaleDataset.getScale());
                    terrainDataset.setFrame(greyscaleDataset.getFrame());
                    terrainDataset.setProductName(greyscaleDataset.getProductName());
                }
                tc.setDefaultDataset(greyscaleImage.getDefaultDataset());
                tc.setInstrumentName(greyscaleImage.getInstrumentName());
                tc.setDataset(terrainDataset);
                // Links the terrain content back to the greyscale image's WDML file.
                tc.addImageContentFile(greyscaleWDMLDBFile);
            }
        }
        return tc;
    }
    
    public boolean includeInCollection(Content c) {
        // Every content is excluded from the collection.
        return false;
    }
    
    public String getDownlinkDatabaseDirectory() {
        return RESULTS_DIRECTORY;
    }

    protected void populateTypeToMapping() {
        super.populateTypeToMapping();
        
        // Builds the ROCKY8 WDML mapping from its resource. UtilMapping.xml is then merged into it
        // so JDBFile fields can be mapped.
        Mapping rocky8WDMLMapping = Content.loadMappingSafely(rocky8ImageContentClass!=null ? rocky8ImageContentClass : (rocky8ImageContentClass = loadClass("wits.mission.rocky8.downlink.content.ROCKY8ImageContent")) , ROCKY8_WDML_MAPPING_RESOURCE);
        try {
           Content.addToMapping(rocky8WDMLMapping, jdbFileClass!=null ? jdbFileClass : (jdbFileClass = loadClass("wits.core.common.xmlutil.JDBFile")), "/wits/core/common/xmlutil/UtilMapping.xml");
        } catch (Exception e) {
            // If the merge fails, the error is logged and the partly built mapping is still
            // registered below.
            Trace.error(e);
        }
        typeToMapping.put(new Integer(ROCKY8_WDML_TYPE), rocky8WDMLMapping);
    }

    /**
     * Sets the mission state values that are derivable from other
     * mission state values, such as sol, site, position and motion counter.
     */
    private void addMissionIndependentElements(JMissionState jms) {
        // Sol is always 0. Site and position come from COUNTER_0_VALUE and COUNTER_1_VALUE,
        // defaulting to -1 when missing.
        jms.setSol(0);
        jms.setSite(jms.getInt("COUNTER_0_VALUE", -1));
        jms.setPosition(jms.getInt("COUNTER_1_VALUE", -1));
        // Joins site and position with a comma; site 3 and position 7 give "3,7", and missing
        // counters give "-1,-1".
        jms.setMotionCounter(jms.getSite()+","+jms.getPosition());
        // Product ID and acquisition time both take the value of the same getAcquisitionTime call.
        jms.setProductID(ROCKY8JMissionState.getAcquisitionTime(jms));
        jms.setInstrumentName(jms.getString("EDR_TYPE", "(none)"));
        jms.setAcquisitionTime(ROCKY8JMissionState.getAcquisitionTime(jms));
        jms.setSequenceID(""+jms.getInt("SEQUENCE_ID", -1));
        // Frames are updated last, after every setting they could depend on has been set.
        jms.updateFrames(); 
    }
    
    /**
     * Searches depth first. Each directory's two image names are checked before its
     * subdirectories, so results come out in preorder, and a directory holding both images adds
     * two entries. Paths are built from edrs.getPath(), so a relative starting path yields
     * relative paths.
     */
    private void searchForEDRs(JDBFile edrs, Vector outputVector) {
        Trace.assertTrue(edrs.getDisposition()==1);
        File absFile = edrs.getAbsoluteFile();
        File testFile = new File(absFile, "left-bw-hi.jpg");
        if (testFile.exists()) {
            JDBFile jdbFile = new JDBFile(1);
            jdbFile.setPath(edrs.getPath()+'/'+"left-bw-hi.jpg");
            outputVector.add(jdbFile);
        }
        File testFile2 = new File(absFile, "left-rgb-hi.jpg");
        if (testFile2.exists()) {
            JDBFile jdbFile = new JDBFile(1);
            jdbFile.setPath(edrs.getPath()+'/'+"left-rgb-hi.jpg");
            outputVector.add(jdbFile);
        }

        // listFiles returns null when the path is not a readable directory, which ends the
        // recursion there.
        File[] subfiles = absFile.listFiles(directoryFilter);
        if (subfiles!=null) {
            for (int i=0; i < subfiles.length; i++) {
                JDBFile jdbFile = new JDBFile(1);
                jdbFile.setPath(edrs.getPath()+'/'+subfiles[i].getName());
                searchForEDRs(jdbFile, outputVector);
            }
        }
    }  
 
    /**
     * Reads lines until one starts with fieldName, then returns the trimmed text after the last "=
     * ". For "SITE = 12", lastIndexOf finds index 5 and substring(6) trims to "12".
     */
    private String parseWitsInfoField(File witsInfoFile, String fieldName) {
        String field = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(witsInfoFile));
            int index = 0;
            String nextLine = reader.readLine();
            while (!nextLine.startsWith(fieldName)) {
                nextLine = reader.readLine();
            }
            index = nextLine.lastIndexOf("= ");
            if (index > -1) {
                field = nextLine.substring(index+1, nextLine.length()).trim();
            }
        } catch (Exception e) {
            // Any read error is logged and null is returned.
            Trace.error(e, "Error reading wits.info file: "+witsInfoFile);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }

        return field;
    }

    /**
     * Class objects are loaded lazily by loadClass the first time each comparison or mapping call
     * needs them.
     */
    private static Class intArrayClass;
    private static Class doubleArrayClass;
    private static Class rocky8ImageContentClass;
    private static Class jdbFileClass;
    /**
     * A class that cannot be found raises NoClassDefFoundError rather than a checked exception.
     */
    static Class loadClass(String s) {
        try { return Class.forName(s); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
