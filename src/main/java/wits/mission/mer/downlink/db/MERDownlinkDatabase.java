package wits.mission.mer.downlink.db;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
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
import wits.core.downlink.jai.PDSHeader;
import wits.core.downlink.jai.PDSImage;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.ImageContent;
import wits.mission.mer.MER;
import wits.mission.mer.common.db.MERDatabase;
import wits.mission.mer.common.state.MERJMissionState;
import wits.mission.mer.downlink.content.MERImageContent;

/**
 * A manager of MER datasets
 */
public class MERDownlinkDatabase extends DownlinkDatabase {
    static private final String cvsid = "$Id: MERDownlinkDatabase.java,v 1.35 2003/11/20 19:05:17 jdoe Exp $";
    // MER-specific constants
    public static final char LEFT_FRAME = 'L';
    /**
     * RIGHT_FRAME shares 'R' with REAR_HAZCAM, and MONOSCOPIC_FRAME shares 'M' with MI. Frame
     * codes and instrument codes therefore cannot share one switch.
     */
    public static final char RIGHT_FRAME = 'R';
    public static final char MONOSCOPIC_FRAME = 'M';
    public static final char NAVCAM = 'N';
    public static final char PANCAM = 'P';
    public static final char FRONT_HAZCAM = 'F';
    public static final char REAR_HAZCAM = 'R';
    public static final char MI = 'M';
    public static final char MINI_TES = 'T';

    // XML types supported by this database
    public static final int MER_WDML_TYPE = 1100;
    public static final WITSFileFilter MER_WDML_FILTER =
            new WITSFileFilter.ExtensionFilter("WDML Datastate Files", ".wdml", MERDownlinkDatabase.MER_WDML_TYPE);
    public static final String MER_WDML_MAPPING_RESOURCE =
            "/wits/mission/mer/downlink/content/MERWDMLMapping.xml";

    public static final int MER_RMC_FILE_TYPE = 1101;
    public static final WITSFileFilter MER_RMC_FILE_FILTER =
            new WITSFileFilter.ExtensionFilter("RMC Site Vector Files", ".svf", MERDownlinkDatabase.MER_RMC_FILE_TYPE);
    public static final String MER_RMC_FILE_MAPPING_RESOURCE =
            "/wits/mission/mer/common/state/RMCMapping.xml";

    private static Mapping wdmlMapping;

    private static WITSFileFilter directoryFilter =
	    Database.ISDIR_FILTER.and(Database.CVSDIR_FILTER.not());
    private static EDRFilter edrFilter = new EDRFilter();

    public MERDownlinkDatabase() {
        super();
    }

    public JMissionState importMissionState(JDBFile ed) {
        Trace.assertTrue(ed.getDisposition() == 1);

        MERJMissionState state = new MERJMissionState();
        MERDatabase db = (MERDatabase) MER.getInstance().getDatabase();

        File fg = ed.getAbsoluteFile();
        String file_name = fg.getName();


        JSettingMap settings = new JSettingMap();

        PDSHeader phg = null;

        if (PDSImage.isPDSFormat(fg)) {
            try {
                RandomAccessFile raf = new RandomAccessFile(fg, "r");
                try {
                    phg = new PDSHeader(raf);

                    db.addPDSHeaderToMissionState(phg, settings);
                } finally {
                    raf.close();
                }

            } catch (FileNotFoundException e) {
                Trace.error(e);
            } catch (IOException e) {
                Trace.error(e);
            }
        }

        // Settings must be attached before addMissionIndependentElements, which reads them through
        // the state. For non-PDS files, or when reading fails, they stay empty and the defaults
        // below apply.
        state.setSettings(settings);

        addMissionIndependentElements(state, phg);
        return state;
    }

    // Algorithm for getting datasets: search for EDR files
    public Vector getDBFilesForEDRs(JDBFile edrDBFile) {
	Vector result = new Vector();
        JDBFile downlinkDir = null;
	Object value = null;

        // A null argument searches the whole downlink collection.
        if (edrDBFile != null) {
            downlinkDir = edrDBFile;
        } else { // Search entire downlink collection
            // searchForEDRs asserts disposition 1.
            downlinkDir = new JDBFile("downlink", 1);
        }

	// Need to find all EDR files under this IWD directory
	Trace.debug("Searching for EDRs in " + downlinkDir.getAbsoluteFile());
	searchForEDRs(downlinkDir, result);

	return result;
    }

    public Vector groupEDRsIntoDatasets(Vector edrs) {
	Vector result = new Vector();

	while (edrs.size() > 0) {
	    // This consumes the caller's vector. Each pass removes a seed, and files that join a
	    // dataset are removed below, so edrs ends up empty.
	    JDBFile edr = (JDBFile)edrs.remove(0);
	    char instID = getInstrumentIDFromFilename(edr);

	    switch (instID) {
	    case MERDownlinkDatabase.NAVCAM:
	    case MERDownlinkDatabase.PANCAM:
	    case MERDownlinkDatabase.FRONT_HAZCAM:
	    case MERDownlinkDatabase.REAR_HAZCAM:

		if (edr != null) {
		    Vector dataset = new Vector();
		    dataset.add(edr);
		    JMissionState rover1 = DataStateManager.getInstance().getMissionStateForEDRDBFile(edr);

		    // Later files join only if they share the seed's instrument and mast position. Seeds
		    // come in list order, so input order shapes the datasets.
		    for (Iterator it = edrs.iterator(); it.hasNext(); ) {
		        JDBFile myEDR = (JDBFile)it.next();
                        JMissionState rover2 = DataStateManager.getInstance().getMissionStateForEDRDBFile(myEDR);

			if (instID == MERDownlinkDatabase.getInstrumentIDFromFilename(myEDR) &&
			    hasSameMastPosition(rover1, rover2)) {
			    if (hasImageWithSameCameraFrameAndFilter(dataset, myEDR)) {
                        		// The first candidate whose frame and filter are already in the
                        		// dataset ends the scan. That file and every later one stay in
                        		// edrs for later datasets.
                        		break;
			    } else {
				// Removing through the iterator avoids ConcurrentModificationException while the
				// scan goes on.
				it.remove();
				if (myEDR != null) dataset.add(myEDR);
			    }
			}
		    }

		    // Place all RMC related images in a list; this requires reading in the mission state of
		    // each image
		    // place sets of RMC related images into each dataset
                    
		    result.add(dataset);
		    printDataset(dataset); // For debug purposes
		}
		break;
	    case MERDownlinkDatabase.MI:
		{
		    // Create a dataset just for this MI EDR
		    Vector dataset = new Vector();
		    dataset.add(edr);
		    result.add(dataset);
		    printDataset(dataset); // For debug purposes
		}
		break;
	    case MERDownlinkDatabase.MINI_TES:
		{
		    // Create a dataset just for this Mini-TES EDR
		    Vector dataset = new Vector();
		    dataset.add(edr);
		    result.add(dataset);
		    printDataset(dataset); // For debug purposes
		}
		break;
	    default:
		// Files with unknown IDs are dropped from edrs and land in no dataset.
		Trace.warning("Unknown instrument id for EDR file: " + edr);
		break;
	    }
	}

	return result;
    }

    public Content createDataState(Vector files) {
	Trace.assertTrue(files.size() > 0);

        MERImageContent contentFile = null;
	JDBFile edr = (JDBFile)files.get(0);
	// The first file alone decides the content type. Unknown types return null.
	char edrType = getInstrumentIDFromFilename(edr);

  	switch (edrType) {
	case NAVCAM:
	case FRONT_HAZCAM:
	case REAR_HAZCAM:
            contentFile = new MERImageContent();
            contentFile.populateStereoImagePair(files);
            break;
        case PANCAM:
            contentFile = new MERImageContent();
            contentFile.populateColorStereoImagePair(files);
            break;
        // MONOSCOPIC_FRAME is the same 'M' as MI, so MI datasets are handled here.
        case MONOSCOPIC_FRAME:
            contentFile = new MERImageContent();
            contentFile.populateImage(files);
            break;
        case MINI_TES:
            contentFile = new MERImageContent();
            contentFile.populateQube(files);
            break;
        default:
            Trace.warning("Unknown edr type \"" + edrType + "\": datastate file not generated for " + edr);
            break;
	}

	return contentFile;
    }

    public Content createTerrainDataState(ImageContent dstate) {
	// The purpose of this method is to determine if a VST file
	// exists for the EDR specified in the given ImageContent file.
	// If it does, a JTerrainContent file will be returned.  Otherwise,
	// the null will be returned.
	JTerrainContent terrainContent = null;

	// Get the JDBFile for the dstate
	JDBFile dstateFile = dstate.getCorrespondingJDBFile();

	// The result stays null when there is no dataset or no VST file exists.
	if (dstate.getDatasetCount() > 0) {
	    // Check to see that it's a ground-based image
	    JDBFile imgFile =
		(JDBFile) dstate.getDataset(0).getDatasetFile(0).getDataFile();
	    Trace.assertTrue(imgFile.getDisposition() == 1);

	    File img = imgFile.getAbsoluteFile();
	    // Drop the ground labels directory
	    File labelsDir = img.getParentFile();
	    // Drop the sol directory
	    File solDir = labelsDir.getParentFile();
	
	    // This is the logic to transform the name of the IMG file
	    // into the name of the corresponding VST file
	    String vstFilename = img.getName().replaceAll("IMG", "VST");
	    // These are the codes getCAHVJDBFile produces, and each becomes VIL (...FFL... to
	    // ...VIL...). Only the first code found is replaced, at every occurrence.
	    if (vstFilename.indexOf("FFL") != -1) {
		vstFilename = vstFilename.replaceAll("FFL", "VIL");
	    } else if (vstFilename.indexOf("DNL") != -1) {
		vstFilename = vstFilename.replaceAll("DNL", "VIL");
	    } else if (vstFilename.indexOf("SFL") != -1) {
		vstFilename = vstFilename.replaceAll("SFL", "VIL");
	    }

	    // The VST file is expected in the "vst" directory two levels above the IMG file
	    String devPath =
		solDir.getPath() + File.separator + "vst" + 
		File.separator + vstFilename;

	    // Check to see that VST file already exists in proper place
	    File vstFile = new File(devPath);

	    if (vstFile.exists()) { // construct JTerrainContent file with new filename specified
		// Make a JTerrainContent file
		terrainContent = new JTerrainContent();

		// Create new Dataset and DatasetFile objects from the old
		// ImageContent... No manipulation should be needed here
		JDataset terrainDataset = new JDataset();

		JDBFile newFile = new JDBFile(1);
		newFile.setPath(vstFile.getPath());

		JDataset oldDataset = (JDataset) dstate.getDataset(0);
		DatasetFile terrainDFile = new DatasetFile();

		// The single VST file gets scale 1.0. Dataset scale, frame and product name come from the
		// first image dataset.
		terrainDFile.setScale(1.0f);
		terrainDFile.setDataFile(newFile);
		terrainDataset.addDatasetFile(terrainDFile);

		if (oldDataset != null) {
		    terrainDataset.setScale(oldDataset.getScale());
		    terrainDataset.setFrame(oldDataset.getFrame());
		    terrainDataset.setProductName(oldDataset.getProductName());
		}

		// Populate JTerrainContent data
		terrainContent.setDefaultDataset(dstate.getDefaultDataset());		
		terrainContent.setInstrumentName(
                        dstate.getInstrumentName());
		terrainContent.setDataset(terrainDataset);
		terrainContent.addImageContentFile(dstateFile);
	    }
	}

	return terrainContent;
    }

    public boolean includeInCollection(Content dstate) {
        boolean result = false;

        // Content of any other type is never included.
        if (dstate instanceof MERImageContent) {
            MERImageContent miDstate = (MERImageContent) dstate;
            result = miDstate.includeInCollection();
        }

        return result;
    }       

    public String getDownlinkDatabaseDirectory() {
	return 
	    "surface" +
	    File.separator + 
	    "tactical" +
	    File.separator + 
            "sol";
    }

    static Class merImageContentClass;
    static Class jdbFileClass;
    static Class rmcFileClass;
    static Class intArrayClass;
    /**
     * Adds entries to the Database's typeToMapping Hash, associating
     * a file type with a Castor Mapping object. We do this by associating a Mapping
     * appropriate to a file type with the corresponding res_type. These entries will
     * be used to marshal and unmarshal XML files of those types.
     * 
     * The optional ContentManager entries should be populated by
     * extending this method to add additional entries.
     */
    protected void populateTypeToMapping() {
        // Base entries go in first. The entries added here are keyed by MER_WDML_TYPE and
        // MER_RMC_FILE_TYPE.
        super.populateTypeToMapping();
        // Access the mapping file for this content object and construct the mapping
        Mapping WDMLMapping = Content.loadMappingSafely(merImageContentClass != null ? merImageContentClass :
                  (merImageContentClass = loadClass( "wits.mission.mer.downlink.content.MERImageContent")),
                  MER_WDML_MAPPING_RESOURCE);
        // JDBFile's mapping is merged into the WDML mapping. If that fails, the error is logged
        // and the WDML mapping is still registered.
        try {
            Content.addToMapping(WDMLMapping,
                                           jdbFileClass != null ? jdbFileClass :
                                           (jdbFileClass = loadClass("wits.core.common.xmlutil.JDBFile")),
                                           "/wits/core/common/xmlutil/UtilMapping.xml");
        } catch (Exception e) {
            Trace.error(e);
        }
        Mapping RMCMapping = Content.loadMappingSafely(rmcFileClass != null ? rmcFileClass :
                (rmcFileClass = loadClass( "wits.mission.mer.common.state.gen.Rmc_file")),
                MER_RMC_FILE_MAPPING_RESOURCE);
        // Associate the Mapping to the given res_type
        Database.typeToMapping.put(new Integer(MER_WDML_TYPE), WDMLMapping);
        Database.typeToMapping.put(new Integer(MER_RMC_FILE_TYPE), RMCMapping);
    }

    /**
     * The purpose of this function is to determine if the given
     * JMissionState objects have the same mast position
     */
    public boolean hasSameMastPosition(JMissionState lhs, JMissionState rhs) {
	// Compare each set of RMCs, and determine if they have the same mast elevation/azimuth
	String rmc1 = lhs.getMotionCounter();
	String rmc2 = rhs.getMotionCounter();
	// Strips the first and last characters, the parentheses of a value such as "(1,2,3,4,5)".
	// Values shorter than two characters throw.
	String rmcFmt1 = rmc1.substring(1, rmc1.length() - 1);
	String rmcFmt2 = rmc2.substring(1, rmc2.length() - 1);
	String[] rmcCntrs1 = rmcFmt1.split(","); // Must have exactly five items to parse
	String[] rmcCntrs2 = rmcFmt2.split(","); // Must have exactly five items to parse

	// split drops trailing empty strings, so "(1,2,3,4,)" yields four items and is rejected here.
	if (rmcCntrs1.length != 5) {
	    Trace.warning("Improperly formatted RMC value: " + rmcFmt1);
	    return false;
	}

	if (rmcCntrs2.length != 5) {
	    Trace.warning("Improperly formatted RMC value: " + rmcFmt2);
	    return false;
	}

	// Only items 0, 1 and 3 are compared, so "(1,2,3,4,5)" and "(1,2,9,4,7)" count as the same
	// position. The comparison is textual, so "01" differs from "1".
	return
	    (rmcCntrs1[0].equals(rmcCntrs2[0]) &&
	     rmcCntrs1[1].equals(rmcCntrs2[1]) &&
	     rmcCntrs1[3].equals(rmcCntrs2[3]));
    }

    public Mapping getWDMLMapping() {
	// The mapping is fetched once and shared by all instances. A null result is fetched again on
	// the next call.
	if (wdmlMapping == null) {
	    wdmlMapping = getMappingForFileType(MER_WDML_TYPE);
	}

	return wdmlMapping;
    }

    // All MER-specific methods go here
    // Methods for retrieval of associated files
    // From an EDR or PDB file, retrieve the associated CAHV file
    public static JDBFile getCAHVJDBFile(JDBFile dbFile) {
	JDBFile result = null;
	
	File pdb = dbFile.getAbsoluteFile();
	File edrgenDir = pdb.getParentFile();
	File seqdir = edrgenDir.getParentFile();
	File cam_type_dir = seqdir.getParentFile();

	String parentDir = pdb.getParentFile().getName();
	// Using the encoded filter type, get one of the following substitutions: FFL, DNL, or SFL
	String img_filter_type = "FFL";
	// Characters 11-13 of a camera EDR name are 'E' plus filter letters. EDN maps to DNL, ESF to
	// SFL, and anything else to FFL.
	if (pdb.getName().substring(11, 14).equals("EDN")) {
	    img_filter_type = "DNL";
	} else if (pdb.getName().substring(11, 14).equals("ESF")) {
	    img_filter_type = "SFL";
	}

	// For example, 1N123456789EDN... becomes 1N123456789DNL.... This is the [FSD][FN]L form of the
	// linear RDR pattern.
	String cahv_fname =
	    pdb.getName().substring(0, 11) + img_filter_type + pdb.getName().substring(14);
	// The file is looked up in <dir three levels up>/rdr/<EDR's parent dir name>/linear. The
	// result stays null if that exact name is absent.
	File matchingCAHV =
	    new File(
	    cam_type_dir.getPath() + File.separator +
	    "rdr" + File.separator + parentDir + 
	    File.separator + "linear", cahv_fname);

	if (matchingCAHV.exists()) {
	    File latestFileName = getLatestVersionOfImageFile(matchingCAHV);
	    result = new JDBFile(latestFileName, 1);
	}

	return result;
    }

    /**
     * The name must have at least two characters. Names admitted by EDRFilter yield 'M', one of
     * F/R/N/P, or 'T'.
     */
    public static char getInstrumentIDFromFilename(JDBFile edr) {
        File fod = edr.getAbsoluteFile();
        String basename = fod.getName();

	// The instrument id is the second character of the file name
	return basename.charAt(1);
    }

    public static File getLatestVersionOfImageFile(File ifile) {
	File latestVersionFile = null;
	// Get a list of all files that differ in the version character
	File directory = ifile.getParentFile();
	// VersionFilter needs a name longer than 26 characters.
	File[] files = directory.listFiles(new VersionFilter(ifile.getName()));

	// The result is null if nothing matches or the directory cannot be listed.
	if (files != null && files.length > 0) {
	    // Sort the list of files by name
	    Arrays.sort(files);
	    int lastElem = files.length - 1;
	    latestVersionFile = files[lastElem];
	} else {
	    Trace.debug("No latest version of: " + ifile.getName());
	}

	return latestVersionFile;
    }    

    public static char getCameraFrameFromFilename(JDBFile edr) {
	// The camera frame is character 23 of the file name
	return edr.getAbsoluteFile().getName().charAt(23);
    }

    public static char getFilterNumberFromFilename(JDBFile edr) {
	// The filter number is character 24 of the file name
	return edr.getAbsoluteFile().getName().charAt(24);
    }

    private void addMissionIndependentElements(JMissionState mg, PDSHeader phg) {
        // Convert PDS values into some mission-independent XML lines
        JSettingMap set = (JSettingMap) mg.getSettings();

        /**
         * PLANET_DAY_NUMBER may be encoded either as an integer array
         * or as a single value, so the settings type is checked
         * and each encoding handled separately.
         */
        int sol = -123456;
        // "[I" is the JVM name for int[]. The class is looked up once and then cached.
        if (set.getSettingType("PLANET_DAY_NUMBER") != null &&
                set.getSettingType("PLANET_DAY_NUMBER").equals
                   (intArrayClass != null ? intArrayClass :
                    (intArrayClass = loadClass("[I")))) {
          sol = mg.getInt("PLANET_DAY_NUMBER", 0);
        } else {
          // A missing value defaults to "0", giving sol 0. A non-integer value gives -10000.
          String sol_str = mg.getString("PLANET_DAY_NUMBER", "0");
          try {
             sol = Integer.parseInt(sol_str);
          } catch (NumberFormatException nfe) {
             Trace.warning("PLANET_DAY_NUMBER field has non-integer value");
             sol = -10000;  // Illegal value
          }
        }
        mg.setSol(sol);



        // Derive the site and position indices from ROVER_MOTION_COUNTER,
        // with all spaces removed.
        String RMC = mg.getString("ROVER_MOTION_COUNTER", "(0,0,0,0,0)");
        // Counters are stored without spaces, so hasSameMastPosition can compare them as text.
        RMC=RMC.replaceAll(" ","");
        mg.setMotionCounter(RMC);
        String[] RMCparts =
                RMC.substring(1,RMC.length()-1).split(",");

        int site=0;
        // A non-numeric part leaves the index at 0 after the warning. The default "(0,0,0,0,0)"
        // gives site 0 and position 0.
        try {
          if (RMCparts.length>0)
            site=Integer.parseInt(RMCparts[0]);
        } catch (NumberFormatException nfe) {
            Trace.warning("Non-numeric SITE index: "+RMCparts[0]);
        }
        mg.setSite(site);

        int pos=0;
        try {
          if (RMCparts.length>1)
            pos=Integer.parseInt(RMCparts[1]);
        } catch (NumberFormatException nfe) {
            Trace.warning("Non-numeric DRIVE index: "+RMCparts[1]);
        }
        mg.setPosition(pos);

        mg.setProductID(mg.getString("PRODUCT_ID", ""));
        mg.setAcquisitionTime(MERJMissionState.getAcquisitionTime(mg));
        String inst = MERJMissionState.fixInstrumentID(mg.getString("INSTRUMENT_ID", ""));
        try {
        	// Product ID must be set first. A 'T' in second place means Mini-TES, and a field of
        	// view containing "8" picks the 8-MRAD name, while the default "20<MRAD>" picks
        	// 20-MRAD.
        	if (mg.getProductID().charAt(1)=='T') {
        		inst="MINI-TES-20-MRAD";
        		if (mg.getString("INSTRUMENT_FIELD_OF_VIEW","20<MRAD>").indexOf("8")>-1)
        			inst="MINI-TES-8-MRAD";
        	}
        } 
        catch (StringIndexOutOfBoundsException siobe) {
            // IDs shorter than two characters keep the name derived from INSTRUMENT_ID.
            Trace.warning("Product ID: "+mg.getProductID()+
                          "is < 2 characters in mission state: "+mg.getAcquisitionTime());
        }
        mg.setInstrumentName(inst);

        mg.setSequenceID(MERJMissionState.getSequenceID(mg));

        mg.updateFrames();
    }

    private void searchForEDRs(JDBFile edrDBFile, Vector outlist) {
	Trace.assertTrue(edrDBFile.getDisposition() == 1);

	File rootDir = edrDBFile.getAbsoluteFile();

	File[] edrFiles = rootDir.listFiles(edrFilter);

	if (edrFiles != null) {
	    for (int count=0; count<edrFiles.length; count++) {
		// EDRFilter admits only 31-character names with a word character at 26 and '.' at 27. Each
		// file therefore matches its own VersionFilter, and the lookup finds at least the file
		// itself.
		File latestVersionFile = getLatestVersionOfImageFile(edrFiles[count]);

		JDBFile filteredEdrFile = new JDBFile(1);
		filteredEdrFile.setPath(edrDBFile.getPath() + '/' + latestVersionFile.getName());

		// Do not add duplicate EDRs to outlist
		if (!outlist.contains(filteredEdrFile)) {
		    Trace.debug("EDR file : " + filteredEdrFile);
		    outlist.add(filteredEdrFile);
		}
	    }
	}

	// Subdirectories are searched after this directory's own EDRs. That order decides which file
	// seeds each dataset during grouping.
	File[] dirs = rootDir.listFiles(directoryFilter);
	// Recurse into the subdirectories
	if (dirs != null) {
	    for (int count=0; count<dirs.length; count++) {
		// A directory whose name contains "edrgen" or "working" is skipped along with its whole
		// subtree.
		if (dirs[count].getName().indexOf("edrgen") > -1 ||
		    dirs[count].getName().indexOf("working") > -1) continue; // Skip this directory
				
		JDBFile dbeFile = new JDBFile(1); // Create the DBFile here
		dbeFile.setPath(edrDBFile.getPath() + '/' + dirs[count].getName());
		searchForEDRs(dbeFile, outlist);
	    }
	}
    }

    private boolean hasImageWithSameCameraFrameAndFilter(Vector dataset, JDBFile edr) {
	boolean result = false;
	char filterNumFromEDR = MERDownlinkDatabase.getFilterNumberFromFilename(edr);
	char frameFromEDR = MERDownlinkDatabase.getCameraFrameFromFilename(edr);
	
	for (Iterator it = dataset.iterator(); it.hasNext(); ) {
	    JDBFile myEDR = (JDBFile)it.next();
	    char frame = MERDownlinkDatabase.getCameraFrameFromFilename(myEDR);
	    char filterNum = MERDownlinkDatabase.getFilterNumberFromFilename(myEDR);
	    
	    if (frame == frameFromEDR && filterNum == filterNumFromEDR) {
		// This means we have a duplicate image
		result = true;
		break;
	    }
	}

	return result;
    }

    private static void printDataset(Vector dataset) {
	// This listing goes to standard output, not Trace.
	System.out.println("Dataset contains: ");
	int numFile = 1;

	for (Iterator it = dataset.iterator(); it.hasNext(); ) {
	    JDBFile dbFile = (JDBFile)it.next();
	    System.out.println("\tfile " + numFile++ + ": " + dbFile);
	}
    }
    /**
     * Turns the checked ClassNotFoundException into an Error, so callers inside expressions need
     * no try block.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }  
    }              
}
