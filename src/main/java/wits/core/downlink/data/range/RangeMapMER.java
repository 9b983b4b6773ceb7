package wits.core.downlink.data.range;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;

import javax.vecmath.Vector3d;

import wits.core.common.cache.MathPool;
import wits.core.common.parser.ParseException;
import wits.core.downlink.cmod.CAHV;
import wits.core.downlink.jai.LabelValuePair;
import wits.core.downlink.jai.PDSHeader;

/**
 * A PDS-labelled MER range map holds one 32-bit IEEE float range per pixel, with 0.0 marking no
 * data. Readers turn a range into an XYZ point using the CAHV camera model.
 */
public final class RangeMapMER extends RangeMap {

  private static final String cvsid =
    "$Id: RangeMapMER.java,v 1.18 2003/11/13 17:16:47 bjones Exp $";

  // we currently require an argument array of length 1
  public static final int ARG_ARRAY_LENGTH = 1;

  // the size of a range sample in bytes
  public static final int SAMPLE_SIZE = 4;

  // name of this range map type
  public static final String TYPE_NAME = "MER";

  // range sentinel for invalid points
  public static final float NO_RANGE_SENTINEL = 0.0f;



  protected int width, height;
  protected int downsampleFactor;

  protected ByteBuffer rangeDataBuffer;

  protected double[] C, A, H, V;

  /**
   * Each non-null vector replaces the matching camera model component from the header; a null one
   * is read from MODEL_COMPONENT_1 to 4.
   */
  public RangeMapMER(File rangeMapFile, Vector3d C, Vector3d A, Vector3d H, Vector3d V)
    throws InvalidRangeMapFormatException, IOException {

    // check that it's a PDS format file
    if (!PDSHeader.isPDSFormat(rangeMapFile)) {
      throw new InvalidRangeMapFormatException("MER range map is not PDS");
    }

    // open our file
    RandomAccessFile file = new RandomAccessFile(rangeMapFile, "r");

    try {
      PDSHeader header = new PDSHeader(file);

      //
      // Access the image details
      //

      // get the object
      PDSHeader.PDSObject imageAttribs =
        (PDSHeader.PDSObject)header.getObjects().get("IMAGE");
      if (imageAttribs == null)
        throw new InvalidRangeMapFormatException("MER range file does not contain an IMAGE object");

      // get the dimensions of the image
      LabelValuePair temp;
      temp = imageAttribs.getField("LINES");
      if (temp == null)
        throw new InvalidRangeMapFormatException("MER range file missing LINES field in IMAGE");
      height = temp.getIntValue();
      temp = imageAttribs.getField("LINE_SAMPLES");
      if (temp == null)
        throw new InvalidRangeMapFormatException("MER range file missing LINE_SAMPLES field in IMAGE");
      width = temp.getIntValue();
      // Zero is accepted, giving an empty map.
      if (width < 0 || height < 0)
        throw new InvalidRangeMapFormatException("MER range file with negative width or height.");

      // check the datatype
      temp = imageAttribs.getField("SAMPLE_TYPE");
      if (temp == null)
        throw new InvalidRangeMapFormatException("MER range file missing SAMPLE_TYPE in IMAGE");
      if (!"IEEE_REAL".equals(temp.getStringValue()))
        throw new InvalidRangeMapFormatException("MER range file SAMPLE_TYPE is not IEEE_REAL");

      // check the number of sample bits
      temp = imageAttribs.getField("SAMPLE_BITS");
      if (temp == null)
        throw new InvalidRangeMapFormatException("MER range file missing SAMPLE_BITS in IMAGE");
      if (temp.getIntValue() != 32)
        throw new InvalidRangeMapFormatException("MER range file SAMPLE_BITS is not 32");

      // check that there is only one sample per pixel
      temp = imageAttribs.getField("BANDS");
      if (temp == null)
        throw new InvalidRangeMapFormatException("MER range file missing BANDS in IMAGE");
      if (temp.getIntValue() != 1)
        throw new InvalidRangeMapFormatException("MER range file BANDS is not 1");

      // make sure our invalid sentinel value is as we expect
      temp = imageAttribs.getField("INVALID_CONSTANT");
      if (temp == null)
        throw new InvalidRangeMapFormatException("MER range file missing INVALID_CONSTANT in IMAGE");
      // Readers compare samples against NO_RANGE_SENTINEL, so a file using any other invalid value
      // is rejected rather than misread.
      if (temp.getFloatValue() != NO_RANGE_SENTINEL)
        throw new InvalidRangeMapFormatException("MER range file INVALID_CONSTANT is not 0.0");

      //
      // Access the CAMERA_MODEL details
      //

      PDSHeader.PDSGroup cameraAttribs =
        (PDSHeader.PDSGroup)header.getGroups().get("GEOMETRIC_CAMERA_MODEL");
      if (cameraAttribs == null)
        throw new InvalidRangeMapFormatException("MER range file does not contain a GEOMETRIC_CAMERA_MODEL group");

      temp = cameraAttribs.getField("MODEL_TYPE");
      if (temp == null)
        throw new InvalidRangeMapFormatException("MER range file missing MODEL_TYPE in CAMERA_MODEL");
      if (temp.getStringValue() == null || !temp.getStringValue().equals("CAHV"))
        throw new InvalidRangeMapFormatException("MER range file MODEL_TYPE does not start with CAHV");

      // get the model parameters

      this.C = new double[3];
      if (C == null) readModelComponent(cameraAttribs, 1, this.C);
      else           setC(C);

      this.A = new double[3];
      if (A == null) readModelComponent(cameraAttribs, 2, this.A);
      else           setA(A);

      this.H = new double[3];
      if (H == null) readModelComponent(cameraAttribs, 3, this.H);
      else           setH(H);

      this.V = new double[3];
      if (V == null) readModelComponent(cameraAttribs, 4, this.V);
      else           setV(V);

      //
      // Map the range data
      //

      if (file.length() > Integer.MAX_VALUE)
        throw new InvalidRangeMapFormatException("Range map file is " +
                                                 "larger than maximum " +
                                                 "supported size (" +
                                                 Integer.MAX_VALUE + ").");

      // determine the attached label/file size
      int recordBytes  = header.getLabelValuePair("RECORD_BYTES").getIntValue();
      header.getLabelValuePair("FILE_RECORDS").getIntValue();
      // ^IMAGE is a 1-based record number. For example, ^IMAGE = 3 with RECORD_BYTES = 1024 gives
      // an offset of 2048.
      int rangeDataOffset = (header. // 1-based
                             getLabelValuePair("^IMAGE").getIntValue() - 1) *
        recordBytes;
      // For example, a 1024 x 1024 map gives 4,194,304 bytes.
      int rangeDataSize   = width * height * SAMPLE_SIZE;

      // check the file size
      if (file.length() != rangeDataOffset + rangeDataSize)
        throw new InvalidRangeMapFormatException("MER range file is not the correct size.");

      // map the file
      rangeDataBuffer =
        file.getChannel().map(FileChannel.MapMode.READ_ONLY,
                              rangeDataOffset, rangeDataSize);

    } catch (ParseException e) {
      throw new InvalidRangeMapFormatException("Bad PDS Header.", e);
    } finally {
      // Closing the file does not invalidate the mapping made from its channel, so rangeDataBuffer
      // stays readable.
      file.close();
    }
  }

  /**
   * Construct a RangeMapMER from a set of existing instantiation arguments.
   * @exception InvalidRangeMapFormatException If the range map file is not
   * valid.
   * @exception IOException If some other IOException occurs (e.g., while
   * retrieving the file size).
   */
  public RangeMapMER(String[] args)
    throws InvalidRangeMapFormatException, IOException {

    // parseArg requires exactly one argument, the range map file name.
    this((File)parseArg(0, args),
         null, null, null, null);
  }

  public RangeMap.RangeMapReader makeIndependentRangeMapReader() {
    return new RangMapReaderMER();
  }

  /**
   * Visits x = 0, f, 2f, ... and the same for y, and writes three shorts per visited pixel in
   * row-major order. For example, width 1024 with f = 2 gives columns 0, 2, ..., 1022, which is
   * 512 points per row.
   */
  public RangeMapPathfinder convertToPathfinder(int downsampleFactor, File rangePathfinderFile)
    throws IOException
  {
    float[] tempPoint3 = new float[3];
    short[] tempShorts = new short[3];

    RangeMapPathfinder pathfinder =
      new RangeMapPathfinder((width + downsampleFactor - 1)/downsampleFactor,
                             (height + downsampleFactor - 1)/downsampleFactor, 2,
                             rangePathfinderFile);

    RangeMap.RangeMapReader reader = makeIndependentRangeMapReader();
    ShortBuffer rpData = pathfinder.getRangeDataBuffer().asShortBuffer();

    for (int y = 0; y < height; y += downsampleFactor) {
      for (int x = 0; x < width; x += downsampleFactor) {
        try {
          // Get the xyz point.
          tempPoint3 = reader.getRangePoint(tempPoint3, x, y);

          // Convert it to shorts.
          for (int i = 0; i < 3; i++) {
            // Each coordinate is checked on its own, so a coordinate that is exactly 0.0 is also
            // stored as -32768.
            if (tempPoint3[i] == NO_RANGE_SENTINEL) {
              tempShorts[i] = -32768;
            } else {
              tempShorts[i] =
                RangeMapPathfinder.floatCoordinateToShort(tempPoint3[i]);
            }
          }

          // Store it in the Pathfinder range map.
          rpData.put(tempShorts);

        } catch (InvalidRangeException e) {
          // A pixel with no range still writes three shorts, which keeps later points aligned with
          // their grid positions.
          tempShorts[0] = tempShorts[1] = tempShorts[2] = -32768;
          rpData.put(tempShorts);
        }

      } // for x
    } // for y

    return pathfinder;
  }

  /**
   * Returns this range map unchanged; no reduction is performed.
   */
  public RangeMap reduce(int factor, File newRangeMapFile) {
    return this;
  }

  /**
   * Only index 0 is defined, and it yields a File. Any argument array whose length is not 1 is
   * rejected.
   */
  protected static Object parseArg(int index, String[] args) {

    if (args.length != ARG_ARRAY_LENGTH)
      throw new IllegalArgumentException("Arguments expected: <filename>");

    switch (index) {

    case 0:
      return new File(args[index]);

    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * These setters overwrite the model in place. Every reader, including ones made earlier, uses
   * the new values for later point reconstruction.
   */
  public void setC(Vector3d C) {
    if (C == null)
      throw new IllegalArgumentException("null argument");
    this.C[0] = C.x;
    this.C[1] = C.y;
    this.C[2] = C.z;
  }

  public void setA(Vector3d A) {
    if (A == null)
      throw new IllegalArgumentException("null argument");
    this.A[0] = A.x;
    this.A[1] = A.y;
    this.A[2] = A.z;
  }

  public void setH(Vector3d H) {
    if (H == null)
      throw new IllegalArgumentException("null argument");
    this.H[0] = H.x;
    this.H[1] = H.y;
    this.H[2] = H.z;
  }

  public void setV(Vector3d V) {
    if (V == null)
      throw new IllegalArgumentException("null argument");
    this.V[0] = V.x;
    this.V[1] = V.y;
    this.V[2] = V.z;
  }

  public String getRangeMapTypeName() {
    return TYPE_NAME;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getSampleSize() {
    return SAMPLE_SIZE;
  }

  /**
   * Index 1 to 4 selects C, A, H or V. Exactly three values are required, and they are widened
   * from float to double.
   */
  protected void readModelComponent(
    PDSHeader.PDSGroup cameraAttribs, int index,
    double[] modelComponent)
    throws InvalidRangeMapFormatException {

    String attribName = "MODEL_COMPONENT_"+index;
    LabelValuePair temp = cameraAttribs.getField(attribName);

    if (temp == null)
      throw new InvalidRangeMapFormatException("MER range file missing "+
                                               attribName+" in CAMERA_MODEL");
    try {
      float[] floatVals = temp.getFloatArrayValue();
      if (floatVals.length != 3)
        throw new InvalidRangeMapFormatException("MER range file "+attribName+
                                                 " does not contain 3 floats");

      for (int i = 0; i < floatVals.length; ++i) {
        modelComponent[i] = floatVals[i];
      }
    } catch (ParseException e) {
      throw new InvalidRangeMapFormatException("Bad PDS Header", e);
    }
  }

  /**
   * Each reader has its own position over the shared mapped data, so readers do not move each
   * other's position.
   */
  protected class RangMapReaderMER extends RangeMap.RangeMapReader {

    protected FloatBuffer independentRangeDataBuffer;

    public RangMapReaderMER() {
      super();

      // The ByteBuffer's order is never changed, so samples are read big-endian.
      independentRangeDataBuffer = rangeDataBuffer.slice().asFloatBuffer();
    }

    public void seekToRangePoint(int x, int y) throws IOException {
      if (x < 0 || x >= width ||
          y < 0 || y >= height) {
        throw new IllegalArgumentException("At least one index is out of " +
                                           "bounds.");
      }
      try {
        // The position counts floats, not bytes. For example, width 1024 with x = 3 and y = 2
        // gives 2051.
        independentRangeDataBuffer.position(y*width + x);
      } catch (BufferUnderflowException e) {
        throw new IOException("Buffer underflow");
      }
    }

    /**
     * Determines whether or not the next point in the RangeMap contains valid
     * range data, i.e. whether its range differs from NO_RANGE_SENTINEL.
     *
     * @param rewind If false, the buffer position is restored after the
     * sample is read; if true, the read advances the position.
     * @return Whether or not the next point in the RangeMap contains valid
     * range data.
     */

    public boolean isNextRangePointValid(boolean rewind) throws IOException {
      float rangeData;

      rangeData = independentRangeDataBuffer.get();
      if (!rewind) {
        // Stepping back one float leaves the position where it was before the read.
        independentRangeDataBuffer.position(independentRangeDataBuffer.position() - 1);
      }

      return rangeData != NO_RANGE_SENTINEL;
    }

    /**
     * Returns 1 when the next sample is the no-range sentinel and -1 otherwise.
     */
    public int getNextRangePointValidity(boolean rewind) throws IOException {
      float rangeData;

      rangeData = independentRangeDataBuffer.get();
      if (!rewind) {
        independentRangeDataBuffer.position(independentRangeDataBuffer.position() - 1);
      }

      if (rangeData == NO_RANGE_SENTINEL) {
        return InvalidRangeException.SENTINEL;
      } else {
        return InvalidRangeException.VALID;
      }
    }

    /**
     * These copy the raw range value, not a point, and advance the position by one sample.
     */
    public void copyNextRangePoint(FloatBuffer buffer) throws IOException {
      buffer.put(independentRangeDataBuffer.get());
    }

    public void copyNextRangePoint(DoubleBuffer buffer) throws IOException {
      buffer.put(independentRangeDataBuffer.get());
    }

    /**
     * Computes the point in double through pooled storage, then narrows it into p.
     */
    public float[] getNextRangePoint(float[] p) throws IOException,
      InvalidRangeException {

      // allocate some temporary storage
      MathPool myPool = MathPool.getThreadLocalPool();
      double[] pDouble = myPool.getDoubleArray3();

      try {
        double[] result = getNextRangePoint(pDouble);

        for (int i = 0; i < 3; i++)
          p[i] = (float)result[i];
      } finally {
        // return our temporary storage
        myPool.releaseDoubleArray3(pDouble);
      }

      return p;
    }

    public double[] getNextRangePoint(double[] pConstruct) throws IOException,
      InvalidRangeException {

      // allocate some temporary storage
      MathPool myPool = MathPool.getThreadLocalPool();

      // The position advances even when the sample is invalid and the exception is thrown, so the
      // next call reads the following pixel.
      float myRange = independentRangeDataBuffer.get();

      if (myRange == NO_RANGE_SENTINEL) {
        throw new InvalidRangeException(InvalidRangeException.SENTINEL);
      }

      // get the position in the buffer
      int pos = independentRangeDataBuffer.position()-1;

      // The pixel is recovered from the index just read. For example, width 1024 and index 2051
      // give imgX 3 and imgY 2.
      int imgX = pos % width;
      int imgY = (pos-imgX)/width;

      double[] cahv8_pixels = myPool.getDoubleArray2();
      cahv8_pixels[0] = (double)imgX;
      cahv8_pixels[1] = (double)imgY;

      double[] cahv8_XYZ_loc = myPool.getDoubleArray3();
      double[] cahv8_XYZ = myPool.getDoubleArray3();

      // Get a line from the camera to the specified image pixel.
      double[][] cahv8_cmod_parm = null;

      // Outputs the ray's origin into cahv8_XYZ_loc and its direction into cahv8_XYZ for this
      // pixel under the C, A, H, V model.
      CAHV.cmod_cahv_2d_to_3d(cahv8_pixels,
                              C, A, H, V,
                              cahv8_XYZ_loc, cahv8_XYZ,
                              cahv8_cmod_parm);

      // Now place a "point" along that line, the specified range
      // from the camera.
      for (int i = 0; i < 3; i++)
        pConstruct[i] = cahv8_XYZ_loc[i] + cahv8_XYZ[i] * (double)myRange;

      // Free our temporary storage.
      myPool.releaseDoubleArray2(cahv8_pixels);
      myPool.releaseDoubleArray3(cahv8_XYZ_loc);
      myPool.releaseDoubleArray3(cahv8_XYZ);

      return pConstruct;
    }

    /**
     * Gets the range distance stored at the next position in the RangeMap, as a double.
     */
    public double getNextRangeAsDouble() throws IOException, InvalidRangeException {
      // The float is widened; like the float version, it throws on the sentinel after consuming
      // the sample.
      return getNextRangeAsFloat();
    }

    /**
     * Gets the range distance stored at the next position in the RangeMap, as a float.
     */
    public float getNextRangeAsFloat() throws IOException, InvalidRangeException {
      float rangeData;

      rangeData = independentRangeDataBuffer.get();
      if (rangeData == NO_RANGE_SENTINEL) {
        throw new InvalidRangeException(InvalidRangeException.SENTINEL);
      } else {
        return rangeData;
      }
    }
  }
}
