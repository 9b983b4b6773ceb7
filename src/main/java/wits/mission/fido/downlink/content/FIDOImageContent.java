/*
 * Fills an image-content record for one downlinked image directory from the files found beside a
 * base data file. Each populate method sets fixed 640x480 geometry and the instrument name, and
 * adds the base file and any expected companion JPEGs as datasets with preset scales and product
 * names. It then calls addRelatedDatasets to pick up the remaining JPEGs in the directory. The
 * stereo-pair methods also attach a range map and CAHV camera models. The explicit datasets must
 * be added before addRelatedDatasets, because it skips any file whose name is already present.
 */
package wits.mission.fido.downlink.content;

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
import wits.mission.fido.FIDO;

/**
 * Extends ImageContent; the object's state is the inherited datasets, camera models, range map and
 * time index, plus the includeInCollection flag declared at the bottom.
 */
public class FIDOImageContent extends ImageContent {

   private static final String cvsid = "$Id: FIDOImageContent.java,v 1.24 2003/08/28 00:40:04 devuser Exp $";

   /**
    * Takes the mission type from the global preferences under the key missionType, before any
    * populate method runs.
    */
   public FIDOImageContent() {
      String missionType = WITSPreferences.getPreferences().getString("missionType");
      setMissionType(missionType);
   }

   /**
    * Builds content for a greyscale stereo pair with left as the default dataset. The base file
    * goes in at scale 1.0, the right high-resolution image at 1.0, and the low-resolution left and
    * right images at 0.5, each with an empty product name. Requires a base file of disposition 1
    * and non-null mission data.
    */
   public void populateGreyscaleStereoImagePair(JDBFile pBaseDataFile, JMissionState pMissionData) {
      
      Trace.assertTrue(pBaseDataFile.getDisposition() == 1);

      FIDO.getInstance();
      pBaseDataFile.getAbsoluteFile();

      this.setDefaultDataset("left");

      // Geometry is fixed at 640x480 with origin 0,0 rather than read from the files;
      // getImageScale measures widths against the same 640.
      this.setWidth(640);
      this.setHeight(480);

      this.setNominalWidth(640);
      this.setNominalHeight(480);

      this.setOriginX(0);
      this.setOriginY(0);

      String instrument = pMissionData.getInstrumentName();
      this.setInstrumentName(  instrument);

      // addDataset picks the frame from this file's own name, not from the default dataset set
      // above.
      this.addDataset(1.0f, pBaseDataFile, "");

      // Grab relative path for inserting into database, and
      // absolute path for file system navigation.
      File imageDirRel = pBaseDataFile.getRelativeFile().getParentFile();
      File imageDirAbs = pBaseDataFile.getAbsoluteFile().getParentFile();

      JDBFile dataFile = null;
      String filePathAbs = null;

      // Existence is tested in the absolute directory, while the stored path joins the relative
      // directory with the same file name, so the database entry stays relative.
      filePathAbs =
         imageDirAbs.getPath() + '/' + "right-bw-hi.jpg";
      if (new File(filePathAbs).exists()) {
         dataFile = new JDBFile(1);
         dataFile.setPath(imageDirRel.getPath() + '/'
                          + "right-bw-hi.jpg");
         this.addDataset(1.0f, dataFile, "");
      }

      filePathAbs =
         imageDirAbs.getPath() + '/' + "left-bw-lo.jpg";
      if (new File(filePathAbs).exists()) {
         dataFile = new JDBFile(1);
         dataFile.setPath(imageDirRel.getPath() + '/'
                          + "left-bw-lo.jpg");
         this.addDataset(0.5f, dataFile, "");
      }

      filePathAbs =
         imageDirAbs.getPath() + '/' + "right-bw-lo.jpg";
      if (new File(filePathAbs).exists()) {
         dataFile = new JDBFile(1);
         dataFile.setPath(imageDirRel.getPath() + '/'
                          + "right-bw-lo.jpg");
         this.addDataset(0.5f, dataFile, "");
      }

      // The flag is only ever set to true here, never back to false, so a repeat call on the same
      // object keeps an earlier true.
      if (instrument.equals("navcam") && (imageDirRel.getName().startsWith("wdg"))) {
         includeInCollection = true;
      }

      // Runs after the explicit datasets so that addRelatedDatasets, which skips names already
      // present, leaves their preset scales and product names untouched. The range map, camera
      // models and time index follow.
      addRelatedDatasets(pBaseDataFile);
      addXYZMap(pBaseDataFile);
      addCameraModels(pBaseDataFile);
      addMissionState(pMissionData);
   }

  /**
   * Same flow as the greyscale pair, but for RGB images plus left and right 650nm, 750nm and 850nm
   * filter images. High-resolution files get scale 1.0 and low-resolution files get 0.5. Filter
   * images carry the wavelength as their product name, while RGB ones use an empty name.
   */
  public void populateColorStereoImagePair(JDBFile pBaseDataFile, 
                                           JMissionState pMissionData) {
   
    JDBFile dataFile;                                    
    Trace.assertTrue(pBaseDataFile.getDisposition() == 1);

	FIDO.getInstance();

    pBaseDataFile.getAbsoluteFile();

    this.setDefaultDataset("left");

    this.setWidth(640);
    this.setHeight(480);

    this.setNominalWidth(640);
    this.setNominalHeight(480);

    this.setOriginX(0);
    this.setOriginY(0);

    String instrument = pMissionData.getInstrumentName();
    this.setInstrumentName(  instrument );

    // Add base data file.
    this.addDataset(1.0f, pBaseDataFile, "");

	// Grab relative path for inserting into database, and
	// absolute path for file system navigation.
    File imageDirRel = pBaseDataFile.getRelativeFile().getParentFile();
    File imageDirAbs = pBaseDataFile.getAbsoluteFile().getParentFile();

    String  filePathAbs = null;

    filePathAbs =
      imageDirAbs.getPath()+'/'+"right-rgb-hi.jpg";
    if ( (new File(filePathAbs)).exists() ) 
    {
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                       +"right-rgb-hi.jpg");

      this.addDataset(1.0f, dataFile, "");
    }

    filePathAbs =
      imageDirAbs.getPath()+'/'+"left-rgb-lo.jpg";
    if ( (new File(filePathAbs)).exists() ) 
    {
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                       +"left-rgb-lo.jpg");

      this.addDataset(0.5f, dataFile, "");
    }

    filePathAbs =
      imageDirAbs.getPath()+'/'+"right-rgb-lo.jpg";
    if ( (new File(filePathAbs)).exists() ) 
    {
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                       +"right-rgb-lo.jpg");
      this.addDataset(0.5f, dataFile, "");
    }

	//hi-res 650nm
    filePathAbs =
      imageDirAbs.getPath()+'/'+"left-650nm-hi.jpg";
    if ( (new File(filePathAbs)).exists() ) 
    {
       dataFile = new JDBFile(1);
       dataFile.setPath(imageDirRel.getPath()+'/'
                           +"left-650nm-hi.jpg");
       // The left and right files share the product name 650nm; they are told apart only by the
       // frame that addDataset derives from the file-name prefix.
       this.addDataset(1.0f, dataFile, "650nm");
	}

	filePathAbs =
      imageDirAbs.getPath()+'/'+"right-650nm-hi.jpg";
	if ( (new File(filePathAbs)).exists() ) 
	  {
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"right-650nm-hi.jpg");
      this.addDataset(1.0f, dataFile, "650nm");
    }

	//lo-res 650nm
	filePathAbs =
      imageDirAbs.getPath()+'/'+"left-650nm-lo.jpg";
    if ( (new File(filePathAbs)).exists() ) 
	{
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"left-650nm-lo.jpg");
      this.addDataset(0.5f, dataFile, "650nm");
    }


    filePathAbs =
      imageDirAbs.getPath()+'/'+"right-650nm-lo.jpg";
    if ( (new File(filePathAbs)).exists() ) 
    {
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"right-650nm-lo.jpg");
      this.addDataset(0.5f, dataFile, "650nm");
    }

	//hi-res 750nm
    filePathAbs =
      imageDirAbs.getPath()+'/'+"left-750nm-hi.jpg";
    if ( (new File(filePathAbs)).exists() ) 
    {
		dataFile = new JDBFile(1);
		dataFile.setPath(imageDirRel.getPath()+'/'
						 +"left-750nm-hi.jpg");
		this.addDataset(1.f, dataFile, "750nm");
     }
   
 
	filePathAbs =
		imageDirAbs.getPath()+'/'+"right-750nm-hi.jpg";
	if ( (new File(filePathAbs)).exists() ) 
	  {
	  dataFile = new JDBFile(1);
	  dataFile.setPath(imageDirRel.getPath()+'/'
						   +"right-750nm-hi.jpg");
	  this.addDataset(1.f, dataFile, "750nm");
	}
  
	//lo-res 750nm
    filePathAbs =
      imageDirAbs.getPath()+'/'+"left-750nm-lo.jpg";

    if ( (new File(filePathAbs)).exists() ) 
    {
       dataFile = new JDBFile(1);

      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"left-750nm-lo.jpg");
       this.addDataset(.5f, dataFile, "750nm");
    }

	filePathAbs =
      imageDirAbs.getPath()+'/'+"right-750nm-lo.jpg";
    if ( (new File(filePathAbs)).exists() ) 
	{
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"right-750nm-lo.jpg");
       this.addDataset(.5f, dataFile, "750nm");
    }

	//hi-res 850nm
    filePathAbs =
      imageDirAbs.getPath()+'/'+"left-850nm-hi.jpg";
    if ( (new File(filePathAbs)).exists() ) 
	{
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"left-850nm-hi.jpg");
       this.addDataset(1.00f, dataFile, "850nm");
    }

	filePathAbs =
      imageDirAbs.getPath()+'/'+"right-850nm-hi.jpg";
    if ( (new File(filePathAbs)).exists() ) 
	{
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"right-850nm-hi.jpg");
       this.addDataset(1.00f, dataFile, "850nm");
    }
    

	//lo-res 850nm
    filePathAbs =
      imageDirAbs.getPath()+'/'+"left-850nm-lo.jpg";
    if ( (new File(filePathAbs)).exists() ) 
	{
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"left-850nm-lo.jpg");
       this.addDataset(0.5f, dataFile, "850nm");
    }

	filePathAbs =
      imageDirAbs.getPath()+'/'+"right-850nm-lo.jpg";
    if ( (new File(filePathAbs)).exists() ) 
	{
      dataFile = new JDBFile(1);
      dataFile.setPath(imageDirRel.getPath()+'/'
                           +"right-850nm-lo.jpg");
       this.addDataset(0.5f, dataFile, "850nm");
    }

	// For colour pairs the collection flag depends on pancam, whereas the greyscale path checks
	// navcam.
	if (instrument.equals("pancam") && (imageDirRel.getName()).startsWith("wdg")) 
	{
      includeInCollection = true;
    }

    addRelatedDatasets(pBaseDataFile);
    addXYZMap(pBaseDataFile);
    addCameraModels(pBaseDataFile);
    addMissionState(pMissionData);
  }

  /**
   * Single-image variant: mono is the default dataset and the base file goes in at scale 1.0. Any
   * other JPEGs in the directory come in through addRelatedDatasets, followed by the time index.
   * No range map or camera models are attached.
   */
  public void populateImage(JDBFile pBaseDataFile, JMissionState pMissionData) {

    Trace.assertTrue(pBaseDataFile.getDisposition() == 1);

  	FIDO.getInstance();

    pBaseDataFile.getAbsoluteFile();

    this.setDefaultDataset("mono");

    this.setWidth(640);
    this.setHeight(480);

    this.setNominalWidth(640);
    this.setNominalHeight(480);

    this.setOriginX(0);
    this.setOriginY(0);

    String instrument = pMissionData.getInstrumentName();
    this.setInstrumentName(  instrument );
    
    // Add base data file.
    this.addDataset(1.0f, pBaseDataFile, "");


    addRelatedDatasets(pBaseDataFile);
    addMissionState(pMissionData);
  }


  /**
   * Stays false for an object populated only through populateImage, which never sets the flag.
   */
  public boolean includeInCollection() {
    return includeInCollection;
  }

  // Returns the JPEG's width relative to the 640-pixel full-size width.
  private float getImageScale(JDBFile pDataFile) {

    // Reads the width straight from the JPEG start-of-frame header instead of decoding the image.
    // Example: a 320-pixel-wide file yields 320/640 = 0.5. A file not starting with FF D8, or any
    // read failure, leaves imageWidth at 0 and yields 0.0.
    Trace.assertTrue(pDataFile.getDisposition() == 1);

    short imageWidth = 0;
    AbsoluteFile imageFile = pDataFile.getAbsoluteFile();

	RandomAccessFile raf = null;

    try {


      raf = new RandomAccessFile(imageFile, "r");
      FileChannel fc = raf.getChannel();

      // Maps the whole file read-only; the buffer's default big-endian order matches JPEG's byte
      // order, which the getShort calls below rely on.
      MappedByteBuffer buf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, (int)raf.length());
      byte[] jpegMagic = new byte[2];
      buf.get(jpegMagic);
      // FF D8 is the JPEG start-of-image marker; any other opening skips the header scan entirely.
      if ((jpegMagic[0] == (byte)0xff) && (jpegMagic[1] == (byte)0xd8)) {
        byte mark;
        // Scans for the first SOF0, SOF1 or SOF2 marker. If none is found, the buffer runs out,
        // get throws, the catch below logs a warning and the method returns 0.0.
        while (true){

          // Skip forward to next marker code
          while (buf.get() != (byte)0xff ) {
          }
          mark = buf.get();
          if ((mark == (byte)0xc0) || (mark == (byte)0xc1) || (mark == (byte)0xc2)) {
            break;
          }

        }

        // This is the SOF marker segment...
        short segSize = buf.getShort();
        // The SOF segment holds a 2-byte length, a 1-byte precision, a 2-byte height and then a
        // 2-byte width, so these reads must stay in this order to land on the width.
        byte colorDepth = buf.get(); 		// Sample precision
        short height = buf.getShort();  // Image height
        imageWidth = buf.getShort();          // Image width
      }
      fc.close();
    } catch (Exception ex) {
      Trace.warning("Exception reading JPEG file: " + raf + "File path: " + imageFile);
    } finally {
      // Closing the RandomAccessFile also closes its channel; a close failure is ignored so the
      // computed scale is still returned.
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException ioe) {
        }
      }
    }

      return (float) imageWidth/640.0f;
  }

  /**
   * Wraps one file in a new JDataset with the given scale and product name, registers it through
   * the inherited one-argument addDataset, and returns it. The file entry always has scale 1.0;
   * the dataset's scale carries the resolution. The frame follows a case-insensitive prefix test:
   * Left-rgb-lo.jpg gives LEFT, right-… gives RIGHT, and anything else gives MONO.
   */
  private JDataset addDataset(float pScale, JDBFile pDataFile, String pProductName) {

    Trace.assertTrue(pDataFile.getDisposition() == 1);

	FIDO.getInstance();


    JDataset dataset = new JDataset();
	 
    dataset.setScale(pScale);
    DatasetFile dsFile = new DatasetFile();
	dsFile.setScale(1.0f);
    dsFile.setDataFile(pDataFile);
              
    dataset.addDatasetFile(dsFile);

    dataset.setProductName(pProductName);

    CameraFrameID frameID = null;

    String fileName = pDataFile.getRelativeFile().getName();
    if (fileName.toLowerCase().startsWith("right")) {
      frameID = CameraFrameID.RIGHT;
    } else if (fileName.toLowerCase().startsWith("left")) {
      frameID = CameraFrameID.LEFT;
    } else {
      frameID = CameraFrameID.MONO;
    }
    dataset.setFrame(frameID);

    this.addDataset(dataset);

    return dataset;
  }

  /**
   * Adds each JPEG in the base file's directory that is not yet in a dataset, skipping names that
   * start with anaglyph or overhead. Matching compares bare file names against every file of every
   * dataset. Scale and product name are derived from the file itself rather than preset.
   */
  private void addRelatedDatasets(JDBFile pBaseDataFile) {

    Trace.assertTrue(pBaseDataFile.getDisposition() == 1);

	FIDO.getInstance();

    File imageDirRel = pBaseDataFile.getRelativeFile().getParentFile();
    File imageDirAbs = pBaseDataFile.getAbsoluteFile().getParentFile();

    // List the JPEG files in the image directory; any that aren't already
    // in a dataset are added as new datasets.
    File[] jpegFiles = imageDirAbs.listFiles(DownlinkDatabase.JPEG_FILTER);

    // listFiles returns null when the directory cannot be listed, and then nothing is added.
    if (jpegFiles != null) {
      for (int idxFile = 0; idxFile < jpegFiles.length; idxFile++) {
	String jpegName = jpegFiles[idxFile].getName();
		
	// Skip anaglyph and overhead images.
	if (jpegName.startsWith("anaglyph")==true) continue;
	// These prefix checks are case-sensitive, unlike the left/right tests further down.
	if (jpegName.startsWith("overhead")==true) continue;

	boolean foundName = false;

	for (int idxDataset = 0; idxDataset < getDatasetCount(); idxDataset++) {
	  Dataset dataset = getDataset(idxDataset);

	  for (int idxDS = 0; idxDS < dataset.getDatasetFileCount(); idxDS++) {
	    DatasetFile dsFile = dataset.getDatasetFile(idxDS);
	    JDBFile dataFile = (JDBFile)dsFile.getDataFile();
	    if (jpegName.equals(dataFile.getRelativeFile().getName())) {
	      foundName = true;
	      break;
	    }
	  }

	  // The inner break only leaves the file loop; this check then leaves the dataset loop as soon
	  // as a match is found.
	  if (foundName) {
	    // We've already got this file name in the list of datasets, so
	    // continue on to the next file in the list of related datasets.
	    break;
	  }
	} // end datasets loop

	if (foundName == false) {
	  // This related data file is unique, so add it to the dataset.

	  JDBFile relatedDataFile = new JDBFile(1);

	  relatedDataFile.setPath(imageDirRel.getPath()+'/'+jpegName);

	  JDataset dataset = new JDataset();

	  // Scale comes from the JPEG header via getImageScale, so a file whose width cannot be read
	  // gets scale 0.0.
	  dataset.setScale(getImageScale(relatedDataFile));


	  DatasetFile dsFile = new DatasetFile();
	  dsFile.setScale(1.0f);
	  dsFile.setDataFile(relatedDataFile);
	  dataset.addDatasetFile(dsFile);

	  // Derive the product name from the file name.

	  String productName = jpegName.substring(
							    0,
							    jpegName.lastIndexOf('.')
							    );

	  // Strip a leading "left" or "right" from the product name.

	  if (productName.toLowerCase().startsWith("left")) {
	    // Example: left-650nm-hi.jpg becomes left-650nm-hi, then -650nm-hi after the
	    // four-character prefix is cut, then _650nm_hi after the substitution below.
	    productName = productName.substring(4);
	  } else if (productName.toLowerCase().startsWith("right")) {
	    productName = productName.substring(5);
	  }

	  // Replace characters not allowed in dataset names with underscores.

	  {
	    StringBuffer buf = new StringBuffer(productName);
	    for (int i = 0; i < buf.length(); i++) {
	      switch(buf.charAt(i)) {
	      case '+' :
	      case '-' :
	      case '*' :
	      case '/' :
	      case '~' :
		buf.setCharAt(i, '_');
		break;
	      }
	    }
	    productName = buf.toString();
	  }

	  // If the last character is a digit, an underscore is appended.

	  {
	    // An empty name is treated as ending in a space and stays unchanged. Example:
	    // left-img2.jpg gives _img2 and then _img2_, while a name ending in a letter gets no
	    // suffix.
	    char c = productName.length() > 0 ? productName.charAt(productName.length() - 1) : ' ';
	    if (c >= '0' && c <= '9') {
	      productName = productName + "_";
	    }
	  }

	  dataset.setProductName(productName);

	  CameraFrameID frameID = null;

	  // Uses the same case-insensitive prefix rule as the three-argument addDataset.
	  if (jpegName.toLowerCase().startsWith("right")) {
	    frameID = CameraFrameID.RIGHT;
	  } else if (jpegName.toLowerCase().startsWith("left")) {
	    frameID = CameraFrameID.LEFT;
	  } else {
	    frameID = CameraFrameID.MONO;
	  }
	  dataset.setFrame(frameID);

	  // This is the inherited one-argument overload, not the private helper, so the derived scale
	  // and product name are kept as set.
	  addDataset(dataset);

	} // End related dataset to be added
      } // End related datasets loop

    } // Related datasets != null

  } // End addRelatedDatasets

  /**
   * Loads CAHV models from left-warp.cahv and right-warp.cahv beside the base file, if present,
   * tagging them LEFT and RIGHT. Each file is handled on its own, so a bad left file does not stop
   * the right one. A model is added only after parsing returns normally. Number errors are already
   * logged by parseVector; any other exception, such as a missing line or token, is logged here
   * with the path.
   */
  private void addCameraModels(JDBFile pBaseDataFile) {

    Trace.assertTrue(pBaseDataFile.getDisposition() == 1);

    BufferedReader reader = null;

	FIDO.getInstance();

    File imageDirAbs = pBaseDataFile.getAbsoluteFile().getParentFile();
	 
    String warpPathAbs = null;

    // Handle left image cahv model
    warpPathAbs = new String(imageDirAbs.getPath()+'/'+"left-warp.cahv");

    if ((new File(warpPathAbs)).exists()) {
      try {
	reader = new BufferedReader(new FileReader(warpPathAbs));
      JCAHVCameraModel cm = new JCAHVCameraModel();
	  parseCameraModel(reader, cm);
      cm.setFrame(CameraFrameID.LEFT);
	  addCameraModel(cm);
      } catch (NumberFormatException nfe) {
	// already logged by parseVector; the model is not added
      } catch (Exception ioe) {
	Trace.error(ioe,
		    "I/O error reading file: " + warpPathAbs);
      } finally {
	// The reader is closed even when parsing fails, and errors on close are ignored.
	if (reader != null) {
	  try {
	    reader.close();
	  } catch (IOException ioe) {
	  }
	}
      }
    }

    // Handle right image cahv model
    warpPathAbs = new String(imageDirAbs.getPath()+'/'+"right-warp.cahv");
    if ((new File(warpPathAbs)).exists()) {
      try {
	reader = new BufferedReader(new FileReader(warpPathAbs));
      JCAHVCameraModel cm = new JCAHVCameraModel();
	  parseCameraModel(reader, cm);
      cm.setFrame(CameraFrameID.RIGHT);
	  addCameraModel(cm);
      } catch (NumberFormatException nfe) {
	// already logged by parseVector; the model is not added
      } catch (Exception ioe) {
	Trace.error(ioe,
		    "I/O error reading file: " + warpPathAbs);
      } finally {
	if (reader != null) {
	  try {
	    reader.close();
	  } catch (IOException ioe) {
	  }
	}
      }
    }
  }

  /**
   * Fills the four vectors in the order C, A, H, V. Lines before the first one starting with C, in
   * any case, are skipped. The next three lines are taken as A, H and V without checking their
   * labels, so they must follow the C line directly.
   */
  private void parseCameraModel(BufferedReader pReader, JCAHVCameraModel pCameraModel) throws IOException {
    CAHVVectors cahvVecs = new CAHVVectors();
    pCameraModel.setCAHVVectors(cahvVecs);

    float[] x = new float[1];
    float[] y = new float[1];
    float[] z = new float[1];
    String line;

    // The same three arrays are the out-parameters for all four vectors and are zeroed only here.
    x[0] = 0;
    y[0] = 0;
    z[0] = 0;

	//read the C vector
    line = pReader.readLine();
    while (line != null && line.toUpperCase().startsWith("C") == false)
    { line = pReader.readLine(); }
    // Reaching end of file before a C line is raised as an IOException, which addCameraModels
    // logs.
    if (line == null) {
      throw new IOException("No C vector in camera model");
    }

    parseVector(line, x, y, z);
    cahvVecs.setCenter(new CameraVectorType());
    cahvVecs.getCenter().setX(x[0]);
    cahvVecs.getCenter().setY(y[0]);
    cahvVecs.getCenter().setZ(z[0]);


	//read the A vector
    line = pReader.readLine();
    // Each vector gets a fresh CameraVectorType, and the shared out-arrays are copied into it
    // before the next parseVector call overwrites them.
    parseVector(line, x, y, z);
    cahvVecs.setAxis(new CameraVectorType());
    cahvVecs.getAxis().setX(x[0]);
    cahvVecs.getAxis().setY(y[0]);
    cahvVecs.getAxis().setZ(z[0]);


	//read the H vector
    line = pReader.readLine();
    parseVector(line, x, y, z);
    cahvVecs.setHorizontal(new CameraVectorType());
    cahvVecs.getHorizontal().setX(x[0]);
    cahvVecs.getHorizontal().setY(y[0]);
    cahvVecs.getHorizontal().setZ(z[0]);


	//read the V vector
    line = pReader.readLine();
    parseVector(line, x, y, z);
    cahvVecs.setVertical(new CameraVectorType());
    cahvVecs.getVertical().setX(x[0]);
    cahvVecs.getVertical().setY(y[0]);
    cahvVecs.getVertical().setZ(z[0]);
  }

  /**
   * Splits the line on whitespace, discards the first two tokens, and parses the next three as x,
   * y and z into element 0 of each array. Example: tokens P Q 1.5 -2 0.25 yield 1.5, -2.0 and
   * 0.25. With fewer than five tokens, nextToken throws NoSuchElementException, which is not
   * caught here.
   */
  private void parseVector(String pLine, float[] pX, float[] pY,
			   float[] pZ) {

    StringTokenizer tok = new StringTokenizer(pLine);
    tok.nextToken();         // skip the first two tokens before the values
    tok.nextToken();
    String xstr = tok.nextToken();

    // A parse failure is logged and rethrown, so the camera model is not added.
    try {
      pX[0] =  Float.parseFloat(xstr);
      pY[0] =  Float.parseFloat(tok.nextToken());
      pZ[0] =  Float.parseFloat(tok.nextToken());
    } catch (NumberFormatException nfe) {
      Trace.error(nfe, "Camera model number format error");
      throw nfe;
    }

  }

  /**
   * Attaches a range map of type Pathfinder only when left-range-1.ran exists beside the base
   * file; otherwise the range map is left as it was. The stored path is relative and joined with
   * the platform separator.
   */
  private void addXYZMap(JDBFile pBaseDataFile) {

    Trace.assertTrue(pBaseDataFile.getDisposition() == 1);

	FIDO.getInstance();

    // Grab relative path for inserting into database, and
    // absolute path for file system navigation.
    File imageDirRel = pBaseDataFile.getRelativeFile().getParentFile();
    File imageDirAbs = pBaseDataFile.getAbsoluteFile().getParentFile();

    String filePathAbs =
      imageDirAbs.getPath()+'/'+"left-range-1.ran";
    if ( (new File(filePathAbs)).exists() ) 
    {
      JDBFile rangeDataFile = new JDBFile(1);

      rangeDataFile.setPath(imageDirRel+java.io.File.separator+"left-range-1.ran");
				
      JRangeMap rangeMap = new JRangeMap();
      rangeMap.setRangeMapType("Pathfinder");
      rangeMap.setRangeMapDBFile(rangeDataFile);

      setRangeMap(rangeMap);
    }
  }

  /**
   * Only the acquisition time is taken from the mission state, and it becomes the time index.
   */
  private void addMissionState(JMissionState pMissionData) {

     // Set index time to the acquisition time.
     setTimeIndex(pMissionData.getAcquisitionTime()); 
  }

  /**
   * Starts false and is set true only by the two stereo populate methods, when the instrument
   * matches and the relative directory name begins with wdg.
   */
  boolean includeInCollection = false;
}
