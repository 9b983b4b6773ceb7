/*
 * Builds image content from MER downlink files: each populate method takes a vector of database
 * files, picks one file whose mission state sets the time index, size, origin and instrument name,
 * and then adds datasets, camera models and derived maps. Mono images, plain stereo pairs,
 * multi-filter color stereo pairs and spectral qubes each have their own populate method. Derived
 * products (range, surface normal, reachability, qube companions) are found by editing the source
 * filename and looking in sibling directories two levels up. Content attributes are set before
 * datasets are added, and the stereo methods compute the shared includeInCollection flag only
 * after their camera models are in place.
 */
package wits.mission.mer.downlink.content;

import java.io.File;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.parser.ParseException;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.cmod.CAHV;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JMastCameraModel;
import wits.core.downlink.content.JRangeMap;
import wits.core.downlink.db.DataStateManager;
import wits.core.downlink.jai.LabelValuePair;
import wits.core.downlink.jai.PDSHeader;
import wits.core.downlink.wdml.gen.CAHVVectors;
import wits.core.downlink.wdml.gen.CameraVectorType;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.types.CameraFrameID;
import wits.mission.mer.MER;
import wits.mission.mer.common.state.MERJMissionState;
import wits.mission.mer.downlink.db.MERDownlinkDatabase;

/**
 * <p>Title: MERImageContent</p>
 * <p>Description: Uses MER Downlink Database for image content processing</p>
 *
 */
public class MERImageContent extends JImageContent {

    private static final String cvsid = "$Id: MERImageContent.java,v 1.56 2003/11/20 18:40:47 devuser Exp $";
    
    /*------------------------------------------------------------------------*/
    /* CLASS CONSTANTS
    /*------------------------------------------------------------------------*/
    
    public static final String EDR_PRODUCT_NAME                     = "EFF";
    public static final String DOWNSAMPLED_EDR_PRODUCT_NAME         = "EDN";
    public static final String SUBFRAMED_EDR_PRODUCT_NAME           = "ESF";
    public static final String CAHV_PRODUCT_NAME                    = "FFL";
    public static final String DOWNSAMPLED_CAHV_PRODUCT_NAME        = "DNL";
    public static final String SUBFRAMED_CAHV_PRODUCT_NAME          = "SFL";
    /**
     * The range, surface normal and reachability codes are spliced into an image filename in place
     * of characters 11 through 13 to locate the matching derived product file.
     */
    public static final String RANGE_PRODUCT_NAME                   = "RNL";
    public static final String SURFACE_NORMAL_PRODUCT_NAME         = "UVL";
    public static final String REACHABILITY_PRODUCT_NAME            = "IDL";

    public static final String VISTA_PRODUCT_NAME                   = "VIL";

    public static final String MINI_TES_CALIBRATED_RADIANCE_PRODUCT_NAME = "RDR";
    public static final String MINI_TES_EMISSIVITY_PRODUCT_NAME          = "EMR";
    public static final String MINI_TES_TEMPERATURE_PRODUCT_NAME         = "BTR";
    public static final String MINI_TES_MINERAL_MAP_PRODUCT_NAME         = "MMR";
    public static final String MINI_TES_SPECIAL_PRODUCT_NAME             = "SPR";
        
    /*------------------------------------------------------------------------*/
    /* CLASS PROPERTIES/ATTRIBUTES
    /*------------------------------------------------------------------------*/
    public static final String IMAGE_EXTENSION                      = "IMG";
    public static final String VISTA_EXTENSION                      = "VST";
    
    /*------------------------------------------------------------------------*/
    /* CONSTRUCTORS
    /*------------------------------------------------------------------------*/
    public MERImageContent() {
        // Mission type is read from the global preferences when each instance is built, not per
        // populate call.
        setMissionType(WITSPreferences.getPreferences().getString("missionType"));
        removeContentObserver(this);
    }

    /**
     * Only the first file in the vector is used, so the vector must hold at least one file; it
     * supplies the mission state and becomes the single unnamed MONO dataset.
     */
    public void populateImage(Vector dbFiles) {
        MER mer                           = MER.getInstance();
        JDBFile dbFile                    = (JDBFile)dbFiles.get(0);
        JMissionState missionState        = DataStateManager.getInstance().getMissionStateForEDRDBFile(dbFile);

        addMissionState(missionState);
        
        File absoluteFile                 = dbFile.getAbsoluteFile();

        // set the default
        setDefaultDataset(CameraFrameID.MONO.toString().toLowerCase());

        // set content attributes
        setImageContentAttributes(missionState);
        
        // The dataset scale is the inverse of the pixel averaging width: with averaging 2 the
        // scale is 0.5, while setImageContentAttributes has already doubled the width and height
        // to full-frame size.
        float scale = 1.0f/(float)MERImageContent.getImageScale(missionState);
        // add JDataset
        addDataset(scale,dbFile,"",CameraFrameID.MONO);
        
        addRelatedDatasets(dbFiles);
    }

    /**
     * Files whose camera frame character is 'L' go to the left slot and all others to the right
     * slot; a later file of the same frame replaces an earlier one, so the last left and last
     * right files are used.
     */
    public void populateStereoImagePair(Vector dbFiles) {
        // this image pair stores Left and Right image references
        MERDownlinkDatabase db = (MERDownlinkDatabase)MER.getInstance().getDownlinkDatabase();
        JDBFile leftImageFile                 = null;
        JDBFile rightImageFile                = null;
        JDBFile selectedImageFile             = null;

        boolean selectedRight = false;
        
        // The selected file is the first left file, or the first right file when no left file
        // exists: for files R1, L1, L2 the selection goes R1, then L1 (because selectedRight was
        // true), and stays L1.
        for (JDBFile dbFile : (Vector<JDBFile>)dbFiles) {
            if (MERDownlinkDatabase.getCameraFrameFromFilename(dbFile) == 'L') {
                leftImageFile = dbFile;
                if (selectedImageFile == null || selectedRight) {
                    selectedImageFile = dbFile;
                    selectedRight = false;
                }
            }
            else {
                rightImageFile = dbFile;
                if (selectedImageFile == null) {
                    selectedImageFile = dbFile;
                    selectedRight = true;
                }
            }
        }
        
        // The selected file's mission state drives the time index and all content attributes for
        // both frames.
        JMissionState missionState        = DataStateManager.getInstance().getMissionStateForEDRDBFile(selectedImageFile);

        addMissionState(missionState);
        
        File absoluteFile                 = selectedImageFile.getAbsoluteFile();

        if (leftImageFile != null) {
            // set the default
            setDefaultDataset("left");
        }
        else {
            setDefaultDataset("right");
        }
        
        // set content attributes
        setImageContentAttributes(missionState);
        
        float scale = 1.0f/(float)MERImageContent.getImageScale(missionState);
        
        boolean createFrame = false;
        if (leftImageFile != null) {
            // add JDataset
            addDataset(scale,leftImageFile,"",CameraFrameID.LEFT);
            // Only the left camera model receives the mission state; the right one is added with
            // null.
            addCameraModel(leftImageFile.getAbsoluteFile().getPath(),CameraFrameID.LEFT,scale,missionState);
            createFrame = true;
        }

        if (rightImageFile != null) {
            // add JDataset
            addDataset(scale,rightImageFile,"",CameraFrameID.RIGHT);
            addCameraModel(rightImageFile.getAbsoluteFile().getPath(),CameraFrameID.RIGHT,scale,null);
        }
        
        // The collection flag is computed only for instrument 'N'; for other instruments it keeps
        // its earlier value, which is false on a fresh instance.
        if (MERDownlinkDatabase.getInstrumentIDFromFilename(selectedImageFile) == 'N') {
            includeInCollection = isWithinElevationConstraints() && createFrame;
        }
        
        addRelatedDatasets(dbFiles);
        // Derived maps are looked up only from the left file, and each lookup has its own try
        // block so a failure in one, such as a short filename, does not stop the others.
        if (leftImageFile != null) {
            try {
                addRangeMap(leftImageFile);
            } catch (Exception e) {
                Trace.warning(e,"exception building range map.");
            }
            try {
                addSurfaceNormalMap(leftImageFile);
            } catch (Exception e) {
                Trace.warning(e,"exception buidling surface normal map.");
            }
            try {
                addIDDReachabilityOverlay(leftImageFile);
            } catch (Exception e) {
                Trace.warning(e,"exception building reachability.");
            }
        }
    }

    /**
     * Groups files by frame, tries to build a three-filter color composite from the left files,
     * picks a preferred right file by priority, and adds one named dataset per filter in both
     * frames plus unnamed datasets and camera models for the preferred files.
     */
    public void populateColorStereoImagePair(Vector dbFiles) {
        // this image pair stores Left and Right image references
        MERDownlinkDatabase db = (MERDownlinkDatabase)MER.getInstance().getDownlinkDatabase();
        JDBFile leftImageFile                 = null;
        JDBFile rightImageFile                = null;
        JDBFile selectedImageFile             = null;
        
        boolean selectedRight = false;
        
        Vector leftDBFiles = new Vector();
        Vector rightDBFiles = new Vector();
        
        for (JDBFile dbFile : (Vector<JDBFile>)dbFiles) {
            if (MERDownlinkDatabase.getCameraFrameFromFilename(dbFile) == 'L') {
                // Unlike the plain stereo pair, the first file of each frame is kept here until the
                // preferred file is chosen below, while every file of the frame is collected for
                // per-filter datasets.
                if (leftImageFile == null) leftImageFile = dbFile;
                leftDBFiles.add(dbFile);
                if (selectedImageFile == null || selectedRight) {
                    selectedImageFile = dbFile;
                    selectedRight = false;
                }
            }
            else {
                if (rightImageFile == null) rightImageFile = dbFile;
                rightDBFiles.add(dbFile);
                if (selectedImageFile == null) {
                    selectedImageFile = dbFile;
                    selectedRight = true;
                }
            }
        }
        
        JMissionState missionState        = DataStateManager.getInstance().getMissionStateForEDRDBFile(selectedImageFile);
        addMissionState(missionState);

        File absoluteFile                 = selectedImageFile.getAbsoluteFile();
        
        // get the filter number
        int filterNumber = MERDownlinkDatabase.getFilterNumberFromFilename(selectedImageFile) - 0x30;
        // An early return here leaves the time index set but adds no attributes, datasets or
        // camera models.
        if ((filterNumber < 0) || (filterNumber > 8)) {
            Trace.warning("Filter number out of range: " + filterNumber);
            return;
        }

        Vector scaleFactors = new Vector();
        
        // The helper returns either three files (composite) or a single best file; with no left
        // files it returns a one-element vector holding null.
        Vector leftImageDBFiles = selectLeftCompositeImageDBFiles(leftDBFiles);
        if (leftImageDBFiles.size() == 3) {
            populateScaleFactors(leftImageDBFiles,scaleFactors);
        }
        else {
            // Without a composite the single best left file replaces the first-seen left file, and
            // it becomes null when there were no left files, which sends the default to the right
            // frame below.
            leftImageFile = (JDBFile)leftImageDBFiles.get(0);
        }

        String compName = null;
        
        if (leftImageDBFiles.size() == 3) {
            int red = MERDownlinkDatabase.getFilterNumberFromFilename((JDBFile)leftImageDBFiles.get(0)) - 0x30;
            int green = MERDownlinkDatabase.getFilterNumberFromFilename((JDBFile)leftImageDBFiles.get(1)) - 0x30;
            int blue = MERDownlinkDatabase.getFilterNumberFromFilename((JDBFile)leftImageDBFiles.get(2)) - 0x30;
            // The composite name lists the three filter digits in channel order, for example
            // filters 2, 5 and 6 give "2_5_6".
            compName = red + "_" + green + "_" + blue;
        }
                
        rightImageFile = selectDefaultRightImageDBFile(rightDBFiles);
        
        // set content attributes
        setImageContentAttributes(missionState);

        float scale = 1.0f/(float)MERImageContent.getImageScale(missionState);
        
        // The same three files and factors produce two datasets: one named after the composite and
        // an unnamed left dataset.
        if (leftImageDBFiles.size() == 3) {
            // add composite JDatset
            addDataset(scale,leftImageDBFiles,scaleFactors,compName,CameraFrameID.LEFT);
            addDataset(scale,leftImageDBFiles,scaleFactors,"",CameraFrameID.LEFT);
            setDefaultDataset("left");
        }
        else if (leftImageFile != null) {
            int filter = MERDownlinkDatabase.getFilterNumberFromFilename(leftImageFile) - 0x30;
            setDefaultDataset("left");
        }
        else {
            int filter = MERDownlinkDatabase.getFilterNumberFromFilename(rightImageFile) - 0x30;
            setDefaultDataset("right");
        }
        
        // The left loop adds a named dataset per filter, but only the first file in leftDBFiles
        // supplies the left camera model, which may differ from the preferred left file.
        boolean createFrame = false;
        boolean addMainCameraModel = true;
        for (JDBFile dbFile : (Vector<JDBFile>)leftDBFiles) {
            int filter = MERDownlinkDatabase.getFilterNumberFromFilename(dbFile) - 0x30;
            if ((filter < 0) || (filter > 8)) {
                Trace.warning("filter number out of range: " + filter);
                return;
            }
            // The dataset name is the filter digit as text, so filter 5 yields the product name
            // "5".
            addDataset(scale,dbFile,PANCAM_LEFT_FILTER_NAME[filter],CameraFrameID.LEFT);
            // Without a composite the unnamed left dataset comes from the preferred left file. With a
            // composite it was already added above, and skipping here avoids a second unnamed left
            // dataset.
            if (dbFile.equals(leftImageFile) && compName == null) {
                addDataset(scale,leftImageFile,"",CameraFrameID.LEFT);
            }
            // addMainCameraModel is true only on the first pass, so the camera model and the
            // mission state write below happen once per call.
            if (addMainCameraModel) {
                addCameraModel(dbFile.getAbsoluteFile().getPath(),CameraFrameID.LEFT,scale,missionState);
                createFrame = true;

                // The mission state is marshalled back to its corresponding file through the
                // mission state content observer; a failure is logged and the loop continues.
                try {
                    missionState.marshalContent(DataStateManager.getMissionStateContentObserver(),
                            missionState.getCorrespondingJDBFile(),true);
                } catch (Exception e) {
                    Trace.warning(e,
                            "Error adding LCMD frame to .msml file: " +
                            missionState.getCorrespondingJDBFile());
                }
            }
            addMainCameraModel = false;
            // Range and surface normal maps are attempted for every left file, and each one found
            // is passed to the setter in turn.
            try {
                addRangeMap(dbFile);
            } catch (Exception e) {
                Trace.warning(e,"Excception building range map.");
            }
            try {
                addSurfaceNormalMap(dbFile);
            } catch (Exception e) {
                Trace.warning(e,"Exception building surface normal map.");
            }
        }
        // Every right file gets a named dataset, and only the preferred right file also gets the
        // unnamed right dataset and the right camera model.
        for (JDBFile dbFile : (Vector<JDBFile>)rightDBFiles) {
            int filter = MERDownlinkDatabase.getFilterNumberFromFilename(dbFile) - 0x30;
            Trace.debug("filter number: " + filter);
            addDataset(scale,dbFile,PANCAM_RIGHT_FILTER_NAME[filter],CameraFrameID.RIGHT);
            if (dbFile.equals(rightImageFile)) {
                addDataset(scale,rightImageFile,"",CameraFrameID.RIGHT);
                addCameraModel(dbFile.getAbsoluteFile().getPath(),CameraFrameID.RIGHT,scale,null);
            }
        }
        
        // Unlike the plain stereo pair, the flag is computed here for every instrument, and it is
        // false whenever no left file produced a camera model.
        includeInCollection = isWithinElevationConstraints() && createFrame;
        
        addRelatedDatasets(dbFiles);

    }

    /**
     * Uses the first file as the calibrated radiance qube and adds emissivity, temperature and
     * mineral map qubes when files with the matching names exist.
     */
    public void populateQube(Vector dbFiles) {
        MER mer                           = MER.getInstance();
        JDBFile dbFile                    = (JDBFile)dbFiles.get(0);
        JMissionState missionState        = DataStateManager.getInstance().getMissionStateForEDRDBFile(dbFile);

        addMissionState(missionState);

        File absoluteFile                 = dbFile.getAbsoluteFile();

        // set the default
        setDefaultDataset(CameraFrameID.MONO.toString().toLowerCase() + "_rdr");

        // set content attributes
        setImageContentAttributesForQube(missionState);

        // Qubes use a fixed dataset scale of 1.0 rather than the pixel averaging scale used for
        // images.
        float scale = 1.0f;
        // add the calibrated radiance JDataset
        addDataset(scale,dbFile,"_rdr",CameraFrameID.MONO);

        // related qubes live in sibling directories of the radiance qube's directory
        String rdrFilename = absoluteFile.getName();
        // For a radiance file at /a/b/c/X_RDR.QUB the qube directory is /a/b, so the emissivity
        // file is looked for at /a/b/emr/X_EMR.QUB; replaceAll changes every "RDR" in the name.
        File qubeDir = absoluteFile.getParentFile().getParentFile();

        String emrFilename = rdrFilename.replaceAll("RDR","EMR");
        File emrFile = new File(qubeDir + File.separator + "emr" + File.separator + emrFilename);
        if (emrFile.exists()) {
            Trace.debug("Found EMR file: " + emrFile);
            addDataset(scale,new JDBFile(emrFile,1),"_emr",CameraFrameID.MONO);
        }

        String btrFilename = rdrFilename.replaceAll("RDR","BTR");
        File btrFile = new File(qubeDir + File.separator + "btr" + File.separator + btrFilename);
        if (btrFile.exists()) {
            Trace.debug("Found BTR file: " + btrFile);
            addDataset(scale,new JDBFile(btrFile,1),"_btr",CameraFrameID.MONO);
        }

        String mmrFilename = rdrFilename.replaceAll("RDR","MMR");
        File mmrFile = new File(qubeDir + File.separator + "mmr" + File.separator + mmrFilename);
        if (mmrFile.exists()) {
            Trace.debug("Found MMR file: " + mmrFile);
            addDataset(scale,new JDBFile(mmrFile,1),"_mmr",CameraFrameID.MONO);
        }

        addRelatedDatasets(dbFiles);
    }

    /**
     * Returns the flag set by the stereo populate methods; it stays false for mono images and
     * qubes populated on a fresh instance.
     */
    public boolean includeInCollection() {
        return includeInCollection;
    }

    /**
     * Both left tilt angles must have magnitude below pi/2 radians; for example min -0.3 and max
     * 1.6 fail because 1.6 >= 1.5708. Both checks run so each violation is logged.
     */
    public boolean isWithinElevationConstraints() {
        boolean withinConstraints = true;
        // set elevation constraints
        double minEL = getMinTiltAngleLeft();
        double maxEL = getMaxTiltAngleLeft();

        if (Math.abs(minEL) >= Math.PI/2) {
            withinConstraints = false;
            Trace.debug("Image " + getTimeIndex() + " is not within panorama elevation constraints: min el: " + Math.toDegrees(minEL));
        }
        if (Math.abs(maxEL) >= Math.PI/2) {
            withinConstraints = false;
            Trace.debug("Image " + getTimeIndex() + " is not within panorama elevation constraints: max el: " + Math.toDegrees(maxEL));
        }
        return withinConstraints;
    }

    /**
     * Wraps one file in a dataset: the file itself has scale 1.0 while the dataset carries the
     * image resolution scale.
     */
    private JDataset addDataset(
            float         scale,
            JDBFile       dbFile,
            String        productName,
            CameraFrameID frameID) {

        JDataset dataset = new JDataset();
        MER mer = MER.getInstance();
        dataset.setScale(scale);
        DatasetFile dsf = new DatasetFile();
        dsf.setScale(1.0f);
        dsf.setDataFile(dbFile);
        dataset.addDatasetFile(dsf);
        dataset.setProductName(productName);
        dataset.setFrame(frameID);
        addDataset(dataset);
        return dataset;
    }

    /**
     * scaleFactors is read in step with dbFiles, so it must hold at least one Float per file;
     * populateScaleFactors appends exactly one per file.
     */
    private JDataset addDataset(
            float         scale,
            Vector        dbFiles,
            Vector        scaleFactors,
            String        productName,
            CameraFrameID frameID) {

        JDataset dataset = new JDataset();
        MER mer = MER.getInstance();

        dataset.setScale(scale);
        int chan = 0;
        for (JDBFile dbFile : (Vector<JDBFile>)dbFiles) {
            DatasetFile dsf = new DatasetFile();
            dsf.setScale(((Float)scaleFactors.get(chan)).floatValue());
            dsf.setDataFile(dbFile);
            dataset.addDatasetFile(dsf);
            chan++;
        }
        dataset.setProductName(productName);
        dataset.setFrame(frameID);
        addDataset(dataset);
        return dataset;
    }

    /**
     * Keeps characters 0 to 10 of the image name, inserts the range code and keeps everything from
     * character 14, then looks in range/linear two directories above the image. Names shorter than
     * 14 characters throw StringIndexOutOfBoundsException, which the callers catch.
     */
    private void addRangeMap(JDBFile fileJDBFile) {
        MERDownlinkDatabase db = (MERDownlinkDatabase)MER.getInstance().getDownlinkDatabase();
        File imgFile = fileJDBFile.getAbsoluteFile();

        File eduPlanDir = fileJDBFile.getAbsoluteFile().getParentFile().getParentFile();
        
        String rngFilename = imgFile.getName().substring(0,11) + MERImageContent.RANGE_PRODUCT_NAME + imgFile.getName().substring(14);
        File rngFile = new File(eduPlanDir.getPath() + File.separator + "range" + File.separator + "linear");
        // The latest version of the range file is used, and when none is found no range map is
        // set.
        File latestRngFile = MERDownlinkDatabase.getLatestVersionOfImageFile(new File(rngFile,rngFilename));
        if (latestRngFile != null) {
            Trace.debug("Range Map File: " + latestRngFile);
            JDBFile rangeMapFile = new JDBFile(latestRngFile,1);
            JRangeMap jRangeMap = new JRangeMap();
            jRangeMap.setRangeMapType("MER");
            jRangeMap.setRangeMapDBFile(rangeMapFile);
            setRangeMap(jRangeMap);
        }
    }
    
    /**
     * Same filename splice as the range map, using the surface normal code and the normal/linear
     * directory.
     */
    private void addSurfaceNormalMap(JDBFile fileJDBFile) {
        MERDownlinkDatabase db = (MERDownlinkDatabase)MER.getInstance().getDownlinkDatabase();
        File imgFile = fileJDBFile.getAbsoluteFile();

        File eduPlanDir = fileJDBFile.getAbsoluteFile().getParentFile().getParentFile();
        
        String surFilename = imgFile.getName().substring(0,11) + MERImageContent.SURFACE_NORMAL_PRODUCT_NAME + imgFile.getName().substring(14);
        File surFile = new File(eduPlanDir.getPath() + File.separator + "normal" + File.separator + "linear");
        File latestRngFile = MERDownlinkDatabase.getLatestVersionOfImageFile(new File(surFile, surFilename));
        if (latestRngFile != null) {
            Trace.debug("Surface Normal File: " + latestRngFile);
            JDBFile surfaceNormalFile = new JDBFile(latestRngFile,1);
            setSurfaceNormalMap(surfaceNormalFile);
        }
    }

    /**
     * Same filename splice as the range map, using the reachability code and the reach/linear
     * directory; a found file is added as an overlay.
     */
    private void addIDDReachabilityOverlay(JDBFile fileJDBFile) {
        MERDownlinkDatabase db = (MERDownlinkDatabase)MER.getInstance().getDownlinkDatabase();
        File imgFile = fileJDBFile.getAbsoluteFile();

        File eduPlanDir = fileJDBFile.getAbsoluteFile().getParentFile().getParentFile();
        
        String iddFilename = imgFile.getName().substring(0,11) + MERImageContent.REACHABILITY_PRODUCT_NAME + imgFile.getName().substring(14);
        File iddFile = new File(eduPlanDir.getPath() + File.separator + "reach" + File.separator + "linear");
        File latestRngFile = MERDownlinkDatabase.getLatestVersionOfImageFile(new File(iddFile, iddFilename));
        if (latestRngFile != null) {
            Trace.debug("IDD Reachability File: " + latestRngFile);
            JDBFile iddReachabilityFile = new JDBFile(latestRngFile,1);
            addReachabilityOverlay(iddReachabilityFile);
        }    
    }
    
    /**
     * Add camera model info from PDS image header.
     * @param fileName
     */
    public void addCameraModel(String fileName, CameraFrameID frameID, float scale, JMissionState state) {
        
        PDSHeader header            = null;
        PDSHeader.PDSGroup group    = null;

        try {
            header = new PDSHeader(fileName);
        }
        catch (Exception e) {
            Trace.warning("Error opening PDS image file: " + fileName);
            return;
        }
        
        // Obtain group
        group =(PDSHeader.PDSGroup)header.getGroups().get("GEOMETRIC_CAMERA_MODEL");
        
        // if no group found return
        if (group == null) {
            return;
        }
 
        // get center vector
        LabelValuePair offset     = group.getField("MODEL_COMPONENT_1");
        // get axis vector
        LabelValuePair axis       = group.getField("MODEL_COMPONENT_2");        
        // get horizontal vector
        LabelValuePair horizontal = group.getField("MODEL_COMPONENT_3");        
        // get vertical vector
        LabelValuePair vertical   = group.getField("MODEL_COMPONENT_4");

        JCAHVCameraModel cahv = new JCAHVCameraModel();
        CAHVVectors vectors = new CAHVVectors();
        cahv.setCAHVVectors(vectors);

        //Initialize CAHV values
        float[] cmX = new float[1];
        float[] cmY = new float[1];
        float[] cmZ = new float[1];

        double[] C = new double[3];
        double[] A = new double[3];
        double[] H = new double[3];
        double[] V = new double[3];

        // get the components
        parseComponent(offset.getValue(),cmX,cmY,cmZ);
        C[0] = cmX[0];
        C[1] = cmY[0];
        C[2] = cmZ[0];

        parseComponent(axis.getValue(),cmX,cmY,cmZ);
        A[0] = cmX[0];
        A[1] = cmY[0];
        A[2] = cmZ[0];

        parseComponent(horizontal.getValue(),cmX,cmY,cmZ);
        H[0] = cmX[0];
        H[1] = cmY[0];
        H[2] = cmZ[0];

        parseComponent(vertical.getValue(),cmX,cmY,cmZ);
        V[0] = cmX[0];
        V[1] = cmY[0];
        V[2] = cmZ[0];

        // For a downsampled image, for example scale 0.5, H and V are passed to cmod_cahv_scale
        // with factor 2 in both directions; C and A keep their header values.
        if (scale != 1.0f) {
            CAHV.cmod_cahv_scale(1/(double)scale,1/(double)scale,H,V);
        }
        
        // Add field values to camera model
        vectors.setCenter(new CameraVectorType());
        vectors.getCenter().setX((float)C[0]);
        vectors.getCenter().setY((float)C[1]);
        vectors.getCenter().setZ((float)C[2]);

        vectors.setAxis(new CameraVectorType());
        vectors.getAxis().setX((float)A[0]);
        vectors.getAxis().setY((float)A[1]);
        vectors.getAxis().setZ((float)A[2]);

        vectors.setHorizontal(new CameraVectorType());
        vectors.getHorizontal().setX((float)H[0]);
        vectors.getHorizontal().setY((float)H[1]);
        vectors.getHorizontal().setZ((float)H[2]);

        vectors.setVertical(new CameraVectorType());
        vectors.getVertical().setX((float)V[0]);
        vectors.getVertical().setY((float)V[1]);
        vectors.getVertical().setZ((float)V[2]);
        
        cahv.setFrame(frameID);

        addCameraModel(cahv);
    }

    /**
     * Parse CAHV component's values.
     * @param val
     * @param x
     * @param y
     * @param z
     */
    public static void parseComponent(String val, float[] x, float[] y, float[] z) {
        // strip off brackets
        String stripped = val.substring(1,val.length()-1);
        String[] values = stripped.split(",");
        if (!(values.length >= 3)) {
            Trace.warning("camera model vector length should not be " + values.length);
            return;
        }
        try {
            x[0] = Float.parseFloat(values[0]);
        }
        catch (NumberFormatException nfe) {
            Trace.warning("Could not parse non-numeric camera model value: " + values[0]);
        }
        try {
            y[0] = Float.parseFloat(values[1]);
        }
        catch (NumberFormatException nfe) {
            Trace.warning("Could not parse non-numeric camera model numeric value." + values[1]);
        }
        try {
            z[0] = Float.parseFloat(values[2]);
        }
        catch (NumberFormatException nfe) {
            Trace.warning("Could not parse non-numeric camera model numeric value." + values[2]);
        }
    }

    /**
     * Set the content attributes.
     */
    private void setImageContentAttributes(JMissionState missionState) {
        int scale = getImageScale(missionState);
        
        //set the width
        int width = missionState.getInt("IMAGE.LINE_SAMPLES",1024);
        if (scale > 1) {
            width = width * scale;
        }
        setWidth(width);
        Trace.debug("width = " + getWidth());

        //set the height
        int height = missionState.getInt("IMAGE.LINES",1024);
        if (scale > 1) {
            height = height * scale;
        }
        setHeight(height);
        Trace.debug("height = " + getHeight());
        
        //set nominal width and height
        int nominalWidth = 1024;
        int nominalHeight = 1024;
        setNominalWidth(nominalWidth);
        setNominalHeight(nominalHeight);

        //set the origin
        setOriginX(missionState.getInt("IMAGE.FIRST_SAMPLE",1) - 1);
        setOriginY(missionState.getInt("IMAGE.FIRST_LINE",1) - 1);
        
        // set the instrument name (remove irregularities)
        setInstrumentName(MERJMissionState.fixInstrumentID(
                missionState.getString("INSTRUMENT_ID","UNKNOWN")));
    }

    /**
     * Width and height are the second and third entries of CORE_ITEMS, for example "(167,10,4)"
     * gives width 10 and height 4. The camera model is built only if the four pointing angles
     * parse.
     */
    private void setImageContentAttributesForQube(JMissionState missionState) {
        JSettingMap map = ((JSettingMap)missionState.getSettings());
        String coreItems = null;
        int width = 0;
        int height = 0;
        try {
            coreItems = map.getString("SPECTRAL_QUBE.CORE_ITEMS");
            width = Integer.parseInt(coreItems.substring(coreItems.indexOf(",") + 1,coreItems.lastIndexOf(",")).trim());
            height = Integer.parseInt(coreItems.substring(coreItems.lastIndexOf(",") + 1,coreItems.indexOf(")")).trim());
            // Height is divided by dwell over co-add using integer division: dwell 4 and co-add 2
            // give 2, so a height of 4 becomes 2.
            int average = map.getInt("INST_CMD_DWELL")/map.getInt("INST_CMD_CO_ADD");
            if (average > 1) {
                height = height/average;
            }
              
            JMastCameraModel cameraModel = new JMastCameraModel();
            cameraModel.setFrame(CameraFrameID.MONO);
                
            double centerAz =0.0;
            double centerEl = 0.0;
            double spaceAz = 0.0;
            double spaceEl = 0.0;

            // After lowercasing, the whole string must be a value followed by "<rad>"; the text
            // before '<' is parsed, and missing keys fall back to "0.0<RAD>", which parses as 0.0.
            Pattern radPattern = Pattern.compile("\\s*([^,]+)\\s*<rad>\\s*",Pattern.DOTALL);
                
            String angle = null;
            String angleDouble = null;

            String centerAzStr = missionState.getString("INST_CMD_CENTER_AZIMUTH","0.0<RAD>").toLowerCase().trim();
            String centerElStr = missionState.getString("INST_CMD_CENTER_ELEVATION","0.0<RAD>").toLowerCase().trim();
            String spaceAzStr = missionState.getString("INST_CMD_HORIZONTAL_SPACE","0.0<RAD>").toLowerCase().trim();
            String spaceElStr = missionState.getString("INST_CMD_VERTICAL_SPACE","0.0<RAD>").toLowerCase().trim();
            
            // An early return in this block skips the camera model; width, height, origin and
            // instrument name are still set by the finally block.
            Matcher radMatcher = radPattern.matcher(centerAzStr);
            // An early return in this block skips the camera model; width, height, origin and
            // instrument name are still set at the end of the method.
            if (!radMatcher.matches()) {
                Trace.warning("Error parsing center az in qube header: " + centerAzStr);
                return;
            }
            angle = radMatcher.group();
            try {
                angleDouble = angle.substring(0,angle.indexOf('<'));
                centerAz = Double.parseDouble(angleDouble);
            } catch (NumberFormatException nfe) {
                Trace.warning("Error parsing center az in qube header: " + angleDouble);
                return;
            }
            
            radMatcher = radPattern.matcher(centerElStr);
            if (!radMatcher.matches()) {
                Trace.warning("Error parsing center el in qube header: " + centerElStr);
                return;
            }
            angle = radMatcher.group();
            try {
                angleDouble = angle.substring(0,angle.indexOf('<'));
                centerEl = Double.parseDouble(angleDouble);
            } catch (NumberFormatException nfe) {
                Trace.warning("Error parsing center el in qube header: " + angleDouble);
                return;
            }
            
            radMatcher = radPattern.matcher(spaceAzStr);
            if (!radMatcher.matches()) {
                Trace.warning("Error parsing spacing az in qube header: " + spaceAzStr);
                return;
            }
            angle = radMatcher.group();
            try {
                angleDouble = angle.substring(0,angle.indexOf('<'));
                spaceAz = Double.parseDouble(angleDouble);
            } catch (NumberFormatException nfe) {
                Trace.warning("Error parsing spacing az in qube header: " + angleDouble);
                return;
            }
            
            radMatcher = radPattern.matcher(spaceElStr);
            if (!radMatcher.matches()) {
                Trace.warning("Error parsing spacing el in qube header: " + spaceElStr);
                return;
            }
            angle = radMatcher.group();
            try {
                angleDouble = angle.substring(0,angle.indexOf('<'));
                spaceEl = Double.parseDouble(angleDouble);
            } catch (NumberFormatException nfe) {
                Trace.warning("Error parsing spacing el in qube header: " + angleDouble);
                return;
            }
            
            // Only the exact instrument name "MINI-TES-8-MRAD" gets 0.008; every other name gets
            // 0.02.
            if (missionState.getInstrumentName().equals("MINI-TES-8-MRAD")) {
                cameraModel.setFieldOfView(0.008d);
            }
            else {
                // mini-tes 20 mrad
                cameraModel.setFieldOfView(0.02d);
            }
            
            // adjust center by 1/2 posting if there are an even number of cols
            if (width%2 == 0) {
                double halfPost = spaceAz/2;
                Trace.debug("Adjusting azimuth of qube with even # of cols by " + halfPost);
                centerAz = centerAz - halfPost;
            }
            // adjust center by 1/2 posting if there are an even number of rows
            if (height%2 == 0) {
                double halfPost = spaceEl/2;
                Trace.debug("Adjusting elevation of qube with even # of rows by " + halfPost);
                centerEl = centerEl - halfPost;
            }
            cameraModel.setCenterAzimuth(centerAz);
            cameraModel.setCenterElevation(centerEl);
            
            cameraModel.setSpacingAzimuth(spaceAz);
            cameraModel.setSpacingElevation(spaceEl);
            
            addCameraModel(cameraModel);
        }
        catch (NumberFormatException e) {
            Trace.warning(e,"Error parsing qube width and height from header: " + coreItems);
        }
        catch (StringIndexOutOfBoundsException e) {
            Trace.warning(e,"Error parsing qube width and height from header: " + coreItems);
        }
        catch (IndexOutOfBoundsException e) {
            Trace.warning(e,"Error parsing qube width and height from header: " + coreItems);
        }
        catch (NoSuchElementException e) {
            Trace.warning(e,"Error parsing qube header: no CORE_ITEMS field.");
        }
        finally {
            // set width, height, and depth
            setWidth(width);
            Trace.debug("width = " + getWidth());
            setHeight(height);
            Trace.debug("height = " + getHeight());
            setNominalWidth(width);
            setNominalHeight(height);

            //set the origin
            setOriginX(0);
            setOriginY(0);

            setInstrumentName(missionState.getInstrumentName());
        }
    }

    /**
     * Only the acquisition time is taken from the mission state here, as the content's time index.
     */
    private void addMissionState(JMissionState missionState) {
        setTimeIndex(missionState.getAcquisitionTime());
    }
    
    private void addRelatedDatasets(Vector dbFiles) {
        
    }

    /**
     * Returns 1 when the averaging setting is absent. Unequal width and height are logged and the
     * width is still used, so 2 by 4 averaging returns 2.
     */
    public static int getImageScale(JMissionState missionState) {
        if (!((JSettingMap)missionState.getSettings()).containsSetting("IMAGE_REQUEST_PARMS.PIXEL_AVERAGING_WIDTH")) {
            return 1;
        }
        int width = missionState.getInt("IMAGE_REQUEST_PARMS.PIXEL_AVERAGING_WIDTH",1);
        int height = missionState.getInt("IMAGE_REQUEST_PARMS.PIXEL_AVERAGING_HEIGHT",1);
        if (width != height) {
            Trace.warning("Unsupported image type: downsample width != downsample height");
        }
        return width;
    }

    // dataset product names for each filter number
    public static final String[] PANCAM_LEFT_FILTER_NAME = {
        "0","1","2",
        "3","4","5",
        "6","7","8"
    };
    public static final String[] PANCAM_RIGHT_FILTER_NAME = {
        "0","1","2",
        "3","4","5",
        "6","7","8"
    };
    
    // selection priority indexed by filter number (lower value is preferred)
    public static final int[] LEFT_IMAGE_PRIORITY =
    {
        2,
        3,
        4,
        1,
        5,
        6,
        7,
        8,
        0
    };

    /**
     * Both priority tables are indexed by filter digit, and a lower value wins: for right files
     * with filters 1 and 6, filter 6 (value 1) beats filter 1 (value 7), and filter 8 (value 0)
     * beats all. Ties keep the earlier file.
     */
    public static final int[] RIGHT_IMAGE_PRIORITY =
    {
        2,
        7,
        3,
        4,
        5,
        6,
        1,
        8,
        0
    };
    /**
     * Select a set of three left frame MER DB files for a color composite.
     * If not all needed filters can be found, only the single highest
     * priority left image is returned.
     * @param dbFiles Vector containing a set of left frame MER DB files
     * @return the selected DB files
     */
    private Vector selectLeftCompositeImageDBFiles(Vector dbFiles) {
        MERDownlinkDatabase db = (MERDownlinkDatabase)MER.getInstance().getDownlinkDatabase();
        Vector leftFiles = new Vector();
        JDBFile priority1File = null;
        JDBFile r600 = null;
        JDBFile r800 = null;

        // populate set of left image files
        for (int i=0;i<dbFiles.size();i++) {
            JDBFile dbFile = (JDBFile)dbFiles.get(i);
            int filter = MERDownlinkDatabase.getFilterNumberFromFilename(dbFile) - 0x30;
            switch(filter) {
            case 1:
                if (priority1File == null) {
                    priority1File = dbFile;
                }
                else {
                    int p1Filter = MERDownlinkDatabase.getFilterNumberFromFilename(priority1File) - 0x30;
                    if (p1Filter == 2 || p1Filter == 3 || p1Filter == 4) break;
                    priority1File = dbFile;
                }
                break;
            case 2:
                priority1File = dbFile;
                break;
            case 3:
                if (priority1File == null) {
                    priority1File = dbFile;
                }
                else {
                    int p1Filter = MERDownlinkDatabase.getFilterNumberFromFilename(priority1File) - 0x30;
                    if (p1Filter != 2) {
                        priority1File = dbFile;
                    }
                }
                break;
            case 4:
                if (priority1File == null) {
                    priority1File = dbFile;
                }
                else {
                    int p1Filter = MERDownlinkDatabase.getFilterNumberFromFilename(priority1File) - 0x30;
                    if (p1Filter == 2 || p1Filter == 3) break;
                    priority1File = dbFile;
                }
                break;
            case 5:
                r600 = dbFile;
                break;
            case 6:
                r800 = dbFile;
                break;
            case 7:
                if (r800 == null) {
                    r800 = dbFile;
                }
                break;
            }
        }

        boolean allFiltersFound = true;
        // Filters 0 and 8 never take part in the composite; if any of the three channels is
        // missing the single-file fallback is used.
        if (priority1File == null || r600 == null || r800 == null) {
            allFiltersFound = false;
        }

        if (!allFiltersFound) {
            // use default algorithm
            JDBFile selectedImage = null;
            int selectedFilter = -1;
            
            // The fallback picks the left file with the lowest LEFT_IMAGE_PRIORITY value, for
            // example filter 3 (value 1) over filter 2 (value 4); an empty input adds null.
            for (int i=0;i<dbFiles.size();i++) {
                JDBFile dbFile = (JDBFile)dbFiles.get(i);
                int filter = MERDownlinkDatabase.getFilterNumberFromFilename(dbFile) - 0x30;
                if (selectedFilter == -1) {
                    selectedFilter = filter;
                    selectedImage = dbFile;
                }
                else if (LEFT_IMAGE_PRIORITY[filter] < LEFT_IMAGE_PRIORITY[selectedFilter]) {
                    selectedFilter = filter;
                    selectedImage = dbFile;
                }
            }

            leftFiles.add(selectedImage);
            return leftFiles;
        }
        leftFiles.add(priority1File);
        leftFiles.add(r600);
        leftFiles.add(r800);
        return leftFiles;
    }

    /**
     * Picks the right file with the lowest RIGHT_IMAGE_PRIORITY value, earlier files winning ties;
     * an empty vector returns null.
     */
    private JDBFile selectDefaultRightImageDBFile(Vector dbFiles) {
        MERDownlinkDatabase db = (MERDownlinkDatabase)MER.getInstance().getDownlinkDatabase();

        JDBFile selectedImage = null;
        int selectedFilter = -1;
        
        for (int i=0;i<dbFiles.size();i++) {
            JDBFile dbFile = (JDBFile)dbFiles.get(i);
            int filter = MERDownlinkDatabase.getFilterNumberFromFilename(dbFile) - 0x30;
            if (selectedFilter == -1) {
                selectedFilter = filter;
                selectedImage = dbFile;
            }
            else if (RIGHT_IMAGE_PRIORITY[filter] < RIGHT_IMAGE_PRIORITY[selectedFilter]) {
                selectedFilter = filter;
                selectedImage = dbFile;
            }
        }
        return selectedImage;
    }

    /**
     * @param dbFiles
     * @param scaleFactors
     */
    protected void populateScaleFactors(Vector dbFiles, Vector scaleFactors) {
        for (JDBFile dbFile : (Vector<JDBFile>)dbFiles) {
            String fileName = dbFile.getAbsoluteFile().getPath();
            PDSHeader header            = null;
            PDSHeader.PDSGroup group    = null;
    
            // A file whose header is unreadable or lacks the group or field gets a factor of 1.0,
            // so scaleFactors keeps one entry per file.
            try {
                header = new PDSHeader(fileName);
            }
            catch (Exception e) {
                Trace.warning("Error opening PDS image file: " + fileName);
                scaleFactors.add(new Float(1.0f));
                continue;
            }
            
            // Obtain group
            group =(PDSHeader.PDSGroup)header.getGroups().get("IMAGE_REQUEST_PARMS");
            
            // if no group found return
            if (group == null) {
                Trace.warning("Bad PDS header: missing group IMAGE_REQUEST_PARMS");
                scaleFactors.add(new Float(1.0f));
                continue;
            }
     
            // get downsample width
            LabelValuePair downsampleWidth     = group.getField("PIXEL_AVERAGING_WIDTH");
            if (downsampleWidth == null) {
                Trace.warning("Bad PDS header: missing PIXEL_AVERAGING_WIDTH");
                scaleFactors.add(new Float(1.0f));
                continue;
            }
            float scaleFactor = 1.0f;
            try {
                scaleFactor = scaleFactor/(float)downsampleWidth.getIntValue();
            }
            catch (ParseException e) {
                Trace.warning("Unparseable downsample field value: " + downsampleWidth);
            }
            finally {
                scaleFactors.add(new Float(scaleFactor));
            }
        }
    }


    private static final ContentObserver TEMP_CONTENT_OBSERVER = new ContentObserverAdapter();
    /**
     * Package-private flag read by includeInCollection(); within this class only the stereo
     * populate methods assign it.
     */
    boolean includeInCollection = false;
}
