package wits.mission.rocky8.downlink.content;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.StringTokenizer;

import wits.core.common.debug.Trace;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.AbsoluteFile;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JRangeMap;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.wdml.gen.CAHVVectors;
import wits.core.downlink.wdml.gen.CameraVectorType;
import wits.core.downlink.wdml.gen.Dataset;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.ImageContent;
import wits.core.downlink.wdml.gen.types.CameraFrameID;
import wits.mission.rocky8.ROCKY8;

/**
 * Builds image content from one stereo image directory: the image pair, low versions, related
 * JPEGs, a range map and camera models.
 */
public class ROCKY8ImageContent extends ImageContent {
    
    private static final String cvsid =
	"$Id: ROCKY8ImageContent.java,v 1.6 2003/08/28 00:40:07 asmith Exp $";
    
    /**
       Create a new ROCKY8ImageContent object.
    */
    public ROCKY8ImageContent() {
	// The mission type comes from the preferences, not from the image.
	setMissionType(WITSPreferences.getPreferences().getString("missionType"));
    }
    
    /**
       Populate this ROCKY8ImageContent object with
       a greyscale stereo image pair, including low compression
       versions of each file (if they exist).  A runtime assertion
       failure will result if the first image file has the wrong
       disposition.
       @param imgFile the file of the first image in
       the greyscale stereo image pair
       @param mstate the accompanying MissionState
    */
    public void populateGreyscaleStereoImagePair(JDBFile imgFile, JMissionState mstate) {
	// The caller must pass a file with disposition 1. Every JDBFile created in this class also
	// uses disposition 1.
	Trace.assertTrue(imgFile.getDisposition() == 1);
	ROCKY8 app = ROCKY8.getInstance();
	AbsoluteFile af = imgFile.getAbsoluteFile();
	setDefaultDataset("left");
	// The size is always 640x480, whatever the file holds.
	setWidth(640);
	setHeight(480);
	setNominalWidth(640);
	setNominalHeight(480);
	setOriginX(0);
	setOriginY(0);
	String instName = mstate.getInstrumentName();
	setInstrumentName(instName);
	// hi and low image objects
	addDataset(1.0f, imgFile, "");
	// stereo counterpart is "right-bw-hi.jpg"
	File relImgFile = imgFile.getRelativeFile();
	File relImgDir  = relImgFile.getParentFile();
	File absImgFile = imgFile.getAbsoluteFile();
	File absImgDir  = absImgFile.getParentFile();
	// Existence is checked on the absolute path, but the dataset stores the relative path.
	String rightBWHiFilePath = absImgDir.getPath() + '/' + "right-bw-hi.jpg";
	File rightBWHiImgFile = new File(rightBWHiFilePath);
	if (rightBWHiImgFile.exists()) {
	    JDBFile stereoFile = new JDBFile(1);
	    stereoFile.setPath(relImgDir.getPath() + '/' + "right-bw-hi.jpg");
	    addDataset(1.0f, stereoFile, "");
	}
	// low version of the left image is "left-bw-lo.jpg"
	String leftBWLoFilePath = absImgDir.getPath() + '/' + "left-bw-lo.jpg";
	File leftBWLoImgFile = new File(leftBWLoFilePath);
	if (leftBWLoImgFile.exists()) {
	    JDBFile lowImages = new JDBFile(1);
	    lowImages.setPath(relImgDir.getPath() + '/' + "left-bw-lo.jpg");
	    addDataset(0.5f, lowImages, "");
	}
	// low image stereo counterpart
	String rightBWLoFilePath = absImgDir.getPath() + '/' + "right-bw-lo.jpg";
	File rightBWLoImgFile = new File(rightBWLoFilePath);
	if (rightBWLoImgFile.exists()) {
	    JDBFile stereoFile = new JDBFile(1);
	    stereoFile.setPath(relImgDir.getPath() + '/' + "right-bw-lo.jpg");
	    addDataset(0.5f, stereoFile, "");
	}
	// Only navcam images in a directory whose name starts with "wdg" are marked for collection.
	if (instName.equals("navcam")) {
	    String dirName = relImgDir.getName();
	    if (dirName.startsWith("wdg")) {
		includeInCollection = true;
	    }
	}
	// add additional associated files
	addRelatedDatasets(imgFile);
	// Add pixel-location-in-3D-space resource
	addXYZMap(imgFile);
	addCameraModels(imgFile);
	addMissionState(mstate);
    }
    
    public boolean includeInCollection() {
	return includeInCollection;
    }
    
    /**
       Returns the image width read from the JPEG SOF header divided
       by 640; 0 if no SOF header could be read.
       @param imgFile the file for the image
       @return the scale of the image with respect to a 640 pixel wide image
    */
    private float getImageScale(JDBFile imgFile) {
	// Scans for the JPEG start marker (0xFF 0xD8), then for 0xFF followed by a SOF0, SOF1 or SOF2
	// code (0xC0 to 0xC2).
	Trace.assertTrue(imgFile.getDisposition() == 1);
	// read image dimensions from image file
	int width = 0;
	int height = 0;
	AbsoluteFile absFile = imgFile.getAbsoluteFile();
	RandomAccessFile file = null;
	try {
	    file = new RandomAccessFile(absFile, "r");
	    FileChannel slice = file.getChannel();
	    MappedByteBuffer buffer = 
		file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, (int)file.length());
	    // Read ID headers
	    byte[] id = new byte[2];
	    buffer.get(id);
	    if (id[0] == -1 && id[1] == -40) {
		// Search for a SOF marker
		while (true) {
		    byte b = buffer.get();
		    if (b == -1) {
			b = buffer.get();
			if (b == -64 || b == -63 || b == -62) {
			    // Arg, Java doesn't have unsigned types, so read
			    // everything as shorts.
			    short blockLen = buffer.getShort();
			    byte precision = buffer.get();
			    height = buffer.getShort();
			    width = buffer.getShort();
			    // break out of loop
			    break;
			}
		    }
		}
	    }
	    slice.close();
	    file.close();
	} catch (Exception e) {
	    Trace.warning("Exception reading JPEG file: " + file + "File path: " + absFile);
	    if (file != null) {
		try {
		    file.close();
		} catch (IOException ioe) {
		}
	    }
	}
	// For example, a width of 320 gives 0.5 and a width of 1280 gives 2.0.
	float scale = ((float)width)/640L;
	return scale;
    }
    
    /**
       Add a single dataset containing one file to the ImageContent.
       @param relScale the scale of the dataset
       @param imgFile the file for the image
       @param productName the node value for the product-name attribute
       in the Dataset element
    */
    private JDataset addDataset(float relScale, JDBFile imgFile, String productName) {
	Trace.assertTrue(imgFile.getDisposition() == 1);
	
	JDataset dataset = new JDataset();
	ROCKY8 app = ROCKY8.getInstance();
	
	dataset.setScale(relScale);
	
	DatasetFile dsf = new DatasetFile();
	dsf.setScale(1.0f);
	dsf.setDataFile(imgFile);
	dataset.addDatasetFile(dsf);
	
	dataset.setProductName(productName);
	
	String fileName  = imgFile.getRelativeFile().getName();  //getting only filename w/o path portion
	CameraFrameID cfm     = null;
	
	// The frame comes from the file-name prefix, ignoring case: "right" gives RIGHT, "left" gives
	// LEFT, anything else gives MONO.
	if (fileName.toLowerCase().startsWith("right")) {
	    cfm = CameraFrameID.RIGHT;
	}
	else if (fileName.toLowerCase().startsWith("left")) {
	    cfm = CameraFrameID.LEFT;
	}
	else {
	    cfm = CameraFrameID.MONO;
	}
	dataset.setFrame(cfm);
	
	addDataset(dataset);
	return dataset;
    }
    
    
    
    private void addRelatedDatasets(JDBFile imgFile)
    {
	Trace.assertTrue(imgFile.getDisposition() == 1);
	ROCKY8 app = ROCKY8.getInstance();
	File relativeImgDir   = imgFile.getRelativeFile().getParentFile();
	File absoluteImgDir   = imgFile.getAbsoluteFile().getParentFile();			
	
	
	// If the directory cannot be listed, listFiles returns null and no related dataset is added.
	File[] jpegFiles = absoluteImgDir.listFiles(DownlinkDatabase.JPEG_FILTER);
	
	File[] allImgFiles = null;
	
	allImgFiles = jpegFiles;	
	
	if( allImgFiles != null ){
	    
	    
	    for (int i = 0; i < allImgFiles.length; i++) {
		String fileName  = allImgFiles[i].getName();
		// Case-sensitive prefix match; anaglyph and overhead images are never added.
		if (fileName.startsWith("anaglyph") || fileName.startsWith("overhead")) {
		    continue;					
		}
		
		
		
		boolean boo = false;
		
		
		
		
		// loop through all the datasets
		loop1    :
		    for (int t = 0; t < getDatasetCount(); t++) {				
			Dataset dataset	 = getDataset(t);
			// search each of the dataset files
			for (int tt = 0; tt < dataset.getDatasetFileCount(); tt++) {	
			    // get file one dataset at a time
			    String getDsfNodeVal  = ((JDBFile)(dataset.getDatasetFile(tt).getDataFile())).getRelativeFile().getName();
			    if (fileName.equals(getDsfNodeVal)) {
				boo = true;
				break loop1;
			    }
			}				
		    }
		if (boo) {
		} 
		else {
		    
		    JDBFile relatedFile = new JDBFile(1);
		    relatedFile.setPath(relativeImgDir.getPath()+"/"+fileName);
		    
		    JDataset relatedDataset = new JDataset();
		    
		    // Related files are scaled from their real JPEG width, unlike the fixed scales used
		    // for the pair.
		    relatedDataset.setScale(getImageScale(relatedFile));
		    
		    DatasetFile dsfile = new DatasetFile();
		    dsfile.setScale(1.0f);
		    dsfile.setDataFile(relatedFile);
		    relatedDataset.addDatasetFile(dsfile);			
		    
		    // product name: file name without extension and left/right prefix
		    int lastPeriod = fileName.lastIndexOf('.');
		    String newFileName = fileName.substring(0,lastPeriod);
		    if (newFileName.toLowerCase().startsWith("left")) 
			newFileName = newFileName.substring(4);
		    else if (newFileName.toLowerCase().startsWith("right")) 
			newFileName = newFileName.substring(5);					
		    
		    String outputProductName = newFileName.replace('+','_')
			.replace('-','_')
			.replace('*','_')
			.replace('/','_')
			.replace('~','_');
		    char lastChar = outputProductName.length() > 0 ? outputProductName.charAt(outputProductName.length()-1) : ' ';
		    // A trailing digit gets an underscore, so product names never end in a digit.
		    if (lastChar >= '0' && lastChar <= '9') {
						   // append an underscore
			outputProductName += "_";
		    }
		    
		    relatedDataset.setProductName(outputProductName);
		    CameraFrameID cfm     = null;				
		    if (fileName.toLowerCase().startsWith("right")) {
			cfm = CameraFrameID.RIGHT;
		    }
		    else if (fileName.toLowerCase().startsWith("left")) {
			cfm = CameraFrameID.LEFT;
		    }
		    else {
			cfm = CameraFrameID.MONO;
		    }
		    relatedDataset.setFrame(cfm);				
		    addDataset(relatedDataset);			
		}
	    }
	}	
	
    }
    
    
    
    private void addCameraModels(JDBFile imgFile)
    {
	Trace.assertTrue(imgFile.getDisposition() == 1);
	
	ROCKY8 app = ROCKY8.getInstance();
	AbsoluteFile absFile = imgFile.getAbsoluteFile();
	File absoluteImgDir   = absFile.getParentFile();	
	
	BufferedReader in = null;
	
	
	// Each camera model is optional. An I/O error on one file is logged, and the other file is
	// still read.
	File leftWarpImgFile    = new File(absoluteImgDir.getPath() + '/' + "left-warp.cahv");				
	if (leftWarpImgFile.exists() ) {
	    try {
		in = new BufferedReader(new FileReader(leftWarpImgFile));
		JCAHVCameraModel messageCahvMap = new JCAHVCameraModel();
		parseCameraModel(in, messageCahvMap);
		messageCahvMap.setFrame(CameraFrameID.LEFT);
		addCameraModel(messageCahvMap);
	    }
	    catch (NumberFormatException nfe) {
		// already logged by parseVector; the model is not added
	    }
	    catch (Exception e) {
		Trace.error(e, "I/O error reading file: "+leftWarpImgFile);
	    }
	    finally {
		if (in != null) {
		    try {
			in.close();
		    }
		    catch (IOException ioe) {
		    }
		}
	    }
	}				
	File rightWarpImgFile   = new File(absoluteImgDir.getPath() + '/' + "right-warp.cahv");
	if (rightWarpImgFile.exists() ) {
	    try {
		in = new BufferedReader(new FileReader(rightWarpImgFile));
		JCAHVCameraModel messageCahvMap = new JCAHVCameraModel();
		parseCameraModel(in, messageCahvMap);
		messageCahvMap.setFrame(CameraFrameID.RIGHT);
		addCameraModel(messageCahvMap);
	    }
	    catch (NumberFormatException nfe) {
		// already logged by parseVector; the model is not added
	    }
	    catch (Exception e) {
		Trace.error(e, "I/O error reading file: "+rightWarpImgFile);
	    }
	    finally {
		if (in != null) {
		    try {
			in.close();
		    }
		    catch (IOException ioe) {
		    }
		}
	    }
	}				
    }
    
    /**
       Parse the C, A, H and V vectors of a CAHV camera model into
       the given model.  The input stream is parsed line-by-line.
       @param in the buffered reader streaming the file to be parsed
       @param messageCahvMap the camera model to be filled in
    */
    private void parseCameraModel(BufferedReader in, JCAHVCameraModel messageCahvMap)
    throws IOException
    {
	
	CAHVVectors vectors = new CAHVVectors();							
	messageCahvMap.setCAHVVectors(vectors);
	
	float[] xVal	    = new float[1];
	float[] yVal	    = new float[1];
	float[] zVal	    = new float[1];
	String line	    = in.readLine();
	// Skips lines until one starts with C, ignoring case. The file must contain such a line. The
	// next three lines are then taken as A, H and V in that order, with no keyword check.
	while( !line.toUpperCase().startsWith("C")) {
	    line	 = in.readLine();
	}
	
	parseVector(line, xVal, yVal, zVal);
	
	
	vectors.setCenter(new CameraVectorType());
	vectors.getCenter().setX(xVal[0]);
	vectors.getCenter().setY(yVal[0]);
	vectors.getCenter().setZ(zVal[0]);
	
	
	parseVector(in.readLine(), xVal, yVal, zVal);
	
	vectors.setAxis(new CameraVectorType());
	vectors.getAxis().setX(xVal[0]);
	vectors.getAxis().setY(yVal[0]);
	vectors.getAxis().setZ(zVal[0]);
	
	
	parseVector(in.readLine(), xVal, yVal, zVal);	
	vectors.setHorizontal(new CameraVectorType());
	vectors.getHorizontal().setX(xVal[0]);
	vectors.getHorizontal().setY(yVal[0]);
	vectors.getHorizontal().setZ(zVal[0]);
			
	parseVector(in.readLine(), xVal, yVal, zVal);
	vectors.setVertical(new CameraVectorType());
	vectors.getVertical().setX(xVal[0]);
	vectors.getVertical().setY(yVal[0]);
	vectors.getVertical().setZ(zVal[0]);	
    }
    
    private void parseVector(String line, float[] xVal, float[] yVal, float[] zVal) 
    {
	// The first two tokens are discarded and the next three are parsed as x, y and z.
	StringTokenizer strTok = new StringTokenizer(line);
	strTok.nextToken();  // get rid of the keyword
	strTok.nextToken();  // get rid of the "xxx:"
	// the next three tokens are the x, y and z values
	String nextToken   = strTok.nextToken();
	try {
	    xVal[0] = Float.parseFloat(nextToken);
	    yVal[0] = Float.parseFloat( strTok.nextToken() );
	    zVal[0] = Float.parseFloat( strTok.nextToken() );
	}
	catch (NumberFormatException nfe) {
	    // A bad number is logged and rethrown, so the camera model is not added.
	    Trace.error(nfe, "Camera model number format error");
	    throw nfe;
	}
    }
    
    private void addXYZMap(JDBFile imgFile)
    {
	Trace.assertTrue(imgFile.getDisposition() == 1);
	ROCKY8 app = ROCKY8.getInstance();
	File relativeImgDir   = imgFile.getRelativeFile().getParentFile();
	File absoluteImgDir   = imgFile.getAbsoluteFile().getParentFile();			
	// Add pixel-location-in-3D-space resource
	
	File irImgFile    = new File(absoluteImgDir.getPath() + '/' + "left-warp-rect.ran");
	// The range map is optional. It is recorded by relative path with type "Pathfinder".
	if (irImgFile.exists() ) {
	    
	    JDBFile imageXYZCollectionFile = new JDBFile(1);
	    imageXYZCollectionFile.setPath(relativeImgDir + File.separator + "left-warp-rect.ran");
	    
	    JRangeMap messageXYZMap = new JRangeMap();	
	    messageXYZMap.setRangeMapType("Pathfinder");
	    messageXYZMap.setRangeMapDBFile(imageXYZCollectionFile);
	    
	    setRangeMap(messageXYZMap);
	    
	    
	}				
    }
    
    
    
    private void addMissionState(JMissionState mstate)
    {
	// The time index is the mission state's acquisition time.
	setTimeIndex(mstate.getAcquisitionTime());
    }
    
    /**
     * Set only by populateGreyscaleStereoImagePair; false otherwise.
     */
    boolean includeInCollection = false;
    
}
