package wits.core.downlink.data.range;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;

import wits.core.common.parser.ParseException;
import wits.core.downlink.jai.LabelValuePair;
import wits.core.downlink.jai.PDSHeader;
import wits.core.downlink.jai.PDSImage;

/**
 * A PDS-labelled surface normal map (the MER "UVL" product): an IMAGE of three 32-bit IEEE float
 * bands holding the x, y and z of a unit normal per pixel, with (0, 0, 0) marking no data.
 */
public final class PDSSurfaceNormalMap {

  private static final String cvsid = "$Id$";

  // the size of a normal component in bytes
  public static final int SAMPLE_SIZE = 4;

  protected int width, height;

  /** distance in floats between the components of one normal */
  protected int bandStride;

  /** distance in floats between neighbouring normals of a line */
  protected int pixelStride;

  protected FloatBuffer normalData;

  public PDSSurfaceNormalMap(File normalMapFile) throws IOException, ParseException {

    if (!PDSHeader.isPDSFormat(normalMapFile))
      throw new IOException("Surface normal map is not PDS: " + normalMapFile);

    RandomAccessFile file = new RandomAccessFile(normalMapFile, "r");
    try {
      PDSHeader header = new PDSHeader(file);

      PDSHeader.PDSObject image = (PDSHeader.PDSObject)header.getObjects().get("IMAGE");
      if (image == null)
        throw new IOException("Surface normal map does not contain an IMAGE object");
      height = getField(image, "LINES").getIntValue();
      width = getField(image, "LINE_SAMPLES").getIntValue();
      if (getField(image, "BANDS").getIntValue() != 3)
        throw new IOException("Surface normal map BANDS is not 3");
      if (getField(image, "SAMPLE_BITS").getIntValue() != 32)
        throw new IOException("Surface normal map SAMPLE_BITS is not 32");

      // bands follow one another, or the three components of a pixel do
      LabelValuePair storage = image.getField("BAND_STORAGE_TYPE");
      if (storage != null && PDSImage.BAND_SEQUENTIAL.equals(storage.getStringValue())) {
        bandStride = width * height;
        pixelStride = 1;
      } else {
        bandStride = 1;
        pixelStride = 3;
      }

      // ^IMAGE is a 1-based record number
      int offset = (getField(header, "^IMAGE").getIntValue() - 1) *
        getField(header, "RECORD_BYTES").getIntValue();
      long size = (long)width * height * 3 * SAMPLE_SIZE;
      if (offset < 0 || offset + size > file.length())
        throw new IOException("Surface normal map is shorter than its label says");

      normalData = file.getChannel().map(FileChannel.MapMode.READ_ONLY, offset, size)
        .asFloatBuffer();
    } finally {
      // the mapping stays readable after the file is closed
      file.close();
    }
  }

  private static LabelValuePair getField(Object holder, String label) throws IOException {
    LabelValuePair pair = (holder instanceof PDSHeader) ?
      ((PDSHeader)holder).getLabelValuePair(label) :
      ((PDSHeader.PDSGroup)holder).getField(label);
    if (pair == null)
      throw new IOException("Surface normal map missing " + label);
    return pair;
  }

  /**
   * Returns whether the normal at sample i of line j holds data.
   */
  public boolean isValidNormal(int i, int j) throws IOException {
    int index = index(i, j);
    return normalData.get(index) != 0.0f ||
      normalData.get(index + bandStride) != 0.0f ||
      normalData.get(index + 2*bandStride) != 0.0f;
  }

  /**
   * Puts the normal at sample i of line j into normal and returns it.
   */
  public double[] getNormal(double[] normal, int i, int j)
    throws IOException, InvalidNormalException {
    if (!isValidNormal(i, j))
      throw new InvalidNormalException();
    int index = index(i, j);
    for (int b = 0; b < 3; b++)
      normal[b] = normalData.get(index + b*bandStride);
    return normal;
  }

  private int index(int i, int j) throws IOException {
    if (i < 0 || i >= width || j < 0 || j >= height)
      throw new IOException("Normal (" + i + ", " + j + ") is outside the map");
    return (j*width + i) * pixelStride;
  }
}
